/*
 * Shared constants: the board size, the integer codes stored in board cells, and the weights used
 * to score moves.
 */
package i_it.game.ai;

public class Value {
	public static final int COLUMN =5;
	public static final int ROW =5;
	public static final int ANDROID = 1;
	public static final int HUMAN = 2;
	/**
	 * Has the same value as NOT_PLAYER. ME and OPP carry the HUMAN and ANDROID codes, so these
	 * names compare equal.
	 */
	public static final int EMPTY = 3;
	public static final int ME = 2;
	public static final int OPP = 1;
	public static final int NOT_PLAYER=3;
	public static final int DISABLE=4;
	public static final int NEGATIVE=-1;
	// Move evaluation weights
	public static Float SAFE_MOVE=2f;
	public static Float BEATEN_MOVE = -8f;
	public static Float DEFENCING_BEFORE_MOVE = -2f;
	public static Float DEFENCING_AFTER_MOVE = 2f;
	public static Float SELF_DEFENCE_MOVE = 2f;
	public static Float TRAP_MOVE= 2f;
	public static Float SELF_TRAP_MOVE= -2f;
	public static Float IN_DANGER_MOVE=4f;
	public static Float MOVE_WILL_BEAT=2f;
	public static Float MOVE_WILL_BE_BEAT_THEN=-2f;
	public static Float FAR_BEATEN=-2f;

	/**
	 * Like the Float weights above, these are not final, so any code can reassign them at run time
	 * and every user of the class sees the change.
	 */
	public static int BEAT_MOVE=-2;
	public static int BEAT_1_PLUS=1;
	public static int BEAT_1_MINUS=-1;
	public static int SAFE_TRAP=-2;
	public static int BEAT_TRAP=-2;
	public static int DEFENCE_MOVE=3;

	public static int BEAT_ME=-2;
	public static int SAFE_BEAT=4;
	public static int SAFE_DEFENCE_BEAT=5;
	public static int ONE_ONE_BEAT=2;
	public static  int ONE_ONE_DEFENCE_BEAT=3;
	public static int SAFE_TWO_BEAT=6;
	public static int TWO_ONE_BEAT=4;
	public static int TWO_TWO_BEAT=2;
	public static int MORE_BEAT=6;
	public static int WILL_BEAT=-1;

	public static int SAFE_SELF_DEFENCE_MOVE=4;
}
