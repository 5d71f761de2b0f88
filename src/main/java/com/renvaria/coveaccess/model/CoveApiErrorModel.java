/*
 * Error result handed to API listeners, carrying a message serialized as "message" plus the status
 * code it inherits from the response base model.
 */
package com.renvaria.coveaccess.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoveApiErrorModel extends CoveApiResponseBaseModel implements Serializable {

    @SerializedName("message")
    private String errorMessage;

    public String getMsg() {
        return errorMessage;
    }

    /**
     * When no code is given the error gets -1, so callers can tell it apart from any real HTTP
     * status.
     */
    public CoveApiErrorModel(String errorMessage) {
        super(-1);
        this.errorMessage = errorMessage;
    }

    public CoveApiErrorModel(String errorMessage, int code) {
        super(code);
        this.errorMessage = errorMessage;
    }
}
