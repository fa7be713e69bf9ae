package i_it.game.bead12;

import android.os.Bundle;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import i_it.game.gameboards.Properties;
import i_it.game.gameboards.single.GameBoard;
import i_it.game.utils.JSONBody;
import i_it.game.utils.Prefs;
import i_it.game.utils.Sound;
import i_it.game.utils.URLs;

import java.util.ArrayList;
import java.util.Map;

/**
 * One player (side 2, the bottom beads) against the phone. Started by the main menu with the
 * boolean extra "isResume": true continues the game saved under Prefs.RESUME_DATA_FOR_SINGLE_PLAYER
 * (when there is one). A game left in the middle is saved in onPause; a finished or exited game
 * clears the saved one.
 */
public class GameSingle extends BaseActivity {

    GameBoard gameBoard;
    GameScreen gameScreen;
    private RequestQueue requestQueue;
    private boolean isSound, isScreenOn, isStop, isGameOver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameScreen = new GameScreen(this);
        isSound = getPreferenceBoolean(Prefs.IS_SOUND);
        // Without a saved game a resume starts fresh.
        boolean isResume = getIntent().getBooleanExtra(Prefs.IS_RESUME, false)
                && !getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY);

        gameBoard = new GameBoard(this);
        gameBoard.isResume = isResume;
        gameBoard.screenWidth = gameScreen.screenWidth;
        gameBoard.actualHeight = gameScreen.screenHeight;
        gameBoard.headerHeight = gameScreen.headerHeight;
        gameBoard.bannerHeight = gameScreen.bannerHeight;
        gameBoard.screenHeight = gameScreen.screenHeight - gameScreen.headerHeight - gameScreen.bannerHeight;
        gameScreen.rushCounterDuration = gameBoard.rushCounterDuration;
        setContentView(gameScreen.build(gameBoard, getString(R.string.games_me), getString(R.string.games_phone), false));

        requestQueue = Volley.newRequestQueue(this);
        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        if (isScreenOn) keepScreenOn();
        if (isResume) {
            gameScreen.setLife(2, getPreferenceInt(Prefs.SINGLE_PLAYER_LIFE_ME, 2));
            gameScreen.setHitCounter(getPreferenceIntZero(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER));
            continueGame(getPreferenceLong(Prefs.SINGLE_PLAYER_TIMESTAMP));
        } else {
            gameScreen.startStopwatch(0);
        }
    }

    /**
     * A resumed game is the human's turn (the board sets isMyTurn): the clock goes on from
     * savedSeconds and, in timed play, the turn-time clock starts again.
     */
    private void continueGame(long savedSeconds) {
        gameScreen.startStopwatch(savedSeconds * 1000);
        if (gameBoard.isTurnOnPlayTimer) {
            startRushProgressbar();
            gameBoard.rushCounter.cancel();
            gameBoard.rushCounter.start();
        }
    }

    /** The board string, lives, hits and clock seconds. */
    private void saveForResume() {
        gameScreen.stopStopwatch();
        if (gameBoard.isTurnOnPlayTimer) gameBoard.rushCounter.cancel();
        saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
        savePreference(Prefs.SINGLE_PLAYER_LIFE_ME, gameScreen.life[2]);
        savePreference(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER, gameScreen.hitCounter);
        savePreference(Prefs.SINGLE_PLAYER_TIMESTAMP, gameScreen.seconds());
    }

    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
        // gameAI exists once the board's surface made the game.
        if (!isGameOver && gameBoard.gameAI != null) saveForResume();
        // A surface made again (back from the background) restores the saved board, or after a
        // finished game the empty one, instead of starting a new game behind the dialog.
        gameBoard.isResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStop && !isGameOver) continueGame(gameScreen.seconds());
        isStop = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (isScreenOn) stopKeepingScreenOn();
        if (gameBoard.isTurnOnPlayTimer) gameBoard.rushCounter.cancel();
        gameBoard.timer.cancel();
        gameScreen.destroy();
    }

    /**
     * The human's turn time ran out: a life goes and the phone moves; with no life left (the
     * third time) the game is lost. Ignored once the human has moved (the phone's answer pending).
     */
    public void decreaseLife() {
        if (!gameBoard.isMyTurn) return;
        if (!gameScreen.takeLife(2)) {
            stopStopwatchTimer();
            Sound.playSound(this, Sound.SOUND_NOTIFICATION, isSound);
            gameBoard.showResult("lose");
        } else {
            Sound.playSound(this, Sound.SOUND_DANGER, isSound);
            // A beat chain in progress ends with the turn.
            gameBoard.timer.cancel();
            gameBoard.isTimerOn = false;
            hideKillCounter();
            gameBoard.playerSelectMoveStatus = GameBoard.PLAYER_SELECT;
            gameBoard.applyPhoneLogic();
        }
    }

    /** The game over dialog's exit: the game is over and nothing is left to resume. */
    public void exitBoard() {
        if (gameBoard.isTurnOnPlayTimer) gameBoard.rushCounter.cancel();
        stopStopwatchTimer();
        isGameOver = true;
        savePreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY);
        finish();
    }

    /** The game over dialog's replay: a new game on this screen. */
    public void replay() {
        isGameOver = false;
        gameBoard.replay();
    }

    public void hideKillCounter() {
        gameScreen.hideKillCounter();
    }

    public void updateKillCounter(int secondsLeft) {
        gameScreen.updateKillCounter(secondsLeft);
    }

    public void startRushProgressbar() {
        gameScreen.startRushProgressbar(2);
    }

    /** Stops the turn-time ring where the game ended and leaves it full, as built. */
    public void stopRushCounterDuration() {
        gameScreen.rushProgressbarLeftTop.setProgress(100);
    }

    public void hideRushProgressbar() {
        gameScreen.stopRushCounterProgressbar();
    }

    /** Only in timed play: without the turn timer the ring stays hidden. */
    public void showRushProgressbar() {
        if (gameBoard.isTurnOnPlayTimer) gameScreen.rushProgressbarLeftTop.setVisibility(android.view.View.VISIBLE);
    }

    public void loadInterstitial() {
        gameScreen.loadInterstitial();
    }

    /** Called once a game has ended (the board's showResult): the saved game is cleared. */
    public void showInterstitialAds() {
        gameScreen.showInterstitialAds();
        isGameOver = true;
        savePreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER, Prefs.EMPTY);
    }

    public void setScores(int my, int opp) {
        gameScreen.setScores(my, opp);
    }

    public void incrementHitCounter() {
        gameScreen.setHitCounter(gameScreen.hitCounter + 1);
    }

    public void resetHitCounter() {
        gameScreen.setHitCounter(0);
    }

    public void restartClock() {
        gameScreen.startStopwatch(0);
    }

    public void resetLife() {
        gameScreen.setLife(2, 2);
    }

    public void stopStopwatchTimer() {
        gameScreen.stopStopwatch();
    }

    /** Smaller of the kept minimum (0 = none yet) and value. */
    private int minimum(String key, int value) {
        int kept = getPreferenceIntZero(key);
        return kept <= 0 ? value : Math.min(kept, value);
    }

    private void addTo(String key, int value) {
        savePreference(key, getPreferenceIntZero(key) + value);
    }

    /**
     * The result of a timed game: added to the single-player totals the statistics show; posted
     * to the server when signed in and online, else (or when the post fails) added to the
     * temporary totals that Bead12.sendSingleTempResult uploads after sign-in. Durations are whole
     * seconds; points are beads obtained minus beads lost; the minimum duration and hits count
     * won games only.
     */
    public void sendOrStoreResult(String result) {
        final boolean isWin = result.equals("win");
        final int duration = (int) gameScreen.seconds(), hit = gameScreen.hitCounter;
        int[] remain = gameBoard.gameAI.getRemainBeadStatus();
        final int obtained = Properties.MAX_PLAYER - remain[1], lost = Properties.MAX_PLAYER - remain[0];
        final int points = obtained - lost;

        addTo(Prefs.SINGLE_PLAYER_TOTAL_POINTS, points);
        addTo(isWin ? Prefs.SINGLE_PLAYER_WIN : Prefs.SINGLE_PLAYER_LOSE, 1);
        addTo(Prefs.SINGLE_PLAYER_DURATION, duration);
        addTo(Prefs.SINGLE_PLAYER_HIT_COUNTER, hit);
        addTo(Prefs.SINGLE_PLAYER_BEAD_OBTAINED, obtained);
        addTo(Prefs.SINGLE_PLAYER_BEAD_LOST, lost);
        if (isWin) {
            savePreference(Prefs.SINGLE_PLAYER_MIN_DURATION, minimum(Prefs.SINGLE_PLAYER_MIN_DURATION, duration));
            savePreference(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, minimum(Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER, hit));
        }

        final Runnable storeTemporary = () -> {
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS, points);
            addTo(isWin ? Prefs.SINGLE_PLAYER_TEMPORARY_WIN : Prefs.SINGLE_PLAYER_TEMPORARY_LOSE, 1);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_DURATION, duration);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER, hit);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED, obtained);
            addTo(Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST, lost);
            if (isWin) {
                savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, minimum(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION, duration));
                savePreference(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER, minimum(Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER, hit));
            }
        };
        String profileID = getPreference(Prefs.PROFILE_ID);
        if (!getPreferenceBooleanFalse(Prefs.IS_SIGN_IN) || profileID.equals(Prefs.EMPTY) || !isInternetConnected()) {
            storeTemporary.run();
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(profileID);
        arrayList.add(getPreference(Prefs.FACEBOOK_ID));
        arrayList.add(getPreference(Prefs.PLAYER_NAME));
        arrayList.add(getDeviceID());
        arrayList.add(points + "");
        arrayList.add(isWin ? "1" : "0");
        arrayList.add(isWin ? "0" : "1");
        arrayList.add(duration + "");
        // The minimums count won games only; Integer.MAX_VALUE stands for none (as Bead12 sends it).
        arrayList.add((isWin ? duration : Integer.MAX_VALUE) + "");
        arrayList.add(hit + "");
        arrayList.add((isWin ? hit : Integer.MAX_VALUE) + "");
        arrayList.add(obtained + "");
        arrayList.add(lost + "");
        final Map params = JSONBody.getSendSingleGameResultTempParams(arrayList);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLs.SINGLE_PLAYER_SEND_RESULT,
                response -> log(response), error -> storeTemporary.run()) {
            @Override
            protected Map getParams() {
                return params;
            }
        };
        requestQueue.add(stringRequest);
    }
}
