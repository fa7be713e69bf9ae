/*
 * Gives FragmentPagerAdapter a new menu fragment for its only position. With the
 * resume-only-current behaviour, only the shown fragment is resumed.
 */
package i_it.game.libraries.ui.infinitecycleviewpager.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import i_it.game.fragments.MainMenuPagerFragment;

/**
 * The main screen's one page: the game-mode menu.
 */
public class MainPagerAdapter extends FragmentPagerAdapter {

    public MainPagerAdapter(FragmentManager fm) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return new MainMenuPagerFragment();
    }

    @Override
    public int getCount() {
        // Must stay 1, because getItem ignores position and always returns the menu page.
        return 1;
    }
}
