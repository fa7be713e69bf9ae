// Stand-in for com.facebook.ads.InterstitialAd (Facebook Audience Network SDK, not served here):
// loadAd marks the ad loaded later on the main thread; show displays nothing and uses the ad up.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
    }

    public void loadAd() {
        main.post(() -> loaded = !destroyed);
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean show() {
        boolean shown = loaded;
        loaded = false;
        return shown;
    }

    public void destroy() {
        destroyed = true;
        loaded = false;
    }
}
