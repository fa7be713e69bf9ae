/*
 * Exercises the general list of switches and the theme page in SettingsMain, plus the settings
 * dialog opened from the Bead12 main screen, all through the default shared preferences. Each test
 * clicks rows or gallery items, then reads the same keys back from prefs, so it checks what was
 * stored as well as what is shown. Settings map to rows by position. In the list, sound is at 0,
 * multi-beat at 2 and the own-player vibration at 3. The dialog has five rows, with the opponent
 * vibration at 4. The main looper is idled before child views are read, because the list lays out
 * its rows only when the looper runs.
 */
package i_it.game.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import i_it.game.bead12.Bead12;
import i_it.game.bead12.R;
import i_it.game.libraries.ui.Theme;
import i_it.game.utils.Prefs;
import i_it.game.utils.Resources;

/** The settings screen's two pages and the main screen's settings dialog. */
@RunWith(RobolectricTestRunner.class)
public class SettingsMainTest {

    /**
     * This is the same default preferences file the screens write to, read directly to confirm
     * what they saved.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private ListView generalList(SettingsMain activity) {
        // Idling runs the pending layout, so getChildAt returns rows instead of null.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.list);
    }

    @Test
    public void generalSwitchIsFlippedAndSaved() {
        ListView list = generalList(Robolectric.buildActivity(SettingsMain.class).setup().get());
        // Multi-beat starts checked, so one click must turn it off.
        View multiBeat = list.getChildAt(2);
        assertTrue(((CheckBox) multiBeat.findViewById(R.id.check)).isChecked());

        // A row click toggles the row's checkbox and writes the new value under that row's key.
        list.performItemClick(multiBeat, 2, 2);
        assertFalse(((CheckBox) multiBeat.findViewById(R.id.check)).isChecked());
        assertFalse(prefs.getBoolean(Prefs.IS_MULTI_BEAT, true));

        CheckBox vibrateMine = list.getChildAt(3).findViewById(R.id.check);
        assertFalse(vibrateMine.isChecked());
        // Clicking the checkbox itself also saves, not only a click on the row.
        vibrateMine.performClick();
        assertTrue(prefs.getBoolean(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED, false));
    }

    @Test
    public void recycledRowSavesUnderItsOwnKey() {
        ListView list = generalList(Robolectric.buildActivity(SettingsMain.class).setup().get());
        ListAdapter adapter = list.getAdapter();
        // The ListView hands the sound row's view to the vibrate row when it scrolls.
        View row = adapter.getView(0, null, list);
        // Binding position 3 into the sound row's view must write nothing under either key: sound
        // stays on and the own-player vibration stays off.
        adapter.getView(3, row, list);
        assertTrue(prefs.getBoolean(Prefs.IS_SOUND, false));
        assertFalse(prefs.getBoolean(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED, true));
    }

    @Test
    @Config(qualifiers = "land")
    public void switchedRowKeepsItsValueWhenScrolledOutAndBack() {
        ListView list = generalList(Robolectric.buildActivity(SettingsMain.class).setup().get());
        // Landscape fits fewer rows than there are items, which the scroll check below depends on.
        assertTrue(list.getChildCount() < list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);

        list.setSelection(list.getCount() - 1);
        // The 100 ms idle lets the scroll and relayout finish before positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(list.getFirstVisiblePosition() > 0);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Row 0's view is rebound after scrolling back, so its unchecked state must come from what
        // was saved, not from the old view.
        assertFalse(((CheckBox) list.getChildAt(0).findViewById(R.id.check)).isChecked());
        assertFalse(prefs.getBoolean(Prefs.IS_SOUND, true));
    }

    @Test
    public void chosenThemeIsSavedTickedAndUsedByTheme() {
        SettingsMain activity = Robolectric.buildActivity(SettingsMain.class).setup().get();
        ((LinearLayout) activity.findViewById(R.id.settings_tabs)).getChildAt(1).performClick();
        LinearLayout backgrounds = activity.findViewById(R.id.background_gallery);
        LinearLayout beads = activity.findViewById(R.id.bead_gallery);

        backgrounds.getChildAt(2).performClick();
        beads.getChildAt(3).performClick();

        // Picking bead 3 stores the same index in both bead tick keys.
        assertEquals(2, prefs.getInt(Prefs.BACKGROUND_TICK, 0));
        assertEquals(3, prefs.getInt(Prefs.BEAD_1_TICK, 0));
        assertEquals(3, prefs.getInt(Prefs.BEAD_2_TICK, 0));
        // The tick image appears only on the chosen background; index 0, which was not chosen, has
        // none.
        assertNotNull(((ImageView) backgrounds.getChildAt(2)).getDrawable());
        assertNull(((ImageView) backgrounds.getChildAt(0)).getDrawable());
        assertNotNull(((ImageView) beads.getChildAt(3)).getDrawable());

        // Theme must now return the resources at the saved indexes; comparing centre pixels checks
        // the image without depending on the size it was scaled to.
        assertEquals(centre(BitmapFactory.decodeResource(activity.getResources(), Resources.BEAD_1[3])),
                centre(Theme.getBeadIcon(activity, 1)));
        assertEquals(centre(BitmapFactory.decodeResource(activity.getResources(), Resources.BACKGROUND[2])),
                centre(Theme.getBackgroundImage(activity, 200, 300, 30, 30)));
    }

    /**
     * Samples a single middle pixel; with an even size, such as a width of 200, integer division
     * picks index 100, just right of centre.
     */
    private static int centre(Bitmap bitmap) {
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void mainScreenSettingsDialogSavesItsFiveFlags() {
        // Robolectric starts no content providers on its own, so PicassoProvider is set up to give
        // Picasso's default instance its context before Bead12 starts.
        Robolectric.setupContentProvider(PicassoProvider.class);
        Bead12 bead12 = Robolectric.buildActivity(Bead12.class).setup().get();
        // settings() shows the dialog directly, without going through a menu click.
        bead12.settings();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Idling lays out the dialog's list so its rows exist for getChildAt.
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = dialog.getListView();
        // Defaults: sound, screen on and multi-beat checked, both vibrations not.
        items.performItemClick(items.getChildAt(0), 0, 0);
        items.performItemClick(items.getChildAt(4), 4, 4);
        // The positive button commits the five checkboxes, and the idle runs any work it posted
        // before the keys are read.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(prefs.getBoolean(Prefs.IS_SOUND, true));
        assertTrue(prefs.getBoolean(Prefs.IS_SCREEN_ON, false));
        assertTrue(prefs.getBoolean(Prefs.IS_MULTI_BEAT, false));
        assertFalse(prefs.getBoolean(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED, true));
        assertTrue(prefs.getBoolean(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED, false));
    }
}
