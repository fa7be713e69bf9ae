package i_it.game.interfaces;

/**
 * Called when the single-player page of the main menu is clicked.
 */
public interface GameSingleCallback {
    void onGameSingleClicked();
}
