// Stand-in for com.facebook.login.LoginManager (Facebook Android SDK; the real SDK cannot sign in here).
// A login signs in the LOCAL account given by the system properties bead12.facebook.id and
// bead12.facebook.name (no id set: the attempt is cancelled). The result arrives later on the main
// thread, at the callback registered last (the app registers after starting the login), and the
// account becomes the current Profile.
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.Profile;

import java.util.Collection;

public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    private FacebookCallback<LoginResult> callback;

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        String id = System.getProperty("bead12.facebook.id");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (id == null || id.isEmpty()) {
                if (callback != null) callback.onCancel();
                return;
            }
            Profile.setCurrentProfile(new Profile(id, System.getProperty("bead12.facebook.name")));
            if (callback != null) callback.onSuccess(new LoginResult(new AccessToken(id)));
        });
    }
}
