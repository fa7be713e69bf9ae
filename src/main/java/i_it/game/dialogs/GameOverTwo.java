package i_it.game.dialogs;

import android.content.Context;

import i_it.game.bead12.R;

/**
 * End of a two-player game; isHuman is true when side 2 (the bottom beads) lost. Not cancelable:
 * play goes on only through replay (a new game, the other side first) or exit (back to the menu).
 * The context is the GameTwo.
 */
public class GameOverTwo extends GameOverSingle {

    public GameOverTwo(Context context, boolean isHuman) {
        super(context, isHuman ? R.string.games_top_wins : R.string.games_bottom_wins);
    }
}
