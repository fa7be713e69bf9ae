/*
 * Static helpers for the 5x5 board of player codes. They list a player's cells, count the beads
 * each side has left, and convert the board to and from text with commas between cells and dashes
 * between rows. They also turn digit strings into int arrays, make a coin toss and pause the
 * calling thread.
 */
package i_it.game.ai;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Utilities {
	/**
	 * Each cell is written as its row digit followed by its column digit, so row 3, column 1
	 * becomes "31".
	 */
	public static List<String> getPlayerPosition(int player,int[][]p){
		List<String> status=new ArrayList<String>();
		for(int i=0;i<Value.ROW;i++){
			for (int j = 0; j < Value.COLUMN; j++){
				if (p[i][j]==player){
					status.add(i+ "" +j);
				}
			}
		}
		return status;
	}
	public static List<int[]> getPlayerLocation(int player,int[][]p){
		List<int[]> status=new ArrayList<>();
		for(int i=0;i<Value.ROW;i++){
			for (int j = 0; j < Value.COLUMN; j++){
				if (p[i][j]==player){
					status.add(new int[]{i,j});
				}
			}
		}
		return status;
	}
	/**
	 * Cells the string does not reach stay 0. For example, "1,2-3" sets [0][0]=1, [0][1]=2 and
	 * [1][0]=3.
	 */
	public static int[][] getPositionStatus(String status){
		int [][] positionStatus=new int[Value.ROW][Value.COLUMN];
		String array[]=status.split("-");
		for(int i=0;i<array.length;i++){
			String row[]=array[i].split(",");
			for(int j=0;j<row.length;j++){
				positionStatus[i][j]=Integer.parseInt(row[j]);
			}
		}
		return positionStatus;
	}
	/**
	 * Index 0 counts HUMAN cells and index 1 counts ANDROID cells; any other code is ignored.
	 */
	public static int[] getRemainBeadStatus(int [][]positionStatus){
		int []status = new int[2];
		for (int i = 0; i < Value.ROW; i++) {
			for (int j = 0; j < Value.COLUMN; j++) {
				switch (positionStatus[i][j]) {
					case Value.HUMAN:
						status[0]++;
						break;
					case Value.ANDROID:
						status[1]++;
						break;
				}
			}
		}
		return status;
	}
	public static void sleep(){
		try {
			Thread.sleep(400);
		} catch (InterruptedException e) {
			// Restores the interrupt flag so callers can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
	public static void sleepBeat() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	public static void sleepNormal() {
		sleepRandom();
	}
	public static void sleepRandom() {
		// Math.random() is in [0,1), so the cast gives 400 to 2400 milliseconds.
		long delay= (long)(400 + (2000+1) * Math.random());
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	public static int[] stringToArrayInt(String expression) {
		int []expressionInt=new int[expression.length()];
		for(int i=0;i<expression.length();i++) {
			// A '-' leaves a 0 in its slot so that later indexes still match the string: "1223-33"
			// gives [1,2,2,3,0,3,3].
			if (!(expression.charAt(i)+"").equals("-")){
				expressionInt[i] = Integer.parseInt(expression.charAt(i)+"");
			}
		}
		return expressionInt;
	}
	public static boolean toss(){
		Random random=new Random();
		return random.nextBoolean();
	}

	static public String  getPositionStatus(int positionStatus[][]) {
		String board="";
		for(int i=0;i<Value.ROW;i++){
			for(int j=0;j<Value.COLUMN;j++){
				board+=positionStatus[i][j]+",";
			}
			// Drops the row's trailing comma and ends the row with a dash; the return then removes
			// the last dash.
			board=board.substring(0,board.length()-1)+"-";
		}
		return board.substring(0,board.length()-1);
	}
}
