package com.renvaria.coveaccess.model.server;

import com.google.gson.annotations.SerializedName;

/**
 * Server body of the new user registration: the new user's id.
 */
public class SRegisterNewUserModel {

    @SerializedName("data") private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        @SerializedName("id") private int id;

        public int getId() {
            return id;
        }
    }
}
