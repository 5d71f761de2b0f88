/*
 * Carries one phone number under the JSON key phoneNumber, with an optional header map handed to
 * the shared request base.
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiRequestBaseModel;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public final class PhoneNumberVerificationReq extends CoveApiRequestBaseModel {
    @SerializedName("phoneNumber") private String phoneNumber;

    /**
     * Relies on the base's no-argument constructor, so use the other form when headers must go
     * with the number.
     */
    public PhoneNumberVerificationReq(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public PhoneNumberVerificationReq(HashMap<String, String> headers, String phoneNumber) {
        super(headers);
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
