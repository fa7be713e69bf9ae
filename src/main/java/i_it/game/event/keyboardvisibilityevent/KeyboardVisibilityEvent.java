package i_it.game.event.keyboardvisibilityevent;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardVisibilityEvent {

    /**
     * Share of the window height the visible frame must lose to count as an open keyboard.
     */
    private static final float KEYBOARD_MIN_HEIGHT_RATIO = 0.15f;

    /**
     * Reports on every layout of the activity's window whose keyboard state differs from the last
     * one reported (closed at first): the keyboard is open when the visible frame is more than 15%
     * shorter than the window.
     */
    public static void setEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        final View root = activity.getWindow().getDecorView().getRootView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect visibleFrame = new Rect();
            private boolean wasOpen = false;

            @Override
            public void onGlobalLayout() {
                root.getWindowVisibleDisplayFrame(visibleFrame);
                int height = root.getHeight();
                boolean isOpen = height - visibleFrame.height() > height * KEYBOARD_MIN_HEIGHT_RATIO;
                if (isOpen != wasOpen) {
                    wasOpen = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        });
    }
}
