/*
 * Stands in for Google Play services' com.google.android.gms.fitness.data.DataType, written from
 * this app's calls: the three types GoogleFitLink writes, each with the field it sets.
 */
package com.google.android.gms.fitness.data;

public final class DataType {

    public static final DataType TYPE_STEP_COUNT_CUMULATIVE =
            new DataType("com.google.step_count.cumulative", Field.FIELD_STEPS);
    public static final DataType TYPE_DISTANCE_CUMULATIVE =
            new DataType("com.google.distance.cumulative", Field.FIELD_DISTANCE);
    public static final DataType TYPE_CALORIES_EXPENDED =
            new DataType("com.google.calories.expended", Field.FIELD_CALORIES);

    private final String mName;
    final Field mField;

    private DataType(String name, Field field) {
        mName = name;
        mField = field;
    }

    @Override
    public String toString() {
        return mName;
    }
}
