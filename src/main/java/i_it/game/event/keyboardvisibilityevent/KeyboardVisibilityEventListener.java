/*
 * Called by KeyboardVisibilityEvent only when the keyboard's open state flips.
 */
package i_it.game.event.keyboardvisibilityevent;

public interface KeyboardVisibilityEventListener {
    void onVisibilityChanged(boolean isOpen);
}
