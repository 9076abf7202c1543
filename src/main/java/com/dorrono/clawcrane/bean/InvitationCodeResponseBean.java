package com.dorrono.clawcrane.bean;

/**
 * The user's invitation code and how to share it.
 */
public class InvitationCodeResponseBean extends BaseResult {
    private InvitationCodeBean invitationCode;
    private ShareBean share;

    public InvitationCodeBean getInvitationCode() {
        return invitationCode;
    }

    public ShareBean getShare() {
        return share;
    }
}
