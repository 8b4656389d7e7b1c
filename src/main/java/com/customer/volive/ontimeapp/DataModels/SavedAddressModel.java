package com.customer.volive.ontimeapp.DataModels;

/**
 * A saved pickup address of the user, filled field by field from the server's answer.
 */
public class SavedAddressModel {

    String addressid, userid, lattitude, longitude, address;

    public void setAddressid(String addressid) {
        this.addressid = addressid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLattitude() {
        return lattitude;
    }

    public void setLattitude(String lattitude) {
        this.lattitude = lattitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
