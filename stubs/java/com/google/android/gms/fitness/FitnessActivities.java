/*
 * Stands in for Google Play services' com.google.android.gms.fitness.FitnessActivities, written from
 * this app's calls (GoogleFitLink marks its sessions as walking).
 */
package com.google.android.gms.fitness;

public final class FitnessActivities {

    public static final String WALKING = "walking";

    private FitnessActivities() {
    }
}
