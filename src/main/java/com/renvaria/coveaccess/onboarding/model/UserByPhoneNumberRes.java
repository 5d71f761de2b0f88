/*
 * Read-only response giving whether a user exists for a phone number, plus that user's id, name,
 * gender, mobile number, email, birth date and picture URL. In code, instances come only from the
 * nested Builder because the constructor is private; Gson can also fill them from JSON using the
 * serialized names. The builder gathers values through chained setters, and build passes them all
 * to the private constructor in one step, which also hands the code to the response base.
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiResponseBaseModel;
import com.google.gson.annotations.SerializedName;

public final class UserByPhoneNumberRes extends CoveApiResponseBaseModel {

    /**
     * The JSON key isExistingUser maps to this field, which is read through isExistingUser(). A
     * missing key leaves it false.
     */
    @SerializedName("isExistingUser") private boolean existingUser;
    @SerializedName("id") private int id;
    @SerializedName("name") private String name;
    @SerializedName("gender") private String gender;
    @SerializedName("mobileNumber") private String mobileNumber;
    @SerializedName("emailId") private String emailId;
    @SerializedName("birthDate") private String birthDate;
    /**
     * The wire name displayPicUrl lands in dpUrl, so the getter name differs from the JSON key.
     */
    @SerializedName("displayPicUrl") private String dpUrl;

    /**
     * Argument order must match the call in Builder.build, since several parameters share the
     * String type and a swap would not fail to compile.
     */
    private UserByPhoneNumberRes(int code,
                                 boolean existingUser,
                                 int id,
                                 String name,
                                 String gender,
                                 String mobileNumber,
                                 String emailId,
                                 String birthDate,
                                 String dpUrl) {
        super(code);
        this.existingUser = existingUser;
        this.id = id;
        this.name = name;
        this.gender = gender;
        this.mobileNumber = mobileNumber;
        this.emailId = emailId;
        this.birthDate = birthDate;
        this.dpUrl = dpUrl;
    }

    public boolean isExistingUser() {
        return existingUser;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getGender() {
        return gender;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getBirthDate() {
        return birthDate;
    }

    public String getDpUrl() {
        return dpUrl;
    }

    /**
     * Every field starts at its Java default, so build with nothing set gives code 0, existingUser
     * false, id 0 and null strings. Each setter returns the same builder for chaining, and a
     * repeated setter keeps the last value.
     */
    public static class Builder {

        private int code;
        private boolean existingUser;
        private int id;
        private String name;
        private String gender;
        private String mobileNumber;
        private String emailId;
        private String birthDate;
        private String dpUrl;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setExistingUser(boolean existingUser) {
            this.existingUser = existingUser;
            return this;
        }

        public Builder setId(int id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setGender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder setMobileNumber(String mobileNumber) {
            this.mobileNumber = mobileNumber;
            return this;
        }

        public Builder setEmailId(String emailId) {
            this.emailId = emailId;
            return this;
        }

        public Builder setBirthDate(String birthDate) {
            this.birthDate = birthDate;
            return this;
        }

        public Builder setDpUrl(String dpUrl) {
            this.dpUrl = dpUrl;
            return this;
        }

        /**
         * Each call makes a new response from the builder's current values. One builder can
         * therefore yield several instances, and later setter calls leave instances already built
         * unchanged.
         */
        public UserByPhoneNumberRes build() {
            return new UserByPhoneNumberRes(code, existingUser, id, name, gender, mobileNumber,
                    emailId, birthDate, dpUrl);
        }
    }
}
