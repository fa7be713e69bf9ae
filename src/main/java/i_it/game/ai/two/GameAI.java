/*
 * Keeps a game board in `positionStatus` and answers move and capture questions about it, using
 * the candidate lists that `Data1` gives for each cell. Capture entries are strings: the first
 * four digits are the from and to cells, and the two digits after '-' are the captured cell. The
 * mutating methods (`makeBeat`, `beatPlayer`, `movePlayer`) update the board in place, and the
 * query methods read whatever state those calls left. `positionX` and `positionY` hold screen
 * coordinates per cell, which `getTouchedArrayLocation` uses to map a touch to a cell. The board
 * can be saved with `getPositionStatus` and restored from a preference string in the same format.
 */
package i_it.game.ai.two;

import android.content.Context;

import i_it.game.ai.Data1;
import i_it.game.ai.Value;
import i_it.game.bead12.BaseActivity;

import java.util.Arrays;
import java.util.List;

public class GameAI{
	private static final int MY_PLAYER = 2;
	private static final int OPP_PLAYER = 1;
	private static final int NOT_PLAYER = 3;
	
	Data1 boardData;
	Context context;
	public int[][] positionStatus = new int[Value.ROW][Value.COLUMN];
	public int[][] positionX = new int[Value.ROW][Value.COLUMN];
	public int[][] positionY = new int[Value.ROW][Value.COLUMN];


	public GameAI(Context context) {
		this.context = context;
		boardData = new Data1();
	}

	/**
	 * This runs the first listed capture that contains this move and is legal now: it moves the
	 * piece, clears the captured cell and returns the entry. If there is none, the board is left
	 * unchanged and the result is the move followed by "-00".
	 */
	public String makeBeat(int fromX,int fromY,int toX,int toY){
		
		String stringOneMove = "" + fromX + fromY + toX + toY;
		String[] beatLocs = boardData.getBeat(fromX, fromY);
		
		for(String loc : beatLocs){
			
			if(loc.contains(stringOneMove) && hasBeatability(loc)){
				String enemyLoc = loc.split("-")[1];
				int e1 = toInt(enemyLoc.charAt(0));
				int e2 = toInt(enemyLoc.charAt(1));
				movePlayer(fromX, fromY, toX, toY);
				positionStatus[e1][e2]= NOT_PLAYER;
				
				return loc;
			}
		}
		return stringOneMove+"-"+"00";
		
	}
	
	/**
	 * This applies the capture without checking it, unlike `makeBeat`. Indices 4 and 5 are the
	 * captured cell because `stringToArrayInt` strips the '-'.
	 */
	public void beatPlayer(String fromTo){
		int[] fromLoc = stringToArrayInt(fromTo);
		movePlayer(fromLoc[0],fromLoc[1],fromLoc[2],fromLoc[3]);
		positionStatus[fromLoc[4]][fromLoc[5]]= NOT_PLAYER;
	}
	
	
	public void movePlayer(String fromTo){
		int[] fromLoc = stringToArrayInt(fromTo);
		movePlayer(fromLoc[0],fromLoc[1],fromLoc[2],fromLoc[3]);
	}

	public void movePlayer(int fromX, int fromY, int toX, int toY) {
		int player = positionStatus[fromX][fromY];
		positionStatus[fromX][fromY] = NOT_PLAYER;
		positionStatus[toX][toY] = player;
	}
	
	public void beatPath(List<String> finalPath) {
		for (int i = 0; i < finalPath.size(); i++) {
			beatPlayer(finalPath.get(i));
		}
		sleepBeat(); 
	}

	/**
	 * This blocks the calling thread for two seconds, and an interruption just ends the wait
	 * early.
	 */
	public void sleepBeat() {
		try {
			Thread.sleep(2000);
		} catch (InterruptedException e) {
		}
	}
	
