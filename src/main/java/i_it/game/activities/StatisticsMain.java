/*
 * Fills the screen from two sources: local totals read once in onCreate through the preference
 * helpers, and a ranking fetched with a Volley POST. The list is bound to the ranking ArrayList
 * before the request goes out. The response callbacks then refill that same list in place, and
 * showRanking tells the adapter, so the adapter is never replaced. The empty view shows until
 * entries arrive, and its message is set only once the request answers.
 */
package i_it.game.activities;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import i_it.game.adapter.PlayerAllStatisticsListAdapter;
import i_it.game.bead12.BaseActivity;
import i_it.game.bead12.R;
import i_it.game.libraries.ui.Theme;
import i_it.game.pojo.PlayerStatistics;
import i_it.game.utils.FontName;
import i_it.game.utils.Prefs;
import i_it.game.utils.URLs;

/**
 * Statistics screen: the player's name (extra "player_name"), the single-player totals kept in
 * the SINGLE_PLAYER_* preferences, and the all-players ranking from the server.
 */
public class StatisticsMain extends BaseActivity {

    /**
     * This list is shared with the adapter, which reads it directly, so it is changed in place and
     * never reassigned.
     */
    private final ArrayList<PlayerStatistics> ranking = new ArrayList<>();
    private PlayerAllStatisticsListAdapter adapter;
    private TextView txtEmpty;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        setFullScreen();
        setContentView(R.layout.activity_statistics_main);
        findViewById(R.id.statistics_background).setBackground(Theme.getBackgroundImage(this));

        TextView txtName = findViewById(R.id.txt_statistics_player_name);
        txtName.setTypeface(getFont(FontName.PROFILE_PLAYER_NAME));
        txtName.setText(getIntent().getStringExtra("player_name"));

        showSingleTotals();

        ListView list = findViewById(R.id.lv_all_player_statistics);
        txtEmpty = findViewById(R.id.txt_all_player_statistics_empty);
        // The empty view is set before any data arrives, so it is visible while the request is
        // pending. Its text stays as laid out until showRanking sets the empty message.
        list.setEmptyView(txtEmpty);
        adapter = new PlayerAllStatisticsListAdapter(this, ranking);
        list.setAdapter(adapter);

        requestQueue = Volley.newRequestQueue(this);
        requestRanking();
    }

    private void showSingleTotals() {
        // The + "" turns each int into its decimal text for the label. A key never written reads
        // as 0.
        setTotal(R.id.txt_sp_points, R.string.core_stat_points, getPreferenceIntZero(Prefs.SINGLE_PLAYER_TOTAL_POINTS) + "");
        setTotal(R.id.txt_sp_win, R.string.core_stat_win, getPreferenceIntZero(Prefs.SINGLE_PLAYER_WIN) + "");
        setTotal(R.id.txt_sp_lose, R.string.core_stat_lose, getPreferenceIntZero(Prefs.SINGLE_PLAYER_LOSE) + "");
        setTotal(R.id.txt_sp_duration, R.string.core_stat_duration, duration(getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION)));
        setTotal(R.id.txt_sp_min_duration, R.string.core_stat_min_duration, duration(getPreferenceIntZero(Prefs.SINGLE_PLAYER_MIN_DURATION)));
        setTotal(R.id.txt_sp_hit, R.string.core_stat_hit, getPreferenceIntZero(Prefs.SINGLE_PLAYER_HIT_COUNTER) + "");
        int minHit = getPreferenceIntZero(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER);
        // Both 0 (the key was never written) and Integer.MAX_VALUE mean no minimum is recorded,
        // and either shows "-"; a stored 14 shows "14".
        setTotal(R.id.txt_sp_min_hit, R.string.core_stat_min_hit, minHit == 0 || minHit == Integer.MAX_VALUE ? "-" : minHit + "");
        setTotal(R.id.txt_sp_bead_obtained, R.string.core_stat_bead_obtained, getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_OBTAINED) + "");
        setTotal(R.id.txt_sp_bead_lost, R.string.core_stat_bead_lost, getPreferenceIntZero(Prefs.SINGLE_PLAYER_BEAD_LOST) + "");
        String lastPlayed = getPreference(Prefs.SINGLE_PLAYER_LAST_PLAYED);
        // getPreference returns Prefs.EMPTY for a missing key, and that case shows "-".
        setTotal(R.id.txt_sp_last_played, R.string.core_stat_last_played, lastPlayed.equals(Prefs.EMPTY) ? "-" : lastPlayed);
    }

    private void setTotal(int viewId, int labelId, String value) {
        TextView view = findViewById(viewId);
        // The label resource is a format string that takes the value as its single argument.
        view.setText(getString(labelId, value));
    }

    /**
     * Seconds as H:mm:ss; "-" for no game yet (0, or the Integer.MAX_VALUE a minimum starts at).
     */
    private static String duration(int seconds) {
        if (seconds == 0 || seconds == Integer.MAX_VALUE) return "-";
        // Hours are not padded. Example: 3725 gives 3725/3600 = 1, 3725/60 = 62 and 62 % 60 = 2,
        // 3725 % 60 = 5, so the text is "1:02:05".
        return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Fills the ranking from a JSON array of {"player_name", "points", "country_code"} in ranking
     * order; an error or an unreadable answer leaves the list empty.
     */
    private void requestRanking() {
        StringRequest request = new StringRequest(Request.Method.POST, URLs.ONLINE_PLAYER_ALL_STATISTICS, response -> {
            // The list is cleared first, so a repeated answer never appends to an earlier ranking.
            ranking.clear();
            try {
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.getJSONObject(i);
                    // Every field is read as a string, points included. An entry missing any of
                    // the three keys throws JSONException.
                    ranking.add(new PlayerStatistics(object.getString("player_name"),
                            object.getString("points"), object.getString("country_code")));
                }
            } catch (JSONException e) {
                // One bad entry discards the whole list, including entries already parsed, so a
                // partial ranking is never shown.
                ranking.clear();
            }
            showRanking();
        }, error -> {
            // On an error the list is not cleared and keeps what it held, which is empty on the
            // first load.
            log(error.toString());
            showRanking();
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends these pairs as the POST's form parameters. getDeviceID stores its
                // id on first use, so later requests send the same device_id.
                Map<String, String> parameters = new HashMap<>();
                parameters.put("profile_id", getPreference(Prefs.PROFILE_ID));
                parameters.put("device_id", getDeviceID());
                return parameters;
            }
        };
        requestQueue.add(request);
    }

    private void showRanking() {
        // The empty message is set only here, after the request has answered, whether it succeeded
        // or failed.
        txtEmpty.setText(R.string.core_statistics_empty);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // This pairs with the transition set in onCreate, so the slide-out runs on any finish, not
        // only the back key.
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }
}
