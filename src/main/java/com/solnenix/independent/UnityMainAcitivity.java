/*
 * The launch activity makes itself the app-wide context, loads the server route config on a
 * background thread, and gives the game a pay entry point. pay shows a progress dialog on the UI
 * thread and runs PayByOrange on a new thread. cancelProgressDialog can be called from any thread
 * to dismiss that dialog. It needs an earlier pay, because only pay creates the dialog.
 */
package com.solnenix.independent;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.solnenix.opalyer.business.SplashModel;
import com.solnenix.opalyer.business.payorder.PayByOrange;
import com.solnenix.opalyer.rbrs.utils.OrgConfigPath;
import com.solnenix.opalyer.root.orglog.OLog;
import com.solnenix.player.MyApplication;
import com.solnenix.player.listener.Callback;

/** 启动的 Activity，游戏从这里支付 */
public class UnityMainAcitivity extends Activity {

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // GaPlay builds its BillingClient from this context, and launches billing with it cast to
        // an Activity. DeviceUtils also reads through it.
        MyApplication.AppContext = this;
        MyApplication.allActivities.add(this);
        // onCreate returns before the config load finishes, so the OrgConfigPath fields can still
        // be null for a while. Callers that need them must wait, as the test does by polling
        // PayCallback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String res = new SplashModel().getCfgInfo();
                OLog.i("UnityMainAcitivity", "getCfgInfo " + res + " pathGetCode " + OrgConfigPath.pathGetCode);
            }
        }).start();
    }

    /** 游戏调用：支付 flowerNum 朵花 */
    public void pay(final int flowerNum, final Callback.OnPayFinishListener listener) {
        // The dialog has to be created on the UI thread. The payment then runs on a new thread so
        // that its work does not block that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressDialog = ProgressDialog.show(UnityMainAcitivity.this, "", "支付中…");
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        new PayByOrange().pay(UnityMainAcitivity.this, flowerNum, listener);
                    }
                }).start();
            }
        });
    }

    public void cancelProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // This dismisses the dialog from the most recent pay, since each pay overwrites
                // the field.
                progressDialog.dismiss();
            }
        });
    }
}
