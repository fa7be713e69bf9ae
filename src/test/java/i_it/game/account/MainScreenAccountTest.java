/*
 * Drives the main activity through Robolectric against the shared server from the base class and
 * checks the results in preferences, the activity's views, started intents, the latest dialog and
 * toast, and the requests the server received. Each test starts the activity fresh; some set
 * preferences first to choose the signed-in or signed-out branch. Asynchronous answers are awaited
 * with waitFor on a preference or dialog state, or with settle when the expected result is that
 * nothing happens.
 */
package i_it.game.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import i_it.game.activities.Profile;
import i_it.game.bead12.Bead12;
import i_it.game.bead12.R;
import i_it.game.dialogs.FeedbackDialog;
import i_it.game.dialogs.LoginFacebookDialog;
import i_it.game.dialogs.NotificationDialog;
import i_it.game.utils.Country;
import i_it.game.utils.Prefs;
import i_it.game.utils.URLs;

/** The main screen: sign-in, feedback, notifications, links and their branches. */
public class MainScreenAccountTest extends AccountTestBase {

    /**
     * setup takes the activity through creation and resume, so the views are laid out before any
     * click.
     */
    private static Bead12 start() {
        return Robolectric.buildActivity(Bead12.class).setup().get();
    }

    private static int visibility(Bead12 activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /**
     * The server already holds 40 points, 2 wins and 300 s from another phone; this phone holds 10
     * points, 1 win and 20 s offline.
     */
    @Test
    public void signInRegistersUploadsOfflineResultsAndShowsTheAccount() throws Exception {
        String profileId = playedOnAnotherPhone(40, 2, 300);
        // Played offline on this phone before signing in.
        prefs.edit().putInt(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, 10).putInt(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 1)
                .putInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, 20).putInt(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, 20)
                .apply();
        localFacebookAccount();
        Bead12 activity = start();
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_facebook_connect));

        activity.findViewById(R.id.login_button).performClick();
        // 320 = 300 from the server plus the 20 s uploaded here, so this value only appears after
        // the upload and the total restore.
        waitFor(() -> prefs.getInt(Prefs.SINGLE_PLAYER_DURATION, 0) == 320);

        assertEquals(profileId, prefs.getString(Prefs.PROFILE_ID, null));
        List<Map<String, String>> registered = server.received("register_profile.php");
        // Two registrations: index 0 is the other phone's, index 1 is this sign-in.
        assertEquals(2, registered.size());
        assertEquals(FACEBOOK_ID, registered.get(1).get("facebook_id"));
        assertEquals(activity.getDeviceID(), registered.get(1).get("device_id"));
        assertEquals(NAME, ((TextView) activity.findViewById(R.id.txt_player_name)).getText().toString());
        assertEquals(View.GONE, visibility(activity, R.id.login_button));
        assertEquals(View.GONE, visibility(activity, R.id.btn_facebook_connect));
        // The offline results went up and the server's larger totals replaced the local ones.
        assertEquals("20", server.received("record_play_result_single_game_offline_data.php").get(1).get("duration"));
        // 50 = 40 + 10 points and 3 = 2 + 1 wins; the temporary counters are then reset to 0.
        assertEquals(50, prefs.getInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 0));
        assertEquals(3, prefs.getInt(Prefs.SINGLE_PLAYER_WIN, 0));
        assertEquals(0, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, -1));
        assertEquals(0, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, -1));

        // The next start takes the signed-in branch: name, flag, no sign-in buttons.
        String countryCode = prefs.getString(Prefs.COUNTRY_CODE, "");
        // A two-letter code is stored on sign-in; the second start below must show its flag.
        assertEquals(2, countryCode.length());
        Bead12 again = start();
        assertEquals(NAME, ((TextView) again.findViewById(R.id.txt_player_name)).getText().toString());
        assertEquals(View.GONE, visibility(again, R.id.btn_facebook_connect));
        assertEquals(View.GONE, visibility(again, R.id.login_button));
        ImageView flag = again.findViewById(R.id.iv_flag);
        Bitmap shown = ((BitmapDrawable) flag.getDrawable()).getBitmap();
        // Compares pixels, since a drawable loaded twice is a different object.
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(again.getResources(), Country.getFlagID(countryCode))));
    }

    /**
     * While signed out, the avatar and the feedback button both open the login dialog instead of
     * their own screens.
     */
    @Test
    public void signedOutAvatarAndFeedbackOfferTheSignInThatLeadsToTheProfile() {
        localFacebookAccount();
        Bead12 activity = start();

        activity.findViewById(R.id.p_avatar).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginFacebookDialog);
        // Tapping the avatar while signed out starts no activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        dialog.findViewById(R.id.btn_login_not_now).performClick();
        assertFalse(dialog.isShowing());

        activity.findViewById(R.id.btn_feedback).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginFacebookDialog);
        dialog.findViewById(R.id.btn_login_facebook).performClick();
        // Signing in from the feedback prompt waits until a profile id replaces the empty default.
        waitFor(() -> !prefs.getString(Prefs.PROFILE_ID, Prefs.EMPTY).equals(Prefs.EMPTY));

        assertTrue(prefs.getBoolean(Prefs.IS_SIGN_IN, false));
        assertEquals(View.GONE, visibility(activity, R.id.btn_facebook_connect));
        // Once signed in, the same avatar tap opens the profile screen.
        activity.findViewById(R.id.p_avatar).performClick();
        assertEquals(Profile.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineLoginOnlyAsksForInternet() {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network means the app sees no connection at all.
        shadowOf(manager).setActiveNetworkInfo(null);
        localFacebookAccount();
        Bead12 activity = start();
        // The warning appears on start as well as on the connect tap, so the toast is reset in
        // between to tell them apart.
        assertEquals("Please connect to internet!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        activity.findViewById(R.id.btn_facebook_connect).performClick();
        assertEquals("Please connect to internet!", ShadowToast.getTextOfLatestToast());
        // settle because the check is that no request was made; there is no state change to wait
        // for.
        settle();
        assertFalse(prefs.getBoolean(Prefs.IS_SIGN_IN, false));
        assertTrue(server.received("register_profile.php").isEmpty());
        assertEquals(View.VISIBLE, visibility(activity, R.id.btn_facebook_connect));
    }

    @Test
    public void feedbackIsSentUnderTheNotificationButtonAndAnEmptyOneIsRefused() {
        // Preferences are seeded so the activity starts on the signed-in branch with two unseen
        // feedback items.
        prefs.edit().putBoolean(Prefs.IS_SIGN_IN, true).putString(Prefs.PROFILE_ID, "17")
                .putString(Prefs.FACEBOOK_ID, FACEBOOK_ID).putInt(Prefs.FEEDBACK_COUNT, 2).apply();
        Bead12 activity = start();
        assertEquals(View.VISIBLE, visibility(activity, R.id.txt_feedback_count));

        activity.findViewById(R.id.btn_feedback).performClick();
        // Opening the panel clears the count and hides its badge.
        assertEquals(0, prefs.getInt(Prefs.FEEDBACK_COUNT, -1));
        assertEquals(View.GONE, visibility(activity, R.id.txt_feedback_count));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FeedbackDialog);

        dialog.findViewById(R.id.btn_feedback_send).performClick();
        // An empty field is refused locally with a toast.
        assertEquals(activity.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.et_feedback)).setText("  Lovely board, more themes please ");
        dialog.findViewById(R.id.btn_feedback_send).performClick();
        waitFor(() -> !dialog.isShowing());
        assertEquals(activity.getString(R.string.feedback_sent), ShadowToast.getTextOfLatestToast());
        Map<String, String> fields = server.received("record_feedback.php").get(0);
        // Leading and trailing spaces are trimmed before sending; the request also carries the
        // profile, Facebook and device ids.
        assertEquals("Lovely board, more themes please", fields.get("feedback"));
        assertEquals("17", fields.get("profile_id"));
        assertEquals(FACEBOOK_ID, fields.get("facebook_id"));
        assertEquals(activity.getDeviceID(), fields.get("device_id"));
        // Exactly one request, so the refused empty send never reached the server.
        assertEquals(1, server.received("record_feedback.php").size());

        // An unreachable server: the panel stays open and says so.
        server.setReachable(false);
        activity.findViewById(R.id.btn_feedback).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.et_feedback)).setText("Again");
        second.findViewById(R.id.btn_feedback_send).performClick();
        waitFor(() -> activity.getString(R.string.feedback_not_sent).equals(ShadowToast.getTextOfLatestToast()));
        // On failure the panel stays open so the text can be sent again.
        assertTrue(second.isShowing());
    }

    @Test
    public void notificationButtonResetsTheCountAndOpensThePanelUnderIt() {
        prefs.edit().putInt(Prefs.NOTIFICATION_COUNT, 3).apply();
        Bead12 activity = start();
        TextView badge = activity.findViewById(R.id.txt_main_notification_count);
        assertEquals("3", badge.getText().toString());

        View button = activity.findViewById(R.id.btn_main_notification);
        button.performClick();
        // Opening the panel resets the stored count and hides the badge at once.
        assertEquals(0, prefs.getInt(Prefs.NOTIFICATION_COUNT, -1));
        assertEquals(View.GONE, badge.getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog);
        assertTrue(dialog.isShowing());
        Rect rect = new Rect();
        button.getGlobalVisibleRect(rect);
        // The panel's window is placed with its top at the button's bottom edge, in screen
        // coordinates.
        assertEquals(rect.bottom, dialog.getWindow().getAttributes().y);
        assertEquals(Gravity.TOP, dialog.getWindow().getAttributes().gravity & Gravity.VERTICAL_GRAVITY_MASK);
        dialog.findViewById(R.id.btn_notification_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void linksOpenTheirPagesAndTheUpdateDialogFollowsTheMode() {
        Bead12 activity = start();
        // Each link opens its page through an ACTION_VIEW intent.
        activity.findViewById(R.id.btn_facebook).performClick();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(URLs.FACEBOOK_ENGLISH, page.getDataString());
        activity.findViewById(R.id.btn_twitter).performClick();
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(URLs.TWITTER, page.getDataString());

        // Optional update: "Later" closes the dialog and the game goes on.
        activity.showUpdateAppDialog(99, "optional");
        AlertDialog later = (AlertDialog) ShadowDialog.getLatestDialog();
        // The optional mode offers a negative button that only dismisses the dialog.
        later.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !later.isShowing());
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Forced update: the store page opens and the game closes.
        activity.showUpdateAppDialog(99, "force");
        AlertDialog force = (AlertDialog) ShadowDialog.getLatestDialog();
        // In force mode the positive button opens the store page for this package and finishes the
        // activity.
        force.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
        page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("market://details?id=" + activity.getPackageName(), page.getDataString());
    }

    @Test
    public void offlineResultsRestoreTheServerTotalsOnlyWhenItsDurationIsLarger() throws Exception {
        // The server holds 300 s for this account before this phone uploads 20 s more.
        String profileId = playedOnAnotherPhone(40, 2, 300);
        prefs.edit().putBoolean(Prefs.IS_SIGN_IN, true).putString(Prefs.PROFILE_ID, profileId)
                .putString(Prefs.FACEBOOK_ID, FACEBOOK_ID)
                .putInt(Prefs.SINGLE_PLAYER_DURATION, 5000).putInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 999)
                .putInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, 20).putInt(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, 10)
                .apply();
        Bead12 activity = start();

        // Called directly on an already signed-in activity, without a new sign-in.
        activity.sendSingleTempResult();
        waitFor(() -> prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, -1) == 0);
        // Index 0 is the other phone's upload and index 1 this one's.
        assertEquals(2, server.received("record_play_result_single_game_offline_data.php").size());
        // The server now holds 320 s, less than this phone's 5000 s: the local totals stay.
        assertEquals(5000, prefs.getInt(Prefs.SINGLE_PLAYER_DURATION, 0));
        assertEquals(999, prefs.getInt(Prefs.SINGLE_PLAYER_TOTAL_POINTS, 0));
        assertEquals(0, prefs.getInt(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, -1));
    }
}
