package com.dorrono.clawcrane.bean;

/**
 * The user as stored after a profile change.
 */
public class ProfileResponseBean extends BaseResult {
    private User user;

    public User getUser() {
        return user;
    }
}
