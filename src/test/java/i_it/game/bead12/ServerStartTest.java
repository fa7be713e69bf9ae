package i_it.game.bead12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AlertDialog;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import i_it.game.ai.single.GameAI;
import i_it.game.database.ml.MachineLearning;
import i_it.game.utils.Prefs;
import stubs.server.GameServer;

/** Bead12.onCreate → getSettings → getMachineLearningFromServer against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerStartTest {

    private GameServer server;
    private Application app;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        server = GameServer.shared();
        server.reset();
        Robolectric.setupContentProvider(PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void settingsAnswerSavesCountryAndOffersUpdateOnlyForHigherVersion() {
        // The server's version_code (stubs/server/data/server.properties) is the installed one.
        startAndWaitForSettings();

        assertEquals("yes", server.received("app_settings.php").get(0).get("is_request_country_code"));
        assertEquals("Bangladesh", prefs.getString(Prefs.COUNTRY, ""));
        assertEquals("BD", prefs.getString(Prefs.COUNTRY_CODE, ""));
        assertEquals(7, prefs.getInt(Prefs.MACHINE_LEARNING_DATABASE_VERSION, -1));
        assertFalse(updateDialogShown());

        // With a code stored the app does not ask, the server sends none, and the stored one stays;
        // an older installed version is offered the update.
        prefs.edit().putString(Prefs.COUNTRY_CODE, "IN").remove(Prefs.REQUESTING_SETTING_TIME).commit();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        startAndWaitForSettings();

        assertEquals("no", server.received("app_settings.php").get(1).get("is_request_country_code"));
        assertEquals("IN", prefs.getString(Prefs.COUNTRY_CODE, ""));
        assertTrue(updateDialogShown());
    }

    @Test
    public void learningRowsAreStoredOnceAndTheirServerIdsSentBack() {
        startAndWaitForSettings();
        MachineLearning learning = new MachineLearning(app, 7);
        waitFor(() -> learning.countBoardInDatabase() == 5);
        assertEquals("101,102,103", learning.getForeignIDs());
        assertEquals("", server.received("request_learning_data.php").get(0).get("foreign_ids"));

        // The rows fit the board: the start position finds one of the phone's learned first moves.
        GameAI ai = new GameAI(app);
        ai.initStatusArray();
        String move = ai.convertMLToNormalOperation(learning.search(ai.getMLBoard(false)));
        assertTrue(move, Arrays.asList("1222", "2322", "1122").contains(move));
        assertTrue(ai.isMovable(move.charAt(0) - '0', move.charAt(1) - '0', move.charAt(2) - '0', move.charAt(3) - '0'));

        // The next start lists the server ids it holds and gets nothing twice.
        prefs.edit().remove(Prefs.REQUESTING_SETTING_TIME).commit();
        startAndWaitForSettings();
        waitFor(() -> server.received("request_learning_data.php").size() == 2);
        assertEquals("101,102,103", server.received("request_learning_data.php").get(1).get("foreign_ids"));
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals("101,102,103", learning.getForeignIDs());
    }

    /** Starts the main screen and waits until its settings answer was handled (the time is saved last). */
    private void startAndWaitForSettings() {
        Robolectric.buildActivity(Bead12.class).setup();
        waitFor(() -> prefs.contains(Prefs.REQUESTING_SETTING_TIME));
    }

    private static boolean updateDialogShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing());
    }

    /** Runs the main looper (Volley answers on it) until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 8000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no answer in time");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
