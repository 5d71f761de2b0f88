/*
 * Stands in for Google Play services' com.google.android.gms.fitness.data.Field, written from this
 * app's calls. The app both names a field (Field.FIELD_STEPS) and sets a data point's value through
 * what DataPoint.getValue returns, so a Field here is either a field name or a point's value of it.
 */
package com.google.android.gms.fitness.data;

public final class Field {

    public static final Field FIELD_STEPS = new Field("steps");
    public static final Field FIELD_DISTANCE = new Field("distance");
    public static final Field FIELD_CALORIES = new Field("calories");

    private final String mName;
    private Number mValue;

    Field(String name) {
        mName = name;
    }

    public void setInt(int value) {
        mValue = value;
    }

    public void setFloat(float value) {
        mValue = value;
    }

    public int asInt() {
        return mValue.intValue();
    }

    public float asFloat() {
        return mValue.floatValue();
    }

    String getName() {
        return mName;
    }
}
