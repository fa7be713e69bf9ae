package i_it.game.bead12;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.facebook.ads.InterstitialAd;
import com.github.siyamed.shapeimageview.CircularImageView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import i_it.game.libraries.ui.AnimatingProgressBar;
import i_it.game.utils.Constants;
import i_it.game.utils.Prefs;
import i_it.game.utils.Resources;
import i_it.game.utils.Screen;

import java.util.Locale;

/**
 * What GameSingle and GameTwo share. The screen, built in code as GameBluetooth builds its own:
 * the scoreboard (scores, clock, hit counter, kill-counter bar), a player panel on each side with
 * its turn-time ring and lives, the board between the header and a banner, and the interstitial.
 * Side 2 (the bottom beads) has the left panel and the left score, side 1 the right ones. Lives
 * count down from 2 to 0 and index the three icons, as in GameBluetooth. And the game's course:
 * the screen-on setting, the clock going on after a pause, and the end of a game or its exit,
 * which clear the game saved under resumeKey.
 */
public abstract class GameScreen extends BaseActivity {

    private final String resumeKey;
    int screenWidth, screenHeight, headerHeight, bannerHeight;
    private Screen screen;
    private float unitWidth, unitHeight, unitWidth8, unitHeight8;
    private int unitHeight16;
    boolean isSound, isGameOver;
    private boolean isScreenOn, isStop;

    RelativeLayout gameLayout;
    TextView txtMyScoreTop, txtOppScoreTop, txtClockTop, txtHitTop;
    AnimatingProgressBar killProgressTimerTop;
    CircleProgressbar rushProgressbarLeftTop, rushProgressbarRightTop;
    final ImageView[] leftTopLife = new ImageView[3], rightTopLife = new ImageView[3];
    /** life[2]: side 2 (left), life[1]: side 1 (right). */
    final int[] life = {0, 2, 2};
    int hitCounter;
    /** Length of one turn-time ring animation, the board's rushCounterDuration. */
    int rushCounterDuration;

    private final Handler clockHandler = new Handler(Looper.getMainLooper());
    private long startTime, stoppedMillis;
    private boolean isClockRunning;
    private final Runnable clockTick = new Runnable() {
        @Override
        public void run() {
            txtClockTop.setText(stopwatch());
            clockHandler.postDelayed(this, 1000);
        }
    };

    private String networkNameInterstitial = Prefs.ADS_NETWORK_GOOGLE;
    private com.google.android.gms.ads.interstitial.InterstitialAd googleInterstitialAds;
    private InterstitialAd facebookInterstitialAds;

    GameScreen(String resumeKey) {
        this.resumeKey = resumeKey;
    }

    /** Full screen and the sizes; the game then makes its board and calls build. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screen = new Screen(this);
        screen.setFullScreen();
        screenWidth = screen.getScreenWidth();
        screenHeight = screen.getScreenHeight();
        unitWidth = screen.getUnitWidth();
        unitHeight = screen.getUnitHeight();
        unitWidth8 = screen.getUnitWidth8();
        unitHeight8 = screen.getUnitHeight8();
        unitHeight16 = screen.getUnitHeight16();
        // As in GameBluetooth: the Google banner's height whichever network shows the banner.
        bannerHeight = com.google.android.gms.ads.AdSize.BANNER.getHeightInPixels(this);
        headerHeight = (int) (unitHeight * 110);
        isSound = getPreferenceBoolean(Prefs.IS_SOUND);
        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        if (isScreenOn) keepScreenOn();
    }

    /** The clock from savedSeconds, and the turn clock of the side to move. */
    abstract void continueGame(long savedSeconds);

    /** Stops the board's turn clock and beat-chain timer. */
    abstract void stopTimers();

