package com.renvaria.coveaccess.fitness.model;

import com.google.gson.annotations.SerializedName;

/**
 * Body of fitness/log: one day's amount of an activity in its base unit.
 */
public final class ActivityData {

    /**
     * Day of the activity, "yyyy-MM-dd".
     */
    @SerializedName("date") private final String date;
    @SerializedName("value") private final long value;
    @SerializedName("baseUnit") private final ActivityBaseUnit baseUnit;

    public ActivityData(String date, long value, ActivityBaseUnit baseUnit) {
        this.date = date;
        this.value = value;
        this.baseUnit = baseUnit;
    }
}
