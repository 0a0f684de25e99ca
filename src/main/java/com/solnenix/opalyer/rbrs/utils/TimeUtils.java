/*
 * Returns the wall-clock time in milliseconds since the Unix epoch, as System.currentTimeMillis
 * does.
 */
package com.solnenix.opalyer.rbrs.utils;

public class TimeUtils {

    public static long getCurTimeMills() {
        return System.currentTimeMillis();
    }
}
