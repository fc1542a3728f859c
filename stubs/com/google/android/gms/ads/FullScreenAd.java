package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in only, the part the app-open and rewarded interstitial stand-ins share: an ad shows
 * once, as when a user watches it and closes it; a second show fails.
 */
public abstract class FullScreenAd {
    private FullScreenContentCallback fullScreenContentCallback;
    private boolean shown = false;

    public void setFullScreenContentCallback(FullScreenContentCallback fullScreenContentCallback) {
        this.fullScreenContentCallback = fullScreenContentCallback;
    }

    /** Reports the ad on screen at once; then, on the main looper, whileOnScreen runs and the user closes it. */
    protected void showOnce(Runnable whileOnScreen) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (shown) {
            callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            return;
        }
        shown = true;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(() -> {
            whileOnScreen.run();
            callback.onAdDismissedFullScreenContent();
        });
    }
}
