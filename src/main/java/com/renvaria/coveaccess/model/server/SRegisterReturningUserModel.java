package com.renvaria.coveaccess.model.server;

/**
 * Server body of register/returning; the library reads only the HTTP status and the session id
 * header of this call.
 */
public class SRegisterReturningUserModel {
}
