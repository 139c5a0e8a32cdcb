/*
 * Holds a permission name string as a constant for code to reference.
 */
package com.allafen.cmpk;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.phaselearning.app.permission.C2D_MESSAGE";
    }
}
