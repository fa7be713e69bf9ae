package i_it.game.dialogs;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import i_it.game.bead12.Bead12;
import i_it.game.bead12.R;

/**
 * Shown instead of the profile and the feedback panel while nobody is signed in; its sign-in
 * button starts the Facebook login of the main screen.
 */
public class LoginFacebookDialog extends Dialog {

    private final Bead12 bead12;

    public LoginFacebookDialog(Bead12 bead12) {
        super(bead12);
        this.bead12 = bead12;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_login_facebook);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        findViewById(R.id.btn_login_not_now).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_login_facebook).setOnClickListener(v -> {
            dismiss();
            bead12.facebookLogin();
        });
    }
}
