// Stand-in for com.facebook.FacebookException (Facebook Android SDK; the real SDK cannot sign in here).
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
