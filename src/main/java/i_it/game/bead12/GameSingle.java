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
public class GameSingle extends GameScreen {

    /** Keys of the totals in the order addResult takes them. */
    private static final String[] TOTALS = {Prefs.SINGLE_PLAYER_TOTAL_POINTS, Prefs.SINGLE_PLAYER_WIN,
            Prefs.SINGLE_PLAYER_LOSE, Prefs.SINGLE_PLAYER_DURATION, Prefs.SINGLE_PLAYER_HIT_COUNTER,
            Prefs.SINGLE_PLAYER_BEAD_OBTAINED, Prefs.SINGLE_PLAYER_BEAD_LOST, Prefs.SINGLE_PLAYER_MIN_DURATION,
            Prefs.SINGLE_PLAYER_MIN_HIT_COUNTER};
    private static final String[] TEMPORARY_TOTALS = {Prefs.SINGLE_PLAYER_TEMPORARY_TOTAL_POINTS,
            Prefs.SINGLE_PLAYER_TEMPORARY_WIN, Prefs.SINGLE_PLAYER_TEMPORARY_LOSE, Prefs.SINGLE_PLAYER_TEMPORARY_DURATION,
            Prefs.SINGLE_PLAYER_TEMPORARY_HIT_COUNTER, Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_OBTAINED,
            Prefs.SINGLE_PLAYER_TEMPORARY_BEAD_LOST, Prefs.SINGLE_PLAYER_TEMPORARY_MIN_DURATION,
            Prefs.SINGLE_PLAYER_TEMPORARY_MIN_HIT_COUNTER};

    GameBoard gameBoard;
    private RequestQueue requestQueue;

    public GameSingle() {
        super(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a saved game a resume starts fresh.
        boolean isResume = getIntent().getBooleanExtra(Prefs.IS_RESUME, false)
                && !getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY);

        gameBoard = new GameBoard(this);
        gameBoard.isResume = isResume;
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.headerHeight = headerHeight;
        gameBoard.bannerHeight = bannerHeight;
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;
        rushCounterDuration = gameBoard.rushCounterDuration;
        setContentView(build(gameBoard, getString(R.string.games_me), getString(R.string.games_phone), false));

        requestQueue = Volley.newRequestQueue(this);
        if (isResume) {
            setLife(2, getPreferenceInt(Prefs.SINGLE_PLAYER_LIFE_ME, 2));
            setHitCounter(getPreferenceIntZero(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER));
            continueGame(getPreferenceLong(Prefs.SINGLE_PLAYER_TIMESTAMP));
        } else {
            startStopwatch(0);
        }
    }

    /**
     * A resumed game is the human's turn (the board sets isMyTurn): the clock goes on from
     * savedSeconds and, in timed play, the turn-time clock starts again.
     */
    @Override
    void continueGame(long savedSeconds) {
        startStopwatch(savedSeconds * 1000);
        if (gameBoard.isTurnOnPlayTimer) {
            startRushProgressbar();
            gameBoard.rushCounter.cancel();
            gameBoard.rushCounter.start();
        }
    }

    @Override
    void stopTimers() {
        if (gameBoard.isTurnOnPlayTimer) gameBoard.rushCounter.cancel();
        gameBoard.timer.cancel();
    }

    /** The board string, lives, hits and clock seconds. */
    private void saveForResume() {
        stopStopwatchTimer();
        if (gameBoard.isTurnOnPlayTimer) gameBoard.rushCounter.cancel();
        saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
        savePreference(Prefs.SINGLE_PLAYER_LIFE_ME, life[2]);
        savePreference(Prefs.SINGLE_PLAYER_PLAY_HIT_COUNTER, hitCounter);
        savePreference(Prefs.SINGLE_PLAYER_TIMESTAMP, seconds());
    }

    @Override
    public void onPause() {
        super.onPause();
        // gameAI exists once the board's surface made the game.
        if (!isGameOver && gameBoard.gameAI != null) saveForResume();
        // A surface made again (back from the background) restores the saved board, or after a
        // finished game the empty one, instead of starting a new game behind the dialog.
        gameBoard.isResume = true;
    }

    /**
     * The human's turn time ran out: a life goes and the phone moves; with no life left (the
     * third time) the game is lost. Ignored once the human has moved (the phone's answer pending).
     */
    public void decreaseLife() {
        if (!gameBoard.isMyTurn) return;
        // A beat chain in progress ends with the turn (else its timer would hand the phone a move
        // behind the game over dialog).
        gameBoard.timer.cancel();
        gameBoard.isTimerOn = false;
        hideKillCounter();
        if (!takeLife(2)) {
            stopStopwatchTimer();
            Sound.playSound(this, Sound.SOUND_NOTIFICATION, isSound);
            gameBoard.showResult("lose");
        } else {
            Sound.playSound(this, Sound.SOUND_DANGER, isSound);
            gameBoard.playerSelectMoveStatus = GameBoard.PLAYER_SELECT;
            gameBoard.applyPhoneLogic();
        }
    }

    @Override
    public void replay() {
        isGameOver = false;
        gameBoard.replay();
    }

    public void startRushProgressbar() {
        startRushProgressbar(2);
    }

    /** Stops the turn-time ring where the game ended and leaves it full, as built. */
    public void stopRushCounterDuration() {
        rushProgressbarLeftTop.setProgress(100);
    }

    public void hideRushProgressbar() {
        stopRushCounterProgressbar();
    }

    /** Only in timed play: without the turn timer the ring stays hidden. */
    public void showRushProgressbar() {
        if (gameBoard.isTurnOnPlayTimer) rushProgressbarLeftTop.setVisibility(android.view.View.VISIBLE);
    }

    /** Smaller of the kept minimum (0 = none yet) and value. */
    private int minimum(String key, int value) {
        int kept = getPreferenceIntZero(key);
        return kept <= 0 ? value : Math.min(kept, value);
    }

    private void addTo(String key, int value) {
        savePreference(key, getPreferenceIntZero(key) + value);
    }

    /** Adds one game to the totals under keys (TOTALS or TEMPORARY_TOTALS). */
    private void addResult(String[] keys, boolean isWin, int points, int duration, int hit, int obtained, int lost) {
        addTo(keys[0], points);
        addTo(isWin ? keys[1] : keys[2], 1);
        addTo(keys[3], duration);
        addTo(keys[4], hit);
        addTo(keys[5], obtained);
        addTo(keys[6], lost);
        if (isWin) {
            savePreference(keys[7], minimum(keys[7], duration));
            savePreference(keys[8], minimum(keys[8], hit));
        }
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
        final int duration = (int) seconds(), hit = hitCounter;
        int[] remain = gameBoard.gameAI.getRemainBeadStatus();
        final int obtained = Properties.MAX_PLAYER - remain[1], lost = Properties.MAX_PLAYER - remain[0];
        final int points = obtained - lost;

        addResult(TOTALS, isWin, points, duration, hit, obtained, lost);
        final Runnable storeTemporary = () -> addResult(TEMPORARY_TOTALS, isWin, points, duration, hit, obtained, lost);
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
