/*
 * Declares the listener that a payment reports to: onSuccess or onFailed, each with a result.
 */
package com.solnenix.player.listener;

public interface Callback {

    interface OnPayFinishListener {
        void onSuccess(IParameter iParameter);

        void onFailed(IParameter iParameter);
    }
}
