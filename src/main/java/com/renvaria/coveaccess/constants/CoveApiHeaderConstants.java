package com.renvaria.coveaccess.constants;

/**
 * Interface to store the general constants like build Url,
 * API version and Default HTTP header values.
 */
public interface CoveApiHeaderConstants {

    //These values shall never be changed.
    String HTTP_HEADER_API_KEY = "x-clove-api-key";
    /**
     * Header names sent with every call; the server matches them literally, so renaming breaks
     * requests.
     */
    String HTTP_HEADER_CLOVE_API_VERSION = "x-clove-api-version";
    String HTTP_HEADER_DEVICE_AGENT = "x-clove-device-agent";
    String HTTP_HEADER_USER_AGENT = "x-clove-app-agent";
    String HTTP_HEADER_TIMEZONE = "x-clove-app-timezone-offset";
    String HTTP_DEBUG_TOKEN = "x-clove-api-debug-token";

    /**
     * Value sent in the API version header.
     */
    String X_CLOVE_API_VERSION = "1";
    String HTTP_HEADER_AUTH_TOKEN = "x-clove-auth-token";
    String HTTP_HEADER_SESSION_ID = "x-clove-session-id";

    /**
     * Value sent in the debug token header.
     */
    String DEBUG_TOKEN_VALUE = "cove_sdk";
}
