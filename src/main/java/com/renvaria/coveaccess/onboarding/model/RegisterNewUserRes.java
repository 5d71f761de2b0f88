/*
 * Holds nothing but the integer result code, which the response base stores.
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiResponseBaseModel;

public final class RegisterNewUserRes extends CoveApiResponseBaseModel {
    public RegisterNewUserRes(int code) {
        super(code);
    }
}
