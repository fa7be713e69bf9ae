/*
 * Builds a list of checkbox rows for the general settings and saves each toggle to a boolean
 * preference. Titles and descriptions come from Resources, and each row's starting state comes
 * from the current preferences. A tap flips that row's checkbox and writes the new value under the
 * key at the same position in Prefs.getSettingGeneral().
 */
package i_it.game.fragments.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import i_it.game.adapter.SettingsGeneralAdapter;
import i_it.game.bead12.BaseActivity;
import i_it.game.bead12.R;
import i_it.game.pojo.SettingRow;
import i_it.game.utils.Prefs;
import i_it.game.utils.Resources;

import java.util.ArrayList;
import java.util.List;

public class SettingsGeneral extends Fragment {

    private ListView listView;

    BaseActivity activity;

    private List<SettingRow> rowItems;

    public static SettingsGeneral newInstance() {
        return new SettingsGeneral();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept here because onCreate runs before onCreateView, which reads preferences through
        // this activity.
        activity = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_general, container, false);
        rowItems = new ArrayList<>();

        String[] titles = Resources.getSettingsGeneralItemTitle(getActivity());
        String[] descriptions = Resources.getSettingsGeneralItemDescription(getActivity());
        // Entries must follow the order of titles, descriptions and Prefs.getSettingGeneral(),
        // because one index pairs them all.
        boolean[] checks = new boolean[]{
                activity.getPreferenceBoolean(Prefs.IS_SOUND),
                activity.getPreferenceBoolean(Prefs.IS_SCREEN_ON),
                activity.getPreferenceBoolean(Prefs.IS_MULTI_BEAT),
                activity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_MY_PLAYER_KILLED),
                activity.getPreferenceBooleanFalse(Prefs.VIBRATE_WHEN_OPPONENT_PLAYER_KILLED),
                activity.getPreferenceBoolean(Prefs.IS_TURN_ON_TIMER_FOR_SINGLE_PLAY)

        };
        SettingRow item;
        // The loop is bounded by titles.length, so descriptions and checks must be at least as
        // long or an ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i < titles.length; i++) {
            item = new SettingRow(titles[i], descriptions[i], checks[i]);
            rowItems.add(item);
        }
        listView = view.findViewById(R.id.list);
        SettingsGeneralAdapter mAdapter = new SettingsGeneralAdapter(getActivity(),
                R.layout.list_settings, rowItems);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CheckBox checkBox = view.findViewById(R.id.check);
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    saveValue(i, false);
                } else {
                    checkBox.setChecked(true);
                    saveValue(i, true);
                }
            }
        });
        return view;
    }

    /**
     * The position is used directly as an index into the key array, so the row order must match
     * that array.
     */
    public void saveValue(int i, Boolean value) {
        activity.savePreference(Prefs.getSettingGeneral()[i], value.booleanValue());
    }
}
