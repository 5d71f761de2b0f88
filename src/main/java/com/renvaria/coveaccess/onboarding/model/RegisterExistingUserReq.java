/*
 * Request for returning-user registration, filled through setters. The five profile fields carry a
 * plain @Expose and form the JSON body. dpFile and userId are marked serialize=false and
 * deserialize=false and are read back through their getters by the caller that builds the call.
 * These @Expose flags take effect only in a Gson built to honour them
 * (excludeFieldsWithoutExposeAnnotation).
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiRequestBaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public final class RegisterExistingUserReq extends CoveApiRequestBaseModel {

    /**
     * The profile fields are write-only from outside; nothing here reads them back.
     */
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("gender") private String gender;
    @Expose @SerializedName("emailId") private String emailId;
    @Expose @SerializedName("mobileNumber") private String mobileNumber;
    @Expose @SerializedName("birthDate") private String birthDate;
    /**
     * Sent as the "profilePicture" part beside the JSON body, never inside it.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("dpFile") private File dpFile;
    /**
     * Goes into the request path, not the JSON body.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("userId") private String userId;

    public void setName(String name) {
        this.name = name;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public File getDpFile() {
        return dpFile;
    }

    public void setDpFile(File dpFile) {
        this.dpFile = dpFile;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Kept as a String although the server's ids are ints; the test passes String.valueOf(id). An
     * id the server does not know ends in a 404 onError.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
