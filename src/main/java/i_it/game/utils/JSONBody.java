package i_it.game.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * POST fields of the server requests, built from the caller's list in the order given.
 */
public class JSONBody {

    private static Map<String, String> params(ArrayList list, String... names) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < names.length; i++)
            params.put(names[i], String.valueOf(list.get(i)));
        return params;
    }

    /**
     * list: facebook id, registration token (empty), device id, name, email, gender, birthday.
     */
    public static Map<String, String> facebookRegisterParams(ArrayList list) {
        return params(list, "facebook_id", "firebase_registration_token", "device_id", "player_name",
                "email", "gender", "birthday");
    }

    /**
     * list: profile id, facebook id, player name, device id, then the temporary single-player
     * totals: points, win, lose, duration, min duration, hit, min hit, beads obtained, beads lost.
     */
    public static Map<String, String> getSendSingleGameResultTempParams(ArrayList list) {
        return params(list, "profile_id", "facebook_id", "player_name", "device_id", "total_points",
                "win", "lose", "duration", "min_duration", "hit", "min_hit", "bead_obtained", "bead_lost");
    }
}
