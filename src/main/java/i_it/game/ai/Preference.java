/*
 * Game-wide values; ROW is the board width that Data uses for row-major cell indexing.
 */
package i_it.game.ai;

public class Preference {
    public static int MAX_PLAYER = 5;
    public static String GAME_POINTS = "12";

    public static final int ROW = 5, COLUMN = 5;

    public static String getMaxPlayer(){
        return String.valueOf(MAX_PLAYER);
    }
}
