/* Stand-in for the analytics SDK that TCAgentData starts. */
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

    public static void init(Context context) {
        Log.i("TCAgent", "analytics started");
    }
}
