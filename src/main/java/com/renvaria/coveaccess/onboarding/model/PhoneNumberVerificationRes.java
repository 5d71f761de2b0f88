/*
 * Carries only an integer result code, passed straight to the shared response base.
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiResponseBaseModel;

public final class PhoneNumberVerificationRes extends CoveApiResponseBaseModel {
    public PhoneNumberVerificationRes(int code) {
        super(code);
    }
}
