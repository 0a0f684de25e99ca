/* Stand-in for Google Mobile Ads, which no registry here serves. */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Calls onAdLoaded at once, and show only logs. Google Mobile Ads fetches an ad first and then
     * displays it.
     */
    public void loadAd(AdRequest adRequest) {
        adListener.onAdLoaded();
    }

    public void show() {
        Log.i("InterstitialAd", "shown " + adUnitId);
    }
}
