/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. It is a plain
 * stand-in of the ad service with only the members that the app calls, and it never fills an ad.
 */
package com.google.android.gms.ads;

/** The stand-in never calls it: no ad is ever loaded. */
public abstract class AdListener {
    public void onAdLoaded() {
    }
}
