/*
 * Stand-in for the Google Mobile Ads SDK, which no reachable registry serves. It is a plain
 * stand-in of the ad service with only the members that the app calls, and it never fills an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner that stays empty: loadAd fills nothing. */
public class AdView extends FrameLayout {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing, unlike the SDK's loadAd, which fetches an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
