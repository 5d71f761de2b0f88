/*
 * Holds the fixed error message strings as interface constants so every class uses the same text.
 * The API_ group covers failed calls and bad parameters, and the SETUP_ group covers library
 * initialization.
 */
package com.renvaria.coveaccess.constants;

/**
 * Interface to store the error constants used by the developer.
 */
public interface ErrorConstants {

    String GENERIC_ERROR = "Error";

    String API_ERR_OTP_INVALID = "Invalid OTP";
    String API_ERR_GENERIC = "Error encountered! Please try again.";
    String API_PARAM_ERR_GENERIC = "Incorrect parameters!";
    String API_PARAM_ERR_INTERNAL = "Internal error!";

    /**
     * The setup messages name three AndroidManifest.xml entries: app name, client ID and API key.
     * Each entry has a missing variant and a malformed variant.
     */
    String SETUP_ERR_NOT_INIT = "Initialize the library from your application class before use.";
    String SETUP_ERR_GENERIC = "A clean build of APK may help.";
    String SETUP_ERR_SETUP_NOT_COMPLETE = "Setup is not complete.";
    String SETUP_ERR_MISSING_DATA = "Meta data to be added in AndroidManifest.xml. Refer to the documents.";
    String SETUP_ERR_MISSING_APP_NAME = "App Name to be added in AndroidManifest.xml.";
    String SETUP_ERR_MISSING_CLIENT_ID = "Client ID to be added in AndroidManifest.xml.";
    String SETUP_ERR_MISSING_API_KEY = "API Key to be added in AndroidManifest.xml.";
    String SETUP_ERR_MALFORMED_APP_NAME = "App Name in AndroidManifest.xml is malformed.";
    String SETUP_ERR_MALFORMED_CLIENT_ID = "Client ID in AndroidManifest.xml is malformed.";
    String SETUP_ERR_MALFORMED_API_KEY = "API Key in AndroidManifest.xml is malformed.";
}
