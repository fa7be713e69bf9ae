package i_it.game.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import i_it.game.bead12.GameTwo;
import i_it.game.bead12.R;

/**
 * End of a two-player game; isHuman is true when side 2 (the bottom beads) lost. Not cancelable:
 * play goes on only through replay (a new game, the other side first) or exit (back to the menu).
 * The context is the GameTwo.
 */
public class GameOverTwo extends Dialog {

    private final GameTwo activity;
    private final boolean isHuman;

    public GameOverTwo(Context context, boolean isHuman) {
        super(context);
        activity = (GameTwo) context;
        this.isHuman = isHuman;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_over);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.txt_game_over)).setText(isHuman ? R.string.games_top_wins : R.string.games_bottom_wins);
        findViewById(R.id.btn_game_over_replay).setOnClickListener(v -> {
            dismiss();
            activity.replay();
        });
        findViewById(R.id.btn_game_over_exit).setOnClickListener(v -> {
            dismiss();
            activity.exitBoard();
        });
    }
}