	public void makeBeatPath(List<String> finalPath) {
		for (int i = 0; i < finalPath.size(); i++) {
			makeBeat(finalPath.get(i));
		}
		sleepBeat(); 
	}
	
	public void makeBeat(String fromTo){
		int[] fromLoc = stringToArrayInt(fromTo);
		makeBeat(fromLoc[0],fromLoc[1],fromLoc[2],fromLoc[3]);
	}
	
	/**
	 * Rows 0–1 hold side 1 and rows 3 and up hold side 2. Row 2 is split: columns 0–1 get side 2,
	 * column 2 stays empty and columns 3–4 get side 1. That needs at least five columns.
	 */
	public void initStatusArray() {
		for (int i = 0; i < Value.ROW; i++) {
			for (int j = 0; j < Value.COLUMN; j++) {
				if (i < 2)
					positionStatus[i][j] = OPP_PLAYER;
				else if (i > 2)
					positionStatus[i][j] = MY_PLAYER;
				else
					positionStatus[i][j] = NOT_PLAYER;
			}
		}
		positionStatus[2][0] = MY_PLAYER;
		positionStatus[2][1] = MY_PLAYER;
		positionStatus[2][3] = OPP_PLAYER;
		positionStatus[2][4] = OPP_PLAYER;
	}

	/**
	 * Dropping '-' first turns "1021-11" into the six ints 1,0,2,1,1,1.
	 */
	public int[] stringToArrayInt(String expression) {
		expression = expression.replace("-", "");
		int[] expressionInt = new int[expression.length()];
		for (int i = 0; i < expression.length(); i++) {
			expressionInt[i] = toInt(expression.charAt(i));
		}
		return expressionInt;
	}

	/**
	 * `count[0]` counts side 2 pieces and `count[1]` counts side 1 pieces.
	 */
	public int[] getRemainBeadStatus() {
		int[] count = new int[2];
		for (int r = 0; r < Value.ROW; r++) {
			for (int c = 0; c < Value.COLUMN; c++) {
				if (positionStatus[r][c] == MY_PLAYER)
					count[0]++;
				else if (positionStatus[r][c] == OPP_PLAYER)
					count[1]++;
			}
		}
		return count;
	}

	public boolean isAndroidPlayer(int x, int y) {
		return positionStatus[x][y] == OPP_PLAYER;
	}

	/**
	 * An entry matches when its text contains the four move digits, and it counts only if the
	 * board currently allows that capture.
	 */
	public boolean isBeatable(int fromX,int fromY,int toX,int toY ) {
		String stringOneMove = "" + fromX + fromY + toX + toY;
		String[] beatLocs = boardData.getBeat(fromX,fromY);
		
		for(String oneBeat : beatLocs){
			if(oneBeat.contains(stringOneMove) && hasBeatability(oneBeat)){
				return true;
			}
		}
		
		return false;
	}

	private boolean isBeatableByMe(String fromTo) {
		int[] fromLoc = stringToArrayInt(fromTo);
		return isHumanPlayer(fromLoc[0],fromLoc[1])
				&& isPlayerNotExist(fromLoc[2],fromLoc[3]) 
				&& isAndroidPlayer(fromLoc[4],fromLoc[5]);
				
	}

	private boolean isBeatableByPhone(String fromTo) {
		int[] fromLoc = stringToArrayInt(fromTo);
		return isAndroidPlayer(fromLoc[0],fromLoc[1])
				&& isPlayerNotExist(fromLoc[2],fromLoc[3]) 
				&& isHumanPlayer(fromLoc[4],fromLoc[5]);
	}
	
	
	private boolean isBeatableByPlayer(int player, String fromTo) {
		boolean state = false;
		if (player == MY_PLAYER) {
			state = isBeatableByMe(fromTo);
		} else if (player == OPP_PLAYER) {
			state = isBeatableByPhone(fromTo);
		}
		return state;
	}
	
