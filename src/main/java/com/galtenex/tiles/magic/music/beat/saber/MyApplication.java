package com.galtenex.tiles.magic.music.beat.saber;

import android.app.Application;

/**
 * The application the manifest names. It creates the app-open ad manager that MainActivity's
 * Unity calls reach.
 */
public class MyApplication extends Application {
    public static AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();
        appOpenManager = new AppOpenManager(this);
    }
}
