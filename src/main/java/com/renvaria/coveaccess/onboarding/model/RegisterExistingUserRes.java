/*
 * Adds no fields of its own and only passes the integer result code to the response base.
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiResponseBaseModel;

public final class RegisterExistingUserRes extends CoveApiResponseBaseModel {
    public RegisterExistingUserRes(int code) {
        super(code);
    }
}