	/**
	 * This returns true at the first cell of `player` that has a legal capture. Players other than
	 * 1 or 2 never match in `isBeatableByPlayer`, so they always get false.
	 */
	public boolean isBeatableForPlayer(int player) {
		boolean state = false;
		for (int i = 0; i < Value.ROW; i++) {
			for (int j = 0; j < Value.COLUMN; j++) {
				if (whichPlayer(i, j) == player) {
					String[] moves = boardData.getBeat(i, j);
					for (String oneMove : moves) {
						state = isBeatableByPlayer(player, oneMove);
						if (state) {
							return state;
						}
					}
				}
			}
		}
		return state;
	}

	public boolean isBeatableFromLocation(int x, int y) {
		for (String oneBeat : boardData.getBeat(x, y)) {
			if (hasBeatability(oneBeat)) {
				return true;
			}
		}
		return false;
	}

	public boolean isBeatableFromLocation(String fromTo) {
		int[] fromLoc = stringToArrayInt(fromTo);
		return isBeatableFromLocation(fromLoc[0],fromLoc[1]);
	}

	/**
	 * The enemy must belong to the side opposite the mover, the landing cell must be empty, and
	 * both end cells must hold pieces.
	 */
	public boolean hasBeatability(int fromX,int fromY,int toX,int toY,int enemyX,int enemyY) {
		if (isPlayerExist(fromX,fromY)
				&& isPlayerExist(enemyX,enemyY)
				&& isPlayerNotExist(toX,toY)
				&& isOppositePlayer(whichPlayer(fromX,fromY),enemyX,enemyY)){
			return true;
		}
		return false;
	}
	
	public boolean hasBeatability(String fromTo) {
		int[] fromLoc = stringToArrayInt(fromTo);
		return hasBeatability(fromLoc[0],fromLoc[1],fromLoc[2],fromLoc[3],fromLoc[4],fromLoc[5]);
	}
	
	
	public boolean hasMoveability(int fromX,int fromY,int toX,int toY) {
		if (isPlayerExist(fromX,fromY) && isPlayerNotExist(toX,toY))
			return true;
		else
			return false;
	}
	
	public boolean hasMoveability(String fromTo) {
		int[] fromLoc = stringToArrayInt(fromTo);
		return hasMoveability(fromLoc[0],fromLoc[1],fromLoc[2],fromLoc[3]);
	}

	public boolean isSameLocation(int fromX, int fromY, int toX, int toY) {
		if (fromX == toX && fromY == toY)
			return true;
		else
			return false;
	}

	public boolean isOppositePlayer(int yourPlayer,int x,int y) {
		if (whichPlayer(x,y)== oppositePlayerFor(yourPlayer))
			return true;
		else
			return false;
	}

	/**
	 * Any value other than 2, including empty, maps to 2.
	 */
	public int oppositePlayerFor(int player) {
		return (player==MY_PLAYER)?OPP_PLAYER:MY_PLAYER;
	}

	public boolean isHumanPlayer(int x,int y) {
		return positionStatus[x][y]==MY_PLAYER;
	}

	public boolean isPlayerNotExist(int x,int y) {
		return positionStatus[x][y] == NOT_PLAYER;
	}

	public boolean isPlayerExist(int x,int y) {
		return (positionStatus[x][y] == MY_PLAYER|| positionStatus[x][y] == OPP_PLAYER);
	}

	public int whichPlayer(int x, int y) {
		return positionStatus[x][y];
	}

	/**
	 * A cell replaces the best so far only when neither its x gap nor its y gap is larger, and
	 * ties go to the later cell. For example, after a cell with gaps (10,0), a cell with gaps
	 * (0,5) is rejected because 5 > 0.
	 */
	public int[] getTouchedArrayLocation(int x, int y) {
		int[] touched = new int[2];
		int minDifferenceX = 32768;
		int minDifferenceY = 32768;
		int touchedI = 0;
		int touchedJ = 0;
		for (int i = 0; i < Value.ROW; i++) {
			for (int j = 0; j < Value.COLUMN; j++) {
				int dx = Math.abs(positionX[i][j] - x);
				int dy = Math.abs(positionY[i][j] - y);
				if ((minDifferenceX >= dx) && (minDifferenceY >= dy)) {
					touchedI = i;
					touchedJ = j;
					minDifferenceX = dx;
					minDifferenceY = dy;
				}
			}
		}
		touched[0] = touchedI;
		touched[1] = touchedJ;
		return touched;
	}

