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
public class GameTwo extends BaseActivity {

    GameBoard gameBoard;
    GameScreen gameScreen;
    private boolean isSound, isScreenOn, isStop, isGameOver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameScreen = new GameScreen(this);
        isSound = getPreferenceBoolean(Prefs.IS_SOUND);
        boolean isResume = !getPreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER).equals(Prefs.EMPTY);

        gameBoard = new GameBoard(this);
        gameBoard.isResume = isResume;
        gameBoard.screenWidth = gameScreen.screenWidth;
        gameBoard.actualHeight = gameScreen.screenHeight;
        gameBoard.headerHeight = gameScreen.headerHeight;
        gameBoard.footerHeight = gameScreen.bannerHeight;
        gameBoard.screenHeight = gameScreen.screenHeight - gameScreen.headerHeight - gameScreen.bannerHeight;
        gameScreen.rushCounterDuration = gameBoard.rushCounterDuration;
        setContentView(gameScreen.build(gameBoard, getString(R.string.games_bottom), getString(R.string.games_top), true));

        isScreenOn = getPreferenceBoolean(Prefs.IS_SCREEN_ON);
        if (isScreenOn) keepScreenOn();
        if (isResume) {
            gameBoard.electedPlayer = getPreferenceInt(Prefs.DOUBLE_PLAYER_NEXT_PLAYER);
            gameScreen.setLife(2, getPreferenceInt(Prefs.DOUBLE_PLAYER_LIFE_ME, 2));
            gameScreen.setLife(1, getPreferenceInt(Prefs.DOUBLE_PLAYER_LIFE_OPP, 2));
            gameScreen.setHitCounter(getPreferenceIntZero(Prefs.DOUBLE_PLAYER_HIT_COUNTER));
        }
        // The board's newGame does not start the turn clock: the first game's starts here.
        continueGame(isResume ? getPreferenceLong(Prefs.DOUBLE_PLAYER_TIMESTAMP) : 0);
    }

    /** Clock from savedSeconds, and the turn clock of the side to move. */
    private void continueGame(long savedSeconds) {
        gameScreen.startStopwatch(savedSeconds * 1000);
        startRushProgressbar(gameBoard.electedPlayer);
        gameBoard.rushCounter.cancel();
        gameBoard.rushCounter.start();
    }

    private void saveForResume() {
        gameScreen.stopStopwatch();
        gameBoard.rushCounter.cancel();
        saveBoard(gameBoard.getPositionStatus(), Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER);
        savePreference(Prefs.DOUBLE_PLAYER_LIFE_ME, gameScreen.life[2]);
        savePreference(Prefs.DOUBLE_PLAYER_LIFE_OPP, gameScreen.life[1]);
        savePreference(Prefs.DOUBLE_PLAYER_HIT_COUNTER, gameScreen.hitCounter);
        savePreference(Prefs.DOUBLE_PLAYER_NEXT_PLAYER, gameBoard.electedPlayer);
        savePreference(Prefs.DOUBLE_PLAYER_TIMESTAMP, gameScreen.seconds());
        // A surface made again restores this board.
        gameBoard.isResume = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        isStop = true;
        // gameAI exists once the board's surface made the game.
        if (!isGameOver && gameBoard.gameAI != null) saveForResume();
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
        gameBoard.rushCounter.cancel();
        gameBoard.timer.cancel();
        gameScreen.destroy();
    }

    /**
     * The turn time of side player ran out: it loses a life and the turn passes to the other side
     * with a new turn clock; with no life left (the third time) that side loses the game
     * (GameOverTwo's isHuman is true when side 2 lost).
     */
    public void decreaseLife(int player) {
        if (!gameScreen.takeLife(player)) {
            stopStopwatchTimer();
            Sound.playSound(this, Sound.SOUND_NOTIFICATION, isSound);
            gameBoard.showResult(player == 2);
            return;
        }
        Sound.playSound(this, Sound.SOUND_DANGER, isSound);
        // A beat chain in progress ends with the turn.
        gameBoard.timer.cancel();
        gameBoard.isTimerOn = false;
        gameBoard.isNextBeatable = false;
        hideKillCounter();
        gameBoard.electedPlayer = player == 2 ? 1 : 2;
        startRushProgressbar(gameBoard.electedPlayer);
        gameBoard.rushCounter.cancel();
        gameBoard.rushCounter.start();
    }

    /** The game over dialog's exit: the game is over and nothing is left to resume. */
    public void exitBoard() {
        gameBoard.rushCounter.cancel();
        stopStopwatchTimer();
        isGameOver = true;
        savePreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY);
        finish();
    }

    /** The game over dialog's replay: a new game, the other side first (the board's resetGame). */
    public void replay() {
        isGameOver = false;
        gameBoard.replay();
    }

    public void updateKillCounter(int secondsLeft) {
        gameScreen.updateKillCounter(secondsLeft);
    }

    public void hideKillCounter() {
        gameScreen.hideKillCounter();
    }

    public void startRushProgressbar(int player) {
        gameScreen.startRushProgressbar(player);
    }

    public void stopRushCounterProgressbar() {
        gameScreen.stopRushCounterProgressbar();
    }

    public void incrementHitCounter() {
        gameScreen.setHitCounter(gameScreen.hitCounter + 1);
    }

    public void resetHitCounter() {
        gameScreen.setHitCounter(0);
    }

    public void setScores(int my, int opp) {
        gameScreen.setScores(my, opp);
    }

    public void restartClock() {
        gameScreen.startStopwatch(0);
    }

    public void resetLife() {
        gameScreen.setLife(2, 2);
        gameScreen.setLife(1, 2);
    }

    public void stopStopwatchTimer() {
        gameScreen.stopStopwatch();
    }

    public void loadInterstitial() {
        gameScreen.loadInterstitial();
    }

    /** Called once a game has ended (the board's showResult): the saved game is cleared. */
    public void showInterstitialAds() {
        gameScreen.showInterstitialAds();
        isGameOver = true;
        savePreference(Prefs.RESUME_DATA_FOR_DOUBLE_PLAYER, Prefs.EMPTY);
    }
}
