/*
 * Runs a two-phone Bluetooth match. A menu screen gathers runtime permissions, turns Bluetooth on,
 * starts a BluetoothChatService listener, and lets the user pick a peer or make this phone
 * discoverable. When the service reports a connection, setRequestForGameBoard replaces the menu
 * with a layout built in code: a GameBoard, a header with scores, clock, hit counter and two
 * player panels with life icons and countdown rings, and an ad banner. Text from the peer goes to
 * GameBoard.takeAction, and send writes text back; the public methods change lives, scores, turn,
 * pause state and the clock. Fields and preferences carry game state, which onPause saves and
 * onResume reads back to rebuild a paused game.
 */
package i_it.game.bead12;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.ads.InterstitialAd;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import i_it.game.dialogs.YourTurn;
import i_it.game.gameboards.bluetooth.GameBoard;
import i_it.game.help.HelpBluetooth;
import i_it.game.libraries.ui.AnimatingProgressBar;
import i_it.game.services.BluetoothChatService;
import i_it.game.utils.Constants;
import i_it.game.utils.FontName;
import i_it.game.utils.Prefs;
import i_it.game.utils.Resources;
import i_it.game.utils.Screen;
import i_it.game.utils.Sound;
import i_it.game.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Preference, logging and screen-on helpers such as savePreference, getPreferenceBoolean,
 * getAdsNetworkName and keepScreenOn are not declared here, so they come from the superclass
 * chain.
 */
public class GameBluetooth extends BaseActivity implements OnClickListener
{

    /**
     * Request codes passed to requestPermissions and matched again in onRequestPermissionsResult.
     * Each permission has its own code so its result can be told apart, so the values must stay
     * distinct.
     */
    private static final int PERMISSION_REQUEST_COARSE_LOCATION = 10;
    /**
     * Passed to startActivityForResult by selectDevice and matched in onActivityResult to read the
     * chosen peer's name and address.
     */
    private static final int REQUEST_CONNECT_DEVICE = 2;

    private static final int REQUEST_ENABLE_BT = 3;
    private static final int PERMISSION_REQUEST_BACKGROUND_LOCATION = 11;
    private static final int PERMISSION_REQUEST_BLUETOOTH_SCAN = 13;
    private static final int PERMISSION_REQUEST_BLUETOOTH_CONNECT = 12;
    private static final int PERMISSION_REQUEST_BLUETOOTH_ADVERTISE = 14;
    /**
     * For state changes, arg1 carries the service state; the handlers check for STATE_CONNECTED.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * For a read, obj is the byte buffer and arg1 is the count of valid bytes in it; only that
     * many bytes are decoded into the action text.
     */
    public static final int MESSAGE_READ = 2;
    /**
     * Neither handler in this class has a case for WRITE or DEVICE_NAME, so those messages fall
     * through the switch and are only marked handled.
     */
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    /**
     * Bundle keys for message data. Both handlers read the TOAST key to match the service's text
     * against known failures.
     */
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    private boolean isFirstTimePermissionDialog = true;

    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Stays null until Bluetooth is on and every permission is held. It is then created by
     * onResume or by the enable-Bluetooth result. send and connectDevice call it without a null
     * check, so they must only run after that point.
     */
    private BluetoothChatService mChatService = null;

    Typeface titleTypeface, menuTypeface;
    // Google Ads|Facebook Ads

    private String NetworkNameBanner = Prefs.ADS_NETWORK_GOOGLE;
    /**
     * Both default to Google until getNetworkNames, called at the end of onCreate, reads the
     * stored choices. loadInterstitial reads the interstitial choice again each time it runs.
     */
    private String NetworkNameInterstitial = Prefs.ADS_NETWORK_GOOGLE;

    // Google Ads
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitialAds;

    // Facebook Ads
    private InterstitialAd facebookInterstitialAds;
    private com.facebook.ads.AdView facebookBannerAds;

    /**
     * Screen size and unit sizes cached by setScreenResolution. Every layout builder multiplies
     * these units, so that method must run before any of them.
     */
    private int screenWidth;

    private int screenHeight;

    private float unitWidth;

    private float unitHeight;

    private float unitWidth8;

    private float unitHeight8;

    private int unitHeight16;

    private Screen screen;

    private TextView txtName;

    /**
     * While true, onPause sends "pause" and saves the game, onResume rebuilds the board as a
     * resume, prepareBoardInfo restores saved lives and clock, and showTurnDialog starts play with
     * no countdown.
     */
    public boolean isOnGame;

    private RelativeLayout gameLayout;

    private LinearLayout panelButton;

    private LinearLayout panelConnect;

    private TextView txtMyScoreTop;

    private TextView txtClockTop;

    private TextView txtHitTop;

    private TextView txtOppScoreTop;

    private RelativeLayout panelLeft;

    private RelativeLayout panelRight;

    private CircleProgressbar rushProgressbarLeftTop;

    private CircleProgressbar rushProgressbarRightTop;

    private AnimatingProgressBar killProgressTimerTop;

    String clockText = "00:00";

    /**
     * Replaced on every startStopwatch call; stopStopwatchTimer cancels only the instance held
     * here, so it must be non-null when stop is called.
     */
    private Timer stopwatchTimer;

    /**
     * Three icons per side. Index i stays visible while that side's life value is at least i, so
     * the icon index lines up with the remaining life count.
     */
    private ImageView[] leftTopLife = new ImageView[3];

    private ImageView[] rightTopLife = new ImageView[3];

    /**
     * Each runs from 2 down to 0; a hit at 0 ends the game (see decreaseLife).
     */
    private int meLife, oppLife;

    private int hitCounter;

    /**
     * Records which side paused. true means this phone paused, so the left panel blinks and
     * resumeGame gives the turn back here.
     */
    private boolean isMePaused;

    /**
     * Set true by connectDevice on the phone that picked the peer, and false again when the
     * connect attempt fails. The host gets elected 2 and so moves first in a fresh game.
     */
    public boolean isHostPhone;

    private GameBoard gameBoard;

    /**
     * Player who moves first on the next board: 1 is the peer, 2 is this phone. It starts at 1,
     * becomes 2 on the host, and on a resume is replaced by the stored next player.
     */
    private int elected = 1;

    /**
     * startTime is the wall-clock base for the displayed clock, in milliseconds. SavedTimestamp is
     * a clock offset in seconds carried over from a pause or a saved game.
     */
    public long startTime = 0, SavedTimestamp = 0;

    /**
     * True only during the setRequestForGameBoard call made from onResume after a stop mid-game;
     * it makes the new board load the saved turn and marks the board as resumed.
     */
    private boolean isResumed;

