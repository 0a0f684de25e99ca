/*
 * Starts the TCAgent analytics SDK with the given context, adding nothing of its own.
 */
package com.solnenix.opalyer.root.statistics;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;

public class TCAgentData {

    public static void init(Context context) {
        TCAgent.init(context);
    }
}
