/*
 * Serializable base for response models that carries the HTTP status code, serialized as
 * "httpCode"; the error model extends it.
 */
package com.renvaria.coveaccess.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CoveApiResponseBaseModel implements Serializable {

    @SerializedName("httpCode")
    private int code;

    public int getCode() {
        return code;
    }

    public CoveApiResponseBaseModel(int code) {
        this.code = code;
    }
}
