/*
 * Builds the tab bar in code, one equal-width button per title, and swaps the page fragment in the
 * container as tabs are tapped. selectedTab is the state shared by selectTab, markTabs and the
 * saved bundle. selectTab sets it, replaces the fragment at once, then repaints the tabs. On
 * re-creation only the index is read back and the tabs repainted.
 */
package i_it.game.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import i_it.game.bead12.BaseActivity;
import i_it.game.bead12.R;
import i_it.game.fragments.settings.SettingsGeneral;
import i_it.game.fragments.settings.SettingsTheme;
import i_it.game.libraries.ui.Theme;
import i_it.game.utils.FontName;
import i_it.game.utils.Resources;

/**
 * Settings screen: one tab per title of R.array.tab_settings_titles; the first tab shows the
 * general switches (SettingsGeneral), the others the theme picker (SettingsTheme).
 */
public class SettingsMain extends BaseActivity {

    private static final String STATE_TAB = "settings_tab";

    private Button[] tabs;
    private int selectedTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        setContentView(R.layout.activity_settings_main);
        findViewById(R.id.settings_background).setBackground(Theme.getBackgroundImage(this));

        String[] titles = Resources.getSettingsMainTabTitle(this);
        LinearLayout tabBar = findViewById(R.id.settings_tabs);
        tabs = new Button[titles.length];
        for (int i = 0; i < titles.length; i++) {
            // The lambda needs an effectively final value, so i is copied into position for each
            // button.
            final int position = i;
            Button tab = new Button(this);
            tab.setText(titles[i]);
            tab.setTypeface(getFont(FontName.MENU_FONT));
            tab.setOnClickListener(v -> selectTab(position));
            // Width 0 with weight 1 splits the bar evenly among the titles; for example, three
            // titles give each tab a third.
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }

        // After a re-creation the fragment manager has put back the shown fragment itself.
        if (savedInstanceState == null) {
            selectTab(0);
        } else {
            // selectTab is not called here, so the page put back stays as it is and only the
            // highlight is redone from the saved index.
            selectedTab = savedInstanceState.getInt(STATE_TAB);
            markTabs();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_TAB, selectedTab);
    }

    /**
     * Shows the page of the given tab (0 general, otherwise theme).
     */
    private void selectTab(int position) {
        selectedTab = position;
        // Index 0 is the only general page; any other index, for example 2, gets a theme page
        // created with that same index.
        Fragment page = position == 0 ? SettingsGeneral.newInstance() : SettingsTheme.newInstance(position);
        // commitNow runs the replacement before markTabs, so page and highlight change together;
        // replace removes whatever page the container held.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.settings_container, page)
                .commitNow();
        markTabs();
    }

    private void markTabs() {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == selectedTab);
            // Tabs that are not selected are dimmed to 60% opacity, so one tab stays fully opaque
            // while selectedTab is in range.
            tabs[i].setAlpha(i == selectedTab ? 1f : 0.6f);
        }
    }
}
