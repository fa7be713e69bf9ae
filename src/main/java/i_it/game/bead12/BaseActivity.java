package i_it.game.bead12;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.ByteArrayOutputStream;
import java.util.Locale;
import java.util.UUID;

import i_it.game.ai.Utilities;
import i_it.game.utils.Prefs;
import i_it.game.utils.URLs;

/**
 * Common base of the app's screens: preferences (one default SharedPreferences file, the same one
 * utils.Methods reads from a plain Context), fonts, avatar, device id, network and update checks,
 * window flags and small helpers.
 */
public class BaseActivity extends AppCompatActivity {

    /** Value of app_update_mode (APP_SETTINGS) that allows no "Later". */
    private static final String UPDATE_MODE_FORCE = "force";

    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
    }

    private SharedPreferences prefs() {
        if (preferences == null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(this);
        }
        return preferences;
    }

    public String getPreference(String key) {
        return prefs().getString(key, Prefs.EMPTY);
    }

    public boolean getPreferenceBoolean(String key) {
        return prefs().getBoolean(key, Prefs.DEFAULT_BOOLEAN);
    }

    public boolean getPreferenceBooleanFalse(String key) {
        return prefs().getBoolean(key, Prefs.DEFAULT_BOOLEAN_FALSE);
    }

    public int getPreferenceInt(String key) {
        return prefs().getInt(key, Prefs.DEFAULT_INT);
    }

    public int getPreferenceInt(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public int getPreferenceIntZero(String key) {
        return prefs().getInt(key, Prefs.DEFAULT_INT_ZERO);
    }

    public int getPreferenceIntMax(String key) {
        return prefs().getInt(key, Integer.MAX_VALUE);
    }

    public long getPreferenceLong(String key) {
        return prefs().getLong(key, Prefs.DEFAULT_LONG);
    }

    public void savePreference(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public void savePreference(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public void savePreference(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public void savePreference(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * @param assetPath one of utils.FontName
     */
    public Typeface getFont(String assetPath) {
        return Typeface.createFromAsset(getAssets(), assetPath);
    }

    public void log(String message) {
        Log.d(getClass().getSimpleName(), String.valueOf(message));
    }

    /**
     * @throws IllegalStateException when no avatar has been saved yet
     */
    public Bitmap getAvatar() {
        String encoded = getPreference(Prefs.AVATAR);
        if (encoded.equals(Prefs.EMPTY)) {
            throw new IllegalStateException("No avatar saved");
        }
        byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IllegalStateException("Saved avatar cannot be decoded");
        }
        return bitmap;
    }

    public void saveAvatar(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        savePreference(Prefs.AVATAR, Base64.encodeToString(out.toByteArray(), Base64.DEFAULT));
    }

    /**
     * The id is kept under Prefs.DEVICE_ID once found, so it stays the same for this installation.
     */
    public String getDeviceID() {
        String deviceID = getPreference(Prefs.DEVICE_ID);
        if (!deviceID.equals(Prefs.EMPTY)) {
            return deviceID;
        }
        deviceID = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceID == null || deviceID.isEmpty()) {
            deviceID = UUID.randomUUID().toString();
        }
        savePreference(Prefs.DEVICE_ID, deviceID);
        return deviceID;
    }

    /**
     * Shows the stored player name ("Player" before any sign-in) and returns the device id.
     */
    public String setPlayerName(TextView textView) {
        String playerName = getPreference(Prefs.PLAYER_NAME);
        textView.setText(playerName.equals(Prefs.EMPTY) ? "Player" : playerName);
        return getDeviceID();
    }

    public String getFacebookPictureURLLarge(String facebookId) {
        return "https://graph.facebook.com/" + facebookId + "/picture?type=large";
    }

    public boolean isInternetConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public int getVersionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Offers the store page of this app. With app_update_mode "force" the dialog cannot be
     * dismissed and its other button closes the app; any other mode offers "Later".
     */
    public void showUpdateAppDialog(int serverVersionCode, String appUpdateMode) {
        final boolean isForce = UPDATE_MODE_FORCE.equals(appUpdateMode);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle("Update available")
                .setMessage("A new version (" + serverVersionCode + ") of the game is available."
                        + (isForce ? " Please update to continue." : ""))
                .setCancelable(!isForce)
                .setPositiveButton("Update", (dialog, which) -> {
                    social("market://details?id=" + getPackageName());
                    if (isForce) finishAffinity();
                });
        if (isForce) {
            builder.setNegativeButton("Exit", (dialog, which) -> finishAffinity());
        } else {
            builder.setNegativeButton("Later", (DialogInterface dialog, int which) -> dialog.dismiss());
        }
        builder.show();
    }

    /**
     * Opens the game's Facebook page, the Bangla one on a Bangla locale.
     */
    public void facebook() {
        social(Locale.getDefault().getLanguage().equals("bn") ? URLs.FACEBOOK_BANGLA : URLs.FACEBOOK_ENGLISH);
    }

    public void social(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Call before setContentView.
     */
    public void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * @return Prefs.ADS_NETWORK_FACEBOOK when that is stored under prefKey, else Prefs.ADS_NETWORK_GOOGLE
     */
    public String getAdsNetworkName(String prefKey) {
        return Prefs.ADS_NETWORK_FACEBOOK.equals(getPreference(prefKey)) ? Prefs.ADS_NETWORK_FACEBOOK : Prefs.ADS_NETWORK_GOOGLE;
    }

    public void keepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void stopKeepingScreenOn() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * @param who 2 for this phone, 1 for the peer (Bluetooth game); full lives (2) when none saved
     */
    public int getSavedLife(int who) {
        return getPreferenceInt(who == 2 ? Prefs.BLUETOOTH_PLAYER_LIFE_ME : Prefs.BLUETOOTH_PLAYER_LIFE_OPP, 2);
    }

    /**
     * Stores the board as cells joined by "," and rows by "-" (read back by the AIs' restore).
     */
    public void saveBoard(int[][] board, String key) {
        savePreference(key, Utilities.getPositionStatus(board));
    }

    public void vibrate() {
        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(100, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(100);
        }
    }
}
