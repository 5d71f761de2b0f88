package com.renvaria.coveaccess;

/**
 * Exception will be thrown when the there is an exception in the API response.
 */
public class ApiException extends RuntimeException {

    /**
     * Unchecked, so callers are not forced to catch it when an API response fails.
     */
    public ApiException(String message) {
        super(message);
    }
}
