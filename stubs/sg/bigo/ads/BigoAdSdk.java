package sg.bigo.ads;

import android.content.Context;

import sg.bigo.ads.api.AdConfig;

/** Stand-in for the Bigo Ads SDK: initialising it only reports that it is ready. */
public class BigoAdSdk {
    public interface InitListener {
        void onInitialized();
    }

    public static void initialize(Context context, AdConfig config, InitListener listener) {
        listener.onInitialized();
    }
}
