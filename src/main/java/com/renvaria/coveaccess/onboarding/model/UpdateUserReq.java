/*
 * Mutable request body for a user profile, filled through setters and turned into JSON by Gson
 * under the serialized names below. Thirteen profile values are plain exposed strings. When Gson
 * is built to honor @Expose, dpFile and userId are kept out of the JSON in both directions, so
 * they are held on the object but never sent. isCloveUser and role are fixed by the constructor
 * and cannot change afterward.
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiRequestBaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;

public final class UpdateUserReq extends CoveApiRequestBaseModel {

    /**
     * Both final fields must be assigned here, so every instance sends isCloveUser as "0" and role
     * as "User". Neither has a setter, so a different value needs a change to this constructor.
     */
    public UpdateUserReq() {
        isCloveUser = "0";
        role = "User";
    }

    /**
     * Values such as height, weight and birthDate are strings sent exactly as set, with no format
     * or range check. Fields left null are omitted from the JSON by Gson's default.
     */
    @Expose @SerializedName("name") private String name;
    @Expose @SerializedName("gender") private String gender;
    @Expose @SerializedName("emailId") private String emailId;
    @Expose @SerializedName("deviceID") private String deviceID;
    @Expose @SerializedName("mobileNumber") private String mobileNumber;
    @Expose @SerializedName("bleId") private String bleId;
    @Expose @SerializedName("socialMediaId") private String socialMediaId;
    @Expose @SerializedName("cloveDeviceBleId") private String cloveDeviceBleId;
    @Expose @SerializedName("birthDate") private String birthDate;
    @Expose @SerializedName("verificationCode") private String verificationCode;
    @Expose @SerializedName("gcmRegKey") private String gcmRegKey;
    @Expose @SerializedName("height") private String height;
    @Expose @SerializedName("weight") private String weight;
    /**
     * Excluded from both serialization and deserialization only when the Gson instance uses
     * excludeFieldsWithoutExposeAnnotation.
     */
    @Expose(serialize = false, deserialize = false)
    @SerializedName("dpFile") private File dpFile;
    @Expose(serialize = false, deserialize = false)
    @SerializedName("userId") private String userId;
    /**
     * Set once in the constructor. Only isCloveUser has a getter, so role can be read only through
     * the serialized output.
     */
    @Expose @SerializedName("isCloveUser") private final String isCloveUser;
    @Expose @SerializedName("role") private final String role;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getBleId() {
        return bleId;
    }

    public void setBleId(String bleId) {
        this.bleId = bleId;
    }

    public String getSocialMediaId() {
        return socialMediaId;
    }

    public void setSocialMediaId(String socialMediaId) {
        this.socialMediaId = socialMediaId;
    }

    public String getCloveDeviceBleId() {
        return cloveDeviceBleId;
    }

    public void setCloveDeviceBleId(String cloveDeviceBleId) {
        this.cloveDeviceBleId = cloveDeviceBleId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    public String getGcmRegKey() {
        return gcmRegKey;
    }

    public void setGcmRegKey(String gcmRegKey) {
        this.gcmRegKey = gcmRegKey;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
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

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getIsCloveUser() {
        return isCloveUser;
    }
}
