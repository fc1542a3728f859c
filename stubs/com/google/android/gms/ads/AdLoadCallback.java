package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/** Stand-in for Google Mobile Ads' load callback, the base of each ad type's own. */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    /**
     * Stand-in only: logs the load under the ad's type and answers it on the main looper, as the
     * network would: with the ad, or with no fill while MobileAds.failLoads is set.
     */
    public void answer(String adUnitId, AdT ad) {
        Log.i(ad.getClass().getSimpleName(), "load " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (MobileAds.failLoads) {
                onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                onAdLoaded(ad);
            }
        });
    }
}
