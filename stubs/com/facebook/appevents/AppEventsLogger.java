/* Stand-in for the Facebook SDK, served only with unserved androidx. */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

public class AppEventsLogger {

    public static void activateApp(Context context) {
        Log.i("AppEventsLogger", "app activated");
    }
}
