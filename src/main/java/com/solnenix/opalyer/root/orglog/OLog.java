/*
 * Thin wrappers that pass tag and message straight to Android's debug and info logs.
 */
package com.solnenix.opalyer.root.orglog;

import android.util.Log;

public class OLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
