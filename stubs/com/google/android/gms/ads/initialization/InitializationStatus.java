package com.google.android.gms.ads.initialization;

/** Stand-in for Google Mobile Ads' initialisation status: nothing is read from it here. */
public class InitializationStatus {
}
