/*
 * Request holding a phone number and an OTP under the JSON keys phoneNumber and otp. A second
 * constructor also passes a header map to the request base.
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiRequestBaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class UserByPhoneNumberReq extends CoveApiRequestBaseModel {
    @SerializedName("phoneNumber") private String phoneNumber;
    @SerializedName("otp") private String otp;


    /**
     * Uses the base's no-argument constructor, so no headers are set through this path.
     */
    public UserByPhoneNumberReq(String phoneNumber, String otp) {
        this.phoneNumber = phoneNumber;
        this.otp = otp;
    }

    public UserByPhoneNumberReq(HashMap<String, String> headers, String phoneNumber) {
        super(headers);
        this.phoneNumber = phoneNumber;
        this.otp = otp;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getOtp() {
        return otp;
    }
}
