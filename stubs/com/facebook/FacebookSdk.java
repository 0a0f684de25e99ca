/* Stand-in for the Facebook SDK, served only with unserved androidx. */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    public static void sdkInitialize(Context context) {
        Log.i("FacebookSdk", "initialized");
    }
}
