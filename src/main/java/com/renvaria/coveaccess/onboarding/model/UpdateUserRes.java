/*
 * Response holding just an integer result code, which the response base keeps.
 */
package com.renvaria.coveaccess.onboarding.model;

import com.renvaria.coveaccess.model.CoveApiResponseBaseModel;

public final class UpdateUserRes extends CoveApiResponseBaseModel {
    public UpdateUserRes(int code) {
        super(code);
    }
}
