package i_it.game.libraries.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import i_it.game.gameboards.DesignMethods;
import i_it.game.utils.Prefs;
import i_it.game.utils.Resources;

/**
 * The background and bead set chosen in SettingsTheme: the saved ticks are indexes into
 * Resources.BACKGROUND, BEAD_1 and BEAD_2, 0 when nothing was chosen.
 */
public class Theme {

    private static int getTick(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, Prefs.DEFAULT_INT_ZERO);
    }

    public static Drawable getBackgroundImage(Context context) {
        return ContextCompat.getDrawable(context, Resources.BACKGROUND[getTick(context, Prefs.BACKGROUND_TICK)]);
    }

    /**
     * The background scaled to width x actualHeight (the whole screen), less the header at the
     * top and the banner or footer at the bottom, so a board below the header shows the part of
     * the background that lies behind it.
     */
    public static Bitmap getBackgroundImage(Context context, int width, int actualHeight, int headerHeight, int bannerOrFooterHeight) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), Resources.BACKGROUND[getTick(context, Prefs.BACKGROUND_TICK)]);
        bitmap = Bitmap.createScaledBitmap(bitmap, width, actualHeight, true);
        return Bitmap.createBitmap(bitmap, 0, headerHeight, width, actualHeight - headerHeight - bannerOrFooterHeight);
    }

    /**
     * Bead of the chosen set: player 1 from Resources.BEAD_1, player 2 from Resources.BEAD_2.
     */
    public static Bitmap getBeadIcon(Context context, int player) {
        if (player == 1)
            return DesignMethods.getBeadIcon(context, Resources.BEAD_1[getTick(context, Prefs.BEAD_1_TICK)]);
        return DesignMethods.getBeadIcon(context, Resources.BEAD_2[getTick(context, Prefs.BEAD_2_TICK)]);
    }
}
