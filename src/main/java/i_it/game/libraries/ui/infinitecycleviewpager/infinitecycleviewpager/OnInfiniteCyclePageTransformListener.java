package i_it.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager;

import android.view.View;

/**
 * Told about every page transform: position 0 is the centred page, -1 and 1 its neighbours.
 */
public interface OnInfiniteCyclePageTransformListener {
    void onPreTransform(View page, float position);

    void onPostTransform(View page, float position);
}
