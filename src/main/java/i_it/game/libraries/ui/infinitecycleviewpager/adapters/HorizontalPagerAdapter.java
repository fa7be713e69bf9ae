/*
 * Builds the game-mode pages from two arrays indexed by page position. It turns a click on a page
 * into either a call to the single-player callback or a start of the matching game screen. The
 * pager gets the page count from getCount, builds each page in instantiateItem and removes it in
 * destroyItem. isViewFromObject can compare by identity because the object returned for a page is
 * the page view itself.
 */
package i_it.game.libraries.ui.infinitecycleviewpager.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import i_it.game.bead12.GameBluetooth;
import i_it.game.bead12.GameTwo;
import i_it.game.bead12.R;
import i_it.game.interfaces.GameSingleCallback;
import i_it.game.utils.FontName;

/**
 * Game-mode pages: 0 two players on this phone, 1 single player (left to the callback, which
 * may offer to resume), 2 two phones over Bluetooth.
 */
public class HorizontalPagerAdapter extends PagerAdapter {

    /**
     * IMAGES and TITLES must keep the same length and order, because getCount reads TITLES while
     * both arrays are indexed by the same position.
     */
    private static final int[] IMAGES = {R.drawable.ic_mode_two, R.drawable.ic_mode_single, R.drawable.ic_mode_bluetooth};
    private static final int[] TITLES = {R.string.game_mode_two, R.string.game_mode_single, R.string.game_mode_bluetooth};

    private final GameSingleCallback callback;
    private final Context context;
    private final Typeface typeface;

    public HorizontalPagerAdapter(GameSingleCallback callback, Context context) {
        this.callback = callback;
        this.context = context;
        // The menu font is loaded once here and reused by every page.
        typeface = Typeface.createFromAsset(context.getAssets(), FontName.MENU_FONT);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_game_mode, container, false);
        ((ImageView) view.findViewById(R.id.iv_game_mode)).setImageResource(IMAGES[position]);
        TextView title = view.findViewById(R.id.txt_game_mode);
        title.setText(TITLES[position]);
        title.setTypeface(typeface);
        view.setOnClickListener(v -> open(position));
        container.addView(view);
        return view;
    }

    private void open(int position) {
        // Position 1 goes to the callback, 0 starts GameTwo, and any other position starts
        // GameBluetooth.
        if (position == 1) callback.onGameSingleClicked();
        else context.startActivity(new Intent(context, position == 0 ? GameTwo.class : GameBluetooth.class));
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
