// Stand-in for com.facebook.AccessToken (Facebook Android SDK; the real SDK cannot sign in here):
// the token of the local account signed in by the LoginManager stand-in.
package com.facebook;

public final class AccessToken {
    private final String userId;

    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
