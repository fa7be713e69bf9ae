/*
 * Base of the account tests: each test gets a freshly reset shared GameServer, Picasso's content
 * provider, and the app's default preferences. Static helpers post directly to the server to set
 * up an account as another phone left it, and waiting helpers pump Robolectric's main looper until
 * an asynchronous answer has landed. The Facebook system properties are set by
 * localFacebookAccount and cleared after each test, so a test without that call runs with none of
 * them set.
 */
package i_it.game.account;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.squareup.picasso.PicassoProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

import i_it.game.utils.JSONBody;
import i_it.game.utils.URLs;
import stubs.server.GameServer;

/** Shared set-up of the account tests: the stand-in server, Picasso's provider, waiting for answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AccountTestBase {
    static final String FACEBOOK_ID = "100200300";
    static final String NAME = "Nadia Rahman";

    /**
     * Shared across tests; reset before each one so the received lists start empty.
     */
    GameServer server;
    SharedPreferences prefs;

    @Before
    public void setUpServer() {
        server = GameServer.shared();
        server.reset();
        // Registers Picasso's provider by hand, as Robolectric does not start content providers
        // itself.
        Robolectric.setupContentProvider(PicassoProvider.class);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    @After
    public void forgetLocalAccount() {
        // Cleared after each test so a signed-in account from one test does not carry into the
        // next.
        System.clearProperty("bead12.facebook.id");
        System.clearProperty("bead12.facebook.name");
        System.clearProperty("bead12.facebook.email");
    }

    /** The local Facebook account that the sign-in stand-in signs in. */
    static void localFacebookAccount() {
        System.setProperty("bead12.facebook.id", FACEBOOK_ID);
        System.setProperty("bead12.facebook.name", NAME);
        System.setProperty("bead12.facebook.email", "nadia@example.org");
    }

    /** Runs the main looper until the condition holds (Volley and the stand-ins answer on it). */
    static void waitFor(BooleanSupplier condition) {
        // Eight seconds of real time before the test fails.
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            // Idling the main looper runs queued callbacks, where the network and sign-in answers
            // are delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("no answer in time");
            try {
                // Brief sleep gives background threads time to finish before the next pass.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets queued requests reach the server and their answers come back. */
    static void settle() {
        // The condition only turns true after 400 ms, so this pumps the looper for that whole span
        // instead of waiting for a state.
        long end = System.currentTimeMillis() + 400;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * The account as another phone left it on the server: registered with the Facebook id, and one
     * offline upload of the given single-player totals. Returns the profile id.
     */
    static String playedOnAnotherPhone(int points, int win, int duration) throws Exception {
        String profileId = registeredOnServer();
        // Fields in JSONBody's order: the points, wins and duration arguments, 0 losses, the
        // duration again as the minimum, and fixed counts for the rest.
        post(URLs.SINGLE_PLAYER_SEND_OFFLINE_RESULT, JSONBody.getSendSingleGameResultTempParams(new ArrayList<>(Arrays.asList(
                profileId, FACEBOOK_ID, NAME, "other-phone", points + "", win + "", "0", duration + "", duration + "",
                "9", "9", "4", "2"))));
        return profileId;
    }

    /** The local Facebook account registered from another phone; returns its profile id. */
    static String registeredOnServer() throws Exception {
        // Registration with empty token, email, gender and birthday; the answer must contain
        // profile_id, or getString throws and the test errors.
        return post(URLs.REGISTER_PROFILE, JSONBody.facebookRegisterParams(new ArrayList<>(
                Arrays.asList(FACEBOOK_ID, "", "other-phone", NAME, "", "", "")))).getString("profile_id");
    }

    /**
     * Posts straight to the server over HttpURLConnection, outside the app and its request queue,
     * so the data exists before the activity starts.
     */
    private static JSONObject post(String url, Map<String, String> fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // Fields come from a HashMap in no fixed order; a form body does not depend on order.
            if (body.length() > 0) body.append('&');
            body.append(URLEncoder.encode(field.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(field.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            // Reads the whole answer before parsing; a non-JSON or error answer makes this helper
            // throw.
            in.transferTo(answer);
        }
        return new JSONObject(answer.toString("UTF-8"));
    }
}
