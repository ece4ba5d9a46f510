/*
 * Holds the C2D_MESSAGE permission name as a constant under Manifest.permission.
 */
package org.garvotra.trains;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "org.garvotra.trains.permission.C2D_MESSAGE";
    }
}
