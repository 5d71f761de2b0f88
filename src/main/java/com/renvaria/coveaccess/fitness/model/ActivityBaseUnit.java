/*
 * Enum of the two base units an activity can be measured in, each keeping its own name as a
 * string.
 */
package com.renvaria.coveaccess.fitness.model;

public enum  ActivityBaseUnit {
    STEPS("STEPS"),
    MINUTES("MINUTES");

    private String activityBaseUnit;

    ActivityBaseUnit(String activityBaseUnit){
        this.activityBaseUnit=activityBaseUnit;
    }

    public String getActivityBaseUnit() {
        return activityBaseUnit;
    }
}
