package com.renvaria.coveaccess.constants;

/**
 * Interface to store the common values used by developers that
 * are not confidential. These values will not be changing from developer to
 * developer or from one environment / deployment to another environment / deployment.
 */
public interface CoveApiConstants {

    /**
     * Keys read from the application's manifest metadata to configure the library.
     */
    String COVE_API_METADATA_KEY = "com.renvaria.coveaccess.ApiKey";
    String COVE_API_METADATA_CLIENT_ID = "com.renvaria.coveaccess.ClientId";
    String COVE_API_METADATA_APP_NAME = "com.renvaria.coveaccess.AppName";

    /**
     * Fallback value when a metadata entry is absent.
     */
    String COVE_API_KEY_DEFAULT_VALUE = "NA";
    String COVE_CLIENT_ID_DEFAULT_VALUE = "NA";
    String COVE_APP_NAME_DEFAULT_VALUE = "NA";

    /**
     * Expected values of a response status field.
     */
    String RESPONSE_STATUS_VALUE_OK = "OK";
    String RESPONSE_STATUS_VALUE_ERROR = "ERROR";
}
