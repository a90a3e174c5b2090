/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. It is a plain
 * stand-in of the ad service with only the members that the app calls, and it never fills an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    /**
     * Does nothing here, and the application code is ignored, unlike the Google SDK, which starts
     * ad initialization.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
