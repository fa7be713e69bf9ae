/*
 * Starts the Bead12 main activity and checks its first screen: the pager carousel with its menu
 * fragment resumed, the stored player name, and the notification and feedback badges. The badges
 * start hidden with no stored counts, then must show the counts after a pushNotification local
 * broadcast. After idling for layout, the test checks geometry: the notification button sits right
 * of the avatar and the feedback badge is drawn above its button. A tap at the avatar's centre,
 * dispatched from the root view, must reach the avatar and open the Facebook login dialog.
 */
package i_it.game.bead12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import i_it.game.dialogs.LoginFacebookDialog;
import i_it.game.fragments.MainMenuPagerFragment;
import i_it.game.libraries.ui.infinitecycleviewpager.adapters.MainPagerAdapter;
import i_it.game.utils.Prefs;

/** The main screen starts with its carousel, the player's name and the badges. */
@RunWith(RobolectricTestRunner.class)
public class Bead12MainScreenTest {

    @Test
    public void mainScreenShowsCarouselNameAndBadges() {
        // Robolectric starts no content providers itself, so PicassoProvider is set up here to
        // give Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider.class);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // The name is stored before the activity is built, so it is there when the screen starts.
        prefs.edit().putString(Prefs.PLAYER_NAME, "Ada").apply();

        Bead12 activity = Robolectric.buildActivity(Bead12.class).setup().get();

        ViewPager pager = activity.findViewById(R.id.vp_main);
        assertTrue(pager.getAdapter() instanceof MainPagerAdapter);
        // The carousel's menu fragment must be attached and resumed, not only created.
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof MainMenuPagerFragment && f.isResumed()));
        assertEquals("Ada", ((TextView) activity.findViewById(R.id.txt_player_name)).getText().toString());

        TextView notificationBadge = activity.findViewById(R.id.txt_main_notification_count);
        TextView feedbackBadge = activity.findViewById(R.id.txt_feedback_count);
        // No counts are stored yet, so both badges start hidden.
        assertEquals(View.GONE, notificationBadge.getVisibility());
        assertEquals(View.GONE, feedbackBadge.getVisibility());

        // A push notification makes the screen read both counts again.
        prefs.edit().putInt(Prefs.NOTIFICATION_COUNT, 3).putInt(Prefs.FEEDBACK_COUNT, 2).apply();
        // sendBroadcastSync delivers on this thread, so the badges are updated before the next
        // line runs.
        LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("pushNotification"));
        assertEquals(View.VISIBLE, notificationBadge.getVisibility());
        assertEquals("3", notificationBadge.getText().toString());
        assertEquals(View.VISIBLE, feedbackBadge.getVisibility());
        assertEquals("2", feedbackBadge.getText().toString());

        // Shown badges keep the notification button off the avatar and the feedback badge on top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View avatar = activity.findViewById(R.id.p_avatar);
        // These checks compare laid-out edges, which is why the idle above is needed.
        assertTrue(activity.findViewById(R.id.btn_main_notification).getLeft() >= avatar.getRight());
        assertTrue(feedbackBadge.getZ() > activity.findViewById(R.id.btn_feedback).getZ());
        float x = avatar.getLeft() + avatar.getWidth() / 2f, y = avatar.getTop() + avatar.getHeight() / 2f;
        View root = activity.findViewById(R.id.background);
        // Down and up sent through the root reach whichever view is on top at that point, so an
        // overlapping badge or button would take the tap.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // Idling runs the click that the up event posted before the dialog is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginFacebookDialog);
    }
}
