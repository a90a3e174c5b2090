/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. It is a plain
 * stand-in of the ad service with only the members that the app calls, and it never fills an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

/** An interstitial that never loads: isLoaded stays false and the listener is never called. */
public class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * Always false here, unlike the SDK, where it turns true once an ad has loaded.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
