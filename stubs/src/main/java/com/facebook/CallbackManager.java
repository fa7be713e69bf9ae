// Stand-in for com.facebook.CallbackManager (Facebook Android SDK; the real SDK cannot sign in here).
// The stand-in's sign-in starts no activity, so there is no activity result to forward: the result is
// delivered by LoginManager itself and onActivityResult handles nothing.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
