package com.renvaria.coveaccess.utils;

import com.renvaria.coveaccess.constants.ErrorConstants;
import com.renvaria.coveaccess.model.CoveApiErrorModel;

import java.util.HashMap;

/**
 * Helpers shared by the API wrappers.
 */
public final class CoveUtil {

    private CoveUtil() {
    }

    /**
     * @param code HTTP status of a failed call.
     * @return The message shown for that status.
     */
    public static String getErrorMessage(int code) {
        switch (code) {
            case 400:
                return ErrorConstants.API_PARAM_ERR_GENERIC;
            case 401:
                return ErrorConstants.API_ERR_OTP_INVALID;
            case 500:
                return ErrorConstants.API_PARAM_ERR_INTERNAL;
            default:
                return ErrorConstants.API_ERR_GENERIC;
        }
    }

    /**
     * @param t Transport or conversion failure of a call.
     * @return Error model without an HTTP status.
     */
    public static CoveApiErrorModel buildErrorObject(Throwable t) {
        return new CoveApiErrorModel(ErrorConstants.API_ERR_GENERIC);
    }

    /**
     * @param headers Caller's headers, may be null.
     * @return A copy of the headers, or null.
     */
    public static HashMap<String, String> createHeaderCopy(HashMap<String, String> headers) {
        return headers == null ? null : new HashMap<>(headers);
    }
}
