/*
 * Shows two rows of thumbnails, one for backgrounds and one for bead sets, and marks the saved
 * choice with a tick image. getSetting loads the saved indices first, and then each gallery is
 * built by adding one ImageView per resource. Each view is tagged with its index. A tap saves that
 * index, clears the gallery and builds it again, so the tick moves to the new choice.
 */
package i_it.game.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import i_it.game.activities.SettingsMain;
import i_it.game.bead12.R;
import i_it.game.utils.Prefs;
import i_it.game.utils.Resources;

public class SettingsTheme extends Fragment {
    SettingsMain activity;
    private LinearLayout backgroundGallery;
    private LinearLayout beadGallery;

    /**
     * These indices decide which thumbnail gets the tick, so they must be loaded before the
     * galleries are built.
     */
    int backgroundIndex;
    int beadIndex;

    private void getSetting() {
        backgroundIndex = activity.getPreferenceIntZero(Prefs.BACKGROUND_TICK);
        beadIndex = activity.getPreferenceIntZero(Prefs.BEAD_TICK);
    }

    /**
     * Every call returns a new, empty fragment.
     */
    public static SettingsTheme newInstance(int sectionNumber) {
        return new SettingsTheme();
    }

    public void configBackgroundGallery() {
        for (int i = 0; i < Resources.BACKGROUND.length; i++) {
            ImageView iv = new ImageView(getActivity());
            // Sizes are in raw pixels, 174 by 280 here, because they are not converted from dp.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(182 - 8, 290 - 10);
            lp.setMargins(1, 1, 1, 1);
            iv.setLayoutParams(lp);
            iv.setBackgroundResource(Resources.BACKGROUND[i]);
            if (i == backgroundIndex) iv.setImageResource(R.drawable.ic_background_tick);
            // The tag is an autoboxed Integer, which lets the click handler recover the index and
            // pass the instanceof check.
            iv.setTag(i);
            iv.setAdjustViewBounds(true);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() instanceof Integer) {
                        int index = (int) view.getTag();
                        setBackgroundSetting(index);
                    }
                }
            });
            backgroundGallery.addView(iv);
        }
    }

    public void configBeadGallery() {
        for (int i = 0; i < Resources.BEAD_SET.length; i++) {
            ImageView iv = new ImageView(getActivity());
            // Bead thumbnails are 158 by 92 pixels.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(100 + 58, 92);
            lp.setMargins(3, 2, 3, 2);
            iv.setLayoutParams(lp);
            iv.setBackgroundResource(Resources.BEAD_SET[i]);
            if (i == beadIndex) iv.setImageResource(R.drawable.ic_bead_set_tick);
            iv.setTag(i);
            iv.setAdjustViewBounds(true);
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view.getTag() instanceof Integer) {
                        int index = (int) view.getTag();
                        setBeadSetting(index);
                    }
                }
            });
            beadGallery.addView(iv);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (SettingsMain) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_theme, container, false);

        backgroundGallery = view.findViewById(R.id.background_gallery);
        beadGallery = view.findViewById(R.id.bead_gallery);

        // Must run before the two config calls, which compare each index against these saved
        // values.
        getSetting();
        configBackgroundGallery();
        configBeadGallery();
        return view;
    }

    /**
     * Saves the index, then rebuilds the gallery. removeAllViews stops a second set of thumbnails
     * from being appended after the first.
     */
    public void setBackgroundSetting(int index) {
        activity.savePreference(Prefs.BACKGROUND_TICK, index);
        backgroundIndex = index;
        backgroundGallery.removeAllViews();
        configBackgroundGallery();
    }

    /**
     * One tap saves the same index under three bead keys, so all three stay matched to the chosen
     * set.
     */
    public void setBeadSetting(int index) {
        activity.savePreference(Prefs.BEAD_TICK, index);
        activity.savePreference(Prefs.BEAD_1_TICK, index);
        activity.savePreference(Prefs.BEAD_2_TICK, index);
        beadIndex = index;
        beadGallery.removeAllViews();
        configBeadGallery();
    }
}
