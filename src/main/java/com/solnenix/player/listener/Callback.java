package com.solnenix.player.listener;

public interface Callback {

    /** 支付结果 */
    interface OnPayFinishListener {
        void onSuccess(IParameter iParameter);

        void onFailed(IParameter iParameter);
    }
}
