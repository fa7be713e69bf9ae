// Stand-in for com.facebook.FacebookCallback (Facebook Android SDK; the real SDK cannot sign in here).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
