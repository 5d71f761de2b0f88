package com.renvaria.coveaccess.model.server;

/**
 * Server body of phoneNoVerification; the library reads only the HTTP status of this call.
 */
public class SPhoneNumberVerificationModel {
}
