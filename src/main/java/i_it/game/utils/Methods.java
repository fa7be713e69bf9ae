package i_it.game.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;

public class Methods {

    /**
     * Indices of the settings that are on, over [IS_SOUND, IS_SCREEN_ON, IS_MULTI_BEAT,
     * VIBRATE_WHEN_MY_PLAYER_KILLED, VIBRATE_WHEN_OPPONENT_PLAYER_KILLED] (the order of
     * R.array.settings_menu). Defaults as BaseActivity reads them: the first three true, the
     * vibrations false.
     */
    public static Integer[] getSettingsPrefs(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean[] checks = new boolean[]{
                prefs.getBoolean(Prefs.IS_SOUND, Prefs.DEFAULT_BOOLEAN),
                prefs.getBoolean(Prefs.IS_SCREEN_ON, Prefs.DEFAULT_BOOLEAN),
                prefs.getBoolean(Prefs.IS_MULTI_BEAT, Prefs.DEFAULT_BOOLEAN),
                prefs.getBoolean(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED, Prefs.DEFAULT_BOOLEAN_FALSE),
                prefs.getBoolean(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED, Prefs.DEFAULT_BOOLEAN_FALSE)
        };
        List<Integer> checked = new ArrayList<>();
        for (int i = 0; i < checks.length; i++)
            if (checks[i]) checked.add(i);
        return checked.toArray(new Integer[0]);
    }
}
