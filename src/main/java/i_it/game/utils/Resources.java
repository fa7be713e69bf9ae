/*
 * Supplies app resources in one place: three methods read string arrays through a Context, and
 * four static arrays hold drawable IDs, four entries each.
 */
package i_it.game.utils;

import android.content.Context;

import i_it.game.bead12.R;

/**
 * Shares its simple name with android.content.res.Resources, so code in this package refers to the
 * platform class by its full name.
 */
public class Resources {

    public static String []  getSettingsMainTabTitle(Context context) {
        return context.getResources().getStringArray(R.array.tab_settings_titles);
    }

    public static String [] getSettingsGeneralItemDescription(Context context)
    {
        return context.getResources().getStringArray(R.array.settings_general_item_description);
    }

    public static String [] getSettingsGeneralItemTitle(Context context)
    {
        return context.getResources().getStringArray(R.array.settings_general_item_titles);
    }



    /**
     * Index i in BEAD_1 and BEAD_2 gives the two bead drawables of set i + 1, so the three bead
     * arrays must stay the same length and order.
     */
    public static Integer [] BEAD_SET = {
            R.drawable.ic_bead_set_1,
            R.drawable.ic_bead_set_2,
            R.drawable.ic_bead_set_3,
            R.drawable.ic_bead_set_4,
    };


    public static Integer [] BEAD_1 = {
            R.drawable.ic_bead_1_1,
            R.drawable.ic_bead_2_1,
            R.drawable.ic_bead_3_1,
            R.drawable.ic_bead_4_1,
    };

    public static Integer [] BEAD_2 = {
            R.drawable.ic_bead_1_2,
            R.drawable.ic_bead_2_2,
            R.drawable.ic_bead_3_2,
            R.drawable.ic_bead_4_2,
    };

    public static Integer [] BACKGROUND = {
            R.drawable.background,
            R.drawable.background_1,
            R.drawable.background_2,
            R.drawable.background_3,
    };


}
