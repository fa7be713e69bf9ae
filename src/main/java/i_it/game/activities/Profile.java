/*
 * Shows the player's profile and lets them edit it. Values are cached in preferences and kept in
 * sync with a server over Volley. On create, the screen shows the cached values at once. It asks
 * the server for the profile only while the "is_profile_loaded" flag is unset, then redraws from
 * the refreshed preferences. The edit button swaps read-only TextViews for EditTexts and picker
 * buttons, and any picker choice or text change reveals the done button. Done runs updateProfile,
 * which compares the controls against the baseline fields filled by getRecords. Only when
 * something changed does it post a JSON request and write the new values to preferences. Account
 * termination posts a delete request and, on confirmation from the server, clears the app's data
 * and ends the process.
 */
package i_it.game.activities;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Process;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.github.siyamed.shapeimageview.CircularImageView;

import i_it.game.bead12.BaseActivity;
import i_it.game.bead12.R;
import i_it.game.dialogs.CountryCodeDialog;
import i_it.game.event.keyboardvisibilityevent.KeyboardVisibilityEvent;
import i_it.game.event.keyboardvisibilityevent.KeyboardVisibilityEventListener;
import i_it.game.libraries.ui.spinnerdatepicker.DatePicker;
import i_it.game.libraries.ui.spinnerdatepicker.DatePickerDialog;
import i_it.game.libraries.ui.spinnerdatepicker.SpinnerDatePickerDialogBuilder;
import i_it.game.utils.Country;
import i_it.game.utils.FontName;
import i_it.game.utils.Prefs;
import i_it.game.utils.URLs;
import i_it.game.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for every button and as the date picker's callback. The fields
 * below are the shared state between the display, edit and update steps.
 */
