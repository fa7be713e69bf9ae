/*
 * Starts StatisticsMain against the shared GameServer stub and checks both the local single-player
 * totals and the ranking list loaded from the server. Before each test the stub is reset and known
 * totals are written to default preferences. Players are then registered and scored with plain
 * HTTP posts to the stub. The ranking arrives asynchronously, so await idles the main looper in a
 * polling loop until the adapter or the empty-list text reflects it. A second test makes the stub
 * unreachable to check that the totals still show and the list stays empty.
 */
package i_it.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import i_it.game.bead12.R;
import i_it.game.utils.Prefs;
import i_it.game.utils.URLs;
import stubs.server.GameServer;

/** The statistics screen shows the stored totals and the server's ranking. */
@RunWith(RobolectricTestRunner.class)
public class StatisticsMainTest {

    private final GameServer server = GameServer.shared();

    @Before
    public void storeTotals() {
        // The server instance is shared between tests, so it is reset here to keep players from
        // other tests out of the ranking.
        server.reset();
        // The duration is in seconds: 3725 is 3600 + 120 + 5 and shows as 1:02:05.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 42).putInt(Prefs.SINGLE_PLAYER_WIN, 5)
                .putInt(Prefs.SINGLE_PLAYER_DURATION, 3725).putString(Prefs.SINGLE_PLAYER_LAST_PLAYED, "2024-05-01")
                .apply();
    }

    /** Registers a player and gives it points, as the app's own uploads do. */
    private static void player(String facebookId, String name, int points) throws Exception {
        // Registering returns JSON with the new profile_id, which the result upload needs. Values
        // are joined without URL encoding, so they must be plain letters and digits.
        String id = new JSONObject(post(URLs.REGISTER_PROFILE, "facebook_id=" + facebookId + "&player_name=" + name)).getString("profile_id");
        post(URLs.SINGLE_PLAYER_SEND_RESULT, "profile_id=" + id + "&total_points=" + points);
    }

    private static String post(String url, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // setDoOutput makes HttpURLConnection send the form body as a POST.
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream completes the request, and an error status throws here.
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    private StatisticsMain start() {
        // The name shown in the header is passed in as an intent extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StatisticsMain.class).putExtra("player_name", "Ada");
        return Robolectric.buildActivity(StatisticsMain.class, intent).setup().get();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 250 rounds of an idle plus a 20 ms sleep, about five seconds; idling delivers
        // the results that the background request posted back to the main thread.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked again after the loop, so a timeout fails the test instead of
        // passing silently.
        assertTrue(condition.getAsBoolean());
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void assertTotals(StatisticsMain activity) {
        View root = activity.findViewById(android.R.id.content);
        assertEquals("Ada", text(root, R.id.txt_statistics_player_name));
        assertEquals("Points: 42", text(root, R.id.txt_sp_points));
        assertEquals("Wins: 5", text(root, R.id.txt_sp_win));
        assertEquals("Time played: 1:02:05", text(root, R.id.txt_sp_duration));
        assertEquals("Last played: 2024-05-01", text(root, R.id.txt_sp_last_played));
    }

    @Test
    public void showsStoredTotalsAndTheServerRanking() throws Exception {
        player("11", "Bob", 7);
        // 30 points outranks 7, so the player registered second must be listed first with rank 1.
        player("12", "Cy", 30);
        StatisticsMain activity = start();
        assertTotals(activity);

        ListView list = activity.findViewById(R.id.lv_all_player_statistics);
        ListAdapter adapter = list.getAdapter();
        // Waits until both registered players have arrived in the adapter.
        await(() -> adapter.getCount() == 2);
        View first = adapter.getView(0, null, list);
        assertEquals("1", text(first, R.id.txt_rank));
        assertEquals("Cy", text(first, R.id.txt_name));
        assertEquals("30", text(first, R.id.txt_points));
        assertEquals("Bob", text(adapter.getView(1, null, list), R.id.txt_name));
        // The ranking request carries this device's id.
        assertEquals(activity.getDeviceID(), server.received("player_all_statistics.php").get(0).get("device_id"));
    }

    @Test
    public void unreachableServerLeavesTheTotalsAndAnEmptyList() throws Exception {
        player("11", "Bob", 7);
        // With the stub unreachable the ranking request fails, and the screen must fall back to
        // the empty text.
        server.setReachable(false);
        StatisticsMain activity = start();
        TextView empty = activity.findViewById(R.id.txt_all_player_statistics_empty);
        await(() -> empty.getText().toString().equals("No players to show"));

        assertTotals(activity);
        // Both the adapter and the empty text are checked, so the empty state is not just the text
        // set while the list has rows.
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_all_player_statistics)).getAdapter().getCount());
        assertEquals(View.VISIBLE, empty.getVisibility());
    }
}
