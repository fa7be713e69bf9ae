/*
 * Makes the bitmaps and Paint objects for the board and draws its grid lines. The constructor sets
 * the static context and linePaint that the static bitmap loaders and line() use, so one instance
 * must be created first. The exception is getBeadIcon, which takes its own context. drawPlayGround
 * stores the canvas and the grid arrays in static fields, and then each line() call reads them.
 * The first grid index runs from UP to DOWN and the second from LEFT to RIGHT.
 */
package i_it.game.gameboards;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import i_it.game.bead12.R;
import i_it.game.utils.FontName;

public class DesignMethods {
	private static float DENSITY;
	/**
	 * Indices into the 5 by 5 grid. The UP and DOWN names are used for the first index and LEFT
	 * and RIGHT for the second, so equal values do not clash.
	 */
	private final static int LEFT = 0;
	private final static int UP = 0;
	private final static int RIGHT = 4;
	private final static int DOWN = 4;
	private final static int MIDDLE_UP = 2;
	private final static int MIDDLE_DOWN = 2;
	private final static int MIDDLE_CENTER = 2;

	private static Context context;

	static Paint linePaint;

	private static Canvas canvas;
	private static int[][] gridX;
	private static int[][] gridY;

	public DesignMethods(Context context) {
		DesignMethods.context = context;
		linePaint = getLinePaint();
		DENSITY = context.getResources().getDisplayMetrics().density;
	}

	/**
	 * Scales the background to exactly screenwidth by headerHeight, then trims margin_top rows
	 * from the top and margin_bottom rows from the bottom. For example, a 1000 by 500 image with
	 * screenwidth 500 and headerHeight 250 becomes 500 by 250. Margins of 10 and 20 then leave 500
	 * by 220, starting at y 10. If the margins add up to the full height or more, createBitmap
	 * throws.
	 */
	public static Bitmap getBackgroundImage(float screenwidth, float titleHeight, float headerHeight, int margin_top, int margin_bottom) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
		float ratio_v = (float) bitmap.getHeight() / headerHeight;
		float ratio_h = (float) bitmap.getWidth() / screenwidth;

		bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / ratio_h), Math.round(bitmap.getHeight() / ratio_v), true);

		return Bitmap.createBitmap(bitmap, 0, margin_top, bitmap.getWidth(), bitmap.getHeight() - margin_top - margin_bottom);
	}

	/**
	 * The height is read from Properties.HEADER_HEIGHT each time it is called, so a change there
	 * affects later headers.
	 */
	public static Bitmap getHeader(int width) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.header);
		bitmap = Bitmap.createScaledBitmap(bitmap, width, Properties.HEADER_HEIGHT, true);

		return bitmap;
	}

	/**
	 * Same scaling as the cropping version, but the height is virtualArea and nothing is trimmed.
	 */
	public static Bitmap getBackgroundImage(float screenwidth, float virtualArea) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.background);
		float ratio_v = (float) bitmap.getHeight() / virtualArea;
		float ratio_h = (float) bitmap.getWidth() / screenwidth;

		bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() / ratio_h), Math.round(bitmap.getHeight() / ratio_v), true);
		return bitmap;
	}

	/**
	 * Scales to a square whose side is the source width, so a non-square source is stretched or
	 * squashed vertically.
	 */
	public static Bitmap getIcon(Integer resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		int dim = bitmap.getWidth();
		bitmap = Bitmap.createScaledBitmap(bitmap, dim, dim, true);

		return bitmap;
	}

	public static Bitmap getBeadIcon(Context context, Integer resourceId) {
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
		int dim = bitmap.getWidth();
		bitmap = Bitmap.createScaledBitmap(bitmap, dim, dim, true);

		return bitmap;
	}


	public static Paint getLinePaint() {
		Paint paint_line = new Paint();
		paint_line.setColor(Color.BLACK);
		paint_line.setStrokeWidth(Properties.LINE_WIDTH);
		paint_line.setAntiAlias(true);

		return paint_line;
	}

	/**
	 * A typeface is loaded from assets on every call. Text sizes in these paints are in pixels.
	 */
	public static Paint getMeScorePaint(Context context) {
		Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), FontName.TITLE_FONT);

		Paint paint_score = new Paint();
		paint_score.setColor(Color.BLUE);
		paint_score.setTextSize(18);
		paint_score.setTypeface(myTypeFace);
		paint_score.setAntiAlias(true);

		return paint_score;
	}


	public static Paint getOpponentScorePaint(Context context) {
		Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), FontName.TITLE_FONT);

		Paint paint_score = new Paint();
		paint_score.setColor(Color.GREEN);
		paint_score.setTextSize(18);
		paint_score.setTypeface(myTypeFace);
		paint_score.setAntiAlias(true);

		return paint_score;
	}

	public static Paint getScorePaint(Context context) {
		Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), FontName.SCORE_FONT);

		Paint paint_score = new Paint();
		paint_score.setColor(Color.BLACK);
		paint_score.setTextSize(20);
		paint_score.setTypeface(myTypeFace);
		paint_score.setAntiAlias(true);

		return paint_score;
	}


	public static Paint getTimerPaint(Context context) {
		Typeface myTypeFace = Typeface.createFromAsset(context.getAssets(), FontName.TITLE_FONT);

		Paint paint_score = new Paint();
		paint_score.setColor(Color.BLACK);
		paint_score.setTextSize(24);
		paint_score.setTypeface(myTypeFace);
		paint_score.setAntiAlias(true);

		return paint_score;
	}

	/**
	 * Uses stroke style, so a circle drawn with it is an outline. The player circle paints below
	 * keep the default fill.
	 */
	public static Paint getPaintSelectedPlayer() {
		Paint paint_selected_circle = new Paint();
		paint_selected_circle.setColor(Color.RED);
		paint_selected_circle.setStrokeWidth(Properties.SELECTED_CIRCLE_WIDTH);
		paint_selected_circle.setStyle(Paint.Style.STROKE);
		paint_selected_circle.setAntiAlias(true);

		return paint_selected_circle;
	}

	public static Paint getPathPaint() {
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setStrokeWidth(Properties.LINE_WIDTH);
		paint.setAntiAlias(true);
		return paint;
	}

	public static Paint getRectanglePaint() {
		Paint paint = new Paint();
		paint.setColor(Properties.RECTANGLE_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Properties.RECTANGLE_LINE_WIDTH);
		paint.setAntiAlias(true);
		return paint;
	}

    public static Paint getMyCirclePaint() {
        Paint paint_player = new Paint();
        paint_player.setColor(Color.BLUE);
        paint_player.setAntiAlias(true);
        return paint_player;
    }

    public static Paint getOpponentCirclePaint() {
        Paint paint_player = new Paint();
        paint_player.setColor(Color.GREEN);
        paint_player.setAntiAlias(true);
        return paint_player;
    }

    /**
     * Depends on canvas, gridX and gridY having been set by drawPlayGround before it is called.
     */
    private static void line(int i, int j, int k, int l) {
		canvas.drawLine(gridX[i][j], gridY[i][j], gridX[k][l], gridY[k][l], linePaint);
	}

	/**
	 * Draws 16 lines: the border, both diagonals, a diamond joining the midpoints of the edges,
	 * and three inner lines in each direction.
	 */
	public void drawPlayGround(Canvas canvas, int[][] grid_x, int[][] grid_y) {
		DesignMethods.canvas = canvas;
		DesignMethods.gridX = grid_x;
		DesignMethods.gridY = grid_y;

		DesignMethods.line(UP, LEFT, DOWN, LEFT);
		DesignMethods.line(UP, LEFT, UP, RIGHT);

		DesignMethods.line(UP, RIGHT, DOWN, RIGHT);
		DesignMethods.line(DOWN, LEFT, DOWN, RIGHT);

		DesignMethods.line(UP, LEFT, DOWN, RIGHT);
		DesignMethods.line(UP, RIGHT, DOWN, LEFT);

		DesignMethods.line(UP, MIDDLE_CENTER, MIDDLE_UP, LEFT);
		DesignMethods.line(UP, MIDDLE_CENTER, MIDDLE_DOWN, RIGHT);
		DesignMethods.line(DOWN, MIDDLE_CENTER, MIDDLE_UP, LEFT);
		DesignMethods.line(DOWN, MIDDLE_CENTER, MIDDLE_DOWN, RIGHT);

		DesignMethods.line(UP, 1, DOWN, 1);
		DesignMethods.line(UP, MIDDLE_CENTER, DOWN, MIDDLE_CENTER);
		DesignMethods.line(UP, 3, DOWN, 3);

		DesignMethods.line(1, LEFT, 1, RIGHT);
		DesignMethods.line(MIDDLE_UP, LEFT, MIDDLE_UP, RIGHT);
		DesignMethods.line(3, LEFT, 3, RIGHT);

	}
}
