package i_it.game.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import i_it.game.bead12.GameScreen;
import i_it.game.bead12.R;

/**
 * End of a single-player game (result "win" or "lose"), and through GameOverTwo of a two-player
 * game; not cancelable: play goes on only through replay (a new game on the same screen) or exit
 * (back to the menu). The context is the game, a GameSingle or a GameTwo.
 */
public class GameOverSingle extends Dialog {

    private final GameScreen activity;
    private final int text;

    public GameOverSingle(Context context, String result) {
        this(context, result.equals("win") ? R.string.games_you_win : R.string.games_you_lose);
    }

    /** text: the string resource that tells the result. */
    GameOverSingle(Context context, int text) {
        super(context);
        activity = (GameScreen) context;
        this.text = text;
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_game_over);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) findViewById(R.id.txt_game_over)).setText(text);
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
