/*
 * Computes pixel positions on a 5 by 5 grid and keeps them in static arrays shared by every
 * instance.
 */
package i_it.game.gameboards;

import android.content.Context;

public class Coordinate {
	public static int[][] positionX = new int[5][5];
	public static int[][] positionY = new int[5][5];

	private static Context context;

	public Coordinate(Context context) {
		Coordinate.context = context;
	}

	public void prepare(int width, int height) {
		int margin_x = 30 * 2;
		int margin_y = 20 * 2;

		// For example, at 480 by 800, cWidth is 90 and cHeight is 120. x then runs from 60 to 420
		// across the second index, and y from 160 to 640 down the first.
		int row_height = (height - margin_y * 2) / 3;
		int column_width = (width - margin_x * 2) / 2;
		int cWidth = column_width / 2;
		int cHeight = row_height / 2;

		for (int x = 0; x < 5; x++) {
			for (int y = 0; y < 5; y++) {
				positionX[x][y] = margin_x + (cWidth * (y));
				positionY[x][y] = margin_y + (cHeight * (x + 1));
			}
		}
	}

	public int[][] getPositionX() {
		return positionX;
	}

	public int[][] getPositionY() {
		return positionY;
	}
}
