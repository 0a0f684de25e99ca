/*
 * Shows an interstitial ad. The constructor creates a single InterstitialAd bound to the
 * application context and attaches a listener. Each showAD call posts a new load request to the UI
 * thread, and the listener displays the ad as soon as that load succeeds.
 */
package com.solnenix.opalyer.business;

import android.app.Activity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.solnenix.player.MyApplication;

public class LoadADs {

    private InterstitialAd mInterstitialAd;

    /**
     * Setup runs here, so the ad object and its listener exist before showAD can be called.
     */
    public LoadADs() {
        init();
    }

    private void init() {
        mInterstitialAd = new InterstitialAd(MyApplication.AppContext);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                // 广告加载完成后立即展示
                mInterstitialAd.show();
            }
        });
    }

    /**
     * MyApplication.AppContext must actually be an Activity, or the cast throws. Only the load is
     * posted here; the ad appears later, from onAdLoaded.
     */
    public void showAD() {
        ((Activity)MyApplication.AppContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                requestNewInterstitial();
            }
        });
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

}