    /**
     * Set by showInterstitialAds and cleared by replay. While set, onResume returns at once, so
     * coming back from the ad leaves the result screen in place.
     */
    public boolean isGameOver;
    /**
     * Launches the system "make discoverable" request; its result is not used.
     */
    ActivityResultLauncher discoverableLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {

    });
    /**
     * Launches the system enable-Bluetooth request. On success it creates the chat service with
     * its own inline handler; on any other result the activity shows a toast and closes. The
     * result arrives before the following onResume, which then starts the new service.
     */
    ActivityResultLauncher enableBluetoothLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Bluetooth is now enabled, we are ready to setup a session
            mChatService = new BluetoothChatService(this, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case MESSAGE_STATE_CHANGE:
                            if (msg.arg1 == BluetoothChatService.STATE_CONNECTED) {
                                setRequestForGameBoard();
                            }
                            break;
                        case MESSAGE_READ:
                            byte[] readBuf = (byte[]) msg.obj;
                            // construct a string from the valid bytes in the buffer
                            String readMessage = new String(readBuf, 0, msg.arg1);
                            gameBoard.takeAction(readMessage);
                            break;
                        case MESSAGE_TOAST:
                            String toastMessage = msg.getData().getString(TOAST);
                            // Same exact text checks as in mHandler, so both handlers need the
                            // same strings.
                            if (toastMessage.equals(getResources().getString(R.string.connection_lost))) {
                                gameBoard.takeAction("exit");
                            }
                            if (toastMessage.equals("Unable to connect device")) {
                                panelButton.setVisibility(View.VISIBLE);
                                panelConnect.setVisibility(View.GONE);
                                isHostPhone = false;
                            }
                            break;
                    }
                    return true;
                }
            }));
        } else {
            Toast.makeText(this, R.string.bt_not_enabled_leaving, Toast.LENGTH_SHORT).show();
            finish();
        }
    });
    /**
     * Created during field initialisation on the main thread, so it uses the main looper and every
     * case below changes views on the UI thread. onResume passes it to a service it creates.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    // A connection on either side builds the game board at once; the host flag
                    // decides which phone moves first.
                    if (msg.arg1 == BluetoothChatService.STATE_CONNECTED) {
                        setRequestForGameBoard();
                    }
                    break;
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    // Peer text is handed to the board as an action string; the board must already
                    // exist, which the connected state above ensures.
                    gameBoard.takeAction(readMessage);
                    break;
                case MESSAGE_TOAST:
                    // The text is matched exactly, so these strings must stay equal to what the
                    // service sends. A lost link ends the game; a failed connect brings back the
                    // button panel, and this phone is no host until it picks a peer again.
                    String toastMessage = msg.getData().getString(TOAST);
                    if (toastMessage.equals(getResources().getString(R.string.connection_lost))) {
                        gameBoard.takeAction("exit");
                    }
                    if (toastMessage.equals("Unable to connect device")) {
                        panelButton.setVisibility(View.VISIBLE);
                        panelConnect.setVisibility(View.GONE);
                        isHostPhone = false;
                    }
                    break;
            }
            return true;
        }
    });
    /**
     * Set by onPause; onResume combines it with isOnGame to detect a return to a running game.
     */
    private boolean isStop;
    /**
     * Read once in onCreate, so onDestroy only releases keep-screen-on when onCreate turned it on.
     */
    private boolean isScreenOn;
    /**
     * Duration in milliseconds of one ring animation in startRushProgressbar, set to the board's
     * rush duration plus 3000 in setRequestForGameBoard.
     */
    public int rushCounterDuration;

    /**
     * Any network name other than Google or Facebook falls back to a Google banner.
     */
    private void addBanner(RelativeLayout gameLayout)
    {
        if (NetworkNameBanner.equals(Prefs.ADS_NETWORK_GOOGLE))
        {
            googleBanner(gameLayout);
        }
        else if (NetworkNameBanner.equals(Prefs.ADS_NETWORK_FACEBOOK))
        {
            facebookBanner(gameLayout);
        }
        else
        {
            googleBanner(gameLayout);
        }
    }

    /**
     * Asks only on devices at or above minApiLevel and only when the permission is still missing.
     * On older versions these permissions either do not exist or are granted at install, so
     * nothing is asked.
     */
    private void askPermission(int minApiLevel, String permission, Integer requestCode) {
        log(permission);
        if(android.os.Build.VERSION.SDK_INT >= minApiLevel){
            if (ContextCompat.checkSelfPermission(this,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(this,
                        new String[]{permission},
                        requestCode);

            }
        }
    }

    /**
     * The four menu buttons share onClick as their listener and use the menu font; the title text
     * uses the title font.
     */
    private void configUI()
    {
        Integer buttons[] = new Integer[] {R.id.btn_connect, R.id.btn_discoverable,
                                           R.id.btn_help, R.id.btn_exit};

        titleTypeface	= Typeface.createFromAsset(getAssets(), FontName.TITLE_FONT);
        menuTypeface    = Typeface.createFromAsset(getAssets(), FontName.MENU_FONT);

        TextView txtMessage	= findViewById(R.id.select_option);
        txtMessage.setTypeface(titleTypeface);

        for(int id : buttons)
        {
            Button b	= findViewById(id);
            b.setTypeface(menuTypeface);
            b.setOnClickListener(this);
        }

    }

    /**
     * Marks this phone as host before connecting, so when the state turns connected the board
     * gives this phone the first move. The address comes from the device list screen's result
     * extras.
     */
    private void connectDevice(Intent data) {
        isHostPhone = true;
        // Get the device MAC address
        String address = data.getExtras().getString(BluetoothDevices.EXTRA_DEVICE_ADDRESS);
        // Get the BluetoothDevice object
        BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        // Attempt to connect to the device
        mChatService.connect(device);
    }

    /**
     * Only a Facebook interstitial is destroyed here; the Google one is released by its own
     * callbacks.
     */
    private void destroyInterstitial()
    {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK))
        {
            if (facebookInterstitialAds != null)
            {
                facebookInterstitialAds.destroy();
            }
        }

    }

    /**
     * From API 31 the advertise permission is needed first. Granting it does not make the phone
     * discoverable; the button has to be pressed again.
     */
    private void ensureDiscoverable() {
       if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ContextCompat.checkSelfPermission(this, "android.permission.BLUETOOTH_ADVERTISE")
                != PackageManager.PERMISSION_GRANTED) {
            askPermission("android.permission.BLUETOOTH_ADVERTISE",PERMISSION_REQUEST_BLUETOOTH_ADVERTISE);
        } else {
            makeDiscoverable();
        }
    }

    /**
     * The Facebook banner spans the full width and is pinned bottom-centre of the game layout, the
     * same place as the Google banner.
     */
    private void facebookBanner(RelativeLayout gameLayout)
    {
        facebookBannerAds	= new com.facebook.ads.AdView(this, Constants.FACEBOOK_BANNER, com.facebook.ads.AdSize.BANNER_320_50);
        RelativeLayout.LayoutParams lp	= new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        facebookBannerAds.loadAd();
        gameLayout.addView(facebookBannerAds, lp);
    }

    /**
     * Reads the stored ad network names for banner and interstitial; addBanner and the
     * interstitial code branch on them.
     */
    private void getNetworkNames()
    {
        NetworkNameBanner           = getAdsNetworkName(Prefs.NETWORK_NAME_BANNER);
        NetworkNameInterstitial     = getAdsNetworkName(Prefs.NETWORK_NAME_INTERSTITIAL);
    }

    /**
     * Builds a standard-size Google banner with a transparent background, requests an ad, and pins
     * it bottom-centre at its own content size.
     */
    private void googleBanner(RelativeLayout gameLayout)
    {
        com.google.android.gms.ads.AdView googleBannerAds = new com.google.android.gms.ads.AdView(this);
        googleBannerAds.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        googleBannerAds.setAdUnitId(Constants.GOOGLE_BANNER);
        googleBannerAds.setBackgroundColor(Color.TRANSPARENT);
        com.google.android.gms.ads.AdRequest adRequest	= new com.google.android.gms.ads.AdRequest.Builder().build();
        googleBannerAds.loadAd(adRequest);

        RelativeLayout.LayoutParams lp	= new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        gameLayout.addView(googleBannerAds, lp);
    }

    /**
     * Order of adding: score board first, then the left and right player panels, each placed by
     * its own layout rules.
     */
    private void header(RelativeLayout gameLayout)
    {
        scoreBoardTop(gameLayout);
        playerLeftTop(gameLayout);
        playerRightTop(gameLayout);
    }

    /**
     * Returns true when coarse location is still missing on API 23 and up, the same test as
     * isPermissionNotGranted for that permission.
     */
    private boolean isAllRequiredPermissionGranted()
    {
        return isPermissionNotGranted(Build.VERSION_CODES.M,"android.permission.ACCESS_COARSE_LOCATION");
    }

    /**
     * Below minApiLevel the permission is treated as held and the result is false. Example: on API
     * 30, BLUETOOTH_SCAN (level S, 31) returns false, while background location (level Q, 29) is
     * checked.
     */
    private boolean isPermissionNotGranted(int minApiLevel, String permission) {
        if(android.os.Build.VERSION.SDK_INT >= minApiLevel){
            return ContextCompat.checkSelfPermission(this,
                    permission)
                    != PackageManager.PERMISSION_GRANTED;
        }
        return false;
    }

    /**
     * True if any of the four runtime permissions needed for its API level is missing. onResume
     * does no Bluetooth work while this holds.
     */
    private boolean isPermissionRequired() {
        if ( isPermissionNotGranted(Build.VERSION_CODES.M,"android.permission.ACCESS_COARSE_LOCATION")
                || isPermissionNotGranted(Build.VERSION_CODES.Q,"android.permission.ACCESS_BACKGROUND_LOCATION")
                || isPermissionNotGranted(Build.VERSION_CODES.S,"android.permission.BLUETOOTH_SCAN")
                || isPermissionNotGranted(Build.VERSION_CODES.S,"android.permission.BLUETOOTH_CONNECT")
        ){
            return true;
        }
        return false;
    }

    /**
     * Starts loading a Facebook interstitial; showInterstitialAds checks isAdLoaded before showing
     * it.
     */
    private void loadFacebookInterstitialAds()
    {
        facebookInterstitialAds = new InterstitialAd(this, Constants.FACEBOOK_INTERSTITIAL);
        facebookInterstitialAds.loadAd();
    }

    /**
     * Loads asynchronously; the ad is stored only in onAdLoaded, so showing it before then finds
     * null and shows nothing.
     */
    private void loadGoogleInterstitialAds()
    {
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Constants.GOOGLE_INTERSTITIAL,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        googleInterstitialAds = interstitialAd;
                        googleInterstitialAds.setFullScreenContentCallback(new FullScreenContentCallback(){
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                googleInterstitialAds = null;
                            }
                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                googleInterstitialAds = null;
                            }
                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        googleInterstitialAds = null;
                    }
                });
    }

    /**
     * Asks the system to make this phone discoverable for 300 seconds through
     * discoverableLauncher.
     */
    private void makeDiscoverable() {
        Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
        discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
        discoverableLauncher.launch(discoverableIntent);
    }

    /**
     * Shows an information dialog with a single OK button; dismissing it does nothing else, so the
     * flow stays on the menu.
     */
    private void permissionDeniedDialog(String title, String content) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(GameBluetooth.this);
        builder.setTitle(title);
        builder.setMessage(content);
        builder.setPositiveButton(android.R.string.ok, null);
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
            }

        });
        builder.show();
    }

    /**
     * The explanation dialog appears once per activity lifetime: the preference flag is cleared as
     * soon as it is shown and set again in onDestroy. Accept starts the permission requests and
     * Deny closes the activity. The dialog cannot be cancelled, so one of the two buttons must be
     * pressed. Later starts go straight to the requests while anything is missing.
     */
    private void permissionRequiredDialog() {
        boolean isLocationPermissionDenied = isPermissionNotGranted(Build.VERSION_CODES.M,"android.permission.ACCESS_COARSE_LOCATION");
        boolean isBackgroundLocationPermissionDenied = isPermissionNotGranted(Build.VERSION_CODES.Q,"android.permission.ACCESS_BACKGROUND_LOCATION" );
        boolean isBluetoothPermissionDenied = isPermissionNotGranted(Build.VERSION_CODES.S,"android.permission.BLUETOOTH_SCAN" );

        // Shown only when the flag is set and a permission is actually missing; otherwise the else
        // branch requests directly.
        if (getPreferenceBoolean("is_bluetooth_first_time_permission_dialog") && isPermissionRequired()){
            new MaterialDialog.Builder(GameBluetooth.this)
                    .title("Permission Required!")
                    .content("Bead 16 app collects location data to enable identification of nearby player. "
                            + "Please grant location permission so that this app can work properly.")
                    .cancelable(false)
                    .titleColor(getResources().getColor(R.color.blue))
                    .contentColor(getResources().getColor(R.color.black))
                    .positiveColor(getResources().getColor(R.color.blue))
                    .negativeColor(getResources().getColor(R.color.blue))
                    .positiveText("ACCEPT")
                    .negativeText("DENY")
                    .onPositive((dialog, which) -> {
                        versionCheck();
                    })
                    .onNegative((dialog, which) -> {
                        finish();
                    }).show();
            // Cleared right after show, so the flag is written before the user answers.
            savePreference("is_bluetooth_first_time_permission_dialog",false);
        }else if (isPermissionRequired()){
            versionCheck();
        }

    }

    /**
     * Builds this phone's panel at the top left: a countdown ring with the avatar inside, a "ME"
     * label beside it, and three life icons along the bottom.
     */
    private void playerLeftTop(RelativeLayout gameLayout)
    {

        panelLeft	= new RelativeLayout(this);
        panelLeft.setId(R.id.panel_left_device);
        // WH is used for both width and height of the ring and image so they stay square, and it
        // is also the panel height.
        int WH	= (int) (unitHeight * 94); // keep square

        RelativeLayout.LayoutParams panelLeftParam	= new RelativeLayout.LayoutParams((int) (unitWidth8 * 31), WH);
        panelLeftParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        panelLeftParam.setMargins(unitHeight16, unitHeight16, 0, 0);

        RelativeLayout.LayoutParams rushLeftProgressParam	= new RelativeLayout.LayoutParams(WH, WH);
        rushLeftProgressParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rushLeftProgressParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        rushProgressbarLeftTop	= new CircleProgressbar(this);
        rushProgressbarLeftTop.setId(R.id.colon);
        rushProgressbarLeftTop.setForegroundProgressColor(Color.WHITE);
        rushProgressbarLeftTop.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarLeftTop.setBackgroundProgressWidth(3);
        rushProgressbarLeftTop.setForegroundProgressWidth(4);
        rushProgressbarLeftTop.enabledTouch(true);
        rushProgressbarLeftTop.setRoundedCorner(true);
        rushProgressbarLeftTop.setClockwise(false);
        rushProgressbarLeftTop.setProgress(100);

        CircularImageView imageLeft	= new CircularImageView(this);
        imageLeft.setBorderColor(Color.WHITE);
        imageLeft.setBorderWidth(3);
        RelativeLayout.LayoutParams imageParam	= new RelativeLayout.LayoutParams(WH - 2, WH - 2);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Any exception while loading the saved avatar falls back to a bundled drawable, so the
        // panel always has an image.
        try
        {
            imageLeft.setImageBitmap(getAvatar());
        }
        catch (Exception e)
        {
            imageLeft.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_tom));
        }

        TextView txtPlayerLeft	= new TextView(this);
        txtPlayerLeft.setText("ME");
        txtPlayerLeft.setGravity(Gravity.CENTER_VERTICAL);
        txtPlayerLeft.setBackgroundResource(R.drawable.ic_single_left_player);
        txtPlayerLeft.setTextSize(10);
        txtPlayerLeft.setSingleLine(true);
        txtPlayerLeft.setPadding(unitHeight16, 0, (int) unitHeight8, 0);
        txtPlayerLeft.setTextColor(Color.WHITE);
        txtPlayerLeft.setTypeface(Typeface.DEFAULT_BOLD);

        // The label takes the panel width minus the ring width, so ring and label fill the panel
        // between them.
        RelativeLayout.LayoutParams txtPlayerLeftParam	= new RelativeLayout.LayoutParams((int) (unitWidth8 * 31 - WH), (int) (unitHeight8 * 6));
        txtPlayerLeftParam.addRule(RelativeLayout.RIGHT_OF, rushProgressbarLeftTop.getId());
        txtPlayerLeftParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The negative left margin of 6 pixels pulls the label under the ring's edge so the two
        // touch.
        txtPlayerLeftParam.setMargins(-6, 0, 0, 0);
        panelLeft.addView(txtPlayerLeft, txtPlayerLeftParam);
        panelLeft.addView(imageLeft, imageParam);
        panelLeft.addView(rushProgressbarLeftTop, rushLeftProgressParam);

        gameLayout.addView(panelLeft, panelLeftParam);

        // Left Life
        int bottomMargin	= unitHeight16;
        // Icons sit 15, 39 and 63 height units from the panel's left edge, each 16 units square.
        // decreaseLife hides the highest index first, so the icon at 63 goes first.
        int leftMargin	= (int) (unitHeight * 15);

        leftTopLife[0]	= new ImageView(this);
        leftTopLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams paramsLeftTopLife0	= new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        paramsLeftTopLife0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsLeftTopLife0.setMargins(leftMargin, 0, 0, bottomMargin);
        panelLeft.addView(leftTopLife[0], paramsLeftTopLife0);


        leftMargin	= (int) (unitHeight * 39);

        leftTopLife[1]	= new ImageView(this);
        leftTopLife[1].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams paramsLeftTopLife1	= new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        paramsLeftTopLife1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsLeftTopLife1.setMargins(leftMargin, 0, 0, bottomMargin);
        panelLeft.addView(leftTopLife[1], paramsLeftTopLife1);


        leftMargin	= (int) (unitHeight * 63);

        leftTopLife[2]	= new ImageView(this);
        leftTopLife[2].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams paramsLeftTopLife2	= new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        paramsLeftTopLife2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsLeftTopLife2.setMargins(leftMargin, 0, 0, bottomMargin);
        panelLeft.addView(leftTopLife[2], paramsLeftTopLife2);

    }

    /**
     * Mirror of playerLeftTop for the peer: ring and image on the right, "YOU" label to its left,
     * and a fixed drawable as the peer's picture.
     */
    private void playerRightTop(RelativeLayout gameLayout)
    {
        // player right

        panelRight	= new RelativeLayout(this);
        panelRight.setId(R.id.panel_left_device);
        int WH	= (int) (unitHeight * 94); // keep square

        RelativeLayout.LayoutParams panelRightParam	= new RelativeLayout.LayoutParams((int) (unitWidth8 * 31), WH);
        panelRightParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        panelRightParam.setMargins(0, unitHeight16, unitHeight16, 0);

        RelativeLayout.LayoutParams rushRightProgressParam	= new RelativeLayout.LayoutParams(WH, WH);
        rushRightProgressParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rushRightProgressParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rushProgressbarRightTop	= new CircleProgressbar(this);
        rushProgressbarRightTop.setId(R.id.colon);
        rushProgressbarRightTop.setForegroundProgressColor(Color.WHITE);
        rushProgressbarRightTop.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        rushProgressbarRightTop.setBackgroundProgressWidth(3);
        rushProgressbarRightTop.setForegroundProgressWidth(4);
        rushProgressbarRightTop.enabledTouch(true);
        rushProgressbarRightTop.setRoundedCorner(true);
        rushProgressbarRightTop.setClockwise(false);
        rushProgressbarRightTop.setProgress(100);

        CircularImageView imageRight	= new CircularImageView(this);
        imageRight.setBorderColor(Color.WHITE);
        imageRight.setBorderWidth(3);
        RelativeLayout.LayoutParams rightImageParam	= new RelativeLayout.LayoutParams(WH - 2, WH - 2);
        rightImageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        rightImageParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The peer always shows the same bundled picture; no avatar is read for it.
        imageRight.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_jerry));

        TextView txtPlayerRight	= new TextView(this);
        txtPlayerRight.setText("YOU");
        txtPlayerRight.setGravity(Gravity.CENTER_VERTICAL);
        txtPlayerRight.setBackgroundResource(R.drawable.ic_single_right_player);
        txtPlayerRight.setTextSize(10);
        txtPlayerRight.setSingleLine(true);
        txtPlayerRight.setPadding(0, 0, unitHeight16, 0);
        txtPlayerRight.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        txtPlayerRight.setTextColor(Color.WHITE);
        txtPlayerRight.setTypeface(Typeface.DEFAULT_BOLD);


        RelativeLayout.LayoutParams txtPlayerRightParam	= new RelativeLayout.LayoutParams((int) (unitWidth8 * 31 - WH), (int) (unitHeight8 * 6));
        txtPlayerRightParam.addRule(RelativeLayout.LEFT_OF, rushProgressbarRightTop.getId());
        txtPlayerRightParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        txtPlayerRightParam.setMargins(0, 0, -6, 0);
        panelRight.addView(txtPlayerRight, txtPlayerRightParam);
        panelRight.addView(imageRight, rightImageParam);
        panelRight.addView(rushProgressbarRightTop, rushRightProgressParam);

        gameLayout.addView(panelRight, panelRightParam);

        // Right Life
        int bottomMargin	= unitHeight16;
        // Measured from the panel's right edge: index 0 sits 63 units in and index 2 sits 15 units
        // in, so the icon hidden first, index 2, is the one nearest the right edge.
        int rightMargin	= (int) (unitHeight * 63);

        rightTopLife[0]	= new ImageView(this);
        rightTopLife[0].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams paramsRightTopLife0	= new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        paramsRightTopLife0.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsRightTopLife0.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRightTopLife0.setMargins(0, 0, rightMargin, bottomMargin);
        panelRight.addView(rightTopLife[0], paramsRightTopLife0);


        rightMargin	= (int) (unitHeight * 39);

        rightTopLife[1]	= new ImageView(this);
        rightTopLife[1].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams paramsRightTopLife1	= new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        paramsRightTopLife1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsRightTopLife1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRightTopLife1.setMargins(0, 0, rightMargin, bottomMargin);
        panelRight.addView(rightTopLife[1], paramsRightTopLife1);

        rightMargin	= (int) (unitHeight * 15);

        rightTopLife[2]	= new ImageView(this);
        rightTopLife[2].setBackgroundResource(R.drawable.life);
        RelativeLayout.LayoutParams paramsRightTopLife2	= new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
        paramsRightTopLife2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        paramsRightTopLife2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramsRightTopLife2.setMargins(0, 0, rightMargin, bottomMargin);
        panelRight.addView(rightTopLife[2], paramsRightTopLife2);

    }

    /**
     * Stops the clock and rush counter first so the saved values are final, then stores board
     * layout, both lives, hit count, next player and clock seconds. setRequestForGameBoard and
     * prepareBoardInfo read these back on resume.
     */
    private void saveForResume()
    {
        stopStopwatchTimer();
        stopRushCounter();
        saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER);
        savePreference(Prefs.BLUETOOTH_PLAYER_LIFE_ME, meLife);
        savePreference(Prefs.BLUETOOTH_PLAYER_LIFE_OPP, oppLife);
        savePreference(Prefs.BLUETOOTH_PLAYER_HIT_COUNTER, hitCounter);
        // Stored as 2 when it is this phone's turn and 1 otherwise, the same coding elected uses,
        // so a resume restores who moves next.
        savePreference(Prefs.BLUETOOTH_PLAYER_NEXT_PLAYER, (gameBoard.isMyTurn) ? 2 : 1);
        // Saves the displayed clock as seconds, so a resume restarts the clock from the last whole
        // second shown.
        savePreference(Prefs.BLUETOOTH_PLAYER_TIMESTAMP, Utils.timeToSeconds(txtClockTop.getText().toString()));
    }

    /**
     * Builds the centre score board: a colon with my score on its left and the peer's on its
     * right, hit count at the top, clock at the bottom, and a kill progress bar along the bottom
     * edge.
     */
    private void scoreBoardTop(RelativeLayout gameLayout)
    {
        int margin	= (int) (unitHeight * 30);

        RelativeLayout scoreBoard	= new RelativeLayout(this);
        scoreBoard.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams scoreBoardParam	= new RelativeLayout.LayoutParams((int) (unitWidth8 * 20),
                (int) (unitHeight * 102));
        scoreBoardParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scoreBoardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scoreBoardParam.setMargins(0, (int) unitHeight8, 0, 0);

        TextView txtColon	= new TextView(this);
        txtColon.setText(":");
        txtColon.setId(R.id.colon);
        txtColon.setTextSize(22);
        txtColon.setTextColor(Color.WHITE);
        txtColon.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams colonParam	= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        colonParam.setMargins(0, margin, 0, 0);

        txtMyScoreTop	= new TextView(this);
        // Placeholder scores; prepareBoardInfo sets both to "0" right after the header is built.
        txtMyScoreTop.setText("10");
        txtMyScoreTop.setTextSize(22);
        txtMyScoreTop.setTextColor(Color.WHITE);
        txtMyScoreTop.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams myScoreParam	= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        myScoreParam.addRule(RelativeLayout.LEFT_OF, txtColon.getId());

        myScoreParam.setMargins(0, margin, 10, 0);

        txtOppScoreTop	= new TextView(this);
        txtOppScoreTop.setText("13");
        txtOppScoreTop.setTextSize(22);
        txtOppScoreTop.setTextColor(Color.WHITE);
        txtOppScoreTop.setTypeface(Typeface.DEFAULT_BOLD);
        RelativeLayout.LayoutParams oppScoreParam	= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oppScoreParam.addRule(RelativeLayout.RIGHT_OF, txtColon.getId());
        oppScoreParam.setMargins(10, margin, 0, 0);

        txtClockTop	= new TextView(this);
        // Shows zero until the stopwatch's first tick replaces the text.
        txtClockTop.setText("00:00:00");
        txtClockTop.setTextSize(8);
        txtClockTop.setTextColor(Color.WHITE);
        txtClockTop.setTypeface(Typeface.DEFAULT_BOLD);
        txtClockTop.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams clockParam	= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clockParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clockParam.setMargins(0, 0, 0, (int) unitHeight8);

        txtHitTop	= new TextView(this);
        txtHitTop.setText("0");
        txtHitTop.setTextSize(8);
        txtHitTop.setTextColor(Color.WHITE);
        txtHitTop.setTypeface(Typeface.DEFAULT_BOLD);
        txtHitTop.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams hitParam	= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hitParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hitParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hitParam.setMargins(0, (int) unitHeight8, 0, 0);

        // Range 0 to 5, starting full and hidden until updateKillCounter shows it.
        killProgressTimerTop	= new AnimatingProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        killProgressTimerTop.setMax(5);
        killProgressTimerTop.setProgress(5);
        // Rotated 180 degrees so the bar fills from the opposite side to a default horizontal bar.
        killProgressTimerTop.setRotation(180F);
        killProgressTimerTop.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams shootTimerParam	= new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screen.PXtoDP(8));
        shootTimerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shootTimerParam.setMargins((int) (unitWidth * 32), 0, (int) (unitWidth * 32), 0);

        RelativeLayout.LayoutParams soundParam	= new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        soundParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        soundParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        soundParam.setMargins(0, 0, (int) unitHeight8, 0);

        scoreBoard.addView(txtColon, colonParam);
        scoreBoard.addView(txtMyScoreTop, myScoreParam);
        scoreBoard.addView(txtOppScoreTop, oppScoreParam);
        scoreBoard.addView(txtClockTop, clockParam);
        scoreBoard.addView(txtHitTop, hitParam);
        scoreBoard.addView(killProgressTimerTop, shootTimerParam);

        gameLayout.addView(scoreBoard, scoreBoardParam);
    }

    /**
     * Opens the device list for a result; onActivityResult handles the chosen device or a cancel.
     */
    private void selectDevice() {
        Intent serverIntent = new Intent(this, BluetoothDevices.class);
        startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE);
    }

    /**
     * Copies sizes once from Screen. onCreate calls it before any layout is built, which needs
     * these values.
     */
    private void setScreenResolution()
    {
        screenWidth		= screen.getScreenWidth();
        screenHeight	= screen.getScreenHeight();
        unitWidth		= screen.getUnitWidth();
        unitHeight		= screen.getUnitHeight();
        unitWidth8		= screen.getUnitWidth8();
        unitHeight8		= screen.getUnitHeight8();
        unitHeight16	= screen.getUnitHeight16();
    }

    /**
     * In a running game the board starts play at once for the elected side. On a fresh board the
     * host shows a three-second "Your Turn!" countdown before its turn, while the other phone
     * waits the same three seconds with no dialog and then starts the peer's ring. Both phones
     * therefore begin the clock and rush counter about three seconds after the board appears.
     */
    private void showTurnDialog()
    {
        if (isOnGame)
        {
            startRushProgressbar(elected);
            startRushCounter();
            startStopwatch();
        }
        else
        {
            if (isHostPhone)
            {
                final YourTurn yourTurnDialog	= new YourTurn(this, false);
                yourTurnDialog.setCancelable(false);
                // Ticks every second for three seconds. The first tick, near 3000 ms left, shows
                // the dialog; a tick below 1999 ms switches its text to "Go!" if it is showing,
                // and a value from 1999 up to 2000 matches neither branch.
                CountDownTimer timer	= new CountDownTimer(3000, 1000)
                {

                    @Override
                    public void onTick(long millisUntilFinished)
                    {
                        if (millisUntilFinished >= 2000)
                        {
                            yourTurnDialog.show();
                            yourTurnDialog.setTitle("Your Turn!");
                        }
                        else if (millisUntilFinished < 1999)
                        {
                            if (yourTurnDialog.isShowing())
                            {
                                yourTurnDialog.setContent("Go!");
                            }
                        }
                    }

                    @Override
                    public void onFinish()
                    {
                        yourTurnDialog.dismiss();
                        startRushProgressbar(elected);
                        startRushCounter();
                        startStopwatch();
                    }
                };

                timer.start();
            }
            else
            {
                // On the phone that did not connect, the peer is the host and moves first, so the
                // ring shown is the peer's (player 1).
                CountDownTimer timer	= new CountDownTimer(3000, 1000)
                {

                    @Override
                    public void onTick(long millisUntilFinished)
                    {

                    }

                    @Override
                    public void onFinish()
                    {
                        startRushProgressbar(1);
                        startRushCounter();
                        startStopwatch();
                    }
                };

                timer.start();
            }
        }
    }

    /**
     * Starts and stops the board's rush counter; the board must exist, so these only work after
     * setRequestForGameBoard.
     */
    private void startRushCounter()
    {
        gameBoard.rushCounter.start();
    }

    private void stopRushCounter()
    {
        gameBoard.rushCounter.cancel();
    }

    /**
     * Requests each permission still missing for this API level. Every grant result calls this
     * again, so missing permissions keep being asked until all are held or one is denied.
     */
    private void versionCheck() {
        log("Version Check");
        askPermission(Build.VERSION_CODES.M,"android.permission.ACCESS_COARSE_LOCATION", PERMISSION_REQUEST_COARSE_LOCATION);
        askPermission(Build.VERSION_CODES.Q,"android.permission.ACCESS_BACKGROUND_LOCATION", PERMISSION_REQUEST_BACKGROUND_LOCATION);
        askPermission(Build.VERSION_CODES.S,"android.permission.BLUETOOTH_SCAN", PERMISSION_REQUEST_BLUETOOTH_SCAN);
        askPermission(Build.VERSION_CODES.S,"android.permission.BLUETOOTH_CONNECT", PERMISSION_REQUEST_BLUETOOTH_CONNECT);
    }

    /**
     * true blinks this phone's panel (left), false the peer's (right); blinkPlayerRemove with the
     * same flag clears it.
     */
    public void blinkPlayer(boolean isMePaused)
    {
        if (isMePaused)
        {
            panelLeft.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_player));
        }
        else
        {
            panelRight.startAnimation(AnimationUtils.loadAnimation(this, R.anim.blink_player));
        }
    }

    public void blinkPlayerRemove(boolean isMePaused)
    {
        if (isMePaused)
        {
            panelLeft.clearAnimation();
        }
        else
        {
            panelRight.clearAnimation();
        }
    }

    /**
     * Lives count down from 2 to 0 and also index the three icons, so a value of 2 means three
     * lives. player 2 is this phone (left panel); any other value is the peer. Example: at
     * meLife 2 a hit hides icon 2 and leaves 1. The next hit hides icon 1 and leaves 0. The third
     * hit finds 0 and ends the game as a loss, with icon 0 still shown.
     */
    public void decreaseLife(int player)
    {
        if (2 == player)
        {
            if (meLife == 0)
            {
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
                gameBoard.showResult("lose");
            }
            else
            {
                leftTopLife[meLife].setVisibility(View.INVISIBLE);
                Sound.playSound(this, Sound.SOUND_DANGER, getPreferenceBoolean(Prefs.IS_SOUND));
                // A lost life restarts the rush counter from the beginning for the next turn.
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                meLife--;
                // After losing a life the turn passes to the peer (player 1), and the ring moves
                // to the peer's panel.
                gameBoard.electedPlayer	= 1;
                gameBoard.isMyTurn	= false;
                startRushProgressbar(gameBoard.electedPlayer);
            }
        }
        else
        {
            if (oppLife == 0)
            {
                stopStopwatchTimer();
                stopRushCounter();
                Sound.playSound(this, Sound.SOUND_NOTIFICATION, getPreferenceBoolean(Prefs.IS_SOUND));
                gameBoard.showResult("win");
            }
            else
            {
                rightTopLife[oppLife].setVisibility(View.INVISIBLE);
                Sound.playSound(this, Sound.SOUND_MAGIC, getPreferenceBoolean(Prefs.IS_SOUND));
                gameBoard.rushCounter.cancel();
                gameBoard.rushCounter.start();
                oppLife--;
                // After the peer loses a life the turn comes to this phone (player 2), and the
                // left ring starts.
                gameBoard.electedPlayer	= 2;
                gameBoard.isMyTurn	= true;
                startRushProgressbar(gameBoard.electedPlayer);
            }
        }
    }

    /**
     * Stops both timers, overwrites the saved resume data with Prefs.EMPTY so no paused game is
     * kept, and closes the activity.
     */
    public void exitBoard()
    {
        stopRushCounter();
        stopStopwatchTimer();
        savePreference(Prefs.RESUME_DATA_FOR_BLUETOOTH_PLAYER, Prefs.EMPTY);
        finish();
    }

    public void hideKillCounter()
    {
        killProgressTimerTop.setVisibility(View.INVISIBLE);
    }

    /**
     * Increments the count and shows it in the header's top text.
     */
    public void incrementHitCounter()
    {
        hitCounter++;
        txtHitTop.setText(hitCounter + "");
    }

    /**
     * Loads nothing when the stored name is neither Google nor Facebook, so showInterstitialAds
     * then shows nothing.
     */
    public void loadInterstitial()
    {

        NetworkNameInterstitial 	= getAdsNetworkName(Prefs.NETWORK_NAME_INTERSTITIAL);

        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE))
        {
            loadGoogleInterstitialAds();
        }
        else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK))
        {
            loadFacebookInterstitialAds();
        }
    }

    /**
     * Handles only the device-list result. OK shows the chosen name with the connect panel and
     * starts connecting; cancel brings back the button panel that onClick hid.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CONNECT_DEVICE:

                if (resultCode == Activity.RESULT_OK) {
                    String name = data.getExtras().getString(BluetoothDevices.EXTRA_DEVICE_NAME);
                    txtName.setText(name);
                    panelConnect.setVisibility(View.VISIBLE);
                    connectDevice(data);
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    panelConnect.setVisibility(View.GONE);
                    panelButton.setVisibility(View.VISIBLE);
                }
                break;

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_connect:

                selectDevice();
                // The menu buttons are hidden while the device list is open. They return on cancel
                // or when the service reports that the connect failed.
                panelButton.setVisibility(View.GONE);
                break;
            case R.id.btn_discoverable:

                // May only request the advertise permission; see ensureDiscoverable.
                ensureDiscoverable();
                break;
            case R.id.btn_help:

                startActivity(new Intent(this, HelpBluetooth.class));
                break;
            case R.id.btn_exit:

                finish();
                break;
        }
    }

    /**
     * Sets up the menu screen from its XML layout. The game layout is built later in code and
     * replaces it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        screen	= new Screen(this);
        screen.setFullScreen();
        setContentView(R.layout.game_bluetooth);

        // Must come before any layout code, which uses these units.
        setScreenResolution();

        txtName 		= findViewById(R.id.name);
        panelButton 	= findViewById(R.id.panel_button);
        panelConnect 	= findViewById(R.id.panel_connect);

        // A null adapter means the device has no Bluetooth; the activity shows a toast and closes.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        if (mBluetoothAdapter == null) {

            Toast.makeText(this, "Bluetooth is not available", Toast.LENGTH_LONG).show();
            finish();
        }


        configUI();

        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        if (isScreenOn)
        {
            keepScreenOn();
        }
        // Ad network choices are read here; nothing is loaded until loadInterstitial or the banner
        // is built.
        getNetworkNames();
    }

    /**
     * Releases keep-screen-on if it was set, frees any Facebook interstitial, stops the chat
     * service, and resets the first-time flag so the explanation dialog appears on the next
     * launch.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isScreenOn)
        {
            stopKeepingScreenOn();
        }
        destroyInterstitial();
        if (mChatService != null) {
            mChatService.stop();
        }
        savePreference("is_bluetooth_first_time_permission_dialog", true);
    }

    /**
     * During a game, tells the peer to pause before saving, while the link is still up. The send
     * only goes out when the service is connected.
     */
    @Override
    public synchronized void onPause() {
        super.onPause();
        Log.e("lifecycle", "onPause");
        isStop = true;
        if (isOnGame)
        {
            send("pause");
            saveForResume();
        }
    }

    /**
     * Each permission follows the same pattern. An empty result array, which a cancelled request
     * gives, does nothing. A grant moves on to the next missing permission through versionCheck,
     * and a denial shows an information dialog and stops the chain.
     */
    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults){
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_COARSE_LOCATION: {
                log("PERMISSION_REQUEST_COARSE_LOCATION grantResults size "+grantResults.length);
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        log("PERMISSION_REQUEST_COARSE_LOCATION granted");
                        versionCheck();
                    } else {
                        permissionDeniedDialog("Functionality limited coars", "Since location access has not been granted, this app will not be able to"
                                + " discover other device when in the background.");
                        log("PERMISSION_REQUEST_COARSE_LOCATION denied");
                    }
                }
                break;
            }
            case PERMISSION_REQUEST_BACKGROUND_LOCATION: {
                log("PERMISSION_REQUEST_BACKGROUND_LOCATION grantResults size "+grantResults.length);
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        log("PERMISSION_REQUEST_BACKGROUND_LOCATION granted");
                        versionCheck();
                    } else {
                        log("PERMISSION_REQUEST_BACKGROUND_LOCATION denied");
                        permissionDeniedDialog("Functionality limited", "Since location access has not been granted, this app will not be able to"
                                + " discover other device when in the background.");
                    }
                }
                break;
            }
            case PERMISSION_REQUEST_BLUETOOTH_SCAN: {
                log("PERMISSION_REQUEST_BLUETOOTH_SCAN grantResults size "+grantResults.length);
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        log("PERMISSION_REQUEST_BLUETOOTH_SCAN granted");
                        versionCheck();
                    } else {
                        permissionDeniedDialog("Functionality limited",  "Since you do not allow the permission, "
                                + "this app will not be able to work properly.");
                        log("PERMISSION_REQUEST_BLUETOOTH_SCAN denied");
                    }
                }
                break;
            }
            case PERMISSION_REQUEST_BLUETOOTH_CONNECT: {
                log("PERMISSION_REQUEST_BLUETOOTH_CONNECT grantResults size "+grantResults.length);
                if (grantResults.length > 0) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        log("PERMISSION_REQUEST_BLUETOOTH_CONNECT granted");
                        // Once connect permission is held, the activity asks the user to turn
                        // Bluetooth on; the launcher result then creates the chat service.
                        enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                        versionCheck();
                    } else {
                        permissionDeniedDialog("Functionality limited",  "Since you do not allow the permission, "
                                + "this app will not be able to work properly.");
                        log("PERMISSION_REQUEST_BLUETOOTH_CONNECT denied");
                    }
                }
                break;
            }
        }
    }

    /**
     * Order matters here. A finished game is left as is, so returning from the interstitial does
     * not rebuild the board. A stop recorded in onPause during a game marks the board build here
     * as a resume, which restores the saved turn and lives. The flag is cleared straight afterwards
     * so a later connection starts a fresh game. Bluetooth work waits until every permission is held.
     */
    @Override
    public synchronized void onResume() {
        super.onResume();
        Log.e("lifecycle", "onResume");

        if (isGameOver) {
            return;
        }
        // Both flags are needed: isStop alone is also set by pauses outside a game.
        if (isStop && isOnGame) {
            isResumed = true;
        }

        // Tells the peer to resume, then rebuilds the whole board, which reads the saved lives,
        // clock and next player while isResumed is true.
        if (isOnGame) {
            this.send("resume");
            setRequestForGameBoard();

            isResumed = false;
        }
        // Without every permission the chat service is neither created nor started; the permission
        // flow from onStart handles this.
        if (isPermissionRequired()) {
            return;
        }
        // If Bluetooth is off, the enable request is launched and its result creates the service.
        // Otherwise a missing service is created here with mHandler.
        if (!mBluetoothAdapter.isEnabled() ){
            enableBluetoothLauncher.launch(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
        }else if ( isPermissionRequired()) {
            versionCheck();
        }else if (mChatService == null ) {
            mChatService = new BluetoothChatService(this, mHandler);
        }
        // start is called only from STATE_NONE, so repeated resumes do not start a running service
        // again.
        if (mChatService != null) {

            if (mChatService.getState() == BluetoothChatService.STATE_NONE) {
                mChatService.start();
            }
        }
    }

    /**
     * Checks permissions on every start, so a permission revoked while away is asked for again.
     */
    @Override
    public void onStart() {
        super.onStart();
        log("onStart");
        permissionRequiredDialog();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * true means this phone paused: its turn is taken away and the left panel blinks. In both
     * cases the rings are hidden and the clock and rush counter stop. resumeGame undoes this with
     * the same flag.
     */
    public void pauseGame(boolean isMePaused)
    {
        this.isMePaused	= isMePaused;
        if (isMePaused)
        {
            gameBoard.isMyTurn	= false;
        }
        stopRushCounterProgressbar();
        blinkPlayer(this.isMePaused);
        stopStopwatchTimer();
        stopRushCounter();
    }

    /**
     * Scores always reset to 0. Only while a game is on are the saved lives, hit count and clock
     * offset restored and the life icons matched to them; otherwise the values set in
     * setRequestForGameBoard remain.
     */
    public void prepareBoardInfo()
    {
        txtMyScoreTop.setText("0");
        txtOppScoreTop.setText("0");

        if (isOnGame)
        {
            meLife	= getSavedLife(2);
            oppLife	= getSavedLife(1);
            hitCounter	= getPreferenceInt(Prefs.BLUETOOTH_PLAYER_HIT_COUNTER);
            txtHitTop.setText(hitCounter + "");
            resetLife(2, meLife);
            resetLife(1, oppLife);
            SavedTimestamp	= getPreferenceLong(Prefs.BLUETOOTH_PLAYER_TIMESTAMP);
        }
    }

    /**
     * Clears the game-over state so onResume works again, builds a fresh board rather than a
     * resumed one, and stops any blinking on both panels.
     */
    public void replay()
    {
        isGameOver = false;
        gameBoard.isResume	= false;
        gameBoard.replay();
        blinkPlayerRemove();
    }

    public void resetHitCounter()
    {
        txtHitTop.setText("0");
        hitCounter	= 0;
    }

    /**
     * Both sides back to 2, which shows all three icons; both arrays have three entries, so one
     * loop covers both.
     */
    public void resetLife()
    {
        meLife	= 2;
        oppLife	= 2;
        for (int i = 0; i < leftTopLife.length; i++)
        {
            leftTopLife[i].setVisibility(View.VISIBLE);
            rightTopLife[i].setVisibility(View.VISIBLE);
        }
    }

    /**
     * Zeroes the saved offset so startStopwatch counts from 00:00:00.
     */
    public void restartClock()
    {
        startTime		= 0;
        SavedTimestamp	= 0;
        startStopwatch();
    }

    /**
     * Reads the displayed clock back into SavedTimestamp before restarting, so the new stopwatch
     * continues where the paused one stopped instead of counting the pause. Example: a display of
     * 00:02:05 gives 125 seconds, and the clock carries on from there.
     */
    public void resumeGame()
    {
        SavedTimestamp = Utils.timeToSeconds(txtClockTop.getText().toString());
        if (isMePaused)
        {
            gameBoard.isMyTurn	= true;
        }
        blinkPlayerRemove(isMePaused);
        // The side that paused gets the ring again: 2 for this phone, 1 for the peer.
        startRushProgressbar((isMePaused) ? 2 : 1);
        startRushCounter();
        startStopwatch();
    }

    /**
     * Messages are dropped with a toast unless the service is connected. A service must already
     * exist.
     */
    public void send(String message)
    {
        // Check that we're actually connected before trying anything
        if (mChatService.getState() != BluetoothChatService.STATE_CONNECTED) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Get the message bytes and tell the BluetoothChatService to write
        mChatService.write(message.getBytes());

    }

    /**
     * Builds and shows the game screen, used both for a fresh connection and for a resume. It sets
     * first mover and default lives, creates a new GameBoard sized to the space left between
     * header and banner, adds header and banner, restores saved values when a game is on, swaps
     * the content view and then starts the turn. Each call replaces the previous board and views.
     */
    public void setRequestForGameBoard()
    {
        if (isHostPhone)
        {
            this.elected	= 2;
        }

        // On a resume the stored next player overrides the host choice, so the side whose turn it
        // was at pause moves first.
        if (isResumed && isOnGame)
        {
            this.elected	= getPreferenceInt(Prefs.BLUETOOTH_PLAYER_NEXT_PLAYER);
        }

        // Defaults for a fresh game; prepareBoardInfo overwrites them from preferences when a game
        // is on.
        meLife	= 2;
        oppLife	= 2;
        hitCounter	= 0;
        clockText	= "00:00:00";

        gameLayout	= new RelativeLayout(this);
        gameLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        // The background is chosen by a stored index into Resources.BACKGROUND.
        gameLayout.setBackgroundResource(Resources.BACKGROUND[getPreferenceIntZero(Prefs.BACKGROUND_TICK)]);

        // The board reserves the height of a standard Google banner, whichever network later fills
        // the slot.
        int bannerHeight			= com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(this);
        int headerHeight			= (int) (unitHeight * 110);
        gameBoard					= new GameBoard(this);
        // Sets electedPlayer to elected and makes it this phone's turn when elected is 2.
        gameBoard.isMyTurn			= (gameBoard.electedPlayer	= this.elected) == 2;
        gameBoard.isResume			= isResumed;
        gameBoard.screenCenterX			= screenWidth / 2;
        gameBoard.screenCenterY			= screenHeight / 2;
        gameBoard.screenWidth		= screenWidth;
        gameBoard.actualHeight		= screenHeight;
        gameBoard.bannerHeight			= bannerHeight;
        gameBoard.headerHeight		= headerHeight;
        // Height the board can use. Example: a 1920 px screen with a 220 px header and a 150 px
        // banner leaves 1550 px.
        gameBoard.screenHeight		= screenHeight - headerHeight - bannerHeight;
        RelativeLayout.LayoutParams boardParam	= new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        // The top margin one pixel less than the header height overlaps the header by one pixel;
        // the bottom margin keeps the board clear of the banner.
        boardParam.setMargins(0, headerHeight - 1, 0, bannerHeight);
        // The ring animation lasts 3000 ms longer than the board's rush duration, the same length
        // as the turn countdown in showTurnDialog.
        rushCounterDuration	= gameBoard.rushCounterDuration + 3000;
        gameLayout.addView(gameBoard, boardParam);

        header(gameLayout);
        addBanner(gameLayout);
        prepareBoardInfo();

        // Replaces the menu layout; from here the menu views are no longer on screen.
        setContentView(gameLayout);

        // Must come after the layout is shown, because it starts the ring, rush counter and clock
        // on the views just built.
        showTurnDialog();
    }

    /**
     * Writes both scores to the header as plain numbers.
     */
    public void setScores(int my, int opp)
    {
        txtMyScoreTop.setText(my + "");
        txtOppScoreTop.setText(opp + "");
    }

    /**
     * Shows the loaded interstitial for the current network, if there is one, and marks the game
     * over in either case, which stops onResume from rebuilding the board after the ad.
     */
    public void showInterstitialAds()
    {
        if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_GOOGLE))
        {
            if (googleInterstitialAds != null)
            {
                googleInterstitialAds.show(this);
            }
        }
        else if (NetworkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK))
        {
            if (facebookInterstitialAds != null && facebookInterstitialAds.isAdLoaded())
            {
                facebookInterstitialAds.show();
            }
        }

        isGameOver	= true;
    }


    /**
     * 2 shows this phone's ring (left) and 1 or any other value the peer's, hiding the other. The
     * ring restarts from 0 and animates to 100 over rushCounterDuration milliseconds.
     */
    public void startRushProgressbar(int elected)
    {
        if (elected == 2)
        {
            rushProgressbarRightTop.setVisibility(View.INVISIBLE);
            rushProgressbarLeftTop.setVisibility(View.VISIBLE);
            rushProgressbarLeftTop.setProgress(0);
            rushProgressbarLeftTop.setProgressWithAnimation(100, rushCounterDuration);
        }
        else
        {
            rushProgressbarLeftTop.setVisibility(View.INVISIBLE);
            rushProgressbarRightTop.setVisibility(View.VISIBLE);
            rushProgressbarRightTop.setProgress(0);
            rushProgressbarRightTop.setProgressWithAnimation(100, rushCounterDuration);
        }
    }

    /**
     * startTime is moved back by SavedTimestamp (seconds) so the clock continues from a saved value instead
     * of zero. Each call makes a new Timer and only the latest is kept. stopStopwatchTimer must
     * therefore run before starting again, or the earlier timer keeps ticking.
     */
    public void startStopwatch()
    {
        stopwatchTimer	= new Timer();
        startTime	= System.currentTimeMillis() - SavedTimestamp * 1000;

        // Refreshes every 100 ms on the timer's own thread and posts the text change to the UI
        // thread, because views may only be changed there.
        stopwatchTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                runOnUiThread(() -> {
                    txtClockTop.setText(stopwatch());
                });
            }

        }, 0, 100);
    }

    /**
     * Hides both countdown rings without stopping the rush counter; pauseGame stops that
     * separately.
     */
    public void stopRushCounterProgressbar()
    {
        rushProgressbarRightTop.setVisibility(View.INVISIBLE);
        rushProgressbarLeftTop.setVisibility(View.INVISIBLE);
    }

    /**
     * Cancels only the current timer; see startStopwatch.
     */
    public void stopStopwatchTimer()
    {
        stopwatchTimer.cancel();
    }

    /**
     * Formats the elapsed time as a time of day in GMT so no local zone offset shifts the hours.
     * Example: startTime 75000 ms before now gives 00:01:15. Because HH wraps, 25 hours shows as
     * 01:00:00.
     */
    public String stopwatch()
    {
        long elapsedMillis	= System.currentTimeMillis() - startTime;
        Date date	= new Date(elapsedMillis);
        SimpleDateFormat df	= new SimpleDateFormat("HH:mm:ss", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("GMT"));

        return df.format(date);
    }

    /**
     * Sets the bar from 0 to 5 and makes it visible; hideKillCounter hides it again.
     */
    public void updateKillCounter(int progress)
    {
        killProgressTimerTop.setProgress(progress);
        killProgressTimerTop.setVisibility(View.VISIBLE);
    }

    /**
     * Clears blinking on both panels regardless of who paused.
     */
    public void blinkPlayerRemove()
    {
        panelLeft.clearAnimation();
        panelRight.clearAnimation();
    }

    /**
     * No API level check here: its only caller, ensureDiscoverable, has already checked for API 31
     * and up.
     */
    private void askPermission(String permission, Integer requestCode) {
        log(permission);
        if (ContextCompat.checkSelfPermission(this,
                permission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
        }
    }

    /**
     * Shows every icon whose index is at most life and hides the rest. Example: life 1 shows icons
     * 0 and 1 and hides 2, while life 2 shows all three. player 2 targets the left (own) icons
     * and 1 the right ones; any other value changes nothing.
     */
    public void resetLife(int player, int life)
    {
        int loop;
        if (player == 2)
        {
            for (loop = 0; loop < leftTopLife.length; loop++)
            {
                if (loop <= life)
                {
                    leftTopLife[loop].setVisibility(View.VISIBLE);
                }
                else
                {
                    leftTopLife[loop].setVisibility(View.INVISIBLE);
                }
            }
        }
        else if (player == 1)
        {
            for (loop = 0; loop < rightTopLife.length; loop++)
            {
                if (loop <= life)
                {
                    rightTopLife[loop].setVisibility(View.VISIBLE);
                }
                else
                {
                    rightTopLife[loop].setVisibility(View.INVISIBLE);
                }
            }
        }
    }

}
