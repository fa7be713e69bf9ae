package i_it.game.bead12;

import android.os.Bundle;

import i_it.game.gameboards.two.GameBoard;
import i_it.game.utils.Prefs;
import i_it.game.utils.Sound;

/**
 * Two players on one phone: side 2 (the bottom beads, left panel) and side 1 (the top beads,
 * right panel), three lives each. A game left in the middle is saved in onPause under
 * Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER and the DOUBLE_PLAYER_* keys and comes back on the next
 * start; a finished or exited game clears it.
 */
public class GameTwo extends GameScreen {

    GameBoard gameBoard;

    public GameTwo() {
        super(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean isResume = !getPreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER).equals(Prefs.EMPTY);

        gameBoard = new GameBoard(this);
        gameBoard.isResume = isResume;
        gameBoard.screenWidth = screenWidth;
        gameBoard.actualHeight = screenHeight;
        gameBoard.headerHeight = headerHeight;
        gameBoard.footerHeight = bannerHeight;
        gameBoard.screenHeight = screenHeight - headerHeight - bannerHeight;
        rushCounterDuration = gameBoard.rushCounterDuration;
        setContentView(build(gameBoard, getString(R.string.games_bottom), getString(R.string.games_top), true));

        if (isResume) {
            gameBoard.electedPlayer = getPreferenceInt(Prefs.DOUBLE_PLAYER_NEXT_PLAYER);
            setLife(2, getPreferenceInt(Prefs.DOUBLE_PLAYER_LIFE_ME, 2));
            setLife(1, getPreferenceInt(Prefs.DOUBLE_PLAYER_LIFE_OPP, 2));
            setHitCounter(getPreferenceIntZero(Prefs.DOUBLE_PLAYER_HIT_COUNTER));
        }
        // The board's newGame does not start the turn clock: the first game's starts here.
        continueGame(isResume ? getPreferenceLong(Prefs.DOUBLE_PLAYER_TIMESTAMP) : 0);
    }

    @Override
    void continueGame(long savedSeconds) {
        startStopwatch(savedSeconds * 1000);
        startRushProgressbar(gameBoard.electedPlayer);
        gameBoard.rushCounter.cancel();
        gameBoard.rushCounter.start();
    }

    @Override
    void stopTimers() {
        gameBoard.rushCounter.cancel();
        gameBoard.timer.cancel();
    }

    private void saveForResume() {
        stopStopwatchTimer();
        gameBoard.rushCounter.cancel();
        saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER);
        savePreference(Prefs.DOUBLE_PLAYER_LIFE_ME, life[2]);
        savePreference(Prefs.DOUBLE_PLAYER_LIFE_OPP, life[1]);
        savePreference(Prefs.DOUBLE_PLAYER_HIT_COUNTER, hitCounter);
        savePreference(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, gameBoard.electedPlayer);
        savePreference(Prefs.DOUBLE_PLAYER_TIMESTAMP, seconds());
        // A surface made again restores this board.
        gameBoard.isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // gameAI exists once the board's surface made the game.
        if (!isGameOver && gameBoard.gameAI != null) saveForResume();
    }

    /**
     * The turn time of side player ran out: it loses a life and the turn passes to the other side
     * with a new turn clock; with no life left (the third time) that side loses the game
     * (GameOverTwo's isHuman is true when side 2 lost).
     */
    public void decreaseLife(int player) {
        // A beat chain in progress ends with the turn (else its timer would start a turn behind
        // the game over dialog).
        gameBoard.timer.cancel();
        gameBoard.isTimerOn = false;
        gameBoard.isNextBeatable = false;
        hideKillCounter();
        if (!takeLife(player)) {
            stopStopwatchTimer();
            Sound.playSound(this, Sound.SOUND_NOTIFICATION, isSound);
            gameBoard.showResult(player == 2);
            return;
        }
        Sound.playSound(this, Sound.SOUND_DANGER, isSound);
        gameBoard.electedPlayer = player == 2 ? 1 : 2;
        startRushProgressbar(gameBoard.electedPlayer);
        gameBoard.rushCounter.cancel();
        gameBoard.rushCounter.start();
    }

    /** A new game, the other side first (the board's resetGame). */
    @Override
    public void replay() {
        isGameOver = false;
        gameBoard.replay();
    }
}
