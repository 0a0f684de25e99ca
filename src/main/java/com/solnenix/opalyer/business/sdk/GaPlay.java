/*
 * Drives one Google Play in-app purchase through a shared singleton and reports each stage to an
 * OnFinishListener as an int flag. startPayNew builds and connects the BillingClient, and it must
 * run before onPayBySDK, which uses that client. onPayBySDK saves the listener, server order and
 * amount in fields and opens the purchase screen. The result comes back in onPurchasesUpdated,
 * which reports each purchase to the server on a worker thread and consumes it only after the
 * server accepts it.
 */
package com.solnenix.opalyer.business.sdk;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.player.MyApplication;
import com.solnenix.player.user.User;

import java.util.List;

/**
 * Google Play 支付。回调的 flag：5 连接成功，3 购买成功，2 上报并消耗成功，
 * -5 上报失败，-3 消耗失败，-1 其他失败（取消、无连接）。
 */
public class GaPlay implements PurchasesUpdatedListener {

    public interface OnFinishListener {
        void onFinish(int flag);
    }

    private static GaPlay instance;
    private BillingClient billingClient;
    private OnFinishListener listener;
    private String order;
    private int amount;

    /**
     * Synchronized so that concurrent first calls cannot create two instances that hold separate
     * billing clients.
     */
    public static synchronized GaPlay getInstance() {
        if (instance == null) {
            instance = new GaPlay();
        }
        return instance;
    }

    public void startPayNew(final OnFinishListener l) {
        // Each call replaces the client; registering this object as listener routes purchase
        // results to onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(MyApplication.AppContext).setListener(this).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                l.onFinish(responseCode == BillingResponse.OK ? 5 : -1);
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A disconnect can arrive after a successful setup, so a listener may see -1 after
                // an earlier 5.
                l.onFinish(-1);
            }
        });
    }

    /** 购买 sku，amount 是价格（分），order 是服务器订单号 */
    public void onPayBySDK(String sku, String amount, String order, OnFinishListener l) {
        // These fields are read later by onPurchasesUpdated; a non-numeric amount makes parseInt
        // throw before anything launches.
        this.listener = l;
        this.order = order;
        this.amount = Integer.parseInt(amount);
        BillingFlowParams params = BillingFlowParams.newBuilder().setSku(sku).setType(BillingClient.SkuType.INAPP).build();
        // launchBillingFlow needs an Activity, so the app context is cast; a launch that is not OK
        // fails at once with -1.
        if (billingClient.launchBillingFlow((Activity) MyApplication.AppContext, params) != BillingResponse.OK) {
            l.onFinish(-1);
        }
    }

    @Override
    public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
        // Any non-OK response, including a user cancel, or a missing list ends the purchase with
        // -1.
        if (responseCode != BillingResponse.OK || purchases == null) {
            listener.onFinish(-1);
            return;
        }
        for (final Purchase purchase : purchases) {
            // 3 comes before the server call, so a listener gets 3 and then 2, -5 or -3 for each
            // purchase.
            listener.onFinish(3);
            // 上报走网络，不在主线程
            new Thread(new Runnable() {
                @Override
                public void run() {
                    User user = MyApplication.appInfo;
                    // Only a return of 1 counts as accepted; any other value, such as 2 for an
                    // order already delivered, gives -5 and leaves the purchase unconsumed.
                    if (new SplashModel().sendServerNotify(user.code, user.token, user.channelId, user.ts, user.uid,
                            order, purchase.getOrderId(), amount, purchase.getPurchaseToken()) != 1) {
                        listener.onFinish(-5);
                        return;
                    }
                    billingClient.consumeAsync(purchase.getPurchaseToken(), new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(int responseCode, String purchaseToken) {
                            listener.onFinish(responseCode == BillingResponse.OK ? 2 : -3);
                        }
                    });
                }
            }).start();
        }
    }
}
