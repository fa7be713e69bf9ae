/*
 * Shows the main menu's looping pager of cards and a resume panel for a saved single-player game.
 * Whether saved data exists is read from the RESUME_DATA_FOR_SINGLE_PLAYER preference: isNewGame
 * is true when it equals Prefs.EMPTY. The panel is visible only when saved data exists and the
 * pager's real item is 1. The play button starts GameSingle with isResume false, and the restart
 * button starts it with isResume true. onViewCreated looks up pager and resumePanel, which
 * onResume, the click handlers and the transform callback then use.
 */
package i_it.game.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import i_it.game.bead12.Bead12;
import i_it.game.bead12.GameSingle;
import i_it.game.bead12.R;
import i_it.game.interfaces.GameSingleCallback;
import i_it.game.libraries.ui.infinitecycleviewpager.adapters.HorizontalPagerAdapter;
import i_it.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import i_it.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager.OnInfiniteCyclePageTransformListener;
import i_it.game.utils.Prefs;

public class MainMenuPagerFragment extends Fragment implements GameSingleCallback, View.OnClickListener, OnInfiniteCyclePageTransformListener {

    Bead12 activity;
    HorizontalInfiniteCycleViewPager pager;
    private ImageButton btnNew;
    private boolean isNewGame;
    private ImageButton btnRestart;
    private RelativeLayout resumePanel;

    /**
     * Starts GameSingle from the fragment's context, and the extra tells it whether to load saved
     * state.
     */
    private void openSingleGame(boolean isResume) {
        Intent intent = new Intent(getContext(), GameSingle.class);
        intent.putExtra("isResume", isResume);
        getContext().startActivity(intent);
    }

    public void hideResumePanel() {
        resumePanel.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_play) {
            openSingleGame(false);
        } else if (id == R.id.btn_restart) {
            openSingleGame(true);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_menu, container, false);
    }

    /**
     * With no saved game this starts play at once; otherwise it shows the panel so the user can
     * pick one of its buttons.
     */
    @Override
    public void onGameSingleClicked() {
        if (isNewGame)
            openSingleGame(false);
        else resumePanel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPostTransform(View page, float position) {
        // Acts only when the page sits at exactly position 0, so the panel is not toggled for
        // every frame of a swipe.
        if (position == 0) {
            if (pager.getRealItem() == 1) {
                if (isNewGame)
                    hideResumePanel();
                else showResumePanel();
            } else hideResumePanel();
        }

    }

    @Override
    public void onPreTransform(View page, float position) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume because a finished or abandoned game can change the saved data
        // while another activity is in front.
        isNewGame = activity.getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY);
        if (!isNewGame) {
            // The listener is attached only when saved data exists, so on a fresh start swiping
            // never shows the panel.
            pager.setOnInfiniteCyclePageTransformListener(this);
            resumePanel.setVisibility(pager.getRealItem() == 1 ? View.VISIBLE : View.INVISIBLE);
        } else hideResumePanel();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The cast throws ClassCastException unless the host activity is a Bead12.
        activity = (Bead12) getContext();
        isNewGame = activity.getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER).equals(Prefs.EMPTY);
        pager = view.findViewById(R.id.hicvp);
        pager.setAdapter(new HorizontalPagerAdapter(this, getContext()));
        pager.setInterpolator(AnimationUtils.loadInterpolator(
                getContext(), android.R.anim.overshoot_interpolator));
        // Moves the pager one item past its starting real item.
        pager.setCurrentItem(pager.getRealItem() + 1);
        // Skipped when there is no saved game; onResume attaches the listener later if saved data
        // appears.
        if (!isNewGame) {
            pager.setOnInfiniteCyclePageTransformListener(this);
        }
        resumePanel = view.findViewById(R.id.panel_resume);
        btnNew = view.findViewById(R.id.btn_play);
        btnNew.setOnClickListener(this);
        btnRestart = view.findViewById(R.id.btn_restart);
        btnRestart.setOnClickListener(this);
    }

    public void showResumePanel() {
        resumePanel.setVisibility(View.VISIBLE);
    }
}
