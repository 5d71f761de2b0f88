package com.renvaria.coveaccess.model.server;

/**
 * Server body of the user update; the library reads only the HTTP status of this call.
 */
public class SUpdateUserModel {
}
