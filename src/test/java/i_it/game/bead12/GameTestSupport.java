package i_it.game.bead12;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import i_it.game.utils.Prefs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Shared steps of the game tests: the menu's carousel, taps on a board, time and boards as text. */
final class GameTestSupport {

    private GameTestSupport() {
    }

    /**
     * Sound off, and animations end at once, as with animations off on a test device: under
     * Robolectric a running animation moves the clock on to its end while the looper idles, which
     * would run the turn clocks out with it.
     */
    static void quiet() {
        ValueAnimator.setDurationScale(0f);
        prefs().edit().putBoolean(Prefs.IS_SOUND, false).apply();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Starts the main menu and clicks the carousel page titled titleRes; returns the game's intent. */
    static Intent startFromCarousel(int titleRes) {
        Robolectric.setupContentProvider(PicassoProvider.class);
        Bead12 menu = Robolectric.buildActivity(Bead12.class).setup().get();
        ViewPager pager = menu.findViewById(R.id.hicvp);
        String title = menu.getString(titleRes);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.txt_game_mode)).getText().toString().equals(title)) page.performClick();
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends android.app.Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Idles the main looper until done (a Volley answer arrives on it), for at most five seconds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** A finger lifted on the cell (i, j) of a board whose cell centres are x and y. */
    static void tap(View board, int[][] x, int[][] y, int i, int j) {
        board.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x[i][j], y[i][j], 0));
    }

    /** Rows top to bottom, one digit a cell: 1 the phone or top side, 2 the bottom side, 3 empty. */
    static String text(int[][] board) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            for (int j = 0; j < 5; j++) s.append(board[i][j]);
            if (i < 4) s.append('/');
        }
        return s.toString();
    }

    static void set(int[][] board, String rows) {
        String[] r = rows.split("/");
        for (int i = 0; i < 5; i++)
            for (int j = 0; j < 5; j++) board[i][j] = r[i].charAt(j) - '0';
    }

    static String shown(TextView view) {
        return view.getText().toString();
    }

    static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    static int count(int[][] board, int side) {
        int n = 0;
        for (int[] row : board)
            for (int cell : row) if (cell == side) n++;
        return n;
    }
}
