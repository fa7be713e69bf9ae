// Stand-in for com.facebook.Profile (Facebook Android SDK; the real SDK cannot sign in here).
// The current profile is kept, like the SDK's, in the application's SharedPreferences, so it lasts
// across app starts; null when nobody is signed in.
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;

public final class Profile {
    private static final String PREFS = "com.facebook.stand_in.profile";

    private final String id;
    private final String name;

    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        SharedPreferences prefs = prefs();
        String id = prefs.getString("id", null);
        return id == null ? null : new Profile(id, prefs.getString("name", null));
    }

    public static void setCurrentProfile(Profile profile) {
        SharedPreferences.Editor editor = prefs().edit().clear();
        if (profile != null) editor.putString("id", profile.id).putString("name", profile.name);
        editor.apply();
    }

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
