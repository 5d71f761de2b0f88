/*
 * Serializable base for request models that keeps an optional header map, serialized under the key
 * "headers".
 */
package com.renvaria.coveaccess.model;

import com.renvaria.coveaccess.utils.CoveUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;

public class CoveApiRequestBaseModel implements Serializable {

    @SerializedName("headers")
    private HashMap<String, String> headers;

    public CoveApiRequestBaseModel(HashMap<String, String> headers) {
        // The stored map is whatever CoveUtil.createHeaderCopy returns for the given headers.
        this.headers = CoveUtil.createHeaderCopy(headers);
    }

    public CoveApiRequestBaseModel() {
        // With this constructor getHeaders returns null, so users of the model must handle a
        // missing map.
        this.headers = null;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }
}
