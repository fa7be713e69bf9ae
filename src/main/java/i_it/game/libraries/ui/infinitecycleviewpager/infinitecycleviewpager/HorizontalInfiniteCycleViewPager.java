package i_it.game.libraries.ui.infinitecycleviewpager.infinitecycleviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A plain ViewPager: the real item is the current item, and it does not wrap around.
 */
public class HorizontalInfiniteCycleViewPager extends ViewPager {

    public HorizontalInfiniteCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getRealItem() {
        return getCurrentItem();
    }

    /**
     * Page changes scroll with this interpolator. ViewPager keeps its Scroller private, so it is
     * replaced through reflection; should that fail, the default interpolator stays.
     */
    public void setInterpolator(Interpolator interpolator) {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new Scroller(getContext(), interpolator));
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public void setOnInfiniteCyclePageTransformListener(OnInfiniteCyclePageTransformListener listener) {
        setPageTransformer(false, (page, position) -> {
            listener.onPreTransform(page, position);
            listener.onPostTransform(page, position);
        });
    }
}
