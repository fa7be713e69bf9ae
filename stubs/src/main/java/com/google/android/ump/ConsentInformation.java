// Stand-in for com.google.android.ump.ConsentInformation (User Messaging Platform, not served here).
// Here consent is never required: the status is unknown until the first update, which finds it
// not required (later, on the main thread); from then on ads may be requested.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    static final ConsentInformation INSTANCE = new ConsentInformation();

    private boolean statusKnown;

    private ConsentInformation() {
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener success,
                                         OnConsentInfoUpdateFailureListener failure) {
        new Handler(Looper.getMainLooper()).post(() -> {
            statusKnown = true;
            success.onConsentInfoUpdateSuccess();
        });
    }

    /** True once the status is known: consent is not required here. */
    public boolean canRequestAds() {
        return statusKnown;
    }
}
