/*
 * Main menu screen that builds the pager menu, wires its buttons, and shows either the Facebook
 * login controls or the cached profile, avatar and flag. onCreate runs the setup steps in a fixed
 * order: views and buttons first, then the Volley queue, then the network work (Remote Config,
 * server settings, consent and ad SDK start-up). The settings response also starts the
 * machine-learning download and can raise the update dialog. Shared preferences are the store that
 * server responses, Remote Config and the login callbacks write to, and that this screen and other
 * screens read back. DEVICE_ID, requestQueue and callbackManager are fields filled by one step and
 * read by later ones.
 */
package i_it.game.bead12;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.ironsource.mediationsdk.IronSource;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import i_it.game.activities.SettingsMain;
import i_it.game.activities.StatisticsMain;
import i_it.game.database.ml.MachineLearning;
import i_it.game.dialogs.FeedbackDialog;
import i_it.game.dialogs.LoginFacebookDialog;
import i_it.game.dialogs.NotificationDialog;
import i_it.game.libraries.ui.Theme;
import i_it.game.libraries.ui.infinitecycleviewpager.adapters.MainPagerAdapter;
import i_it.game.utils.Country;
import i_it.game.utils.FontName;
import i_it.game.utils.JSONBody;
import i_it.game.utils.Methods;
import i_it.game.utils.NotificationUtils;
import i_it.game.utils.Prefs;
import i_it.game.utils.URLs;
import i_it.game.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bead12 extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in callRemoteConfig and read by storeConfig inside the fetch callbacks, so
     * storeConfig only runs after it is set.
     */
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Avatar view filled by loadProfile or the Picasso target; newRegister clears its click
     * listener while registration is in flight and restores it on every response path.
     */
    private PorterShapeImageView ivAvatar;
    private TextView txtPlayerName;
    /**
     * Holds "empty" until preparePlayerName replaces it with the value returned by setPlayerName;
     * getSettings and newRegister send it to the server.
     */
    private String DEVICE_ID = "empty";
    /**
     * Created by prepareVolley in onCreate; every request method here adds to it, so none of them
     * may run before prepareVolley.
     */
    private RequestQueue requestQueue;
    /**
     * Built once by registerBroadcastReceiver, registered for two actions in onResume and removed
     * in onPause, so it only receives while the screen is in the foreground.
     */
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private ImageView ivFlag;
    /**
     * Replaced by a new instance each time facebookLogin or setUpFacebookLoginButton runs;
     * onActivityResult forwards the login result to whichever instance is current.
     */
    private CallbackManager callbackManager;
    private ConsentInformation consentInformation;
    /**
     * Lets initializeMobileAdsSdk run its body once, even though requestConsentForm can reach it
     * both right away and from the consent form callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);


    private void SettingsMain() {
        startActivity(new Intent(this, SettingsMain.class));
    }

    private void StatisticsMain() {
        Intent intent = new Intent(this, StatisticsMain.class);
        // Passes the name currently shown on screen, not the stored preference, under the
        // "player_name" extra.
        intent.putExtra("player_name", txtPlayerName.getText().toString());
        startActivity(intent);
    }

    /**
     * Sets defaults before fetching so storeConfig has values even when the fetch fails. fetch(0)
     * uses a cache expiry of zero seconds, so each call asks the server instead of reusing a
     * cached result.
     */
    private void callRemoteConfig() {
        // Firebase Remote Config
        remoteConfig = FirebaseRemoteConfig.getInstance();
        // Debug Mode function
        setDebugMode();
        // Set default Remote Config parameter values
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // fetch
        remoteConfig.fetch(0).addOnCompleteListener(this, task -> {
            // update or init, once the fetched values are active
            if (task.isSuccessful()) {
                // Activation must finish before storeConfig reads, otherwise fetched values would
                // not be visible yet; on a failed fetch storeConfig copies whatever is already
                // active or the XML defaults.
                remoteConfig.activate().addOnCompleteListener(this, activated -> storeConfig());
            } else storeConfig();
        });

    }

    /**
     * check preferences
     */
    private void checkPreferences() {
        // hide or show notification count preference
        showNotificationCount();
    }

    /**
     * configuration view Pager
     */
    private void configMainMenu() {
        // The adapter gets the support fragment manager, so the menu pages are fragments owned by
        // this activity.
        ViewPager pager = findViewById(R.id.vp_main);
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
    }

    /**
     * initialize facebook login
     */
    private void facebookLoginCheck() {
        Profile.getCurrentProfile();
        // Without a current Facebook profile the default login button is prepared. Otherwise the
        // login UI is hidden and the name, avatar and flag come from stored preferences. setFlag
        // needs ivFlag, which is why onCreate calls registerButton before this.
        if (Profile.getCurrentProfile() == null) {
            setUpFacebookLoginButton();
        } else {
            hideFacebookLogin();
            loadProfile();
            setFlag();
        }
    }


    /**
     * Posts the IDs the local MachineLearning store already holds (from getForeignIDs) and saves
     * each returned "_id"/"boards" pair through the same MachineLearning instance. That instance
     * is built for the database version the settings response named.
     */
    private void getMachineLearningFromServer(final int databaseVersion) {
        final MachineLearning firstOpponentPlaceLearning = new MachineLearning(this, databaseVersion);
        final String foreignIds = firstOpponentPlaceLearning.getForeignIDs();
        Request request = new StringRequest(Request.Method.POST, URLs.MACHINE_LEARNING,
                s -> new Thread(() -> {
                    try {
                        JSONArray jsonArray = new JSONArray(s);
                        for (int i = 0; i < jsonArray.length(); ++i) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            String foreignID = object.getString("_id");
                            String boards = object.getString("boards");
                            // Every element needs both "_id" and "boards"; one missing key ends
                            // the loop through the exception, keeping the rows saved before it.
                            firstOpponentPlaceLearning.saveToDatabase(foreignID, boards);
                            Log.e("machine learning", boards);
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON array, or an element missing a key, is only
                        // logged; no retry is made and rows already saved stay.
                        Log.e("Error", "Server Error");
                    }
                }).start(),
                error -> {
                }) {
            @Override
            protected Map getParams() {
                Map parameters = new HashMap();
                parameters.put("foreign_ids", foreignIds);
                return parameters;
            }
        };

        // Volley's DefaultRetryPolicy with a 10000 ms timeout, one retry and multiplier 1.0: the
        // timeout grows by itself times the multiplier, so the first try waits 10 s and the retry
        // 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Posts identity fields to the settings endpoint. The response updates the country, starts the
     * machine-learning download, stores the database version, may show the update dialog and
     * finally records the request time in seconds. Network errors are ignored.
     */
    private void getSettings() {

        Request request = new StringRequest(Request.Method.POST, URLs.APP_SETTINGS, s -> {
            try {
                JSONObject jsonObject = new JSONObject(s);
                String countryCode = jsonObject.getString("country_code");

                // Country fields are only overwritten when the server sends a usable code; an
                // empty code or the literal text "null" keeps the stored country.
                if (!countryCode.equals("") && !countryCode.equals("null")) {
                    savePreference(Prefs.COUNTRY, jsonObject.getString("country"));
                    savePreference(Prefs.COUNTRY_CODE, countryCode);
                }

                int app_new_version_code = Integer.parseInt(jsonObject.getString("version_code"));
                int machine_learning_database_version = Integer.parseInt(jsonObject.getString("ml_database_version"));
                // The download is started with the version number from this response, and that
                // version is then saved under MACHINE_LEARNING_DATABASE_VERSION.
                getMachineLearningFromServer(machine_learning_database_version);
                savePreference(Prefs.MACHINE_LEARNING_DATABASE_VERSION, machine_learning_database_version);


                // The update dialog appears only when the installed version code is lower than the
                // server's, e.g. installed 40 and server 42; equal or higher versions show
                // nothing.
                if (getVersionCode() < app_new_version_code) {
                    showUpdateAppDialog(app_new_version_code, jsonObject.getString("app_update_mode"));
                }

                // Stored in seconds, matching the seconds-based arithmetic in
                // isRequestingSettings.
                savePreference(Prefs.REQUESTING_SETTING_TIME, System.currentTimeMillis() / 1000);
            } catch (JSONException e) {

            }
        }, error -> {

        }) {
            @Override
            protected Map getParams() {
                String profileID = getPreference(Prefs.PROFILE_ID);
                String onlinePermanentID = getPreference(Prefs.PERMANENT_ID_ONLINE);
                // Sends "yes" only while COUNTRY_CODE still equals Prefs.EMPTY, i.e. no country
                // has been stored yet; afterwards it sends "no".
                String countryCode = getPreference(Prefs.COUNTRY_CODE).equals(Prefs.EMPTY) ? "yes" : "no";
                Map parameters = new HashMap();
                parameters.put("profile_id", profileID);
                parameters.put("device_id", DEVICE_ID);
                parameters.put("online_permanent_id", onlinePermanentID);
                parameters.put("is_request_country_code", countryCode);
                return parameters;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }


    /**
     * hide facebook connect button
     */
    private void hideFacebookConnect() {
        findViewById(R.id.btn_facebook_connect).setVisibility(View.GONE);
    }

    /**
     * hide facebook login button in UI
     */
    private void hideFacebookLogin() {
        // Hides both the default LoginButton and the custom connect button, so neither login path
        // stays visible after sign-in.
        findViewById(R.id.login_button).setVisibility(View.GONE);
        hideFacebookConnect();
    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value: the first call sees false and continues, and every
        // later call sees true and returns.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }
        MobileAds.initialize(this, initializationStatus -> {
        });
        // Registers two test device IDs with the ads SDK before any ad request is made; this
        // configuration applies to all ad requests from this process.
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList("a8a0f210-1026-47fa-b61e-2d66a1ad9615", "6f9b8183-f6f9-4c84-81e5-71e580a654d0")).build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        ironSource();
    }

    private void ironSource() {
        // Passes consent and a "do_not_sell" value of "true" to IronSource; runs once, as part of
        // the guarded ad SDK start-up.
        IronSource.setConsent(true);
        IronSource.setMetaData("do_not_sell", "true");
    }

    /**
     * Returns true when more than one day (86400 seconds) has passed since the stored request
     * time. For example, a stored 1000 and a current 90000 give a gap of 89000, which is above
     * 86400, so it returns true.
     */
    private boolean isRequestingSettings() {
        long requestingTimeFromPref = getPreferenceLong(Prefs.REQUESTING_SETTING_TIME);
        long currentTime = System.currentTimeMillis() / 1000;
        long timeDiff = currentTime - requestingTimeFromPref;
        long timeInOneDay = 60 * 60 * 24;

        if (timeDiff > timeInOneDay) {
            savePreference(Prefs.REQUESTING_SETTING_TIME, requestingTimeFromPref);
            return true;
        }
        return false;
    }


    /**
     * save user information
     *
     * @param me user info from facebook
     */
    private void newRegister(JSONObject me) {

        // "id" and "name" are required: if either is missing, the JSONException skips registration
        // and every preference save. Email, gender and birthday become "" when absent.
        try {
            final String id = me.getString("id");
            final String name = me.getString("name");
            String email = me.has("email") ? me.getString("email") : "";
            String gender = me.has("gender") ? Utils.capitalize(me.getString("gender")) : "";
            String birthday = me.has("birthday") ? me.getString("birthday") : "";

            String nonFacebookEmailAddress = getPreference(Prefs.EMAIL_ADDRESS);
            // When Facebook gives no email, a previously stored email is used, provided it is
            // non-empty and not the Prefs.EMPTY marker.
            if (TextUtils.isEmpty(email) && !TextUtils.isEmpty(nonFacebookEmailAddress) && !nonFacebookEmailAddress.equals(Prefs.EMPTY)) {
                email = nonFacebookEmailAddress;
            }

            // The list is handed unchanged to JSONBody.facebookRegisterParams, so its element
            // order (id, an empty string, device ID, name, email, gender, birthday) is what that
            // method receives.
            final ArrayList list = new ArrayList();
            list.add(id);
            list.add("");
            list.add(DEVICE_ID);
            list.add(name);
            list.add(email);
            list.add(gender);
            list.add(birthday);


            // no user can click avatar picture when profile update from server
            // we will release click lock after processing of profile
            ivAvatar.setOnClickListener(null);

            StringRequest request = new StringRequest(
                    Request.Method.POST, URLs.REGISTER_PROFILE,
                    response -> {
                        log(response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);

                            // Server totals overwrite the local single-player and online
                            // statistics. A missing key stops the copying part-way, leaving
                            // earlier keys saved, and the catch block below only restores the
                            // avatar click.
                            final String profileID = jsonObject.getString("profile_id");

                            final String country = Utils.capitalize(jsonObject.getString("country"));
                            final String country_code = jsonObject.getString("country_code");

                            savePreference(Prefs.PROFILE_ID, profileID);
                            savePreference(Prefs.COUNTRY, country);
                            savePreference(Prefs.COUNTRY_CODE, country_code);

                            savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS, Integer.parseInt(jsonObject.getString("s_points")));
                            savePreference(Prefs.SINGLE_PLAYER_WIN, Integer.parseInt(jsonObject.getString("s_win")));
                            savePreference(Prefs.SINGLE_PLAYER_LOSE, Integer.parseInt(jsonObject.getString("s_lose")));
                            savePreference(Prefs.SINGLE_PLAYER_DURATION, Integer.parseInt(jsonObject.getString("s_duration")));
                            savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION, Integer.parseInt(jsonObject.getString("s_min_duration")));

                            savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER, Integer.parseInt(jsonObject.getString("s_hit")));
                            savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, Integer.parseInt(jsonObject.getString("s_min_hit")));
                            savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Integer.parseInt(jsonObject.getString("s_bead_obtained")));
                            savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST, Integer.parseInt(jsonObject.getString("s_bead_lost")));

                            savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED, jsonObject.getString("s_last_played"));
                            savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE, jsonObject.getString("s_register_date"));

                            savePreference(Prefs.PERMANENT_ID_ONLINE, jsonObject.getString("o_permanent_id"));
                            savePreference(Prefs.ONLINE_PLAYER_TOTAL_POINTS, Integer.parseInt(jsonObject.getString("o_points")));
                            savePreference(Prefs.ONLINE_PLAYER_WIN, Integer.parseInt(jsonObject.getString("o_win")));
                            savePreference(Prefs.ONLINE_PLAYER_LOSE, Integer.parseInt(jsonObject.getString("o_lose")));
                            savePreference(Prefs.ONLINE_PLAYER_BEAD_OBTAINED, Integer.parseInt(jsonObject.getString("o_bead_obtained")));
                            savePreference(Prefs.ONLINE_PLAYER_BEAD_LOST, Integer.parseInt(jsonObject.getString("o_bead_lost")));
                            savePreference(Prefs.ONLINE_PLAYER_EMOTICON_COUNT, Integer.parseInt(jsonObject.getString("o_emoticon_count")));
                            savePreference(Prefs.ONLINE_PLAYER_CHAT_COUNT, Integer.parseInt(jsonObject.getString("o_chat_count")));
                            savePreference(Prefs.ONLINE_PLAYER_DURATION, Integer.parseInt(jsonObject.getString("o_duration")));
                            savePreference(Prefs.ONLINE_PLAYER_HIT_COUNTER, Integer.parseInt(jsonObject.getString("o_hit")));
                            savePreference(Prefs.ONLINE_PLAYER_LAST_PLAYED, jsonObject.getString("o_last_played"));
                            savePreference(Prefs.ONLINE_PLAYER_REGISTER_DATE, jsonObject.getString("o_register_date"));

                            // Uploads unsent single-player results only after the server profile
                            // ID has been saved, because sendSingleTempResult sends PROFILE_ID; a
                            // temporary duration of 0 means there is nothing to send.
                            int tempDuration = getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION);
                            if (isInternetConnected() && tempDuration != 0)
                                sendSingleTempResult();

                            // Enable avatar click again now that the profile is processed
                            ivAvatar.setOnClickListener(v -> myProfile());
                        } catch (JSONException e) {
                            ivAvatar.setOnClickListener(v -> myProfile());
                        }
                    },
                    error -> {
                        log(error.toString());
                        ivAvatar.setOnClickListener(v -> myProfile());
                    }
            ) {
                @Override
                protected Map getParams() {
                    return JSONBody.facebookRegisterParams(list);
                }
            };
            requestQueue.add(request);

            // These sign-in values are saved right after the request is queued, without waiting
            // for its response, so the player counts as signed in even if registration fails.
            // setFacebookName relies on PLAYER_NAME being saved here.
            savePreference(Prefs.FACEBOOK_ID, id);
            savePreference(Prefs.IS_SIGN_IN, true);
            savePreference(Prefs.SIGN_IN_WITH, Prefs.FACEBOOK);
            savePreference(Prefs.SIGN_IN_ID, id);
            savePreference(Prefs.PLAYER_NAME, name);
            // Optional fields are saved only when non-empty, so a login that lacks them keeps
            // previously stored values instead of writing "".
            if (!TextUtils.isEmpty(email))
                savePreference(Prefs.EMAIL_ADDRESS, email);
            if (!TextUtils.isEmpty(gender))
                savePreference(Prefs.GENDER, gender);
            if (!TextUtils.isEmpty(birthday))
                savePreference(Prefs.BIRTHDAY, birthday);

        } catch (JSONException e) {

        }

    }

    /**
     * navigate to profile page
     */
    private void myProfile() {

        // Signed-in players open the profile screen; anyone else gets the Facebook login dialog.
        if (getPreferenceBooleanFalse(Prefs.IS_SIGN_IN)) {
            startActivity(new Intent(this, i_it.game.activities.Profile.class));
        } else {
            new LoginFacebookDialog(this).show();
        }
    }


    /**
     * prepare player name textView
     */
    private void preparePlayerName() {
        // Must run before facebookLoginCheck, because loadProfile writes to ivAvatar and
        // txtPlayerName.
        ivAvatar = findViewById(R.id.iv_avatar);
        txtPlayerName = findViewById(R.id.txt_player_name);
        txtPlayerName.setTypeface(getFont(FontName.PROFILE_ITEM_TITLE));
        // set player name
        DEVICE_ID = setPlayerName(txtPlayerName);
    }

    /**
     * prepare volley request
     */
    private void prepareVolley() {
        requestQueue = Volley.newRequestQueue(this);
    }

    /**
     * register push notification receiver
     */
    private void registerBroadcastReceiver() {
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // onResume registers this receiver for both "registrationComplete" and
                // "pushNotification", but only "pushNotification" refreshes the badges; other
                // actions do nothing.
                if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    // change notification icon count
                    showNotificationCount();
                }
            }
        };
    }

    /**
     * register button click listener
     */
    private void registerButton() {
        // Every listed view routes to onClick; each ID needs a case there to do anything.
        Integer[] button_ids = new Integer[]{R.id.btn_settings, R.id.btn_statistics_main, R.id.btn_feedback,
                R.id.btn_facebook, R.id.btn_twitter, R.id.btn_facebook_connect,
                R.id.btn_main_notification, R.id.p_avatar};

        for (Integer button_id : button_ids) {
            findViewById(button_id).setOnClickListener(this);
        }
        // Cached here so setFlag, which facebookLoginCheck and the Picasso target call later, can
        // set the image.
        ivFlag = findViewById(R.id.iv_flag);
    }

    private void requestConsentForm() {
        ConsentRequestParameters param = new ConsentRequestParameters.Builder()
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // The update is asynchronous. When it succeeds, the consent form is shown only if
        // required, and ads start only when consent now allows ad requests. Update errors are
        // ignored.
        consentInformation.requestConsentInfoUpdate(this, param, () -> {
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {
                if (consentInformation.canRequestAds()) {
                    initializeMobileAdsSdk();
                }
            });
        }, requestConsentError -> {
        });
        // Checks consent already stored from an earlier session, so ads can start without waiting
        // for the update; the AtomicBoolean stops the callback path from starting them again.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    private void restoreSingleGameResultFromServer(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            int tempDuration = Integer.parseInt(jsonObject.getString("duration"));
            int existDuration = getPreferenceIntZero(Prefs.SINGLE_PLAYER_DURATION);

            // Server values replace local ones only when the server's duration is strictly
            // greater. For example, a server duration of 500 against a local 450 overwrites; 450
            // against 450 keeps the local values.
            if (tempDuration > existDuration) {
                savePreference(Prefs.SINGLE_PLAYER_TOTAL_POINTS, Integer.parseInt(jsonObject.getString("points")));
                savePreference(Prefs.SINGLE_PLAYER_WIN, Integer.parseInt(jsonObject.getString("win")));
                savePreference(Prefs.SINGLE_PLAYER_LOSE, Integer.parseInt(jsonObject.getString("lose")));
                savePreference(Prefs.SINGLE_PLAYER_DURATION, Integer.parseInt(jsonObject.getString("duration")));
                savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION, Integer.parseInt(jsonObject.getString("min_duration")));

                savePreference(Prefs.SINGLE_PLAYER_HIT_COUNTER, Integer.parseInt(jsonObject.getString("hit")));
                savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, Integer.parseInt(jsonObject.getString("min_hit")));
                savePreference(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Integer.parseInt(jsonObject.getString("bead_obtained")));
                savePreference(Prefs.SINGLE_PLAYER_BEAD_LOST, Integer.parseInt(jsonObject.getString("bead_lost")));

                savePreference(Prefs.SINGLE_PLAYER_LAST_PLAYED, jsonObject.getString("last_played"));
                savePreference(Prefs.SINGLE_PLAYER_REGISTER_DATE, jsonObject.getString("register_date"));
            }
        } catch (JSONException e) {

        }
    }

    /**
     * set background
     */
    private void setBackground() {
        findViewById(R.id.background).setBackground(Theme.getBackgroundImage(this));
    }

    /**
     * Firebase Remote Config: Debug Mode
     */
    private void setDebugMode() {
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();
    }

    /**
     * set facebook name
     */
    private void setFacebookName() {
        txtPlayerName.setText(getPreference(Prefs.PLAYER_NAME));
    }

    /**
     * find country flag and set to iv_flag
     */
    private void setFlag() {
        String countryCode = getPreference(Prefs.COUNTRY_CODE);
        // Only a two-letter code is looked up, so any code of another length leaves the flag image
        // as it is.
        if (countryCode.length() == 2) {
            ivFlag.setImageBitmap(BitmapFactory.decodeResource(getResources(), Country.getFlagID(countryCode)));
        }
    }

    /**
     * show notification count from preferences to notification icon button
     */
    private void showNotificationCount() {
        int notificationCount = getPreferenceIntZero(Prefs.NOTIFICATION_COUNT);
        TextView txtNotificationCount = findViewById(R.id.txt_main_notification_count);

        // A count of zero or less hides the badge, and a positive count shows its number. The same
        // rule is applied to the feedback badge below.
        if (notificationCount > 0) {
            txtNotificationCount.setText(notificationCount + "");
            txtNotificationCount.setVisibility(View.VISIBLE);
        } else {
            txtNotificationCount.setVisibility(View.GONE);
        }

        int feedbackCount = getPreferenceIntZero(Prefs.FEEDBACK_COUNT);
        TextView txtFeedbackCount = findViewById(R.id.txt_feedback_count);
        if (feedbackCount > 0) {
            txtFeedbackCount.setText(feedbackCount + "");
            txtFeedbackCount.setVisibility(View.VISIBLE);
        } else {
            txtFeedbackCount.setVisibility(View.GONE);
        }

    }

    /**
     * show notification panel which is show notification list
     */
    private void showNotificationPanel() {
        // Opening the panel resets the stored count to 0 before showing the list, so the badge
        // stays hidden on later refreshes until new notifications raise the count.
        savePreference(Prefs.NOTIFICATION_COUNT, 0);
        findViewById(R.id.txt_main_notification_count).setVisibility(View.GONE);
        RelativeLayout rlMainNotification = findViewById(R.id.btn_main_notification);
        Rect rc = new Rect();
        // The button's on-screen bounds give rc.bottom, which NotificationDialog receives so the
        // dialog can be placed below the button.
        rlMainNotification.getGlobalVisibleRect(rc);
        new NotificationDialog(this, rc.bottom).show();
    }

    /*
     * Copy value from Server to SharePreferences
     * */
    private void storeConfig() {
        // Copies Remote Config values into preferences under the same keys, so other screens read
        // them from preferences and not from Remote Config.
        savePreference(Prefs.NETWORK_NAME_BANNER, remoteConfig.getString(Prefs.NETWORK_NAME_BANNER));
        savePreference(Prefs.NETWORK_NAME_INTERSTITIAL, remoteConfig.getString(Prefs.NETWORK_NAME_INTERSTITIAL));

        savePreference(Prefs.IS_SHOW_BANNER, remoteConfig.getBoolean(Prefs.IS_SHOW_BANNER));

        // getLong values are narrowed to int with a cast before saving.
        savePreference(Prefs.SINGLE_GAME_PLAY_DURATION, (int) remoteConfig.getLong(Prefs.SINGLE_GAME_PLAY_DURATION));
        savePreference(Prefs.ONLINE_GAME_PLAY_DURATION, (int) remoteConfig.getLong(Prefs.ONLINE_GAME_PLAY_DURATION));
        savePreference(Prefs.ONLINE_GAME_MEDIATION_DURATION, (int) remoteConfig.getLong(Prefs.ONLINE_GAME_MEDIATION_DURATION));

        savePreference(Prefs.IS_ACTIVATE_ADVERSARY_FEATURE, remoteConfig.getBoolean(Prefs.IS_ACTIVATE_ADVERSARY_FEATURE));


    }

    /**
     * clear single game temporary result from preferences
     */
    public void clearSingleTemp() {
        // Zeroes every temporary single-player counter after a successful upload; a zero duration
        // is also what keeps newRegister from sending the same results again.
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_WIN, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED, 0);
        savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST, 0);
    }

    /**
     * facebook connect with custom button
     */
    public void facebookLogin() {
        // The custom-button login path: it starts the read-permission login through LoginManager,
        // then registers the callback on a new CallbackManager that onActivityResult forwards to.
        if (!isInternetConnected()) {
            toast("Please connect to internet!");
        } else {
            callbackManager = CallbackManager.Factory.create();
            LoginManager.getInstance().logInWithReadPermissions(
                    this,
                    Arrays.asList("email", "public_profile")
            );
            LoginManager.getInstance().registerCallback(callbackManager,
                    new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            // The Graph "me" result first goes to newRegister, which saves
                            // PLAYER_NAME synchronously, so setFacebookName can show it right
                            // after; then the login UI is hidden and the profile picture is
                            // loaded.
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (me, response) -> {
                                try {
                                    newRegister(me);
                                    String facebookId = me.getString("id");

                                    hideFacebookLogin();
                                    setFacebookName();
                                    loadImage(facebookId);
                                } catch (JSONException e) {

                                }
                            });

                            Bundle parameters = new Bundle();
                            // Only id, name and email are requested, so gender and birthday are
                            // not among the fields asked for and newRegister normally stores them
                            // as "".
                            parameters.putString("fields", "id, name, email");
                            request.setParameters(parameters);
                            request.executeAsync();

                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(@NotNull FacebookException exception) {
                        }
                    });
        }
    }


    /**
     * facebook connect with default facebook button, not custom button
     */
    public void setUpFacebookLoginButton() {
        // The default LoginButton path. It follows the same flow as facebookLogin, but the
        // permissions and callback are attached to the button itself, which starts the login when
        // tapped.
        if (!isInternetConnected()) {
            toast("Please connect to internet!");
        } else {
            callbackManager = CallbackManager.Factory.create();
            LoginButton loginButton = findViewById(R.id.login_button);
            loginButton.setPermissions(Arrays.asList("email", "public_profile"));

            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                        @Override
                        public void onSuccess(LoginResult loginResult) {
                            GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (me, response) -> {
                                try {

                                    newRegister(me);
                                    String facebookId = me.getString("id");

                                    hideFacebookLogin();
                                    setFacebookName();
                                    loadImage(facebookId);
                                } catch (JSONException e) {
                                    Log.e("JSON Error", e.toString());
                                }
                            });

                            Bundle parameters = new Bundle();
                            parameters.putString("fields", "id, name, email");
                            request.setParameters(parameters);
                            request.executeAsync();
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(@NotNull FacebookException exception) {
                        }
                    }
            );
        }
    }

    /**
     * load Facebook Profile Picture into ImageView
     *
     * @param facebook_id {@link String}
     */
    public void loadImage(String facebook_id) {
        // Loads the large Facebook profile picture for this ID into the shared target; the result
        // arrives later in onBitmapLoaded.
        Picasso.get().load(getFacebookPictureURLLarge(facebook_id)).into(target);
    }

    /**
     * Kept in a field because Picasso holds Target objects only weakly; a local instance could be
     * garbage-collected before the load finished and the callback would never run.
     */
    private final Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Shows the bitmap, saves it so loadProfile can read it locally next time, and
            // refreshes the flag in case registration has stored a country by now.
            ivAvatar.setImageBitmap(bitmap);
            saveAvatar(bitmap);
            setFlag();
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
            // do nothing
        }
    };

    /**
     * load user profile to UI
     */
    public void loadProfile() {
        txtPlayerName.setText(getPreference(Prefs.PLAYER_NAME));

        try {
            // If reading the saved avatar throws, the default icon is shown and the picture is
            // downloaded again using the stored Facebook ID.
            ivAvatar.setImageBitmap(getAvatar());
        } catch (Exception e) {
            ivAvatar.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_avatar));
            loadImage(getPreference(Prefs.FACEBOOK_ID));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the login result on to the CallbackManager so the registered FacebookCallback
        // runs.
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the Facebook login result to the CallbackManager created by facebookLogin or
        // setUpFacebookLoginButton.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_facebook:
                facebook();
                break;
            case R.id.btn_facebook_connect:
                facebookLogin();
                break;
            case R.id.btn_feedback:
                showFeedbackPanel();
                break;
            case R.id.btn_main_notification:
                showNotificationPanel();
                break;
            case R.id.btn_settings:
                SettingsMain();
                break;
            case R.id.btn_statistics_main:
                StatisticsMain();
                break;
            case R.id.btn_twitter:
                social(URLs.TWITTER);
                break;
            // p_avatar opens the profile; the separate iv_avatar view gets its own listener only
            // from newRegister.
            case R.id.p_avatar:
                myProfile();
                break;

            default:

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setFullScreen calls requestWindowFeature, which must happen before setContentView.
        setFullScreen();
        setContentView(R.layout.bead12);
        setBackground();
        configMainMenu();
        registerBroadcastReceiver();
        // The order matters: preparePlayerName and registerButton fill the views that
        // facebookLoginCheck uses, and prepareVolley must come before callRemoteConfig,
        // getSettings and any login that sends requests.
        preparePlayerName();
        registerButton();
        facebookLoginCheck();
        prepareVolley();
        checkPreferences();
        callRemoteConfig();
        getSettings();
        requestConsentForm();

    }

    @Override
    protected void onPause() {
        // LocalBroadcastManager.unregisterReceiver removes the receiver from all its filters, so
        // this single call undoes both registrations made in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Registering in onResume pairs with the removal in onPause, so badge updates only reach
        // the screen while it is visible.
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push notification receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());


    }

    /**
     * upload single game temporary result to server and restore the result returned by the server
     */
    public void sendSingleTempResult() {

        // Sends the profile, Facebook ID, name and device ID followed by the temporary counters in
        // a fixed order to JSONBody.getSendSingleGameResultTempParams. The two minimum values are
        // read with getPreferenceIntMax, not getPreferenceIntZero.
        String facebookID = getPreference(Prefs.FACEBOOK_ID);
        String playerName = getPreference(Prefs.PLAYER_NAME);

        String deviceID = getDeviceID();
        ArrayList arrayList = new ArrayList();

        arrayList.add(getPreference(Prefs.PROFILE_ID));
        arrayList.add(facebookID);
        arrayList.add(playerName);
        arrayList.add(deviceID);

        arrayList.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS) + "");
        arrayList.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_WIN) + "");
        arrayList.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_LOSE) + "");
        arrayList.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION) + "");
        arrayList.add(getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION) + "");

        arrayList.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER) + "");
        arrayList.add(getPreferenceIntMax(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER) + "");
        arrayList.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED) + "");
        arrayList.add(getPreferenceIntZero(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST) + "");

        // Params are built once, before the request is queued, so getParams returns the values
        // read at call time even if the preferences change before sending.
        final Map params = JSONBody.getSendSingleGameResultTempParams(arrayList);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SINGLE_PLAYER_SEND_OFFLINE_RESULT,
                response -> {
                    // On success the temporary counters are cleared first, then the server's
                    // totals are applied by restoreSingleGameResultFromServer. On error nothing is
                    // cleared, so newRegister can send the results again later.
                    clearSingleTemp();
                    restoreSingleGameResultFromServer(response);
                }, error -> {
        }) {
            @Override
            protected Map getParams() {
                return params;
            }
        };
        requestQueue.add(stringRequest);

    }

    /*
     * set full screen
     * */
    @Override
    public void setFullScreen() {
        // Must run before setContentView, because requestWindowFeature can only be called before
        // content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * show Material Dialog
     */
    public void settings() {
        //0:Sound, 1:Screen On
        Integer[] previousMethod = Methods.getSettingsPrefs(this);

        // Builds a multi-choice dialog whose pre-checked indices come from
        // Methods.getSettingsPrefs. Each change of selection rewrites all five preferences.
        new MaterialDialog.Builder(this)
                .iconRes(R.drawable.ic_settings_normal)
                .limitIconToDefaultSize()
                .title("Settings")
                .typeface(Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT), Typeface.createFromAsset(getAssets(), FontName.DESCRIPTION_TEXT))
                .titleColorRes(R.color.deep_yellow)
                .items(R.array.settings_menu)
                .itemsColorRes(R.color.black)
                .positiveColorRes(R.color.black)
                .widgetColor(ContextCompat.getColor(this, R.color.deep_yellow))
                .itemsCallbackMultiChoice(previousMethod, new MaterialDialog.ListCallbackMultiChoice() {
                    @Override
                    public boolean onSelection(MaterialDialog materialDialog, Integer[] integers, CharSequence[] charSequences) {

                        /**
                         * 0 sound
                         * 1 screen on
                         * 2 MULTI BEAT
                         * 3 VIBRATE_WHEN_MY_PLAYER_KILLED
                         * 4 VIBRATE_WHEN_OPPONENT_PLAYER_KILLED
                         * */


                        String[] methods = new String[]{Prefs.IS_SOUND, Prefs.IS_SCREEN_ON, Prefs.IS_MULTI_BEAT,
                                Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED, Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED};
                        // All five keys are reset to false before the selected ones are set to
                        // true. For example, a selection of [0, 2] leaves IS_SOUND and
                        // IS_MULTI_BEAT true and the other three false.
                        for (String key : methods) {
                            savePreference(key, false);
                        }
                        for (Integer method : integers) {
                            savePreference(methods[method], true);
                        }


                        // Returning true lets the dialog accept the new selection.
                        return true;
                    }
                })
                .positiveText("OK")

                .show();
    }

    /**
     * show feedback dialog
     */
    public void showFeedbackPanel() {
        // Only signed-in players can open feedback: the feedback count is reset and the dialog is
        // anchored below the notification button. Players who are not signed in get the login
        // dialog.
        if (getPreferenceBooleanFalse(Prefs.IS_SIGN_IN)) {
            savePreference(Prefs.FEEDBACK_COUNT, 0);
            findViewById(R.id.txt_feedback_count).setVisibility(View.GONE);
            RelativeLayout rlMainNotification = findViewById(R.id.btn_main_notification);
            Rect rc = new Rect();
            rlMainNotification.getGlobalVisibleRect(rc);
            new FeedbackDialog(this, rc.bottom).show();
        } else {
            new LoginFacebookDialog(this).show();
        }

    }

    /**
     * prepare Toast
     *
     * @param message information data
     */
    public void toast(String message) {
        // Short-duration toast used for messages such as the no-connection notice in the login
        // paths.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

}