    /** The game over dialog's replay: a new game on this screen. */
    public abstract void replay();

    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStop && !isGameOver) continueGame(seconds());
        isStop = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isScreenOn) stopKeepingScreenOn();
        stopTimers();
        stopStopwatchTimer();
        if (facebookInterstitialAds != null) facebookInterstitialAds.destroy();
    }

    /** The game over dialog's exit: the game is over and nothing is left to resume. */
    public void exitBoard() {
        stopTimers();
        stopStopwatchTimer();
        isGameOver = true;
        savePreference(resumeKey, Prefs.EMPTY);
        finish();
    }

    /**
     * The whole screen: background, the board below the header and above the banner, header and
     * banner. rightLives false leaves the right panel without lives (the phone has none).
     */
    RelativeLayout build(View board, String leftName, String rightName, boolean rightLives) {
        gameLayout = new RelativeLayout(this);
        gameLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gameLayout.setBackgroundResource(Resources.BACKGROUND[getPreferenceIntZero(Prefs.BACKGROUND_TICK)]);
        RelativeLayout.LayoutParams boardParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        boardParam.setMargins(0, headerHeight - 1, 0, bannerHeight);
        gameLayout.addView(board, boardParam);
        scoreBoardTop();
        playerPanel(true, leftName, leftTopLife);
        playerPanel(false, rightName, rightLives ? rightTopLife : null);
        addBanner();
        return gameLayout;
    }

    private void addBanner() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (getAdsNetworkName(Prefs.NETWORK_NAME_BANNER).equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            com.facebook.ads.AdView facebookBannerAds = new com.facebook.ads.AdView(this, Constants.FACEBOOK_BANNER, com.facebook.ads.AdSize.BANNER_320_50);
            lp.width = LayoutParams.MATCH_PARENT;
            facebookBannerAds.loadAd();
            gameLayout.addView(facebookBannerAds, lp);
        } else {
            com.google.android.gms.ads.AdView googleBannerAds = new com.google.android.gms.ads.AdView(this);
            googleBannerAds.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            googleBannerAds.setAdUnitId(Constants.GOOGLE_BANNER);
            googleBannerAds.setBackgroundColor(Color.TRANSPARENT);
            googleBannerAds.loadAd(new AdRequest.Builder().build());
            gameLayout.addView(googleBannerAds, lp);
        }
    }

    private TextView text(String value, int size, int gravity) {
        TextView textView = new TextView(this);
        textView.setText(value);
        textView.setTextSize(size);
        textView.setTextColor(Color.WHITE);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setGravity(gravity);
        return textView;
    }

    private void scoreBoardTop() {
        int margin = (int) (unitHeight * 30);
        RelativeLayout scoreBoard = new RelativeLayout(this);
        scoreBoard.setBackgroundResource(R.drawable.bg_scoreboard_single);
        RelativeLayout.LayoutParams scoreBoardParam = new RelativeLayout.LayoutParams((int) (unitWidth8 * 20), (int) (unitHeight * 102));
        scoreBoardParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        scoreBoardParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        scoreBoardParam.setMargins(0, (int) unitHeight8, 0, 0);

        TextView txtColon = text(":", 22, Gravity.NO_GRAVITY);
        txtColon.setId(View.generateViewId());
        RelativeLayout.LayoutParams colonParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        colonParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        colonParam.setMargins(0, margin, 0, 0);

        txtMyScoreTop = text("0", 22, Gravity.NO_GRAVITY);
        RelativeLayout.LayoutParams myScoreParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        myScoreParam.addRule(RelativeLayout.LEFT_OF, txtColon.getId());
        myScoreParam.setMargins(0, margin, 10, 0);

        txtOppScoreTop = text("0", 22, Gravity.NO_GRAVITY);
        RelativeLayout.LayoutParams oppScoreParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        oppScoreParam.addRule(RelativeLayout.RIGHT_OF, txtColon.getId());
        oppScoreParam.setMargins(10, margin, 0, 0);

        txtClockTop = text("00:00:00", 8, Gravity.CENTER);
        RelativeLayout.LayoutParams clockParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        clockParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clockParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        clockParam.setMargins(0, 0, 0, (int) unitHeight8);

        txtHitTop = text("0", 8, Gravity.CENTER);
        RelativeLayout.LayoutParams hitParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hitParam.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hitParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        hitParam.setMargins(0, (int) unitHeight8, 0, 0);

        // Counts the seconds left of a beat chain (NEXT_BEAT_TIMEOUT is 5 s); hidden until the
        // first updateKillCounter.
        killProgressTimerTop = new AnimatingProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        killProgressTimerTop.setMax(5);
        killProgressTimerTop.setProgress(5);
        killProgressTimerTop.setRotation(180F);
        killProgressTimerTop.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams shootTimerParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, screen.PXtoDP(8));
        shootTimerParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        shootTimerParam.setMargins((int) (unitWidth * 32), 0, (int) (unitWidth * 32), 0);

        scoreBoard.addView(txtColon, colonParam);
        scoreBoard.addView(txtMyScoreTop, myScoreParam);
        scoreBoard.addView(txtOppScoreTop, oppScoreParam);
        scoreBoard.addView(txtClockTop, clockParam);
        scoreBoard.addView(txtHitTop, hitParam);
        scoreBoard.addView(killProgressTimerTop, shootTimerParam);
        gameLayout.addView(scoreBoard, scoreBoardParam);
    }

    /**
     * One player's panel: turn-time ring around the picture, the name beside it and, when lives is
     * given, three life icons (index 0 farthest from the screen edge).
     */
    private void playerPanel(boolean isLeft, String name, ImageView[] lives) {
        int edge = isLeft ? RelativeLayout.ALIGN_PARENT_LEFT : RelativeLayout.ALIGN_PARENT_RIGHT;
        RelativeLayout panel = new RelativeLayout(this);
        int WH = (int) (unitHeight * 94); // keep square
        RelativeLayout.LayoutParams panelParam = new RelativeLayout.LayoutParams((int) (unitWidth8 * 31), WH);
        panelParam.addRule(edge);
        panelParam.setMargins(isLeft ? unitHeight16 : 0, unitHeight16, isLeft ? 0 : unitHeight16, 0);

        CircleProgressbar ring = new CircleProgressbar(this);
        ring.setId(View.generateViewId());
        ring.setForegroundProgressColor(Color.WHITE);
        ring.setBackgroundProgressColor(Color.parseColor("#ff8fc5"));
        ring.setBackgroundProgressWidth(3);
        ring.setForegroundProgressWidth(4);
        ring.enabledTouch(true);
        ring.setRoundedCorner(true);
        ring.setClockwise(false);
        ring.setProgress(100);
        RelativeLayout.LayoutParams ringParam = new RelativeLayout.LayoutParams(WH, WH);
        ringParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        ringParam.addRule(edge);

        CircularImageView image = new CircularImageView(this);
        image.setBorderColor(Color.WHITE);
        image.setBorderWidth(3);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(WH - 2, WH - 2);
        imageParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        imageParam.addRule(edge);
        Bitmap picture = null;
        try {
            // The left player's picture is the saved avatar, if any (getAvatar throws without one).
            if (isLeft) picture = getAvatar();
        } catch (Exception e) {
        }
        image.setImageBitmap(picture != null ? picture : BitmapFactory.decodeResource(getResources(), isLeft ? R.drawable.ic_tom : R.drawable.ic_jerry));

        TextView txtPlayer = text(name, 10, isLeft ? Gravity.CENTER_VERTICAL : Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        txtPlayer.setBackgroundResource(isLeft ? R.drawable.ic_single_left_player : R.drawable.ic_single_right_player);
        txtPlayer.setSingleLine(true);
        txtPlayer.setPadding(isLeft ? unitHeight16 : 0, 0, isLeft ? (int) unitHeight8 : unitHeight16, 0);
        RelativeLayout.LayoutParams txtPlayerParam = new RelativeLayout.LayoutParams((int) (unitWidth8 * 31 - WH), (int) (unitHeight8 * 6));
        txtPlayerParam.addRule(isLeft ? RelativeLayout.RIGHT_OF : RelativeLayout.LEFT_OF, ring.getId());
        txtPlayerParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        txtPlayerParam.setMargins(isLeft ? -6 : 0, 0, isLeft ? 0 : -6, 0);
        panel.addView(txtPlayer, txtPlayerParam);
        panel.addView(image, imageParam);
        panel.addView(ring, ringParam);
        gameLayout.addView(panel, panelParam);
        if (isLeft) rushProgressbarLeftTop = ring;
        else rushProgressbarRightTop = ring;

        for (int i = 0; lives != null && i < lives.length; i++) {
            lives[i] = new ImageView(this);
            lives[i].setBackgroundResource(R.drawable.life);
            RelativeLayout.LayoutParams lifeParam = new RelativeLayout.LayoutParams(unitHeight16, unitHeight16);
            lifeParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lifeParam.addRule(edge);
            int margin = (int) (unitHeight * (isLeft ? 15 + 24 * i : 63 - 24 * i));
            lifeParam.setMargins(isLeft ? margin : 0, 0, isLeft ? 0 : margin, unitHeight16);
            panel.addView(lives[i], lifeParam);
        }
    }

    private ImageView[] lives(int side) {
        return side == 2 ? leftTopLife : rightTopLife;
    }

    /** Shows every icon up to index value and hides the rest (GameBluetooth.resetLife(int, int)). */
    void setLife(int side, int value) {
        life[side] = value;
        for (int i = 0; i < 3; i++)
            if (lives(side)[i] != null)
                lives(side)[i].setVisibility(i <= value ? View.VISIBLE : View.INVISIBLE);
    }

    /** Takes one life of side; false when it had none left (life 0 is the last). */
    boolean takeLife(int side) {
        if (life[side] == 0) return false;
        lives(side)[life[side]].setVisibility(View.INVISIBLE);
        life[side]--;
        return true;
    }

    /**
     * The boards call this from onDraw, which the view system also runs: writing an unchanged text
     * would lay out and draw again, frame after frame.
     */
    public void setScores(int my, int opp) {
        if (!txtMyScoreTop.getText().toString().equals(my + "")) txtMyScoreTop.setText(my + "");
        if (!txtOppScoreTop.getText().toString().equals(opp + "")) txtOppScoreTop.setText(opp + "");
    }

    void setHitCounter(int hits) {
        hitCounter = hits;
        txtHitTop.setText(hitCounter + "");
    }

    public void incrementHitCounter() {
        setHitCounter(hitCounter + 1);
    }

    public void resetHitCounter() {
        setHitCounter(0);
    }

    /** Both sides' lives full (the right side of GameSingle has no icons). */
    public void resetLife() {
        setLife(2, 2);
        setLife(1, 2);
    }

    public void updateKillCounter(int progress) {
        killProgressTimerTop.setProgress(progress);
        killProgressTimerTop.setVisibility(View.VISIBLE);
    }

    public void hideKillCounter() {
        killProgressTimerTop.setVisibility(View.INVISIBLE);
    }

    /** Shows the ring of side (2 left, any other the right) refilling over rushCounterDuration. */
    public void startRushProgressbar(int side) {
        CircleProgressbar ring = side == 2 ? rushProgressbarLeftTop : rushProgressbarRightTop;
        (side == 2 ? rushProgressbarRightTop : rushProgressbarLeftTop).setVisibility(View.INVISIBLE);
        ring.setVisibility(View.VISIBLE);
        ring.setProgress(0);
        ring.setProgressWithAnimation(100, rushCounterDuration);
    }

    public void stopRushCounterProgressbar() {
        rushProgressbarLeftTop.setVisibility(View.INVISIBLE);
        rushProgressbarRightTop.setVisibility(View.INVISIBLE);
    }

    /** Starts the clock at savedMillis (0 for a new game), replacing a running one. */
    void startStopwatch(long savedMillis) {
        clockHandler.removeCallbacks(clockTick);
        startTime = SystemClock.elapsedRealtime() - savedMillis;
        isClockRunning = true;
        clockHandler.post(clockTick);
    }

    public void restartClock() {
        startStopwatch(0);
    }

    public void stopStopwatchTimer() {
        if (isClockRunning) stoppedMillis = SystemClock.elapsedRealtime() - startTime;
        isClockRunning = false;
        clockHandler.removeCallbacks(clockTick);
    }

    /** Whole seconds on the clock; a stopped clock keeps the time it stopped at. */
    long seconds() {
        return (isClockRunning ? SystemClock.elapsedRealtime() - startTime : stoppedMillis) / 1000;
    }

    /** The clock as HH:mm:ss, e.g. 3723 s gives "01:02:03". */
    String stopwatch() {
        long s = seconds();
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60);
    }

    public void loadInterstitial() {
        networkNameInterstitial = getAdsNetworkName(Prefs.NETWORK_NAME_INTERSTITIAL);
        if (networkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            facebookInterstitialAds = new InterstitialAd(this, Constants.FACEBOOK_INTERSTITIAL);
            facebookInterstitialAds.loadAd();
            return;
        }
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, Constants.GOOGLE_INTERSTITIAL,
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        googleInterstitialAds = interstitialAd;
                        // A shown or failed ad is dropped, so each loaded ad shows at most once.
                        googleInterstitialAds.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                googleInterstitialAds = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                googleInterstitialAds = null;
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        googleInterstitialAds = null;
                    }
                });
    }

    /** Called once a game has ended (the board's showResult): the saved game is cleared. */
    public void showInterstitialAds() {
        isGameOver = true;
        savePreference(resumeKey, Prefs.EMPTY);
        if (networkNameInterstitial.equals(Prefs.ADS_NETWORK_FACEBOOK)) {
            if (facebookInterstitialAds != null && facebookInterstitialAds.isAdLoaded())
                facebookInterstitialAds.show();
        } else if (googleInterstitialAds != null) {
            googleInterstitialAds.show(this);
        }
    }
}
