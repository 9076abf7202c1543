/*
 * Response carrying one user address on top of the fields inherited from BaseResult.
 */
package com.dorrono.clawcrane.bean;

public class AddressResponseBean extends BaseResult {
    private UserAddressBean userAddress;

    public UserAddressBean getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(UserAddressBean userAddress) {
        this.userAddress = userAddress;
    }
}
