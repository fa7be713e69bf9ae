/*
 * Drives the Profile activity under Robolectric against the test server and the preferences that
 * AccountTestBase provides. It checks the fetch, edit-and-save, a save with nothing changed, the
 * country and birthday pickers, and account deletion. Each test writes the sign-in state into
 * preferences through open, builds the activity, clicks views by id and inspects dialogs through
 * ShadowDialog. Server calls finish off the main thread, so waitFor or settle runs before any
 * assertion on recorded requests or saved preferences. Tests that should not depend on a fetch
 * preset the is_profile_loaded flag, which the first test waits on after loading.
 */
package i_it.game.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import i_it.game.activities.Profile;
import i_it.game.bead12.R;
import i_it.game.dialogs.CountryCodeDialog;
import i_it.game.libraries.ui.spinnerdatepicker.DatePickerDialog;
import i_it.game.utils.Prefs;
import i_it.game.utils.Utils;

/** The profile screen: fetch, edit and save, nothing changed, account deletion. */
public class ProfileScreenTest extends AccountTestBase {

    /**
     * The sign-in flag, profile id and name must be in preferences before setup, because the
     * activity is built and started inside this call.
     */
    private Profile open(String profileId) {
        prefs.edit().putBoolean(Prefs.IS_SIGN_IN, true).putString(Prefs.PROFILE_ID, profileId)
                .putString(Prefs.PLAYER_NAME, NAME).apply();
        return Robolectric.buildActivity(Profile.class).setup().get();
    }

    /**
     * Returns a TextView's current text by view id; a ClassCastException is thrown if the id
     * belongs to another kind of view.
     */
    private static String text(Profile profile, int id) {
        return ((TextView) profile.findViewById(id)).getText().toString();
    }

