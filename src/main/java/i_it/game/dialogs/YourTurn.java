package i_it.game.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import i_it.game.bead12.R;

/**
 * The short notice of whose turn it is, a title over a line of content.
 * isOpponentTurn picks the picture: the peer's (true) or this player's (false).
 */
public class YourTurn extends Dialog {

    private final TextView txtTitle;
    private final TextView txtContent;

    public YourTurn(Context context, boolean isOpponentTurn) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_your_turn);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        txtTitle = findViewById(R.id.txt_your_turn_title);
        txtContent = findViewById(R.id.txt_your_turn_content);
        ImageView icon = findViewById(R.id.iv_your_turn);
        icon.setImageResource(isOpponentTurn ? R.drawable.ic_jerry : R.drawable.ic_tom);
    }

    @Override
    public void setTitle(CharSequence title) {
        txtTitle.setText(title);
    }

    public void setContent(String content) {
        txtContent.setText(content);
    }
}
