package i_it.game.libraries.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ProgressBar;

/**
 * A ProgressBar that moves to a new progress in a short animation while it is on screen.
 */
public class AnimatingProgressBar extends ProgressBar {

    private static final long ANIMATION_DURATION = 300;
    private ValueAnimator animator;

    public AnimatingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * ProgressBar's constructor calls this before the fields exist; a bar not attached to a window
     * (also then) takes the value at once.
     */
    @Override
    public synchronized void setProgress(int progress) {
        if (animator != null) animator.cancel();
        if (getWindowToken() == null) {
            super.setProgress(progress);
            return;
        }
        animator = ValueAnimator.ofInt(getProgress(), progress);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(animation -> super.setProgress((int) animation.getAnimatedValue()));
        animator.start();
    }
}
