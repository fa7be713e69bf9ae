/*
 * Holds the single-player board as a 5x5 grid of player codes and applies moves and captures to
 * it. A move is the digit string "ijkl", going from row/column i,j to k,l, checked against the
 * Data tables. A capture adds a dash and the jumped cell, which stringToArrayInt reads at indexes
 * 5 and 6. The query methods test these tables against the grid before a move or beat is made. The
 * grid can also be written as "-"/"," text, restored from saved preferences, or encoded row by row
 * through DataSheet, with the sides optionally swapped.
 */
package i_it.game.ai.single;

import android.content.Context;

import i_it.game.ai.Data;
import i_it.game.ai.Utilities;
import i_it.game.ai.Value;
import i_it.game.bead12.GameSingle;
import i_it.game.database.ml.DataSheet;
import i_it.game.utils.Prefs;

import java.util.Arrays;
import java.util.List;

public class GameAI {
	private static final int HUMAN = 2;
	private static final int ANDROID = 1;
	private static final int NOT_PLAYER = 3;

	public int positionStatus[][] = new int[Value.ROW][Value.COLUMN];
    /**
     * The x and y coordinates of each cell; getTouchedArrayLocation matches a touch against them.
     */
    public int positionX[][] = new int[Value.ROW][Value.COLUMN];
    public int positionY[][] = new int[Value.ROW][Value.COLUMN];
	/**
	 * Static, so every GameAI instance shares one value.
	 */
	public static int electedPlayer = 0;
	Context context;
	DataSheet dataSheet;
    public GameAI(Context context) {
        this.context=context;
		dataSheet=new DataSheet();
	}
	/**
	 * Moves the piece along indexes 0-3 and empties the jumped cell at indexes 5-6; index 4 is the
	 * dash.
	 */
	private void beat(String path){
		int[] valObj=Utilities.stringToArrayInt(path);
		movePlayer(valObj[0], valObj[1],valObj[2], valObj[3]);
		setPlayer(NOT_PLAYER, valObj[5], valObj[6]);
	}
	/**
	 * Maps each comma-separated row through DataSheet on its own and joins the results with no
	 * separator.
	 */
	private String convertingToML(String board){
		StringBuilder stringBuilder=new StringBuilder();
		String[]rows=board.split(",");
		for(String row:rows){
			stringBuilder.append(dataSheet.getMLData(row));
		}
		return stringBuilder.toString();
	}
	/**
	 * True only when a HUMAN piece is at the start, the landing cell is empty and an ANDROID piece
	 * is on the jumped cell.
	 */
	private boolean isBeatableByMe(String path){
		int[] valObj=stringToArrayInt(path);
		boolean first=isHumanPlayer(valObj[0], valObj[1]);
		boolean second=isPlayerNotExist(valObj[2], valObj[3]);
		boolean third=isAndroidPlayer(valObj[5], valObj[6]);
		return first && second && third;
	}
	public void beatPath(List<String> path){
		for(String step:path){
			beatPlayer(step);
		}
		sleepBeat();
	}
	/**
	 * Applies every listed capture from the start cell whose text contains the four-digit move.
	 * Returns the last path applied, or "" with the board unchanged.
	 */
	public String beatPlayer(int i1, int j1, int i2, int j2){
		String appliedPath="";
		String portablePath=""+i1+j1+i2+j2;
		String[] selectedBeat= Data.getBeat(i1, j1);
		for(String path:selectedBeat){
			if(path.contains(portablePath)){
				beat(path);
				appliedPath=path;
			}
		}
		return appliedPath;
	}
	/**
	 * Every two characters map to one operation. Longer input is joined with commas, so its length
	 * must be even.
	 */
	public String convertMLToNormalOperation(String mlData){
		String normalOperation="";
		if(mlData.length()==2){
			normalOperation=dataSheet.getNormalOperation(mlData);
		}else {
		int index=0;
		while (index < mlData.length()) {
			normalOperation+=dataSheet.getNormalOperation(mlData.substring(index,index+2))+",";
			index+=2;
		}
			if(normalOperation.charAt(normalOperation.length()-1)==',')
				normalOperation=normalOperation.substring(0,normalOperation.length()-1);
		}
		return normalOperation;
	}
	/**
	 * Rows are five digits separated by commas, with ANDROID and HUMAN swapped when toss is set.
	 * Without toss the whole string is reversed, which turns the board by 180 degrees: row 0
	 * "11112" becomes the last row "21111".
	 */
	public String  getMLBoard(boolean toss) {
		String board="";
		for(int i=0;i<Value.ROW;i++){
			for(int j=0;j<Value.COLUMN;j++){
				board+=swapPlayerIfToss(toss,positionStatus[i][j]);
			}
			board+=",";
		}
		if(board.charAt(board.length()-1)==','){
			board=board.substring(0,board.length()-1);
		}
		if(!toss) {
			board=new StringBuilder(board).reverse().toString();
		}
		return convertingToML(board);
	}
	public String  getPositionStatus() {
		StringBuilder builder=new StringBuilder();
		for(int i=0;i<Value.ROW;i++){
			for(int j=0;j<Value.COLUMN;j++){
				builder.append(positionStatus[i][j]).append(",");
			}
			// Rebuilds the text without the row's trailing comma and adds a dash; the final
			// substring drops the last dash.
			builder=new StringBuilder(builder.substring(0, builder.length() - 1)+"-");
		}
		return builder.substring(0,builder.length()-1);
	}
	public int[] getRemainBeadStatus() {
		int status[] = new int[2];
		for (int i = 0; i < Value.ROW; i++) {
			for (int j = 0; j < Value.COLUMN; j++) {
				switch (positionStatus[i][j]) {
				case HUMAN:
					status[0]++;
					break;
				case ANDROID:
					status[1]++;
					break;

				}
			}
		}
		return status;
	}
	/**
	 * A cell replaces the best so far only if it is no farther on both axes. Ties go to the later
	 * cell, and a cell nearer on one axis but farther on the other is passed over.
	 */
	public int[] getTouchedArrayLocation(int x, int y) {
		int position[] = new int[2];
		int minDifferenceX = 32768;
		int minDifferenceY = 32768;
		int touchedI = 0;
		int touchedJ = 0;
		int i = 0;
		int j = 0;
		for (i = 0; i < Value.ROW; i++) {
			for (j = 0; j < Value.COLUMN; j++) {
				int dx = Math.abs(positionX[i][j] - x);
				int dy = Math.abs(positionY[i][j] - y);
				if ((dy <= minDifferenceY) && (dx <= minDifferenceX)) {
					touchedI = i;
					touchedJ = j;
					minDifferenceX = dx;
					minDifferenceY = dy;
				}
			}
		}
		position[0] = touchedI;
		position[1] = touchedJ;
		return position;
	}
	public void initStatusArray() {
		for (int i = 0; i < Value.ROW; i++) {
			for (int j = 0; j < Value.COLUMN; j++) {
				if (i < 2) {
					positionStatus[i][j] = ANDROID;
				} else if (i > 2) {
					positionStatus[i][j] = HUMAN;
				} else {
					positionStatus[i][j] = NOT_PLAYER;
				}
			}
		}
		// Row 2 is split between the sides, so each side has 12 pieces and only the centre [2][2]
		// is empty.
		positionStatus[2][0] = HUMAN;
		positionStatus[2][1] = HUMAN;
		positionStatus[2][3] = ANDROID;
		positionStatus[2][4] = ANDROID;
	}
	public boolean isAndroidPlayer(int i, int j) {
		boolean result = false;
		if (positionStatus[i][j] == ANDROID) {
			result = true;
		}
		return result;
	}
	/**
	 * The move counts as a capture when the landing cell is empty and the jumped cell holds a
	 * piece with a different code from the mover's cell.
	 */
	public boolean isBeatable(int i, int j, int i1, int j1) {
		String moveLocation = "" + i + j + i1 + j1;
		boolean beatable = false;
		for (int index = 0; index < Data.validBeatPosition.length; index++) {
			String beatPath = Data.validBeatPosition[index];
			String beatPos[] = beatPath.split("-");
			if (beatPos[0].equals(moveLocation)) {
				String beatTo = beatPos[1];
				int id = Integer.parseInt("" + beatTo.charAt(0));
				int jd = Integer.parseInt("" + beatTo.charAt(1));
				boolean empty = isPlayerNotExist(i1, j1);
				int cMovingLocationPlayer = whichPlayer(i, j);
				int cBeatLocationPlayer = whichPlayer(id, jd);
				if (empty && cMovingLocationPlayer != cBeatLocationPlayer
						&& cBeatLocationPlayer != NOT_PLAYER) {
					beatable = true;
				}
			}
		}
		return beatable;
	}
	/**
	 * Returns true at the first empty neighbour listed in validMovingPath. For each ANDROID
	 * neighbour, it also returns true if a capture path from (i,j) over that neighbour lands on a
	 * cell not held by ANDROID.
	 */
	public boolean isContainBlankAroundMe(int i, int j) {
		String moveLocation = "" + i + j;
		boolean blankAround = false;
		for (int index = 0; index < Data.validMovingPath.length; index++) {
			String beatPath = Data.validMovingPath[index];
			String movingPos = beatPath.substring(0, 2);
			if (movingPos.equals(moveLocation)) {
				int id = Integer.parseInt("" + beatPath.charAt(2));
				int jd = Integer.parseInt("" + beatPath.charAt(3));
				boolean empty = isPlayerNotExist(id, jd);
				if (empty) {
					blankAround = true;
					return blankAround;
				}
				if (isAndroidPlayer(id, jd)) {
					for (int ix = 0; ix < Data.validBeatPosition.length; ix++) {
						String path = Data.validBeatPosition[ix];
						int[] pathObj = stringToArrayInt(path);
						if (i == pathObj[0] && j == pathObj[1] && id == pathObj[5]
								&& jd == pathObj[6]) {
							boolean important = !isAndroidPlayer(pathObj[2],
									pathObj[3]);
							if (important) {
								blankAround = true;
							}
						}
					}
				}
			}
		}
		return blankAround;
	}
	public boolean isHumanPlayer(int i, int j) {
		boolean result = false;
		if (positionStatus[i][j] == HUMAN) {
			result = true;
		}
		return result;
	}
	/**
	 * Needs both a listed path and an empty destination; isMovePossible checks only the path.
	 */
	public boolean isMovable(int i, int j, int i1, int j1) {
		String moveLocation = "" + i + j + i1 + j1;
		boolean isPathAvailable = Arrays.asList(Data.validMovingPath).contains(moveLocation);
		boolean empty = isPlayerNotExist(i1, j1);
		return isPathAvailable && empty;
	}
	public boolean isMovePossible(int i, int j, int i1, int j1) {
		String moveLocation = "" + i + j + i1 + j1;
		return Arrays.asList(Data.validMovingPath).contains(moveLocation);
	}
	/**
	 * Stops at the first capture from (i,j) that isBeatableByMe accepts.
	 */
	public boolean isNextBeatPossibleByMe(int i, int j) {
		boolean beatPossible = false;
		for (int a = 0; a < Data.validBeatPosition.length; a++) {
			String beatPath = Data.validBeatPosition[a];
			if (beatPath.substring(0, 2).equals("" + i + j)
					&& isBeatableByMe(beatPath)) {
				beatPossible = true;
				break;
			}
		}
		return beatPossible;
	}
	public boolean isPlayerNotExist(int i, int j) {
		boolean result = false;
		if (positionStatus[i][j] == NOT_PLAYER) {
			result = true;
		}
		return result;
	}
	public void movePlayer(String path){
		int[] valObj=stringToArrayInt(path);
		movePlayer(valObj[0], valObj[1],valObj[2], valObj[3]);
	}
	public void restorePositionStatusFromPreference() {
		// The context must be a GameSingle for this cast. Prefs.EMPTY means no board was saved, so
		// the starting layout is set.
		String savedStatus = ((GameSingle) context).getPreference(Prefs.RESUME_DATA_FOR_SINGLE_PLAYER);
		if (savedStatus.equals(Prefs.EMPTY)) {
			initStatusArray();
		} else {
			String currentStatus[] = savedStatus.split("-");
			for (int i = 0; i < currentStatus.length; i++) {
				String row[] = currentStatus[i].split(",");
				for (int j = 0; j < row.length; j++) {
					positionStatus[i][j] = Integer.parseInt(row[j]);
				}
			}
		}
	}
	public void setPlayer(int player, int i, int j) {
		positionStatus[i][j] = player;
	}
	public int[] stringToArrayInt(String expression) {
		int []expressionInt=new int[expression.length()];
		for(int i=0;i<expression.length();i++) {
			if (!(expression.charAt(i)+"").equals("-")){
				expressionInt[i] = Integer.parseInt(expression.charAt(i)+"");
			}
		}
		return expressionInt;
	}
	public int whichPlayer(int i, int j) {
		return positionStatus[i][j];
	}
	/**
	 * The mover is read before the source is cleared, so a move onto the same cell keeps the
	 * piece.
	 */
	public void movePlayer(int i1, int j1, int i2, int j2) {
		int player = positionStatus[i1][j1];
		positionStatus[i1][j1] = NOT_PLAYER;
		positionStatus[i2][j2] = player;
	}
	public void sleepBeat() {
	}
	public void beatPlayer(String mlData){
		int[]valObj=stringToArrayInt(mlData);
		movePlayer(valObj[0], valObj[1],valObj[2], valObj[3]);
		positionStatus[valObj[5]][valObj[6]]=NOT_PLAYER;

	}
	/**
	 * Only the ANDROID and HUMAN codes are swapped; every other code passes through unchanged.
	 */
	private int swapPlayerIfToss(boolean toss, int playerNo){
		int player=playerNo;
		if(toss) {
			if(playerNo==ANDROID){
				player=HUMAN;
			}else if(playerNo==HUMAN){
				player=ANDROID;
			}
		}
		return player;
	}

	public boolean isSameLocation(int i1, int j1, int i, int j) {
		return i1==i && j1==j;
	}
}
