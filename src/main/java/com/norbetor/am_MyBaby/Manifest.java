/*
 * Holds the Android permission string that grants vibration access.
 */
package com.norbetor.am_MyBaby;

public final class Manifest {
    public static final class permission {
        public static final String VIBRATE="android.permission.VIBRATE";
    }
}
