/*
 * Holds the app's custom C2D_MESSAGE permission string as a constant, nested like Android's
 * Manifest.permission.
 */
package com.sytero.gfit;

/**
 * Wrapper class for the permission Strings which contains the permission required by the application.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sytero.gfit.permission.C2D_MESSAGE";
    }
}
