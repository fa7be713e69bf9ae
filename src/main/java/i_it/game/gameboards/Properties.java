package i_it.game.gameboards;

import android.content.Context;
import android.graphics.Color;

/**
 * Holds shared static board settings such as stroke widths, colors, header height and margins,
 * plus a conversion from dp to pixels.
 */
public class Properties {
	public static int HEADER_HEIGHT = 60;
	public static int RECTANGLE_LINE_WIDTH = 2;
	public static int RECTANGLE_COLOR = Color.BLACK;
	public static int SELECTED_CIRCLE_WIDTH = 2;
	public static int LINE_WIDTH = 2;
	public static int NEXT_BEAT_TIMEOUT = 5000;

	public static int MAX_PLAYER = 12;

	public static String GAME_POINTS = "12";

	public static int MARGIN_ONLINE_X = 30;
	public static int MARGIN_ONLINE_Y = 20;

	public static int dpToPx(Context context, int dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// The cast truncates toward zero, so 5 dp at density 1.5 gives 7 pixels, not 8.
		return (int) (dp * scale);
	}
}
