/*
 * Computes the screen positions of the points on a 5 by 5 board. prepare fills the shared static X
 * and Y tables, and both getters return those same arrays, so every instance sees the latest
 * layout.
 */
package i_it.game.gameboards.online;

import android.content.Context;

import i_it.game.gameboards.Properties;

public class Coordinate {
	public static int[][] X = new int[5][5], Y = new int[5][5];
	private static int rectWidth, rectHeight, jumpX, jumpY, marginX, marginY;
	private Context context;
	public Coordinate(Context context){
		this.context = context;
	}
	/**
	 * Row i sets only Y and column j sets only X. For example, width 1000 with marginX 100 gives
	 * rectWidth 400 and jumpX 200, so the columns sit at 100, 300, 500, 700 and 900.
	 */
	public void prepare(int screenWidth, int screenHeight){
		marginX = Properties.dpToPx(context, Properties.MARGIN_ONLINE_X);
		marginY = Properties.dpToPx(context, Properties.MARGIN_ONLINE_Y);
		rectWidth = (screenWidth - 2 * marginX)/2;
		rectHeight = (screenHeight - 2 *  marginY)/3;
		jumpX = rectWidth / 2;
		jumpY = rectHeight / 2;
		for(int i = 0 ; i < 5 ; i++)
			for(int j = 0; j < 5 ; j++){
				X[i][j] = marginX + jumpX * j;
				Y[i][j] = marginY + jumpY * (i+1);
			}
	}
	public int[][] getPositionX(){
		return X;
	}
	public int[][] getPositionY(){
		return Y;
	}
}
