package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' full-screen callback: what an ad on screen reports. */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
