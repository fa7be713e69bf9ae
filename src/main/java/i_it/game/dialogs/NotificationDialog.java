package i_it.game.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import i_it.game.bead12.Bead12;
import i_it.game.bead12.R;

/**
 * The notification panel of the main screen, opened by the notification button (Bead12 has reset
 * the count and hidden the badge by then). Its window hangs just under the button.
 */
public class NotificationDialog extends Dialog {

    private final int yBottomPx;

    /**
     * @param yBottomPx bottom edge of the notification button in screen coordinates
     */
    public NotificationDialog(Bead12 bead12, int yBottomPx) {
        super(bead12);
        this.yBottomPx = yBottomPx;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notification);
        placeUnder(getWindow(), yBottomPx);
        findViewById(R.id.btn_notification_close).setOnClickListener(v -> dismiss());
    }

    /**
     * Puts the dialog window at the top of the screen, moved down to yBottomPx, so it opens under
     * the main screen's notification button (FeedbackDialog uses it too).
     */
    static void placeUnder(Window window, int yBottomPx) {
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        params.y = yBottomPx;
        window.setAttributes(params);
    }
}
