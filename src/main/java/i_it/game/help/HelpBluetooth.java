package i_it.game.help;

import android.app.Activity;
import android.os.Bundle;

import i_it.game.bead12.R;

/**
 * How to play over Bluetooth: a plain text screen.
 */
public class HelpBluetooth extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_bluetooth);
    }
}
