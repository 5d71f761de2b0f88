package com.renvaria.coveaccess.fitness.model;

import com.renvaria.coveaccess.model.CoveApiResponseBaseModel;

/**
 * Carries only the status code of fitness/log.
 */
public final class ActivityRes extends CoveApiResponseBaseModel {
    public ActivityRes(int code) {
        super(code);
    }
}