	/**
	 * A side is surrounded only when it has neither a plain move nor a capture anywhere.
	 */
	public boolean isSurrounded(int player) {
		
		if(isMoveableForPlayer(player) || isBeatableForPlayer(player)){
			return false;
		}
		else{
			return true;
		}
	}

	/**
	 * Plain moves are checked first, and capture entries for the cell are tried only if none of
	 * them is open.
	 */
	public boolean isSelectable(int x, int y) {
		String[] moves = boardData.getMove(x,y);
		
		for(String oneMove : moves){
			if(hasMoveability(oneMove)){
				return true;
			}
		}
		//no plain move possible, so check beats
		return isContainsAnyBeatable(x,y);
	}

	public boolean isMoveableForPlayer(int player) {
		boolean state = false;
		for (int i = 0; i < Value.ROW; i++) {
			for (int j = 0; j < Value.COLUMN; j++) {
				if (whichPlayer(i,j)== player) {
					String[] moves = boardData.getMove(i, j);
					for (String oneMove : moves) {
						state = hasMoveability(oneMove);
						if (state) {
							return state;
						}
					}
				}
			}
		}
		return state;
	}


	public boolean isContainsAnyBeatable(int x,int y){
		String[] beatLocs = boardData.getBeat(x, y);
		for(String loc : beatLocs){
			if(hasBeatability(loc)){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Each row gets a trailing ',' that is then cut off, and the final '-' is cut at the end. The
	 * output matches the format `restorePositionStatusFromPreference` parses.
	 */
	public String getPositionStatus(){
		String status = "";
		for(int i = 0; i<Value.ROW; i++){
			for(int j = 0; j<Value.COLUMN; j++){
				status += positionStatus[i][j]+",";
			}
			status = status.substring(0, status.length()-1);
			status += "-";
		}
		status = status.substring(0, status.length()-1);
		
		return status;
	}

	/**
	 * Cells are filled in row and column order from the stored string, so a shorter string leaves
	 * the remaining cells unchanged.
	 */
	public void restorePositionStatusFromPreference(BaseActivity context,String key){
		
		String[] rows = context.getPreference(key).split("-");
		for(int i = 0; i<rows.length;i++){
			String[] cells = rows[i].split(",");
			for(int j = 0;j<cells.length;j++){
				positionStatus[i][j] = toInt(cells[j]);
			}
		}
	}
	
	private int toInt(char ch){
		return Integer.parseInt(""+ch);
	}
	
	private int toInt(String ch){
		return Integer.parseInt(ch);
	}
	
	public boolean isMovingPath1(int fromX, int fromY, int toX, int toY) {
		boolean isPossibleFrom = false;
		if (Arrays.asList(boardData.getMove(fromX, fromY)).contains("" + fromX + fromY + toX + toY)){
			isPossibleFrom = true;
		}
		return (isPossibleFrom && hasMoveability(fromX, fromY, toX, toY));
	}
	
	/**
	 * The move must appear exactly in `boardData`'s move list for the from cell, and the board
	 * must have a piece at the start and an empty target.
	 */
	public boolean isMovable(int fromX, int fromY, int toX, int toY) {
		boolean isPossibleFrom = false;
		if (Arrays.asList(boardData.getMove(fromX, fromY)).contains("" + fromX + fromY + toX + toY)){
			isPossibleFrom = true;
		}
		return (isPossibleFrom && hasMoveability(fromX, fromY, toX, toY));
	}
}