public class Profile extends BaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    /**
     * The *EditButton TextViews are not edit buttons. In edit mode they stand in place of the
     * read-only value views, show the current choice or a placeholder, and open a picker when
     * tapped.
     */
    TextView profileNameView, countryView, mobileNoView, emailView, genderView, religionView, birthdayView, addressLine1View, addressLine2View,
            birthdayEditButton, countryEditButton, genderEditButton, religionEditButton;
    EditText mobileNoEdit, emailEdit, addressLine1Edit, addressLine2Edit;
    RelativeLayout mobileNoLayout;
    ImageButton countryFlagButton;
    Typeface itemTypeface, valueTypeface;
    CircularImageView avatarView;
    RequestQueue requestQueue;
    /**
     * These are indexes into editButtons and must follow the order of editButtonId in
     * registerControls: 0 is edit, 1 is done, 2 is close.
     */
    int editDoneIndex = 1, viewIndex = 0, editIndex = 2;
    /**
     * Despite its name, this holds a country code, not dial digits. It is passed to
     * Country.getFlagID and getDialCodeFromCountryCode, overwritten by the country picker and
     * setDialCodeAndFlag, and sent as dial_country_code.
     */
    String dialCountryCode = "";
    /**
     * Baseline values read from preferences by getRecords. An unset value is "empty" or "".
     * updateProfile sends a field's baseline value unchanged unless an edited value beats it.
     */
    String country = "", mobileNo = "", email = "", gender = "", religion = "", birthday = "", addressLine1 = "", addressLine2 = "";
    /**
     * Holds the three ImageButtons. activateEditButton keeps exactly one of them visible at a
     * time.
     */
    ImageButton editButtons[] = new ImageButton[3];
    /**
     * Kept current by the listener set in registerKeyboardEvent. hideKeyboard relies on it because
     * it toggles rather than hides.
     */
    boolean keyboardVisible;
    String countryCode, playerName;
    /**
     * Also set by the pickers, but updateProfile re-reads every one of these from the controls
     * before comparing, so the controls' text is what counts.
     */
    String selectedCountry, editedMobileNo, editedEmail, selectedGender, selectedReligion, selectedBirthday, editedAddressLine1, editedAddressLine2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the request queue must exist before getProfile, and registerControls
        // must bind the views before showInformationWithAvatar writes to them.
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.statistics_slide_in, R.anim.fadeout);
        setFullScreen();
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.profile);
        requestQueue = Volley.newRequestQueue(this);
        registerControls();
        deactivateAccount();
        showInformationWithAvatar();
        // Cached values are already on screen at this point. The server fetch runs only until one
        // response has been fully stored, and its callback redraws the views.
        if (!getPreferenceBooleanFalse("is_profile_loaded")) getProfile();
        registerKeyboardEvent();
    }

    /**
     * Only styles the link and points it at the confirmation dialog; nothing is deleted until the
     * user confirms there.
     */
    private void deactivateAccount() {
        TextView deactivateView = findViewById(R.id.txt_deactivate_account);
        deactivateView.setTypeface(getFont(FontName.DEVICE_NAME_FONT));
        deactivateView.setOnClickListener(v -> showTerminationDialog());
    }

    /**
     * Hides all three buttons and then shows one. profileState must be 0, 1 or 2, or the array
     * access throws.
     */
    private void activateEditButton(int profileState) {
        for (int i = 0; i < editButtons.length; i++) editButtons[i].setVisibility(View.GONE);
        editButtons[profileState].setVisibility(View.VISIBLE);
    }

    /**
     * Mobile number switches as a whole layout (flag button plus EditText) against mobileNoView.
     * Country, birthday, gender and religion switch to their picker TextViews rather than to
     * EditTexts.
     */
    private void activateEditControls(boolean isEdit) {
        if (isEdit) {
            mobileNoLayout.setVisibility(View.VISIBLE);
            mobileNoView.setVisibility(View.GONE);
            emailEdit.setVisibility(View.VISIBLE);
            emailView.setVisibility(View.GONE);
            addressLine1Edit.setVisibility(View.VISIBLE);
            addressLine1View.setVisibility(View.GONE);
            addressLine2Edit.setVisibility(View.VISIBLE);
            addressLine2View.setVisibility(View.GONE);
            birthdayView.setVisibility(View.GONE);
            birthdayEditButton.setVisibility(View.VISIBLE);
            genderView.setVisibility(View.GONE);
            genderEditButton.setVisibility(View.VISIBLE);
            religionView.setVisibility(View.GONE);
            religionEditButton.setVisibility(View.VISIBLE);
            countryView.setVisibility(View.GONE);
            countryEditButton.setVisibility(View.VISIBLE);
        } else {
            mobileNoLayout.setVisibility(View.GONE);
            mobileNoView.setVisibility(View.VISIBLE);
            emailEdit.setVisibility(View.GONE);
            emailView.setVisibility(View.VISIBLE);
            addressLine1Edit.setVisibility(View.GONE);
            addressLine1View.setVisibility(View.VISIBLE);
            addressLine2Edit.setVisibility(View.GONE);
            addressLine2View.setVisibility(View.VISIBLE);

            birthdayView.setVisibility(View.VISIBLE);
            birthdayEditButton.setVisibility(View.GONE);
            genderView.setVisibility(View.VISIBLE);
            genderEditButton.setVisibility(View.GONE);
            religionView.setVisibility(View.VISIBLE);
            religionEditButton.setVisibility(View.GONE);
            countryView.setVisibility(View.VISIBLE);
            countryEditButton.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the package manager's clear command for this app's own package. Any exception is
     * printed and swallowed, so terminateAccount goes on to end the process either way.
     */
    private void deleteAppData() {
        try {
            Context context = getApplicationContext();
            String packageName = context.getPackageName();
            Runtime runtime = Runtime.getRuntime();
            runtime.exec("pm clear " + packageName); // clean app data
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * POSTs profile_id as a form field and caches each returned field in preferences. getString
     * throws on any missing key, and the catch swallows it. In that case the keys before the
     * missing one stay saved, the loaded flag is never set, and the next onCreate fetches again.
     * Network errors are ignored the same way.
     */
    private void getProfile() {
        String profileID = getPreference(Prefs.PROFILE_ID);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.MY_PROFILE, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    savePreference(Prefs.MOBILE_NO, jsonObject.getString("mobile_no"));
                    savePreference(Prefs.EMAIL_ADDRESS, jsonObject.getString("email"));
                    savePreference(Prefs.GENDER, jsonObject.getString("gender"));
                    savePreference(Prefs.RELIGION, jsonObject.getString("religion"));
                    savePreference(Prefs.BIRTHDAY, jsonObject.getString("birthday"));
                    savePreference(Prefs.COUNTRY, jsonObject.getString("country"));
                    savePreference(Prefs.COUNTRY_CODE, jsonObject.getString("country_code"));
                    savePreference(Prefs.DIAL_COUNTRY_CODE, jsonObject.getString("dial_country_code"));
                    savePreference(Prefs.ADDRESS_LINE_1, jsonObject.getString("address_line_1"));
                    savePreference(Prefs.ADDRESS_LINE_2, jsonObject.getString("address_line_2"));
                    // The registration and last-updated dates are cached but not shown by this
                    // screen.
                    savePreference(Prefs.PROFILE_REGISTER_DATE, jsonObject.getString("active_on"));
                    savePreference(Prefs.PROFILE_UPDATED_ON, jsonObject.getString("last_updated"));
                    // Set only after every field was read, so a partial response never marks the
                    // profile as loaded.
                    savePreference("is_profile_loaded", true);
                    refreshInformation();
                } catch (JSONException e) {
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                // The string concatenation turns a null preference into the text "null" instead of
                // putting a null value in the map.
                params.put("profile_id", profileID + "");
                return params;
            }
        };
        // Volley delivers the response on the main thread, which is why onResponse can update
        // views directly.
        requestQueue.add(stringRequest);
    }

    /**
     * Reloads every baseline field from preferences. It runs again at the end of updateProfile, so
     * later comparisons use the freshly saved values.
     */
    private void getRecords() {
        playerName = getPreference(Prefs.PLAYER_NAME);
        // Capitalized so it matches the country names used by the Country lookups and the picker;
        // an unset country stays "empty", which show and setPrefsForEdit look for.
        country = getPreference(Prefs.COUNTRY).equals(Prefs.EMPTY) ? Prefs.EMPTY : Utils.capitalize(getPreference(Prefs.COUNTRY));
        countryCode = getPreference(Prefs.COUNTRY_CODE);
        dialCountryCode = getPreference(Prefs.DIAL_COUNTRY_CODE);
        mobileNo = getPreference(Prefs.MOBILE_NO);
        email = getPreference(Prefs.EMAIL_ADDRESS);
        gender = getPreference(Prefs.GENDER);
        religion = getPreference(Prefs.RELIGION);
        birthday = getPreference(Prefs.BIRTHDAY);
        addressLine1 = getPreference(Prefs.ADDRESS_LINE_1);
        addressLine2 = getPreference(Prefs.ADDRESS_LINE_2);
    }

    /**
     * Cancels editing without reading the controls. The read-only views still hold the stored
     * values, so nothing is saved.
     */
    private void gotoEditCloseMode() {
        activateEditControls(false);
        activateEditButton(viewIndex);
    }

    private void gotoEditMode() {
        // Must come before activateEditButton. The setText calls inside fire the mobile number
        // TextWatcher, which shows the done button; the next line then replaces it with the close
        // button.
        setPrefsForEdit();
        activateEditButton(editIndex);
        activateEditControls(true);
    }

    /**
     * Hides the controls before updateProfile reads them. Reading text from hidden views still
     * works, and updateProfile redraws the read-only views itself.
     */
    private void gotoProfileMode() {
        activateEditControls(false);
        activateEditButton(viewIndex);
        hideKeyboard();
        updateProfile();
    }

    private void hideKeyboard() {
        // toggleSoftInput toggles rather than hides. Calling it only while the listener reports
        // the keyboard open means the toggle closes it.
        if (keyboardVisible) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Used after a server fetch: reloads the baseline from preferences and redraws the read-only
     * views.
     */
    private void refreshInformation() {
        getRecords();
        setPrefsToTextView();
    }

    /**
     * The TextWatcher fields are non-null here because field initializers run when the activity is
     * constructed, before onCreate.
     */
    private void registerControls() {
        profileNameView = findViewById(R.id.txt_profile_name);
        countryView = findViewById(R.id.txt_country);
        mobileNoView = findViewById(R.id.txt_mobile_no);
        emailView = findViewById(R.id.txt_email);
        genderView = findViewById(R.id.txt_gender);
        religionView = findViewById(R.id.txt_religion);
        birthdayView = findViewById(R.id.txt_birthday);
        addressLine1View = findViewById(R.id.txt_address_line_1);
        addressLine2View = findViewById(R.id.txt_address_line_2);

        profileNameView.setTypeface(getFont(FontName.PROFILE_PLAYER_NAME));
        itemTypeface = getFont(FontName.PROFILE_ITEM_TITLE);

        mobileNoEdit = findViewById(R.id.et_mobile_no);
        mobileNoEdit.addTextChangedListener(MobileNoChangeListener);
        emailEdit = findViewById(R.id.et_email);
        emailEdit.addTextChangedListener(EmailChangeListener);
        addressLine1Edit = findViewById(R.id.et_address_line_1);
        addressLine1Edit.addTextChangedListener(Address1ChangeListener);
        addressLine2Edit = findViewById(R.id.et_address_line_2);
        addressLine2Edit.addTextChangedListener(Address2ChangeListener);

        // The order of these IDs defines viewIndex, editDoneIndex and editIndex.
        Integer editButtonId[] = {R.id.btn_profile_edit, R.id.btn_profile_edit_done, R.id.btn_profile_edit_close};
        for (int i = 0; i < editButtons.length; i++) {
            editButtons[i] = findViewById(editButtonId[i]);
            editButtons[i].setOnClickListener(this);
        }

        findViewById(R.id.btn_back).setOnClickListener(this);

        countryEditButton = findViewById(R.id.txt_country_edit);
        countryEditButton.setOnClickListener(this);
        genderEditButton = findViewById(R.id.txt_gender_edit);
        genderEditButton.setOnClickListener(this);
        religionEditButton = findViewById(R.id.txt_religion_edit);
        religionEditButton.setOnClickListener(this);
        birthdayEditButton = findViewById(R.id.txt_birthday_edit);
        birthdayEditButton.setOnClickListener(this);

        mobileNoLayout = findViewById(R.id.l_mobile_no);
        countryFlagButton = findViewById(R.id.btn_country_flag);
        countryFlagButton.setOnClickListener(this);

        // setItemValueFont must run first because it assigns valueTypeface, which setEditTextFont
        // then uses. Swapped, the EditTexts would get a null typeface.
        setItemValueFont();
        setEditTextFont();
        Integer itemIds[] = {R.id.txt_item_country, R.id.txt_item_mobile_no, R.id.txt_item_email, R.id.txt_item_gender,
                R.id.txt_item_religion, R.id.txt_item_birthday, R.id.txt_item_address};
        // Applies itemTypeface, set earlier in this method, to each of the seven item title
        // labels.
        for (int i = 0; i < itemIds.length; i++) setItemFont(itemIds[i]);
    }

    /**
     * Keeps keyboardVisible in step with the soft keyboard so hideKeyboard knows whether a toggle
     * would close it.
     */
    private void registerKeyboardEvent() {
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        keyboardVisible = isOpen;
                    }
                });
    }

    /**
     * Writes the values updateProfile actually sent. The argument order must match that call,
     * because all parameters are Strings and a swap would compile silently.
     */
    private void saveEditedValue(String country, String country_code, String mobile_no, String dial_country_code, String email, String gender,
                                 String religion, String birthday, String address_line_1, String address_line_2) {
        savePreference(Prefs.COUNTRY, country);
        savePreference(Prefs.COUNTRY_CODE, country_code);
        savePreference(Prefs.MOBILE_NO, mobile_no);
        savePreference(Prefs.DIAL_COUNTRY_CODE, dial_country_code);
        savePreference(Prefs.EMAIL_ADDRESS, email);
        savePreference(Prefs.GENDER, gender);
        savePreference(Prefs.RELIGION, religion);
        savePreference(Prefs.BIRTHDAY, birthday);
        savePreference(Prefs.ADDRESS_LINE_1, address_line_1);
        savePreference(Prefs.ADDRESS_LINE_2, address_line_2);
    }

    /**
     * Any exception from getAvatar, whatever its cause, falls back to the bundled default avatar.
     */
    private void setAvatar() {
        avatarView = findViewById(R.id.iv_profile_avatar);
        try {
            avatarView.setImageBitmap(getAvatar());
        } catch (Exception e) {
            avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
        }
    }

    private void setEditTextFont() {
        emailEdit.setTypeface(valueTypeface);
        addressLine1Edit.setTypeface(valueTypeface);
        addressLine2Edit.setTypeface(valueTypeface);
    }

    private void setItemFont(Integer id) {
        TextView itemTextView = findViewById(id);
        itemTextView.setTypeface(itemTypeface);
    }

    private void setItemValueFont() {
        valueTypeface = getFont(FontName.PROFILE_ITEM_VALUE);
        countryView.setTypeface(valueTypeface);
        emailView.setTypeface(valueTypeface);
        genderView.setTypeface(valueTypeface);
        religionView.setTypeface(valueTypeface);
        birthdayView.setTypeface(valueTypeface);
        addressLine1View.setTypeface(valueTypeface);
        addressLine2View.setTypeface(valueTypeface);
        countryEditButton.setTypeface(valueTypeface);
        genderEditButton.setTypeface(valueTypeface);
        religionEditButton.setTypeface(valueTypeface);
        birthdayEditButton.setTypeface(valueTypeface);
    }

    private void setPrefsForEdit() {
        // A stored country is shown in gray. setClickable(false) overrides the clickable state set
        // by setOnClickListener, so the picker cannot be reopened once a country exists. An unset
        // country keeps the tappable placeholder.
        if (country.equals("empty") || country.equals("") || country.equals("null") || country == null) {
            countryEditButton.setText("My Country...");
            countryEditButton.setTextColor(ContextCompat.getColor(this, R.color.black));
        } else {
            countryEditButton.setText(country);
            countryEditButton.setClickable(false);
            countryEditButton.setTextColor(ContextCompat.getColor(this, R.color.gray));
        }
        // With no stored number, the field is prefilled with the dial prefix and flag for the
        // stored COUNTRY_CODE. With a number, it shows that number and takes the flag from
        // DIAL_COUNTRY_CODE. Either way, "unknown" stands in for a missing code.
        if (mobileNo.equals("empty") || mobileNo.equals("")) {
            String id = getPreference(Prefs.COUNTRY_CODE);
            if (id.equals("empty") || id.equals("")) id = "unknown";
            mobileNoEdit.setText(Country.getDialCodeFromCountryCode(id));
            countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), Country.getFlagID(id)));
        } else {
            String id = getPreference(Prefs.DIAL_COUNTRY_CODE);
            if (id == null || id.equals("null") || id.equals("") || id.equals("empty")) id = "unknown";
            mobileNoEdit.setText(mobileNo);
            countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), Country.getFlagID(id)));
        }
        // Email and address fields are filled only when a value is stored; otherwise the EditText
        // keeps its current text and shows a hint.
        if (!email.equals("empty") && !email.equals("")) emailEdit.setText(email);
        // These placeholder texts are compared against in updateProfile to tell an untouched
        // picker from a real choice. Changing them here means changing them there too.
        if (gender.equals("empty") || gender.equals("")) genderEditButton.setText("I am...");
        else genderEditButton.setText(gender);
        if (religion.equals("empty") || religion.equals("")) religionEditButton.setText("Religion");
        else religionEditButton.setText(religion);
        if (birthday.equals("empty") || birthday.equals("")) birthdayEditButton.setText("...");
        else birthdayEditButton.setText(birthday);
        if (addressLine1.equals("empty") || addressLine1.equals("")) addressLine1Edit.setHint("House, Street, Area");
        else addressLine1Edit.setText(addressLine1);
        if (addressLine2.equals("empty") || addressLine2.equals("")) addressLine2Edit.setHint("State/Province/District");
        else addressLine2Edit.setText(addressLine2);
    }

    private void setPrefsToTextView() {
        show(profileNameView, playerName);
        show(countryView, country);
        show(mobileNoView, mobileNo);
        show(emailView, email);
        show(genderView, gender);
        show(religionView, religion);
        show(birthdayView, birthday);
        show(addressLine1View, addressLine1);
        show(addressLine2View, addressLine2);
    }

    /**
     * Maps both unset markers, "empty" and "", to "..." so blank fields still show something.
     */
    private void show(TextView textView, String value) {
        textView.setText(value.equals("empty") || value.equals("") ? "..." : value);
    }

    private void showCountryCodePicker() {
        CountryCodeDialog countryCodeDialog = new CountryCodeDialog(this);
        countryCodeDialog.show();
    }

    /**
     * selectedIndex is the stored country's position, so the dialog opens with it checked. The -1
     * case below handles a stored country that is not found in the list.
     */
    private void showCountryPicker() {
        int selectedIndex = Country.countryPosition(country);
        new MaterialDialog.Builder(this)
                .title("Select Country")
                .items(Country.countryNames())
                .itemsCallbackSingleChoice(selectedIndex, new MaterialDialog.ListCallbackSingleChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectedCountry = text.toString();
                        countryEditButton.setText(selectedCountry);
                        // The chosen country's code is stored whether or not a country was already
                        // set. updateProfile later sends it as dial_country_code.
                        dialCountryCode = Country.getCodeFromCountry(selectedCountry);
                        Integer flagID = Country.getFlagID(dialCountryCode);
                        String dialCode = Country.getDialCodeFromCountryCode(dialCountryCode);
                        // Only when no listed country was stored yet does the choice also fill the
                        // mobile prefix and flag. It writes COUNTRY_CODE to preferences at once,
                        // before done is pressed, so a later close does not undo it.
                        if (selectedIndex == -1) {
                            setDialCodeAndFlag(dialCountryCode, dialCode, flagID);
                            savePreference(Prefs.COUNTRY_CODE, dialCountryCode);
                        }
                        activateEditButton(editDoneIndex);
                        // Returning true accepts the choice so the dialog records the selection.
                        return true;
                    }
                })
                .show();
    }

    private void showGenderPicker() {
        new MaterialDialog.Builder(this)
                .title(null)
                .items(new String[]{"Male", "Female", "Other"})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        // Only changes the button text. updateProfile reads the choice back from
                        // that text.
                        selectedGender = text.toString();
                        genderEditButton.setText(selectedGender);
                        activateEditButton(editDoneIndex);
                    }
                }).show();
    }

    private void showInformationWithAvatar() {
        getRecords();
        setAvatar();
        setPrefsToTextView();
    }

    /**
     * The chosen religion reaches updateProfile through the button text, just as the gender choice
     * does.
     */
    private void showReligionPicker() {
        new MaterialDialog.Builder(this)
                .title(null)
                .items(new String[]{"Christianity", "Islam", "Nonreligious", "Hinduism", "Buddhism", "Sikhism", "Spiritism", "Judaism",
                        "Bahai", "Jainism", "Shinto", "Cao Dai", "Zoroastrianism", "Tenrikyo", "Other"})
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                        selectedReligion = text.toString();
                        religionEditButton.setText(selectedReligion);
                        activateEditButton(editDoneIndex);
                    }
                }).show();
    }

    private void showTerminationDialog() {
        // Not cancelable, so the dialog closes only through YES or NO. Only YES starts
        // terminateAccount.
        new MaterialDialog.Builder(this)
                .title("Terminate Your Account?")
                .content("Please be sure that once your Bead 12 account data has been deleted, it cannot be restored again." +
                        "Do you want to terminate your account?")
                .cancelable(false)
                .icon(getResources().getDrawable(R.drawable.ic_alert_red))
                .titleColor(getResources().getColor(R.color.red_sweet))
                .contentColor(getResources().getColor(R.color.black))
                .positiveText("YES")
                .onPositive((dialog, which) -> terminateAccount())
                .negativeText("NO")
                .show();
    }

    /**
     * Handles the update response. It stores only the country, country code and dial country code
     * the server returns, capitalizing the country as getRecords does. If parsing fails, the
     * values already written by saveEditedValue stay in place. The views are not redrawn here.
     */
    private void storeServerData(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String country = jsonObject.getString("country");
            country = Utils.capitalize(country);
            String countryCode = jsonObject.getString("country_code");
            String dialCountryCode = jsonObject.getString("dial_country_code");
            savePreference(Prefs.COUNTRY, country);
            savePreference(Prefs.COUNTRY_CODE, countryCode);
            savePreference(Prefs.DIAL_COUNTRY_CODE, dialCountryCode);
        } catch (JSONException e) {
        }
    }

    /**
     * POSTs profile_id. Local data is cleared and the process ended only when the response says
     * is_deleted is true. A false flag, a missing key or a network error leaves the app running as
     * it was.
     */
    private void terminateAccount() {
        String profileID = getPreference(Prefs.PROFILE_ID);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.PROFILE_DELETE, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                boolean isDeleted = jsonObject.getBoolean("is_deleted");
                if (isDeleted) {
                    deleteAppData();
                    moveTaskToBack(true);
                    Process.killProcess(Process.myPid());
                    System.exit(1);
                }
            } catch (JSONException e) {
            }
        }, error -> {
        }) {
            @Override
            protected Map getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("profile_id", profileID + "");
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Every field is sent on each update, either the edited value or the baseline. An edit counts
     * only if it differs from the baseline and passes a check: mobile longer than 7 characters,
     * email or birthday longer than 8, address lines longer than 2, or a gender or religion that
     * is not the placeholder. For example, a birthday of "05/03/1990" (10 characters) counts,
     * while the placeholder "..." (3 characters) does not.
     */
    private void updateProfile() {
        String profileID = getPreference(Prefs.PROFILE_ID);
        selectedCountry = countryEditButton.getText().toString();
        editedMobileNo = mobileNoEdit.getText().toString();
        editedEmail = emailEdit.getText().toString();
        selectedGender = genderEditButton.getText().toString();
        selectedReligion = religionEditButton.getText().toString();
        selectedBirthday = birthdayEditButton.getText().toString();
        editedAddressLine1 = addressLine1Edit.getText().toString();
        editedAddressLine2 = addressLine2Edit.getText().toString();
        // The untouched country placeholder is mapped back to the baseline, so the comparison
        // below treats the country as unchanged.
        if (selectedCountry.equals("My Country...")) selectedCountry = country;
        boolean isChanged = false;
        String sentCountryCode = "";
        String sentDialCountryCode = "";
        String sentCountry = "";
        String sentMobileNo = "";
        String sentEmail = "";
        String sentGender = "";
        String sentBirthday = "";
        String sentReligion = "";
        String sentAddressLine1 = "";
        String sentAddressLine2 = "";
        String requestString = null;
        JSONObject request = new JSONObject();
        try {
            request.put("profile_id", profileID);
            // The country name is sent in lower case, and its code is looked up from the
            // capitalized form, which matches the names the Country lookups use.
            if (!country.equals(selectedCountry) && selectedCountry.length() > 0) {
                sentCountry = selectedCountry.toLowerCase();
                sentCountryCode = Country.getCodeFromCountry(Utils.capitalize(selectedCountry));
                request.put("country", sentCountry);
                request.put("country_code", sentCountryCode);
                isChanged = true;
            } else {
                sentCountry = country.toLowerCase();
                sentCountryCode = Country.getCodeFromCountry(Utils.capitalize(country));
                request.put("country", sentCountry);
                request.put("country_code", sentCountryCode);
            }
            // The "empty" marker is never sent as a dial country code; an empty string goes
            // instead.
            if (dialCountryCode.equals("empty") || dialCountryCode.equals("")) {
                sentDialCountryCode = "";
                request.put("dial_country_code", sentDialCountryCode);
            } else {
                sentDialCountryCode = dialCountryCode;
                request.put("dial_country_code", sentDialCountryCode);
            }
            // A mobile field prefilled with only a dial prefix usually stays at 7 characters or
            // fewer. In that case the stored number is sent and the field does not count as
            // changed.
            if (!mobileNo.equals(editedMobileNo) && editedMobileNo.length() > 7) {
                sentMobileNo = editedMobileNo;
                request.put("mobile_no", sentMobileNo);
                isChanged = true;
            } else {
                sentMobileNo = mobileNo;
                request.put("mobile_no", sentMobileNo);
            }
            if (!email.equals(editedEmail) && editedEmail.length() > 8) {
                sentEmail = editedEmail;
                request.put("email", sentEmail);
                isChanged = true;
            } else {
                sentEmail = email;
                request.put("email", sentEmail);
            }
            if (!gender.equals(selectedGender) && !selectedGender.equals("I am...")) {
                sentGender = selectedGender;
                request.put("gender", sentGender);
                isChanged = true;
            } else {
                sentGender = gender;
                request.put("gender", sentGender);
            }
            if (!religion.equals(selectedReligion) && !selectedReligion.equals("Religion")) {
                sentReligion = selectedReligion;
                request.put("religion", sentReligion);
                isChanged = true;
            } else {
                sentReligion = religion;
                request.put("religion", sentReligion);
            }
            if (!birthday.equals(selectedBirthday) && selectedBirthday.length() > 8) {
                sentBirthday = selectedBirthday;
                request.put("birthday", sentBirthday);
                isChanged = true;
            } else {
                sentBirthday = birthday;
                request.put("birthday", sentBirthday);
            }
            if (!addressLine1.equals(editedAddressLine1) && editedAddressLine1.length() > 2) {
                sentAddressLine1 = editedAddressLine1;
                request.put("address_line_1", sentAddressLine1);
                isChanged = true;
            } else {
                sentAddressLine1 = addressLine1;
                request.put("address_line_1", sentAddressLine1);
            }
            if (!addressLine2.equals(editedAddressLine2) && editedAddressLine2.length() > 2) {
                sentAddressLine2 = editedAddressLine2;
                request.put("address_line_2", sentAddressLine2);
                isChanged = true;
            } else {
                sentAddressLine2 = addressLine2;
                request.put("address_line_2", sentAddressLine2);
            }
            request.put("device_id", getPreference(Prefs.DEVICE_ID));
            requestString = request.toString();
        } catch (JSONException e) {
        }
        // The whole profile travels as one JSON string in the form field "request". The anonymous
        // request below returns this same map.
        Map<String, String> param = new HashMap<>();
        param.put("request", requestString);
        // Nothing is posted unless at least one field counts as changed. When something does,
        // preferences are written right away without waiting for the response, and storeServerData
        // later overwrites the country fields with what the server returns.
        if (isChanged) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.PROFILE_UPDATE, response -> {
                storeServerData(response);
            }, error -> {
            }) {
                @Override
                protected Map getParams() {
                    return param;
                }
            };
            requestQueue.add(stringRequest);
            saveEditedValue(sentCountry, sentCountryCode, sentMobileNo, sentDialCountryCode, sentEmail, sentGender, sentReligion,
                    sentBirthday, sentAddressLine1, sentAddressLine2);
        } else toast("Change Your information");
        // Runs whether or not anything changed, so the read-only views always show the stored
        // values after done.
        getRecords();
        setPrefsToTextView();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fadein, R.anim.statistics_slide_out);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_country_flag:
                showCountryCodePicker();
                break;
            case R.id.txt_country_edit:
                showCountryPicker();
                break;
            case R.id.txt_birthday_edit:
                showDatePicker();
                break;
            case R.id.txt_gender_edit:
                showGenderPicker();
                break;
            case R.id.txt_religion_edit:
                showReligionPicker();
                break;
            case R.id.btn_profile_edit:
                gotoEditMode();
                break;
            case R.id.btn_profile_edit_done:
                gotoProfileMode();
                break;
            case R.id.btn_profile_edit_close:
                gotoEditCloseMode();
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        GregorianCalendar cal = new GregorianCalendar(year, monthOfYear, dayOfMonth);
        selectedBirthday = dateFormat.format(cal.getTime());
        birthdayEditButton.setText(selectedBirthday);
        // Picking a date counts as an edit, so the done button replaces the close button.
        activateEditButton(editDoneIndex);
    }

    /**
     * Replaces the whole mobile text with the dial prefix and puts the cursor at the end, so
     * typing continues after it. The given country code is stored in dialCountryCode, and the flag
     * comes from the drawable ID passed in.
     */
    public void setDialCodeAndFlag(String country_code, String dialCode, Integer id) {
        dialCountryCode = country_code;
        mobileNoEdit.setText(dialCode);
        mobileNoEdit.requestFocus();
        mobileNoEdit.setSelection(mobileNoEdit.getText().length());
        countryFlagButton.setImageBitmap(BitmapFactory.decodeResource(getResources(), id));
    }

    public void toast(String msg) {
        // Shows a short toast; updateProfile uses it when no edit counted.
        Toast.makeText(Profile.this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Stored birthdays must be in dd/MM/yyyy to parse. An unset one opens the picker at
     * 01/01/2000, one in another form at today.
     */
    void showDatePicker() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        Date date = null;
        Calendar cal = Calendar.getInstance();
        try {
            // "..." is also treated as unset because it is the text the read-only views show for a
            // blank value. The picker starts from the stored birthday, not from a date picked
            // earlier in this edit.
            if (birthday.equals("empty") || birthday.equals("") || birthday.equals("...")) date = dateFormat.parse("01/01/2000");
            else date = dateFormat.parse(birthday);
            // When parsing fails, setTime is skipped and the calendar keeps the current date.
            cal.setTime(date);
        } catch (ParseException ignored) {
        }
        int year = cal.get(Calendar.YEAR);
        // Calendar months are zero-based, matching what the builder expects and what onDateSet
        // receives back.
        int month = cal.get(Calendar.MONTH);
        int day = cal.get(Calendar.DAY_OF_MONTH);
        SpinnerDatePickerDialogBuilder builder = new SpinnerDatePickerDialogBuilder()
                .context(this)
                .callback(this)
                .spinnerTheme(R.style.DatePickerSpinner)
                .year(year)
                .monthOfYear(month)
                .dayOfMonth(day);
        builder.build().show();
    }

    /**
     * Any text change, including the programmatic setText calls in setPrefsForEdit and
     * setDialCodeAndFlag, shows the done button. The other three watchers below do the same for
     * email and both address lines.
     */
    private final TextWatcher MobileNoChangeListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(editDoneIndex);
        }
    };
    private final TextWatcher EmailChangeListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(editDoneIndex);
        }
    };
    private final TextWatcher Address1ChangeListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(editDoneIndex);
        }
    };
    private final TextWatcher Address2ChangeListener = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            activateEditButton(editDoneIndex);
        }
    };
}
