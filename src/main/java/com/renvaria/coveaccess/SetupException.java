package com.renvaria.coveaccess;

/**
 * Exception will be thrown when there is an error in the library
 * configuration / setup. This is thrown only when setup is not proper.
 * Proper setup is required from the developers end to use this library.
 */
public class SetupException extends RuntimeException {

    /**
     * Unchecked, so a misconfigured setup fails at the first use instead of forcing every caller
     * to handle it.
     */
    public SetupException(String message) {
        super(message);
    }
}
