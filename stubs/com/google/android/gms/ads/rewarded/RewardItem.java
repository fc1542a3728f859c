package com.google.android.gms.ads.rewarded;

/** Stand-in for Google Mobile Ads' reward: nothing is read from it here. */
public class RewardItem {
}
