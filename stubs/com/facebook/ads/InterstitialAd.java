/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here. There is no ad
 * network: a requested ad never loads, so the listener hears nothing and nothing is shown.
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean show() {
        return false;
    }
}