    @Test
    public void editedProfileIsSentAndTheServersAnswerKept() throws Exception {
        // The profile is registered on the test server first, so the fetch that open starts has a
        // real record to return.
        String profileId = registeredOnServer();
        Profile profile = open(profileId);
        // Waiting for this flag gives the fetch time to finish before the shown fields are
        // compared.
        waitFor(() -> prefs.getBoolean("is_profile_loaded", false));
        assertEquals(NAME, text(profile, R.id.txt_profile_name));
        // The expected country is whatever the fetch stored, capitalized as the screen shows it;
        // the same value later confirms that the server's answer restored it.
        String country = Utils.capitalize(prefs.getString(Prefs.COUNTRY, ""));
        assertEquals(country, text(profile, R.id.txt_country));

        // Edit mode swaps the edit button for a close button and reveals the input fields.
        profile.findViewById(R.id.btn_profile_edit).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_profile_edit_close).getVisibility());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.et_email).getVisibility());

        // Dial code from the picker, then the number after it.
        profile.findViewById(R.id.btn_country_flag).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker instanceof CountryCodeDialog);
        ListView list = picker.findViewById(R.id.lv_country_codes);
        // Scans the picker's rows, each a map with a code entry, until it reaches BD; that
        // position is then clicked as a tap would be.
        int bangladesh = 0;
        while (!"BD".equals(((Map<?, ?>) list.getItemAtPosition(bangladesh)).get("code"))) bangladesh++;
        list.performItemClick(null, bangladesh, bangladesh);
        assertFalse(picker.isShowing());
        EditText mobileNo = profile.findViewById(R.id.et_mobile_no);
        // Choosing BD fills the number field with its dial code, +880, so the appended digits give
        // +8801711223344 in the request below.
        assertEquals("+880", mobileNo.getText().toString());
        mobileNo.append("1711223344");
        ((EditText) profile.findViewById(R.id.et_email)).setText("nadia.r@example.org");
        profile.findViewById(R.id.txt_gender_edit).performClick();
        // Gender item 1 is the one saved and sent as Female.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        // The month is zero-based here: 1995, 2, 7 becomes 07/03/1995 in the request, with the day
        // first.
        profile.onDateSet(null, 1995, 2, 7);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_profile_edit_done).getVisibility());

        // Done leaves edit mode at once and shows the new email before the update request has been
        // answered.
        profile.findViewById(R.id.btn_profile_edit_done).performClick();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.btn_profile_edit).getVisibility());
        assertEquals("nadia.r@example.org", text(profile, R.id.txt_email));
        // The update is sent asynchronously; exactly one request is expected, and its JSON body is
        // recorded under the request field.
        waitFor(() -> server.received("profile_update.php").size() == 1);
        JSONObject sent = new JSONObject(server.received("profile_update.php").get(0).get("request"));
        assertEquals(profileId, sent.getString("profile_id"));
        assertEquals("+8801711223344", sent.getString("mobile_no"));
        // The dial country code goes out as the two-letter code, not as the +880 prefix.
        assertEquals("BD", sent.getString("dial_country_code"));
        assertEquals("nadia.r@example.org", sent.getString("email"));
        assertEquals("Female", sent.getString("gender"));
        assertEquals("07/03/1995", sent.getString("birthday"));
        // Saved at once in lower case; the server's answer then replaces it, capitalized.
        waitFor(() -> country.equals(prefs.getString(Prefs.COUNTRY, "")));
        assertEquals("BD", prefs.getString(Prefs.DIAL_COUNTRY_CODE, ""));
        assertEquals("Female", prefs.getString(Prefs.GENDER, ""));

        // The profile is fetched only once; the next visit reads what was saved.
        Profile next = Robolectric.buildActivity(Profile.class).setup().get();
        // settle gives any fetch started by the new activity time to reach the server, so the
        // count below means something.
        settle();
        assertEquals(1, server.received("my_profile.php").size());
        assertEquals("+8801711223344", text(next, R.id.txt_mobile_no));
    }

    @Test
    public void savingWithNothingChangedOnlyAsksForAChangeAndBackCloses() {
        // The stored profile is marked loaded and filled in, so editing starts from these values
        // and nothing needs fetching.
        prefs.edit().putBoolean("is_profile_loaded", true).putString(Prefs.COUNTRY, "Bangladesh")
                .putString(Prefs.COUNTRY_CODE, "BD").putString(Prefs.DIAL_COUNTRY_CODE, "BD")
                .putString(Prefs.MOBILE_NO, "+8801711000000").putString(Prefs.EMAIL_ADDRESS, "nadia@example.org").apply();
        Profile profile = open("17");
        profile.findViewById(R.id.btn_profile_edit).performClick();
        // Done without any edit is answered with a toast instead of a request.
        profile.findViewById(R.id.btn_profile_edit_done).performClick();
        assertEquals("Change Your information", ShadowToast.getTextOfLatestToast());
        // settle lets any stray background request arrive before the check that none was made.
        settle();
        assertTrue(server.received("profile_update.php").isEmpty());
        assertEquals("Bangladesh", text(profile, R.id.txt_country));

        profile.findViewById(R.id.btn_back).performClick();
        assertTrue(profile.isFinishing());
    }

    @Test
    public void anUnsetCountryIsShownAsUnsetAndCanBePicked() {
        // Only the loaded flag is set, so no country is stored and the screen shows the
        // placeholder.
        prefs.edit().putBoolean("is_profile_loaded", true).apply();
        Profile profile = open("17");
        assertEquals("...", text(profile, R.id.txt_country));
        profile.findViewById(R.id.btn_profile_edit).performClick();
        profile.findViewById(R.id.txt_country_edit).performClick();
        ListView countries = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The dialog's rows are taken to follow the order of Country.countryNames(), so the name's
        // index is the row to click.
        int bangladesh = java.util.Arrays.asList(i_it.game.utils.Country.countryNames()).indexOf("Bangladesh");
        countries.performItemClick(null, bangladesh, bangladesh);
        assertEquals("Bangladesh", text(profile, R.id.txt_country_edit));
        // Picking a country stores its code immediately, before any save.
        assertEquals("BD", prefs.getString(Prefs.COUNTRY_CODE, ""));
    }

    @Test
    public void aBirthdayStoredInAnotherFormStillOpensThePicker() {
        // The birthday is stored year first with dashes, unlike the day/month/year form sent to
        // the server, and the picker must still open with it.
        prefs.edit().putBoolean("is_profile_loaded", true).putString(Prefs.BIRTHDAY, "1995-03-07").apply();
        Profile profile = open("17");
        profile.findViewById(R.id.btn_profile_edit).performClick();
        profile.findViewById(R.id.txt_birthday_edit).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
    }

    @Test
    public void deletionIsAskedFirstAndARefusedOneLeavesAllAsItWas() {
        prefs.edit().putBoolean("is_profile_loaded", true).apply();
        Profile profile = open("987654");
        // The deactivate link opens a confirmation dialog; settle then shows that no delete
        // request goes out while the dialog is only shown.
        profile.findViewById(R.id.txt_deactivate_account).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        settle();
        assertTrue(server.received("profile_delete.php").isEmpty());

        // Confirming sends profile_delete.php with the profile id recorded as its own field, not
        // inside a JSON body as with profile_update.php.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> server.received("profile_delete.php").size() == 1);
        assertEquals("987654", server.received("profile_delete.php").get(0).get("profile_id"));
        // After the answer is handled, the sign-in state, the profile id and the open screen are
        // all checked to be unchanged.
        settle();
        assertTrue(prefs.getBoolean(Prefs.IS_SIGN_IN, false));
        assertEquals("987654", prefs.getString(Prefs.PROFILE_ID, null));
        assertFalse(profile.isFinishing());
    }
}
