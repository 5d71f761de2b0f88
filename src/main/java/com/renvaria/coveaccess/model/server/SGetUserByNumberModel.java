/*
 * Gson model of the userbymobile reply: a status string plus a nested DataBean holding the
 * profile. It has only getters, so every value comes from deserialisation through the
 * SerializedName keys. A field absent from the JSON stays null, or 0 for the int id.
 */
package com.renvaria.coveaccess.model.server;

import com.google.gson.annotations.SerializedName;

/**
 * Server body of userbymobile: status "OK" with the user's profile, or "ERROR" for a number
 * without an account.
 */
public class SGetUserByNumberModel {

    @SerializedName("status") private String status;
    /**
     * Can be null, so read status before touching the profile.
     */
    @SerializedName("data") private DataBean data;

    public String getStatus() {
        return status;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("id") private int id;
        @SerializedName("name") private String name;
        @SerializedName("gender") private String gender;
        @SerializedName("mobileNumber") private String mobileNumber;
        @SerializedName("emailId") private String emailId;
        @SerializedName("birthDate") private String birthDate;
        /**
         * The JSON key is "displayPicUrl"; only the annotation ties it to this field, so renaming
         * the field alone does not change parsing.
         */
        @SerializedName("displayPicUrl") private String dpUrl;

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
    }
}
