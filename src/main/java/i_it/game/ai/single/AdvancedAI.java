/*
 * Chooses a move or a capture chain for one side of a two-player game on a 5x5 board by simulating
 * play on one static grid and scoring the results. Constructors parse a position string into BEADS
 * and keep that string so helpers can rebuild the start position. analysis asks beatAnalysis to
 * score every prefix of every capture chain and moveAnalysis to score every plain move, then picks
 * between the two best. Nearly every helper changes BEADS to test a move or beat and then undoes
 * it, either with moveReverse or by reparsing a saved position string, so calls must not
 * interleave across threads or instances. Characters 0-1, 2-3 and 5-6 of a move or beat string are
 * its source, destination and captured cell.
 */
package i_it.game.ai.single;

import android.content.Context;
import android.util.Log;

import i_it.game.ai.Data;
import i_it.game.ai.Utilities;
import i_it.game.ai.Value;
import i_it.game.pojo.AnalyseValue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class AdvancedAI {

    /**
     * The board every static helper reads and writes; cells are compared against ANDROID, HUMAN
     * and NOT_PLAYER. Because it is static, all instances share it.
     */
    public static int[][] BEADS = new int[5][5];

    private static final int ANDROID = 1;
    private static final int HUMAN = 2;
    /**
     * Marks an empty cell; movePlayer and beat write it into vacated and captured cells.
     */
    private static final int NOT_PLAYER = 3;


    private static final int ROW = 5;
    private static final int COLUMN = 5;
    /**
     * When true, prepareExpression logs each chain; the scoring methods set it false before
     * building chains.
     */
    private static boolean isShow = false;
    /**
     * BACKUP and BACKUP_BEADS are given array references, so after assignment they name the same
     * cells as BEADS until BEADS is pointed at a new array.
     */
    public static int[][] BACKUP = new int[5][5];
    public static int[][] BACKUP_BEADS = new int[5][5];
    private static Context context;
    /**
     * The position string from the last constructor call, which replaces it for every instance.
     * reset, moveCheck, moveAnalysis and others reparse it to get back the start board after a
     * simulation.
     */
    private static String positionStatusData;
    /**
     * Set from the landing cell of the beat chosen by applyNextBeat(int, int).
     */
    private static int beatDestinationRow;
    private static int beatDestinationColumn;
    private static List<int[]> humanPosition;
    private static List<int[]> AndroidPosition;


    public static void initLearn() {

    }

    public AdvancedAI(String positionStatusData) {

        this.BEADS = Utilities.getPositionStatus(positionStatusData);

        this.positionStatusData = positionStatusData;

    }


    public AdvancedAI(Context context, String positionStatusData) {

        this.context = context;
        this.BEADS = Utilities.getPositionStatus(positionStatusData);

        this.BACKUP_BEADS = this.BEADS;

        this.positionStatusData = positionStatusData;

    }


    public static String getWeakenedPlayer(int beater) {

        getAllPlayerLocation(beater);

        return "";
    }


    /**
     * Returns each cell holding player as a "rowcolumn" string, scanning row by row, and logs
     * every entry. Example: pieces at (0,1) and (2,3) give "01" and then "23".
     */
    private static List<String> getAllPlayerLocation(int player) {
        List<String> list = new ArrayList<>();

        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                if (BEADS[i][j] == player) {
                    list.add("" + i + j);
                }
            }
        }

        for (String e : list) {
            Log.e("location", e);
        }

        return list;
    }


    public static boolean isPlayerNotExist(int row, int column) {
        return BEADS[row][column] == NOT_PLAYER;
    }


    /**
     * Parses one digit character; a non-digit character throws NumberFormatException.
     */
    private static int charToInt(char value) {
        return Integer.parseInt("" + value);
    }

    public static boolean isAndroidPlayer(int row, int column) {
        return BEADS[row][column] == ANDROID;
    }

    public static boolean isHumanPlayer(int row, int column) {
        return BEADS[row][column] == HUMAN;
    }


    public static void setPlayer(int type, int row, int column) {
        BEADS[row][column] = type;
    }

    /**
     * Only location[0] and location[1], read from the start of the string, are used, so a move
     * string places type at its source cell.
     */
    public static void setPlayer(int type, String position) {
        int[] location = Utilities.stringToArrayInt(position);
        BEADS[location[0]][location[1]] = type;
    }

    private static int whichPlayer(int row, int column) {
        return BEADS[row][column];
    }


    /**
     * Reads the first two characters as row and column digits, so a full move string also works
     * and yields the piece at its source.
     */
    private static int whichPlayer(String position) {
        int i = Integer.parseInt("" + position.charAt(0));
        int j = Integer.parseInt("" + position.charAt(1));

        return BEADS[i][j];
    }


    /**
     * Labels are padded to seven characters so that logged columns line up.
     */
    private static String beaterPlayer(int player) {

        if (player == ANDROID) {
            return "Android";
        }
        else if (player == HUMAN) {
            return "Human  ";
        }
        else {
            return "None   ";
        }
    }


    /**
     * The destination takes whatever was at the source, even NOT_PLAYER, and the source becomes
     * empty. The reverse move restores the board exactly only when the destination was empty
     * beforehand, which isMovable checks.
     */
    public static void movePlayer(int fi, int fj, int toi, int toj) {
        int tempPlayer = BEADS[fi][fj];

        setPlayer(NOT_PLAYER, fi, fj);
        setPlayer(tempPlayer, toi, toj);

    }


    /**
     * Returns the key of the first entry, or null when the list is empty.
     */
    private static String getFirstMove(List<Map.Entry<String, Float>> list) {

        if (list.size() > 0) {
            return list.get(0).getKey();
        }

        return null;
    }


    /**
     * Plays startingPlot, lists the player's legal moves from Data.validMovingPath on that board,
     * then undoes startingPlot. Unlike the one-argument overload, the result is not shuffled.
     */
    public static List<String> getAvailableMoveLocations(int player, String startingPlot) {


        movePlayer(startingPlot);

        List<String> list = new ArrayList<String>();


        for (String move : Data.validMovingPath) {


            if (isMovable(player, move)) {
                list.add(move);
            }
        }


        moveReverse(startingPlot);

        return list;
    }


    /**
     * Moves the capturing piece to the destination and empties the captured cell at characters
     * 5-6. There is no undo, so callers snapshot BEADS as a string first and reparse it
     * afterwards.
     */
    private static void beat(String beatMove) {
        int[] beatTemp = Utilities.stringToArrayInt(beatMove);

        movePlayer(beatTemp[0], beatTemp[1], beatTemp[2], beatTemp[3]);
        setPlayer(NOT_PLAYER, beatTemp[5], beatTemp[6]);
    }

    /**
     * Returns the board string after the beat; it becomes a ListModel's data in the beat trees.
     */
    private static String beatPlayer(String beatMove) {
        beat(beatMove);


        return Utilities.getPositionStatus(BEADS);
    }

    private static int[][] beatThisPlayer(String beatMove) {

        beat(beatMove);


        return BEADS;
    }

    /**
     * Android is tested first. The result is 0 when neither side can perform the expression on the
     * current board.
     */
    private static int whoWillBeat(String move) {

        if (isBeatableByAndroid(move)) {
            return ANDROID;
        }
        else if (isBeatableByHuman(move)) {
            return HUMAN;
        }

        return 0;
    }


    /**
     * Applies the beats in order. Each expression must start where the previous one left the
     * piece, since beat itself checks nothing.
     */
    private static void beat(List<String> list) {

        for (String beatMove : list) {
            beat(beatMove);
        }

    }

    private static void backup() {
        BACKUP = BEADS;
    }

    private static void restore() {
        BEADS = BACKUP;
    }


    private static String getKey(List<Map.Entry<String, Integer>> list, int index) {

        return list.get(index).getKey();
    }

    private static int calculateBeatValue(Map<String, Integer> map) {

        return 1;
    }

    private static int calculateMoveValue(Map<String, Integer> map) {

        return 1;
    }


    /**
     * Parses the four digits as source row, source column, destination row and destination column.
     */
    public static void movePlayer(String source) {
        int[] playerLocation = Utilities.stringToArrayInt(source);
        movePlayer(playerLocation[0], playerLocation[1], playerLocation[2], playerLocation[3]);
    }

    /**
     * Moves the piece back from destination to source; see movePlayer for when this exactly undoes
     * it.
     */
    private static void moveReverse(String source) {
        int[] playerLocation = Utilities.stringToArrayInt(source);
        movePlayer(playerLocation[2], playerLocation[3], playerLocation[0], playerLocation[1]);
    }


    /**
     * Looks for follow-up beats from the cell the given beat lands on (characters 2-3), which is
     * how chains continue.
     */
    private static List<String> getNextAvailableBeatExpression(int player, String move) {

        return getAvailableBeatExpressions(player, charToInt(move.charAt(2)), charToInt(move.charAt(3)));
    }


    private static List<String> getAvailableBeatExpressions(int player, String source) {

        return getAvailableBeatExpressions(player, charToInt(source.charAt(0)), charToInt(source.charAt(1)));
    }


    /**
     * Filters Data.getBeat for the cell down to the beats the player can perform now. The shuffle
     * gives chains of equal length a random order in the trees built from this list.
     */
    private static List<String> getAvailableBeatExpressions(int player, int row, int column) {
        List<String> list = new ArrayList<>();

        for (String move : Data.getBeat(row, column)) {

            if (isBeatableFrom(player, move)) {
                list.add(move);
            }
        }

        Collections.shuffle(list);
        return list;
    }


    /**
     * isBeatableTo applies the same board test as isBeatableFrom, without the empty-string guard.
     */
    private static List<String> getBeatByDestination(int player, String destination) {
        List<String> list = new ArrayList<>();

        for (String move : Data.getBeatByDestination(destination)) {

            if (isBeatableTo(player, move)) {
                list.add(move);
            }
        }

        return list;
    }


    /**
     * Keeps the expressions that capture at beatingPosition and that player can perform: its own
     * piece at the source, an empty destination and an opposing piece at the captured cell. Any
     * other player id yields an empty list.
     */
    private static List<String> getAvailableBeatExpressionsByBeatingPosition(int player, String beatingPosition) {
        List<String> list = new ArrayList<>();

        for (String beatExpression : Data.getBeatByBeatingPosition(beatingPosition)) {


            int[] myMove = Utilities.stringToArrayInt(beatExpression);

            if (player == HUMAN) {

                if (isHumanPlayer(myMove[0], myMove[1]) && isPlayerNotExist(myMove[2], myMove[3]) && isAndroidPlayer(myMove[5], myMove[6])) {
                    list.add(beatExpression);
                }

            }
            else if (player == ANDROID) {
                if (isAndroidPlayer(myMove[0], myMove[1]) && isPlayerNotExist(myMove[2], myMove[3]) && isHumanPlayer(myMove[5], myMove[6])) {
                    list.add(beatExpression);
                }
            }


        }

        return list;
    }


    /**
     * The same filter as the beating-position version, applied to the expressions that land on
     * destination.
     */
    private static List<String> getAvailableBeatExpressionsByDestination(int player, String destination) {
        List<String> list = new ArrayList<>();

        for (String beatExpression : Data.getBeatByDestination(destination)) {

            int[] myMove = Utilities.stringToArrayInt(beatExpression);

            if (player == HUMAN) {

                if (isHumanPlayer(myMove[0], myMove[1]) && isPlayerNotExist(myMove[2], myMove[3]) && isAndroidPlayer(myMove[5], myMove[6])) {
                    list.add(beatExpression);
                }

            }
            else if (player == ANDROID) {
                if (isAndroidPlayer(myMove[0], myMove[1]) && isPlayerNotExist(myMove[2], myMove[3]) && isHumanPlayer(myMove[5], myMove[6])) {
                    list.add(beatExpression);
                }
            }


        }

        return list;
    }


    /**
     * An empty expression is rejected before it is parsed. Player ids other than ANDROID and HUMAN
     * can never beat.
     */
    private static boolean isBeatableFrom(int player ,String move) {


        if (move.length() == 0) {
            return  false;
        }

        if (player == ANDROID) {
            return  isBeatableByAndroid(move);
        }
        else if (player == HUMAN) {
            return  isBeatableByHuman(move);
        }

        return false ;
    }

    /**
     * Android can beat when its piece is at the source, the destination is empty and a human piece
     * is at the captured cell.
     */
    private static boolean isBeatableByAndroid(String string) {

        int[] move = Utilities.stringToArrayInt(string);

        return isAndroidPlayer(move[0], move[1]) && isPlayerNotExist(move[2], move[3]) && isHumanPlayer(move[5], move[6]);
    }

    private static boolean isBeatableByHuman(String string) {

        int[] move = Utilities.stringToArrayInt(string);

        return isHumanPlayer(move[0], move[1]) && isPlayerNotExist(move[2], move[3]) && isAndroidPlayer(move[5], move[6]);
    }


    private static boolean isBeatableTo(int player ,String move) {

        if(player == ANDROID){
            return  isBeatableByAndroidToLocation(move) ;
        }else if(player == HUMAN){
            return isBeatableByHumanToLocation(move) ;
        }
        return false;
    }

    private static boolean isBeatableByAndroidToLocation(String beatMove) {

        int[] move = Utilities.stringToArrayInt(beatMove);

        return isAndroidPlayer(move[0], move[1]) && isPlayerNotExist(move[2], move[3]) && isHumanPlayer(move[5], move[6]);
    }

    private static boolean isBeatableByHumanToLocation(String string) {

        int[] move = Utilities.stringToArrayInt(string);

        return isHumanPlayer(move[0], move[1]) && isPlayerNotExist(move[2], move[3]) && isAndroidPlayer(move[5], move[6]);
    }


    public static boolean isPlayerNotExist(String string) {

        int[] move = Utilities.stringToArrayInt(string);

        return isPlayerNotExist(move[0], move[1]);
    }


    /**
     * Each element is followed by two spaces, so the result ends in two spaces and is "" for an
     * empty list.
     */
    private static String listToString(List<String> list) {

        String text = "";

        for (String e : list) {
            text += e + "  ";
        }

        return text;
    }


    private static String listToString(List<String> list, int player) {

        String text = player + "   -  ";

        for (String e : list) {
            text += e + "  ";
        }

        return text;
    }


    /**
     * Example: ["a","b"] becomes "a,b," and the trailing comma is cut, giving "a,b". An empty list
     * makes substring(0, -1) throw.
     */
    private static String prepareListToString(List<String> list) {

        String text = "";

        for (String e : list) {

            text += e + ",";
        }

        text = text.substring(0, text.length() - 1);
        return text;
    }


    /**
     * Chooses uniformly at random among the player's beats from the given move's landing cell and
     * applies it. When there is none it returns "" and leaves the board unchanged.
     */
    public static String applyNextBeat(int player, String move) {

        List<String> list = new ArrayList<>();
        String randomMove = "";

        list = getNextAvailableBeatExpression(player, move);

        if (list.size() > 0) {

            randomMove = list.get(new Random().nextInt(list.size()));

            beat(randomMove);
        }

        return randomMove;
    }

    /**
     * Picks a random Android beat starting at (row, column) and applies it. If none exists,
     * randomMove stays "" and charAt(2) below throws, so callers must first make sure such a beat
     * exists.
     */
    public static String applyNextBeat(int row, int column) {

        List<String> list = new ArrayList<>();
        String randomMove = "";

        // Data.validBeatPosition is scanned in full and matched on its first two characters, the
        // source cell. Example: row 1 and column 2 keep the expressions that begin "12".
        for (String fullMove : Data.validBeatPosition) {

            if (fullMove.substring(0, 2).equals("" + row + column) && isBeatableByAndroid(fullMove)) {
                list.add(fullMove);
            }
        }

        if (list.size() > 0) {

            randomMove = list.get(new Random().nextInt(list.size()));

            beat(randomMove);
        }

        // The destination digits at characters 2-3 of the chosen beat are stored for later reads.
        beatDestinationRow = charToInt(randomMove.charAt(2));
        beatDestinationColumn = charToInt(randomMove.charAt(3));

        return randomMove;
    }


    // Builds the tree of chained beats starting from the given expressions and returns
    // the path leading to the last beat found, extended by further random beats if possible.
    private static List<String> getMaxBeatPath(int player, List<String> list) {

        // Snapshot of the board on entry. Every simulated beat is undone by reparsing this string
        // or a node's string, and the board is reset to it before returning.
        String data = Utilities.getPositionStatus(BEADS);

        List<String> path = new ArrayList<>();
        List<ListModel> models = new ArrayList<>();

        int count = 0;

        // Makes one root per given expression, each recording the board after its beat. count
        // gives the roots ids 0, 1, 2 and so on, so every id equals its index in models.
        for (String move : list) {
            models.add(new ListModel(move, beatPlayer(move), count));

            BEADS = Utilities.getPositionStatus(data);

            count++;
        }

        // Breadth-first: models grows while this loop runs, and each node's children are the
        // player's follow-up beats from its landing cell on that node's board. Every beat empties
        // a cell that held an opposing piece, and a beat needs one at its captured cell, so chains
        // end and the loop stops.
        for (int i = 0; i < models.size(); i++) {

            ListModel pre = models.get(i);

            String beat = pre.getExpression();

            BEADS = Utilities.getPositionStatus(pre.getData());

            int parentID = pre.getID();

            for (String other : getNextAvailableBeatExpression(player, beat)) {
                // The child's id is the index it is about to take, which keeps
                // models.get(parentID) valid.
                models.add(new ListModel(other, beatPlayer(other), models.size(), parentID));
                BEADS = Utilities.getPositionStatus(pre.getData());
            }
        }

        // With no roots the result is an empty path.
        if (models.size() == 0) {
            return path;
        }

        // Nodes are appended in order of depth, so the last one ends a longest chain. Example:
        // roots A (0) and B (1); A allows C (2, parent 0), and C allows D (3, parent 2). The walk
        // back from D gives A, C, D.
        ListModel last = models.get(models.size() - 1);

        int parentID = last.getParentID();
        path.add(last.getExpression());

        while (parentID != -1) {
            ListModel parent = models.get(parentID);
            path.add(0, parent.getExpression());
            parentID = parent.getParentID();
        }

        // A chain of two or more beats is replayed on the entry board, then extended with random
        // follow-up beats for as long as any exist.
        if (path.size() > 1) {

            BEADS = Utilities.getPositionStatus(data);

            for (String move : path) {
                beat(move);
            }

            String lastMove = path.get(path.size() - 1);

            while (isNextBeatPossible(player, lastMove)) {
                lastMove = applyNextBeat(player, lastMove);
                path.add(lastMove);
            }
        }

        // The caller gets the board as it was on entry; only the path is returned.
        BEADS = Utilities.getPositionStatus(data);

        return path;
    }


    /**
     * Applies move, finds the player's longest chain of follow-ups from its landing cell, and puts
     * move at the front of the returned list.
     */
    public static List<String> getNextMaxPathToBeat(int player, String move) {

        int[][] beads = BEADS;

        beat(move);

        List<String> list = getMaxBeatPath(player, getNextAvailableBeatExpression(player, move));

        list.add(0, move);

        BEADS = beads;

        return list;
    }


    /**
     * Plays move, starts trees from the player's beats at its destination, and undoes the move
     * with moveReverse once getMaxBeatPath has put the board back to the moved position.
     */
    private static List<String> getMaxBeatPathForMove(int player, String move) {

        List<String> list = new ArrayList<>();

        String[] beats = Data.getBeat(move.substring(2, 4));

        movePlayer(move);

        for (String B : beats) {
            if (isBeatableFrom(player, B)) {
                list.add(B);
            }
        }

        List<String> maxPath = getMaxBeatPath(player, list);

        moveReverse(move);

        return maxPath;
    }


    /**
     * Plays move and measures the longest chain the opponent can start by capturing the moved
     * piece at its destination. enemy is HUMAN for an ANDROID player and ANDROID otherwise.
     */
    private static List<String> getMaxBeatenPathForMove(int player, String move) {

        List<String> list = new ArrayList<>();

        int enemy = ANDROID;

        if (player == ANDROID) {
            enemy = HUMAN;
        }

        List<String> beats = Data.getBeatByBeatingPosition(move.substring(2, 4));

        movePlayer(move);

        for (String B : beats) {
            if (isBeatableFrom(enemy, B)) {
                list.add(B);
            }
        }

        List<String> maxPath = getMaxBeatPath(enemy, list);

        moveReverse(move);

        return maxPath;
    }


    /**
     * Without playing the move, measures the opponent's longest chain that starts by capturing the
     * piece on the move's source cell.
     */
    private static List<String> getMaxDangerPathForMove(int player, String move) {

        int enemy = getOppositePlayer(player);
        return getMaxBeatPath(enemy, getAvailableBeatExpressionsByBeatingPosition(enemy, move.substring(0, 2)));
    }


    private static void beatDetails(List<List<String>> list) {

        Log.e("BB", "  ");
        Log.e("BB", "===============================  BEAT  ==================================");
        Log.e("BB", "  ");

        for (List<String> e : list) {

            Log.e("BB", listToString(e));
            Log.e("BB", "---------------------------------------------------------------------------");
        }
    }


    private static void beatTestDetails(List<String> list) {

        Log.e("BB", "  ");
        Log.e("BB", "===============================  BEAT  ==================================");
        Log.e("BB", "  ");

        for (String e : list) {

            Log.e("BB", e);
        }

        Log.e("BB", "---------------------------------------------------------------------------");
    }

    /**
     * When descriptionMap has no entry for a key, string concatenation logs "null" inside the
     * parentheses.
     */
    private static void moveDetails(List<Map.Entry<String, Float>> list, Map<String, String> descriptionMap) {
        Log.e("MM", "    ");
        Log.e("MM", "    ");
        Log.e("MM", "=================================  MOVE  ===================================");
        Log.e("MM", "    ");

        String des = "";
        for (Map.Entry<String, Float> e : list) {

            des = descriptionMap.get(e.getKey());

            des = "   ( " + des + " )";

            Log.e("MM", "---------------------------------------------------------");
            Log.e("MM", e.getKey() + "  :  " + e.getValue() + des);
        }
    }

    /**
     * Lists all of the player's legal moves on the current board, shuffled so that equal scores
     * later come out in random order.
     */
    public static List<String> getAvailableMoveLocations(int player) {
        List<String> list = new ArrayList<>();


        for (String move : Data.validMovingPath) {

            if (isMovable(player, move)) {
                list.add(move);
            }
        }

        Collections.shuffle(list);
        return list;
    }


    /**
     * Keeps the moves after which no opposing beat can capture the moved piece.
     */
    public static List<String> getAllSafeMoves(int player) {
        List<String> list = new ArrayList<>();

        for (String m : getAvailableMoveLocations(player)) {

            if (isSafeMove(player, m)) {
                list.add(m);
            }
        }

        return list;
    }


    /**
     * Plays move first, so this lists the player's safe replies to it; moveAnalysis calls it with
     * the opponent as player.
     */
    public static List<String> getAllSafeMoves(int player, String move) {
        List<String> list = new ArrayList<>();

        movePlayer(move);

        for (String m : getAvailableMoveLocations(player)) {

            if (isSafeMove(player, m)) {
                list.add(m);
            }
        }

        moveReverse(move);

        return list;
    }


    /**
     * A move is legal when the source holds the player's piece and the destination is empty. Any
     * other id gives false.
     */
    private static boolean isMovable(int playerToMove, String move) {
        int[] myMove = Utilities.stringToArrayInt(move);

        boolean movable = false;


        if (playerToMove == ANDROID) {
            movable = isAndroidPlayer(myMove[0], myMove[1]) && isPlayerNotExist(myMove[2], myMove[3]);
        }
        else if (playerToMove == HUMAN) {
            movable = isHumanPlayer(myMove[0], myMove[1]) && isPlayerNotExist(myMove[2], myMove[3]);
        }


        return movable;
    }

    private static boolean isMovableByAndroid(String move) {
        int[] myMove = Utilities.stringToArrayInt(move);

        return isAndroidPlayer(myMove[0], myMove[1]) && isPlayerNotExist(myMove[2], myMove[3]);
    }

    private static boolean isMovableByHuman(String move) {
        int[] myMove = Utilities.stringToArrayInt(move);

        return isHumanPlayer(myMove[0], myMove[1]) && isPlayerNotExist(myMove[2], myMove[3]);
    }

    private static boolean isMovable(String move) {
        int[] myMove = Utilities.stringToArrayInt(move);

        return (isAndroidPlayer(myMove[0], myMove[1]) || isHumanPlayer(myMove[0], myMove[1])) && isPlayerNotExist(myMove[2], myMove[3]);
    }


    /**
     * playerToBeat is the side that would lose a piece. Any id other than ANDROID maps to ANDROID
     * as the capturer.
     */
    private static boolean isBeatableByOppositeFromLocation(int playerToBeat, String move) {

        return isBeatableFrom(playerToBeat == ANDROID ? HUMAN : ANDROID, move);
    }


    private static boolean isBeatableByOppositeToLocation(int playerToBeat, String move) {

        return isBeatableTo(playerToBeat == ANDROID ? HUMAN : ANDROID, move);
    }

    /**
     * Plays move, then checks each expression that captures at the destination; one the opponent
     * can perform makes the move unsafe. The move is undone before returning.
     */
    private static boolean isSafeMove(int playerToMove, String move) {
        boolean safe = true ;

        List<String> list = Data.getBeatByBeatingPosition(move.substring(2,4)) ;

        movePlayer(move);

        for (String B:list
             ) {
            if(isBeatableByOppositeFromLocation(playerToMove,B)){
                safe = false ;
                break;
            }
        }

        moveReverse(move);

        return safe ;
    }


    /**
     * True when the player has any beat starting at (row, column) on the current board.
     */
    private static boolean isBeatPossible(int player, int row, int column) {

        for (String move : Data.getBeat(row, column)) {
            if (isBeatableFrom(player, move)) {
                return true;
            }
        }

        return false;
    }


    private static boolean isNextBeatPossible(int player, String move) {

        return isBeatPossible(player, charToInt(move.charAt(2)), charToInt(move.charAt(3)));
    }


    /**
     * Applies the beat and leaves it on BEADS. The beat is flagged when a human beat could capture
     * the piece at its landing cell, or could land on the cell it left; split("-")[1] is the
     * captured cell, and && binds before ||.
     */
    private static boolean isNotSafeToBeatForAndroid(String beatMove) {

        beat(beatMove);

        boolean notSafe = false;

        for (String position : Data.validBeatPosition) {
            if (beatMove.substring(2, 4).equals(position.split("-")[1]) && isBeatableByHuman(position)
                    || beatMove.substring(0, 2).equals(position.substring(2, 4)) && isBeatableByHuman(position)) {
                notSafe = true;
                break;
            }
        }

        return notSafe;
    }


    /**
     * Reparses the stored position, plays the move and leaves it applied. The two checks are the
     * same as in isNotSafeToBeatForAndroid, applied to the move's cells.
     */
    private static boolean isNotSafeToMove(String move) {

        BEADS = Utilities.getPositionStatus(positionStatusData);

        movePlayer(move);

        boolean notSafe = false;

        for (String position : Data.validBeatPosition) {
            if (move.substring(2, 4).equals(position.split("-")[1]) && isBeatableByHuman(position)
                    || move.substring(0, 2).equals(position.substring(2, 4)) && isBeatableByHuman(position)) {
                notSafe = true;
                break;
            }
        }

        return notSafe;
    }


    /**
     * Each row's trailing comma becomes a dash, and the final dash is cut. Example: a top row of
     * Android pieces on an otherwise empty board gives
     * "1,1,1,1,1-3,3,3,3,3-3,3,3,3,3-3,3,3,3,3-3,3,3,3,3".
     */
    public static String getPositionStatusString() {

        int[][] beads = BEADS;

        String text = "";

        for (int i = 0; i < ROW; i++) {
            for (int j = 0; j < COLUMN; j++) {
                text += beads[i][j] + ",";
            }
            text = text.substring(0, text.length() - 1) + "-";
        }

        return text.substring(0, text.length() - 1);
    }


    /**
     * Scores each safe move by how many moves the opponent has after it, and returns the move with
     * the most (isGrowth) or the fewest. With no safe move, list.get(0) throws.
     */
    public static String moveCheck(int playerColor, boolean isGrowth) {


        BEADS = Utilities.getPositionStatus(positionStatusData);

        int enemy = ANDROID;

        if (playerColor == ANDROID)
            enemy = HUMAN;

        Map<String, Integer> validMove = new HashMap<>();


        for (String currentMove : getAllSafeMoves(playerColor)) {

            // getAvailableMoveLocations plays the move, counts the opponent's replies and undoes
            // it. Example: 6 replies store move → 6.
            validMove.put(currentMove, getAvailableMoveLocations(enemy, currentMove).size());

            BEADS = Utilities.getPositionStatus(positionStatusData);
        }


        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(validMove.entrySet());
        // Shuffling before a stable sort puts moves with equal counts in random order.
        Collections.shuffle(list);


        Collections.sort(list, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {

                if (isGrowth) {
                    return o2.getValue().compareTo(o1.getValue());
                }

                return o1.getValue().compareTo(o2.getValue());


            }
        });


        Log.e("move_check", "---------------------------------------------");
        for (Map.Entry<String, Integer> entry : list) {
            Log.e("move_check", entry.getKey() + " :  " + entry.getValue());
        }

        BEADS = Utilities.getPositionStatus(positionStatusData);

        return list.get(0).getKey();

    }

    /**
     * Reparses the stored position into a new array, dropping every simulated change.
     */
    private static void reset() {


        BEADS = Utilities.getPositionStatus(positionStatusData);


    }


    /**
     * On the current board, true when the opponent already has a beat that captures the piece on
     * the move's source cell.
     */
    private static boolean isInDanger(int player, String move) {

        boolean danger = false;

        List<String> list = Data.getBeatByBeatingPosition(move.substring(0, 2));

        for (String B : list) {
            if (isBeatableByOppositeFromLocation(player, B)) {
                danger = true;
                break;
            }
        }

        return danger;
    }

    /**
     * Without playing the move, true when the opponent has a beat landing on the move's
     * destination.
     */
    private static boolean willDefencingAfterMove(int player, String move) {

        boolean defence = false;

        List<String> list = Data.getBeatByDestination(move.substring(2, 4));

        for (String B : list) {
            if (isBeatableByOppositeFromLocation(player, B)) {
                defence = true;

                break;
            }
        }

        return defence;
    }

    /**
     * list is the chain the move makes possible and must not be empty, because its last landing
     * cell is read. moveAnalysis calls this only after isMoveCanBeat, so the chain from
     * getMaxBeatPathForMove holds at least one beat. The result is the opponent's longest chain
     * that starts by capturing the piece where that chain ends.
     */
    private static List<String> getMaxMoveCanBeBeatedThen(int player, String move, List<String> list) {

        String data = Utilities.getPositionStatus(BEADS);

        List<String> max = new ArrayList<>();
        int enemy = getOppositePlayer(player) ;


        movePlayer(move);

        for (String B:list) {
            beat(B);
        }

        String position = list.get(list.size()-1).substring(2,4) ;

        List<String> enemyBeats = getAvailableBeatExpressionsByBeatingPosition(enemy,position) ;

        if (enemyBeats.size() > 0) {
            max = getMaxBeatPath(enemy, enemyBeats);
        }

        BEADS = Utilities.getPositionStatus(data);

        return max ;
    }

    /**
     * Applies the beat and tests whether the opponent can then land on the vacated source. reset()
     * returns to the stored position, not to the board held on entry.
     */
    private static boolean isDefencingBeforeBeat(int player, String beatExpression) {

        List<String> list = Data.getBeatByDestination(beatExpression.substring(0, 2));

        boolean defence = false;

        beat(beatExpression);

        for (String B : list) {
            if (isBeatableByOppositeFromLocation(player, B)) {
                defence = true;
                break;
            }
        }

        reset();

        return defence;
    }


    /**
     * Plays the move, checks whether the opponent gains a beat landing on the vacated source, then
     * undoes the move.
     */
    private static boolean isDefencingBeforeMove(int player, String move) {

        List<String> list = Data.getBeatByDestination(move.substring(0, 2));

        boolean defence = false;

        movePlayer(move);

        for (String B : list) {
            if (isBeatableByOppositeFromLocation(player, B)) {
                defence = true;
                break;
            }
        }

        moveReverse(move);

        return defence;
    }


    /**
     * Plays the move and reports whether the player can then beat from the destination; every
     * candidate is checked even after a hit.
     */
    private static boolean isMoveCanBeat(int player, String move) {

        boolean isBeat = false;

        movePlayer(move);

        for (String B : Data.getBeat(move.substring(2, 4))) {
            if (isBeatableFrom(player,B)) {
                isBeat = true;
            }
        }

        moveReverse(move);


        return isBeat;
    }

    /**
     * Returns every node of the beat trees in breadth-first order: all first beats, then their
     * follow-ups.
     */
    private static List<String> getAllPathToBeatExpressionOnly(int player) {

        List<String> list = new ArrayList<>();

        for (ListModel e : getAllPathToBeat(player)) {
            list.add(e.getExpression());
        }

        return list;
    }


    /**
     * Builds the same breadth-first beat tree as getMaxBeatPath, starting from every first beat
     * the player has. Every root is scored from the board held on entry, which is put back after
     * each root.
     */
    public static List<ListModel> getAllPathToBeat(int player) {
        List<ListModel> list = new ArrayList<>();
        int count = 0;

        String data = Utilities.getPositionStatus(BEADS);

        List<String> allFirstBeat = getAllFirstBeatExpression(player);

        for (String beat : allFirstBeat) {
            list.add(new ListModel(beat, beatPlayer(beat), count));

            BEADS = Utilities.getPositionStatus(data);

            count++;
        }

        String beat;

        // After this loop BEADS holds the board of the last node visited, so callers reparse their
        // own snapshot.
        for (int i = 0; i < list.size(); i++) {

            ListModel pre = list.get(i);

            beat = pre.getExpression();

            BEADS = Utilities.getPositionStatus(pre.getData());

            int parentID = pre.getID();

            // Ids equal list indices, as in getMaxBeatPath, which is what lets prepareExpression
            // follow parent ids.
            for (String other : getNextAvailableBeatExpression(player, beat)) {
                list.add(new ListModel(other, beatPlayer(other), list.size(), parentID));
                BEADS = Utilities.getPositionStatus(pre.getData());
            }

        }

        return list;
    }

    /**
     * For each of the player's pieces, collects the beats it can perform now. The result is
     * shuffled so that the trees start in random order.
     */
    public static List<String> getAllFirstBeatExpression(int player) {

        List<String> result = new ArrayList<>();

        List<int[]> list = Utilities.getPlayerLocation(player, BEADS);

        for (int[] e : list) {
            for (String a : Data.getBeat(e[0], e[1])) {


                if (isBeatableFrom(player, a)) {
                    result.add(a);
                }
            }
        }

        Collections.shuffle(result);

        return result;
    }


    /**
     * Turns the tree list into root-to-leaf chains. Walking from the end, each chain marks the
     * ancestors it passes, and a parent comes before its children, so every node that has a child
     * is marked before the loop reaches it. Example: [A0, B1, C2 with parent 0] gives [A, C] and
     * then [B], and A is skipped.
     */
    private static List<List<String>> prepareExpression(List<ListModel> list) {
        List<List<String>> chains = new ArrayList<>();
        List<String> chain;

        ListModel tempModel;
        int parentID;
        int size = list.size();

        while ((size--) > 0) {
            chain = new ArrayList<>();

            // size was decremented in the while test, so it now indexes the current node.
            tempModel = list.get(size);


            if (tempModel.isMarked()) {
                continue;
            }


            parentID = tempModel.getParentID();
            chain.add(tempModel.getExpression());

            while (parentID != -1) {

                tempModel = list.get(parentID);
                list.get(parentID).setMarked(true);
                chain.add(0, tempModel.getExpression());
                parentID = tempModel.getParentID();

            }

            chains.add(chain);

        }


        if (isShow) {
            for (List<String> e : chains) {
                Log.e("prepareExpression", listToString(e));
                Log.e("prepareExpression", "---------------------------------------------------");

            }
        }

        return chains;
    }


    private static int getMaxBeatingOne(int player, String move) {

        String start = move.substring(0, 2);
        String beaterBeatingPosition = move.substring(5, 7);
        String destination = move.substring(2, 4);


        List<String> list = getBeatByDestination(player, start);


        Map<String, Integer> map = new HashMap<>();

        String data = Utilities.getPositionStatus(BEADS);

        int maxBeat = -1;
        int totalBeat = 0;

        isShow = false;
        for (List<String> chain : prepareExpression(getAllPathToBeat(player))) {
            for (String beat : chain) {
                if (beat.substring(2, 4).equals(move) && maxBeat < chain.size()) {
                    maxBeat = chain.size();
                }

                totalBeat += 1;

            }
        }

        map.put("MAX_BEAT", maxBeat);
        map.put("TOTAL_BEAT", totalBeat);

        BEADS = Utilities.getPositionStatus(data);

        return 1;
    }

    /**
     * Takes the opponent's beats that land on beatingPosition and grows them into the opponent's
     * longest chain; nothing is played first.
     */
    private static List<String> getMaxDefencePathForPlot(int player, String beatingPosition) {
        int enemy = 0;
        List<String> list = new ArrayList<>();


        if (player == ANDROID)
            enemy = HUMAN;
        else
            enemy = ANDROID;


        list = getAvailableBeatExpressionByDestinationsByOpponent(player, beatingPosition);

        return getMaxBeatPath(enemy, list);
    }

    /**
     * Plays the move and returns the opponent's longest chain that starts with a beat landing on
     * the vacated source. The board is then reparsed from the entry snapshot.
     */
    private static List<String> getMaxDefencePathForBeforeMove(int player, String move) {

        String data = Utilities.getPositionStatus(BEADS);

        List<String> list ;

        String start = move.substring(0, 2);


        movePlayer(move);

        list = getAvailableBeatExpressionByDestinationsByOpponent(player, start);

        list = getMaxBeatPath(getOppositePlayer(player),list);

        BEADS = Utilities.getPositionStatus(data);

        return list;
    }


    /**
     * Like the before-move version, but for the move's destination, and the move is not played.
     */
    private static List<String> getMaxDefencePathForAfterMove(int player, String move) {

        String data = Utilities.getPositionStatus(BEADS);

        List<String> list = new ArrayList<>();

        String dest = move.substring(2, 4);

        list = getAvailableBeatExpressionByDestinationsByOpponent(player, dest);
        list = getMaxBeatPath(getOppositePlayer(player),list);

        BEADS = Utilities.getPositionStatus(data);

        return list;
    }

    private static List<String> getAvailableBeatExpressionByDestinationsByOpponent(int player, String dest) {

        return getAvailableBeatExpressionsByDestination(getOppositePlayer(player), dest);
    }

    /**
     * Any id other than ANDROID, including NOT_PLAYER or 0, maps to ANDROID.
     */
    private static int getOppositePlayer(int player) {

        return player == ANDROID ? HUMAN : ANDROID;
    }

    /**
     * Plays the move, then grows the player's longest chain from the two beats that a trap centred
     * on the destination opens.
     */
    private static List<String> getMaxPathForTrapMove(int player, String move) {

        String data = Utilities.getPositionStatus(BEADS);
        String dest = move.substring(2, 4);

        movePlayer(move);

        List<String> list = getMaxBeatPath(player, getTrappedBeatExpressions(player, dest));

        BEADS = Utilities.getPositionStatus(data);

        return list;
    }

    /**
     * Each line from Data gives five cells at characters 0-1, 3-4, 6-7, 9-10 and 12-13, with the
     * centre at 6-7. A line matches when the centre and both ends are empty, the player holds the
     * two cells in between, and the opponent has a move into the centre. Each match adds the two
     * beats from the centre outward, each capturing one of the player's pieces.
     */
    private static List<String> getSelfTrappedBeatExpressions(int player, String plot) {

        List<String> list = new ArrayList<>();

        int[] beatLocation;

        int enemy = player == ANDROID ? HUMAN : ANDROID;

        boolean enemyMoveable = false;
        boolean found = false;


        for (String line : Data.getSelfTrappedLine(plot)) {

            enemyMoveable = false;

            for (String mv : Data.getMoveByDestination(line.substring(6, 8))) {
                if (isMovable(enemy, mv)) {
                    enemyMoveable = true;
                }
            }

            beatLocation = Utilities.stringToArrayInt(line);


            if (player == ANDROID) {

                if (
                        enemyMoveable
                                && isPlayerNotExist(beatLocation[0], beatLocation[1])
                                && isAndroidPlayer(beatLocation[3], beatLocation[4])
                                && isPlayerNotExist(beatLocation[6], beatLocation[7])
                                && isAndroidPlayer(beatLocation[9], beatLocation[10])
                                && isPlayerNotExist(beatLocation[12], beatLocation[13])
                        ) {
                    found = true;
                }

            }
            else if (player == HUMAN) {
                if (
                        enemyMoveable
                                && isPlayerNotExist(beatLocation[0], beatLocation[1])
                                && isHumanPlayer(beatLocation[3], beatLocation[4])
                                && isPlayerNotExist(beatLocation[6], beatLocation[7])
                                && isHumanPlayer(beatLocation[9], beatLocation[10])
                                && isPlayerNotExist(beatLocation[12], beatLocation[13])
                        ) {
                    found = true;
                }
            }


            if (found) {
                // Example: cells 20, 21, 22, 23 and 24 would give "2220-21" and "2224-23", in the
                // same source, destination, captured form as other beats.
                list.add("" + beatLocation[6] + beatLocation[7] + beatLocation[0] + beatLocation[1] + "-" + beatLocation[3] + beatLocation[4]);
                list.add("" + beatLocation[6] + beatLocation[7] + beatLocation[12] + beatLocation[13] + "-" + beatLocation[9] + beatLocation[10]);
                found = false;
            }

        }

        return list;

    }

    /**
     * Plays the move, measures the opponent's longest chain from those self-trap beats, and then
     * reparses the entry board.
     */
    private static List<String> getMaxPathForSelfTrapMove(int player, String move) {

        String data = Utilities.getPositionStatus(BEADS);
        String dest = move.substring(2, 4);

        movePlayer(move);

        List<String> list = getMaxBeatPath(getOppositePlayer(player), getSelfTrappedBeatExpressions(player, dest));



        BEADS = Utilities.getPositionStatus(data);

        return list;
    }


    /**
     * Matches lines whose centre holds the player's piece, with opposing pieces on both sides and
     * empty ends. Each match emits the two outward beats from the centre that capture those
     * pieces.
     */
    private static List<String> getTrappedBeatExpressions(int player, String plot) {

        List<String> list = new ArrayList<>();

        int[] beatLocation ;

        boolean found = false;

        for (String line : Data.getTrappedLine(plot)) {

            beatLocation = Utilities.stringToArrayInt(line);


            if (player == ANDROID) {

                if (
                        isPlayerNotExist(beatLocation[0], beatLocation[1])
                                && isHumanPlayer(beatLocation[3], beatLocation[4])
                                && isAndroidPlayer(beatLocation[6], beatLocation[7])
                                && isHumanPlayer(beatLocation[9], beatLocation[10])
                                && isPlayerNotExist(beatLocation[12], beatLocation[13])
                        ) {
                    found = true;
                }

            }
            else if (player == HUMAN) {
                if (
                        isPlayerNotExist(beatLocation[0], beatLocation[1])
                                && isAndroidPlayer(beatLocation[3], beatLocation[4])
                                && isHumanPlayer(beatLocation[6], beatLocation[7])
                                && isAndroidPlayer(beatLocation[9], beatLocation[10])
                                && isPlayerNotExist(beatLocation[12], beatLocation[13])
                        ) {
                    found = true;

                }
            }


            if (found) {
                list.add("" + beatLocation[6] + beatLocation[7] + beatLocation[0] + beatLocation[1] + "-" + beatLocation[3] + beatLocation[4]);
                list.add("" + beatLocation[6] + beatLocation[7] + beatLocation[12] + beatLocation[13] + "-" + beatLocation[9] + beatLocation[10]);
                found = false;
            }

        }

        return list;
    }


    /**
     * move here is a single cell. A line matches when the centre is empty and opposing pieces sit
     * between it and two empty ends, so a piece arriving at the centre could capture in either
     * direction. The first match returns true.
     */
    private static boolean isTrap(int player, String move) {


        List<String> list = Data.getTrappedLine(move);

        int[] beatLocation;
        boolean found = false;

        for (String e : list) {

            beatLocation = Utilities.stringToArrayInt(e);


            if (player == ANDROID) {

                if (
                        isPlayerNotExist(beatLocation[0], beatLocation[1])
                                && isHumanPlayer(beatLocation[3], beatLocation[4])
                                && isPlayerNotExist(beatLocation[6], beatLocation[7])
                                && isHumanPlayer(beatLocation[9], beatLocation[10])
                                && isPlayerNotExist(beatLocation[12], beatLocation[13])
                        ) {
                    found = true;
                }

            }
            else if (player == HUMAN) {
                if (
                        isPlayerNotExist(beatLocation[0], beatLocation[1])
                                && isAndroidPlayer(beatLocation[3], beatLocation[4])
                                && isPlayerNotExist(beatLocation[6], beatLocation[7])
                                && isAndroidPlayer(beatLocation[9], beatLocation[10])
                                && isPlayerNotExist(beatLocation[12], beatLocation[13])
                        ) {
                    found = true;
                }
            }


            if (found) {
                return true;
            }


        }


        return found;
    }


    private static boolean isSelfTrapMove(int player, String move) {

        return isSelfTrap(player, move);
    }

    /**
     * Plays the move, then checks the self-trap lines through its destination against the same
     * pattern as getSelfTrappedBeatExpressions. found stays true once any line matches, and the
     * board is reparsed from the entry snapshot.
     */
    private static boolean isSelfTrap(int player, String move) {

        String data = Utilities.getPositionStatus(BEADS);

        int[] beatLocation;

        int enemy = player == ANDROID ? HUMAN : ANDROID;

        boolean enemyMoveable = false;
        boolean found = false;


        movePlayer(move);


        for (String line : Data.getSelfTrappedLine(move.substring(2, 4))) {

            enemyMoveable = false;

            for (String mv : Data.getMoveByDestination(line.substring(6, 8))) {
                if (isMovable(enemy, mv)) {
                    enemyMoveable = true;
                }
            }

            beatLocation = Utilities.stringToArrayInt(line);


            if (player == ANDROID) {

                if (
                        enemyMoveable
                                && (isPlayerNotExist(beatLocation[0], beatLocation[1])
                                && isAndroidPlayer(beatLocation[3], beatLocation[4])
                                && isPlayerNotExist(beatLocation[6], beatLocation[7])
                                && isAndroidPlayer(beatLocation[9], beatLocation[10])
                                && isPlayerNotExist(beatLocation[12], beatLocation[13]))
                        ) {
                    found = true;
                }

            }
            else if (player == HUMAN) {
                if (
                        enemyMoveable
                                && isPlayerNotExist(beatLocation[0], beatLocation[1])
                                && isHumanPlayer(beatLocation[3], beatLocation[4])
                                && isPlayerNotExist(beatLocation[6], beatLocation[7])
                                && isHumanPlayer(beatLocation[9], beatLocation[10])
                                && isPlayerNotExist(beatLocation[12], beatLocation[13])
                        ) {
                    found = true;
                }
            }

        }

        BEADS = Utilities.getPositionStatus(data);

        return found;
    }


    /**
     * Only the destination cell is passed, and the move is not played before the pattern is
     * checked.
     */
    private static boolean isTrapMove(int player, String move) {

        return isTrap(player, move.substring(2, 4));
    }


    private static int getBeatenPointValueAfter(int player, String data) {

        int beater = whichPlayer(data);

        return 0;
    }

    /**
     * The argument is a two-digit cell. The method empties it for a while and logs the longest
     * chains landing there for the opponent and for the player. It then puts the piece back and
     * logs the opponent's chains starting from the cell. value stays 0, so the findings only reach
     * the log.
     */
    private static int getBeatenPointValueBefore(int player, String beatExpression) {

        int value = 0;

        int beater = whichPlayer(beatExpression);
        int beatingTo = getOppositePlayer(player);

        List list = new ArrayList();

        setPlayer(NOT_PLAYER,beatExpression);

        List<String> landingBeats = Data.getBeatByDestination(beatExpression);



        for(String e : landingBeats){
            if(isBeatableFrom(beatingTo,e)){
                list.add(e) ;
            }
        }

        int max =  getMaxBeatPath(beatingTo,list).size() ;

        String text = "Defending = " + max + "   ";
        max = 0;

        list.clear();

        for(String e : landingBeats){
            if(isBeatableFrom(player,e)){
                list.add(e) ;
            }
        }

        max =  getMaxBeatPath(player,list).size() ;


        text += "Android can Beat = " + max + "   ";

        setPlayer(beater , beatExpression);

        list.clear() ;


        for(String e : Data.getBeat(beatExpression)){
            if(isBeatableFrom(beatingTo,e)){
                    list.add(e) ;
            }
        }

        max =  getMaxBeatPath(beatingTo,list).size() ;

        text +=  "Point can beat = " + max + "   ";

        Log.e("getBeatenPointValue" , text);


        return value;
    }


    /**
     * Scores the position before the beat. The enemy's chain that could capture the beating piece
     * from the source side counts with BEAT_1_MINUS, and enemy landings on the vacated source
     * count with BEAT_1_PLUS.
     */
    private static int getPointOneBefore(int player, String move) {

        int beatValue = 0;
        int point = 0;

        int enemy = getOppositePlayer(player) ;

        String start = move.substring(0, 2);
        String beatingPosition = move.substring(5, 7);
        String destination = move.substring(2, 4);

        String sourceBeat = Data.getBeatBySourceBasedOnBeatingPosition(beatingPosition, start);

        // Example: an opposing chain of three beats adds 3 * BEAT_1_MINUS.
        if (isBeatableFrom(enemy, sourceBeat)) {
            beatValue = Value.BEAT_1_MINUS * getMaxBeatPath(enemy, Arrays.asList(sourceBeat)).size();
        }

        if ((point = getMaxDefencingBeforeBeat(player, move).size()) > 0) {
            beatValue += point * Value.BEAT_1_PLUS;
        }

        return beatValue;
    }

    /**
     * Scores the piece about to be captured. The opponent's chains starting from it count with
     * BEAT_1_PLUS, leaving out the expression that Data ties to the source.
     * getMaxOpponentDefendingBeforeBeat's chain counts with BEAT_1_MINUS.
     */
    private static int getPointTwoBefore(int player, String move) {

        int beatValue = 0;
        int point = 0;

        int enemy = getOppositePlayer(player) ;

        String start = move.substring(0, 2);
        String beatingPosition = move.substring(5, 7);
        String destination = move.substring(2, 4);

        List<String> enemyBeats = getAvailableBeatExpressions(enemy,beatingPosition) ;

        // List.remove(Object) drops only the first equal string and does nothing when the string
        // is absent.
        enemyBeats.remove(Data.getBeatBySourceBasedOnBeatingPosition(beatingPosition, start));

        if ((point = getMaxBeatPath(enemy,enemyBeats).size()) > 0) {

            beatValue += point * Value.BEAT_1_PLUS;
        }

        if ((point = getMaxOpponentDefendingBeforeBeat(player, move).size()) > 0) {
            beatValue += point * Value.BEAT_1_MINUS;

        }

        return beatValue;
    }

    private static int getPointThreeBefore(int player, String move) {

        int beatValue = 0;

        int enemy = getOppositePlayer(player) ;

        String start = move.substring(0, 2);
        String beatingPosition = move.substring(5, 7);
        String destination = move.substring(2, 4);


        Map<String, Integer> map = getMaxFarBeatByDestination(enemy, destination);

        int maxBeat = map.get("MAX_BEAT");
        int totalBeat = map.get("TOTAL_BEAT");

        return beatValue;
    }

    /**
     * After the beat, the enemy's chains landing on the vacated start cell count with
     * BEAT_1_MINUS. The board is restored from the snapshot.
     */
    private static int getPointOneAfter(int player, String move) {

        int beatValue = 0;
        int point = 0;

        int enemy = getOppositePlayer(player) ;


        String data = Utilities.getPositionStatus(BEADS);

        String start = move.substring(0, 2);

        beat(move);

        if ((point = getMaxBeatPath(enemy,getBeatByDestination(enemy,start)).size()) > 0) {

            beatValue += point * Value.BEAT_1_MINUS;
        }

        BEADS = Utilities.getPositionStatus(data);

        return beatValue;

    }

    /**
     * point first holds the opponent's id and is passed as the player to the first helper call.
     * With the beat applied, the opponent's chains landing on the captured cell and then the
     * player's both count with BEAT_1_PLUS.
     */
    private static int getPointTwoAfter(int player, String move) {
        int beatValue = 0;
        int point = getOppositePlayer(player) ;


        String data = Utilities.getPositionStatus(BEADS);


        String start = move.substring(0, 2);
        String beatingPosition = move.substring(5, 7);
        String destination = move.substring(2, 4);


        beat(move);


        if ((point = getPointTwoAfterHelperTwo(point, beatingPosition)) > 0) {
            beatValue += point * Value.BEAT_1_PLUS;
        }

        if ((point = getPointTwoAfterHelperTwo(player, beatingPosition)) > 0) {
            beatValue += point * Value.BEAT_1_PLUS;
        }

        BEADS = Utilities.getPositionStatus(data);

        return beatValue;
    }

    /**
     * Returns the longest chain the player can start with a beat that lands on position, on the
     * board as the caller left it.
     */
    private static int getPointTwoAfterHelperTwo(int player, String position) {

        List<String> list = new ArrayList<>();

        for (String e : Data.getBeatByDestination(position)) {
            if (isBeatableFrom(player,e)) {
                list.add(e);
            }
        }


        return getMaxBeatPath(player,list).size();
    }

    /**
     * On the board before the beat, the opponent's chains landing on the destination add
     * BEAT_1_PLUS per step. The opponent's chains capturing the piece at the destination, gathered
     * after the beat, add BEAT_1_MINUS per step.
     */
    private static int getPointThreeAfter(int player, String move) {
        int beatValue = 0;

        int enemy = getOppositePlayer(player) ;

        int point = 0;


        String start = move.substring(0, 2);
        String beatingPosition = move.substring(5, 7);
        String destination = move.substring(2, 4);



        if ((point = getPointThreeAfterHelperOne(enemy, destination)) > 0) {
            beatValue += point * Value.BEAT_1_PLUS;
        }

        if ((point = getPointThreeAfterHelperTwo(enemy, move)) > 0) {
            beatValue += point * Value.BEAT_1_MINUS;
        }

        return beatValue;
    }

    private static int getPointThreeAfterHelperOne(int player, String position) {
        List<String> list = new ArrayList<>();

        for (String b : Data.getBeatByDestination(position)) {

            if (isBeatableFrom(player,b)) {
                list.add(b);
            }
        }

        return getMaxBeatPath(player, list).size();

    }

    /**
     * Candidates are gathered with the beat applied, and the board is reparsed before the chain is
     * grown.
     */
    private static int getPointThreeAfterHelperTwo(int player, String move) {
        List<String> list = new ArrayList<>();


        String data = Utilities.getPositionStatus(BEADS);

        String destination = move.substring(2, 4);

        beat(move);

        for (String b : Data.getBeatByBeatingPosition(destination)) {

            if (isBeatableFrom(player,b)) {
                list.add(b);
            }
        }

        BEADS = Utilities.getPositionStatus(data);

        return getMaxBeatPath(player, list).size();
    }

    /**
     * Scores a chain prefix from the stored position. Example: a two-beat chain where the
     * opponent's best chain is 3 before and 1 after gives (2 - 1) * 5 + (3 - 1) = 7.
     */
    private static int calculateBeatValue(int playerToBeat, List<String> list) {

        int value = list.size();

        int enemy = getOppositePlayer(playerToBeat);

        reset();

        Log.e("calculateBeatValue", "");
        Log.e("calculateBeatValue", "###################################################");
        Log.e("calculateBeatValue", "############  " + listToString(list) + " ############");
        Log.e("calculateBeatValue", "###################################################");

        // The opponent's best chain on the stored position before the prefix is played.
        int enemyBeatBefore = getMaxBeatPath(enemy, getAllFirstBeatExpression(enemy)).size();

        beat(list);

        int enemyBeatAfter = getMaxBeatPath(enemy, getAllFirstBeatExpression(enemy)).size();

        reset();

        return (value - enemyBeatAfter) * 5 + (enemyBeatBefore - enemyBeatAfter);
    }

    /**
     * For a single beat, the six point scores are added to a count of 1, and the log line
     * recomputes each score. Every helper restores or reparses the board it changes.
     */
    private static int calculateBeatValueByPoints(int playerToBeat, List<String> list) {

        int value = list.size();

        int enemy = getOppositePlayer(playerToBeat);

        reset();


        Log.e("calculateBeatValue", "");
        Log.e("calculateBeatValue", "###################################################");
        Log.e("calculateBeatValue", "############  " + listToString(list) + " ############");
        Log.e("calculateBeatValue", "###################################################");


        if (list.size() == 1)
        {

            String beat = list.get(0);

            value += getPointOneBefore(playerToBeat, beat);
            value += getPointTwoBefore(playerToBeat, beat);
            value += getPointThreeBefore(playerToBeat, beat);
            value += getPointOneAfter(playerToBeat, beat);
            value += getPointTwoAfter(playerToBeat, beat);
            value += getPointThreeAfter(playerToBeat, beat);


            Log.e("Total Value", "Total = " + value + "    " + list.size()
                    + " ( " +
                    getPointOneBefore(playerToBeat, beat) + "  +  "
                    + getPointTwoBefore(playerToBeat, beat) + "  +  "
                    + getPointThreeBefore(playerToBeat, beat) + "  +  "
                    + getPointOneAfter(playerToBeat, beat) + "  +  "
                    + getPointTwoAfter(playerToBeat, beat) + "  +  "
                    + getPointThreeAfter(playerToBeat, beat)
                    + " )");

            Log.e("calculateBeatValue", "---------------------------------------------------");
            Log.e("calculateBeatValue", "");
        }
        else {

            List<String> destinationPoints = listToBeatingPoint(list);

            String start = list.get(0);
            String beatingPoint = list.get(list.size() - 1);

            getPointOneBefore(playerToBeat, start);
            getPointTwoBefore(playerToBeat, start);


            for (String e : destinationPoints) {

                getBeatenPointValueBefore(playerToBeat, e);

            }

            getPointThreeBefore(playerToBeat, beatingPoint);


            beat(list);

            getPointOneAfter(playerToBeat, start);
            getPointThreeAfter(playerToBeat, beatingPoint);

        }


        reset();
        return value;
    }


    /**
     * Plays the beat and keeps the opponent's beats that land on the vacated source. Returns their
     * longest chain, or an empty list, and reparses the entry board.
     */
    private static List<String> getMaxDefencingBeforeBeat(int player, String beatExpression) {

        int enemy = getOppositePlayer(player) ;

        List<String> list = Data.getBeatByDestination(beatExpression.substring(0, 2));
        List<String> beat = new ArrayList<>();

        String data = Utilities.getPositionStatus(BEADS);

        beat(beatExpression);


        for (String e : list) {
            if (isBeatableFrom(enemy,e)) {
                beat.add(e);
            }
        }

        if (beat.size() > 0) {
            beat = getMaxBeatPath(enemy, beat);
        }
        else {
            beat.clear();
        }

        BEADS = Utilities.getPositionStatus(data);

        return beat;
    }

    /**
     * Splits each beat into its source, destination and captured cells, three entries per beat in
     * that order.
     */
    private static List<String> listToPoints(List<String> list) {

        List<String> points = new ArrayList<>();

        for (String e : list) {
            points.add(e.substring(0, 2));
            points.add(e.substring(2, 4));
            points.add(e.substring(5, 7));
        }

        return points;
    }

    /**
     * The part after the dash is the captured cell. Example: "2220-21" gives "21".
     */
    private static List<String> listToBeatingPoint(List<String> list) {

        List<String> beatingPoints = new ArrayList<>();

        for (String e : list) {

            beatingPoints.add(e.split("-")[1]);

        }

        return beatingPoints;
    }


    /**
     * Plays the beat, gathers the expressions landing on the captured cell that the opponent can
     * perform, and grows the chain for getOppositePlayer(enemy), which is player.
     */
    private static List<String> getMaxOpponentDefendingBeforeBeat(int player, String beatExpression) {

        int enemy = getOppositePlayer(player) ;

        List<String> list = Data.getBeatByDestination(beatExpression.substring(5, 7));
        List<String> beat = new ArrayList<>();

        String data = Utilities.getPositionStatus(BEADS);

        beat(beatExpression);


        for (String e : list) {
            if (isBeatableFrom(enemy,e)) {
                beat.add(e);
            }
        }


        if (beat.size() > 0) {
            beat = getMaxBeatPath(getOppositePlayer(enemy), beat);
        }
        else {
            beat.clear();
        }

        BEADS = Utilities.getPositionStatus(data);

        return beat;
    }


    /**
     * Returns MAX_BEAT, the length of the longest chain with any step landing on destination,
     * or -1 when none does. It also returns TOTAL_BEAT, the number of steps summed over all
     * chains. The key spellings must match what readers look up.
     */
    private static Map<String, Integer> getMaxFarBeatByDestination(int player, String destination){

        Map<String, Integer> map = new HashMap<>();

        String data = Utilities.getPositionStatus(BEADS);

        int maxBeat = -1;
        int totalBeat = 0;

        isShow = false;



        for (List<String> chain : prepareExpression(getAllPathToBeat(player))) {
            for (String beat : chain) {
                // Example: chains [a, b, c], where b lands on destination, and [d] give MAX_BEAT 3
                // and TOTAL_BEAT 4.
                if (beat.substring(2, 4).equals(destination) && maxBeat < chain.size()) {
                    maxBeat = chain.size();
                }

                totalBeat += 1;

            }
        }

        map.put("MAX_BEAT", maxBeat);
        map.put("TOTAL_BEAT", totalBeat);

        BEADS = Utilities.getPositionStatus(data);

        return map;
    }

    /**
     * The same as getMaxFarBeatByDestination, but the move is applied first and a chain counts
     * when any step captures the piece at the move's destination. split("-")[1] is the captured
     * cell.
     */
    private static Map<String, Integer> getMaxFarBeaten(int player, String move){

        Map<String, Integer> map = new HashMap<>();

        String data = Utilities.getPositionStatus(BEADS);

        movePlayer(move);

        String destination = move.substring(2,4) ;

        int maxBeat = -1;
        int totalBeat = 0;

        isShow = false;


        // The trees are grown with the move played; the reparse below undoes it.
        for (List<String> chain : prepareExpression(getAllPathToBeat(player))) {
            for (String beat : chain) {
                if (beat.split("-")[1].equals(destination) && maxBeat < chain.size()) {
                    maxBeat = chain.size();
                }

                totalBeat += 1;

            }
        }

        map.put("MAX_BEAT", maxBeat);
        map.put("TOTAL_BEAT", totalBeat);

        BEADS = Utilities.getPositionStatus(data);

        return map;
    }


    /**
     * Combines the best beat prefix and the best plain move into one chosen string.
     */
    public String analysis(int player,boolean checkMax) {

        // beatAnalysis works on BEADS as earlier calls left it, while moveAnalysis reparses the
        // stored position first.
        Map.Entry<String,Integer> beatMap = beatAnalysis(player,checkMax);
        Map.Entry<String,Float>  moveMap = moveAnalysis(player,checkMax);

        float maxMove = 0;
        // -1 stands for no beat chain, so a real beat score of 0 can be told apart from it.
        int maxBeat = -1;

        Log.e("analysis", "");
        Log.e("analysis", "");
        Log.e("analysis", "**********************************");
        Log.e("analysis", "***********  Analysis  ***********");
        Log.e("analysis", "**********************************");


        if (moveMap != null) {
            maxMove = moveMap.getValue();
            Log.e("analysis", "Move : " + moveMap.getKey() + " : " + maxMove);

            Log.e("analysis", "---------------------------------");
        }

        if (beatMap != null) {
            maxBeat = beatMap.getValue();
            Log.e("analysis", "Beat : " + beatMap.getKey() + " : " + maxBeat);
        }

        Log.e("analysis", "");


        // Example: beat score 4 picks the beat. Beat 0 with move -1.5 picks the beat, and beat 0
        // with move 2 picks the move. No chain (-1) with move 0.5 picks the move. Any other case
        // picks the move if one exists, then the beat, and "" when both are null.
        if(maxBeat > 0){
            return beatMap.getKey();
        }

        if (maxBeat == 0 && maxMove < 0) {
            return beatMap.getKey();
        }

        if(maxBeat == 0 && maxMove > 0)
        {
            return moveMap.getKey();
        }


        if(maxBeat < 0  && maxMove > 0){
            return moveMap.getKey();
        }


        if(moveMap != null){
            return moveMap.getKey();
        }

        if(beatMap != null){
            return beatMap.getKey();
        }

        return "";
    }

    public Map.Entry<String,Float> moveAnalysis(int player, boolean checkMax) {

        // Every candidate is scored from the stored position, not from BEADS as left by
        // beatAnalysis.
        BEADS = Utilities.getPositionStatus(positionStatusData);

        int enemy = 0;

        if (player == ANDROID)
            enemy = HUMAN;
        else
            enemy = ANDROID;


        float weakenedValue = 0;
        int val = 0 ;
        String text = "";
        Map<String, Float> map = new HashMap<>();
        Map<String, String> descriptionMap = new HashMap<>();
        Map<String,Integer> detailsMap = new HashMap<>() ;
        Map<String, AnalyseValue> valueMap = new HashMap<>() ;

        AnalyseValue v ;


        List<String> canBeatedList = new ArrayList<>();


        // For each legal move, fills an AnalyseValue with raw counts. checkup receives only
        // valueMap and applies its own weights.
        for (String move : getAvailableMoveLocations(player)) // Available locations  to Move
        {
            v = new AnalyseValue() ;
            canBeatedList = new ArrayList<>();
            text = "";


            // The opponent's safe replies after this move; a count of 0 is left unset.
            val = getAllSafeMoves(enemy,move).size() ;

            if(val != 0){
                weakenedValue += 1/(float)val ;
                v.setOpponentSafeMove(val);
                text = "Moves = " + val + "  -  " ;
                detailsMap.put("Moves",val);
            }




            // A safe move records true; otherwise the opponent's longest chain that starts by
            // capturing the moved piece is stored as Beaten.
            if (isSafeMove(player, move)) {
                weakenedValue += Value.SAFE_MOVE;
                v.setSafe(true);
                text += "Safe_Move  -  ";
                detailsMap.put("Safe_Move",1);
            }
            else {
                val = getMaxBeatenPathForMove(player, move).size() ;
                weakenedValue += val * Value.BEATEN_MOVE ;
                v.setBeaten(val);
                text += "Beaten_Move = " + val + "  -  ";
                detailsMap.put("Beaten_Move",val);
            }

            if (isDefencingBeforeMove(player, move)) {
                val = getMaxDefencePathForBeforeMove(player, move).size() ;
                weakenedValue += val * Value.DEFENCING_BEFORE_MOVE;
                v.setDefencingBefore(val);
                text += "Defencing_Before_Move = " + val + "  -  ";
                detailsMap.put("Defencing_Before_Move",val);
            }


            if (willDefencingAfterMove(player, move)) {
                val = getMaxDefencePathForAfterMove(player, move).size() ;
                weakenedValue += val * Value.DEFENCING_AFTER_MOVE;
                v.setDefencingAfter(val);
                text += "Defencing_After_Move = " + val + "  -  ";
                detailsMap.put("Defencing_After_Move",val);
            }


            if (isTrapMove(player, move)) {
                val = getMaxPathForTrapMove(player, move).size() ;
                weakenedValue += val * Value.TRAP_MOVE;
                v.setTrap(val);
                text += "Trap = " + val + "  -  ";
                detailsMap.put("Trap",val);
            }

            if (isSelfTrapMove(player, move)) {
                val = getMaxPathForSelfTrapMove(player, move).size() ;
                weakenedValue += val * Value.SELF_TRAP_MOVE;
                v.setSelfTrap(val);
                text += "Self Trap = " + val + "  -  ";
                detailsMap.put("Self_Trap",val);
            }

            if (isInDanger(player, move)) {
                val = getMaxDangerPathForMove(player, move).size() ;
                weakenedValue += val * Value.IN_DANGER_MOVE;
                v.setInDanger(val);
                text += "In Danger = " + val + "  -  ";
                detailsMap.put("In Danger",val);
            }

            boolean moveCanBeat = false ;

            if(moveCanBeat = isMoveCanBeat(player, move)){

                canBeatedList = getMaxBeatPathForMove(player, move);
                val = canBeatedList.size() ;
                weakenedValue += val * Value.MOVE_WILL_BEAT;
                v.setCanBeat(val);
                text += "Can_Beat = " + val  + "  -  ";
                detailsMap.put("Can_Beat",val);
            }

            if(moveCanBeat){
                v.setCanBeBeatedThen(getMaxMoveCanBeBeatedThen(player,move,canBeatedList).size());
            }

            // MAX_BEAT -1, meaning no opposing chain captures the moved piece, and TOTAL_BEAT 0
            // are left unset.
            Map<String,Integer> farBeaten = getMaxFarBeaten(getOppositePlayer(player), move) ;

            val = farBeaten.get("MAX_BEAT") ;
            int totalBeat = farBeaten.get("TOTAL_BEAT") ;

            if(val != -1){
                v.setFarBeaten(val);
            }

            if(totalBeat != 0){
                v.setTotalBeaten(totalBeat);
            }
            map.put(move, weakenedValue) ;
            descriptionMap.put(move,text) ;
            valueMap.put(move,v) ;
            weakenedValue = 0;
            detailsMap.clear() ;
            // Reparsed so that the next candidate starts from the stored position, whatever the
            // helpers left behind.
            BEADS = Utilities.getPositionStatus(positionStatusData);
        }

       return checkup(valueMap,checkMax);


    }

    /**
     * Computes a weighted sum of each move's counts and returns the best entry in the order
     * checkMax selects.
     */
    private static Map.Entry<String,Float> checkup(Map<String, AnalyseValue> valueMap, boolean checkMax) {

        float val = 0;

        Map<String,Float> map = new HashMap<>() ;

        for(Map.Entry<String,AnalyseValue> e : valueMap.entrySet()){


            String move = e.getKey() ;

            AnalyseValue v = e.getValue() ;

            boolean safeMove = v.isSafe() ;
            boolean beatMove = v.getBeaten() != 0 ;
            int defencingBeforeMove =  v.getDefencingBefore()  ;
            int defencingAfterMove =   v.getDefencingAfter()  ;
            int trap =  v.getTrap() ;
            int selfTrap = v.getSelfTrap()  ;
            int inDanger = v.getInDanger()  ;
            int canBeat = v.getCanBeat()  ;
            int canBeBeatedThen = v.getCanBeBeatedThen()  ;
            int farBeaten = v.getFarBeaten()  ;
            int totalBeaten = v.getTotalBeaten() ;
            float opponentSafeMove = v.getOpponentSafeMove() ;


            val = (defencingBeforeMove * Value.DEFENCING_BEFORE_MOVE)
                    + (defencingAfterMove * Value.DEFENCING_AFTER_MOVE)
                    + (trap * Value.TRAP_MOVE)
                    + (selfTrap * Value.SELF_TRAP_MOVE)
                    + (inDanger * Value.IN_DANGER_MOVE)
                    + (canBeat * Value.MOVE_WILL_BEAT)
                    + (canBeBeatedThen * Value.MOVE_WILL_BE_BEAT_THEN)
                    + (farBeaten * Value.FAR_BEATEN) ;

            // Example: 4 opposing safe replies add 1/4000 = 0.00025, and 5 total beaten steps add
            // 1/50 = 0.02. Both terms grow as their counts shrink.
            if(opponentSafeMove != 0){
                val += 1/(opponentSafeMove * 1000) ;
            }

            if(totalBeaten != 0){
                val += 1.0f / (totalBeaten * 10) ;
            }

            // Exactly one of SAFE_MOVE and BEATEN_MOVE is added, chosen by isSafe alone; the
            // Beaten count itself does not enter the sum.
            val += safeMove ? Value.SAFE_MOVE : Value.BEATEN_MOVE ;


            map.put(move,val) ;
        }


        List<Map.Entry<String, Float>> list = new LinkedList<Map.Entry<String, Float>>( map.entrySet() ) ;
        Collections.shuffle(list);


        // checkMax sorts in descending order so that the highest score comes first; otherwise the
        // lowest comes first. The shuffle before it gives ties a random order, because the sort is
        // stable.
        Collections.sort( list, (o1, o2) -> checkMax ? o2.getValue().compareTo( o1.getValue() ) : o1.getValue().compareTo( o2.getValue() ));

        String description = "" ;



        for ( Map.Entry<String, Float> e : list
        ){

            String key = e.getKey() ;
            float value = e.getValue() ;

            AnalyseValue v = valueMap.get(key) ;



            description = (!v.isSafe() ?  " Beaten Move = " + v.getBeaten() : "") ;
            description += (v.getDefencingBefore() > 0 ?  "  Defenceing Before = " + v.getDefencingBefore() : "") ;
            description += (v.getDefencingAfter() > 0 ?  "  Defenceing After = " + v.getDefencingAfter()   : "") ;
            description += (v.getTrap() > 0 ?  "  Trap = " + v.getTrap() : "") ;
            description += (v.getTrap() > 0 ?  "  Self Trap = " + v.getSelfTrap()  : "") ;
            description += (v.getInDanger() > 0 ?  "  In Danger = " + v.getInDanger()  : "") ;
            description += (v.getCanBeat() > 0 ?  "  Can Beat = " + v.getCanBeat()  : "") ;
            description += (v.getCanBeBeatedThen() > 0 ?  "  Can Be Beated = " + v.getCanBeBeatedThen()  : "") ;
            description += (v.getFarBeaten() > 0 ?  "  Far Beaten = " + v.getFarBeaten()  : "") ;
            description += (v.getTotalBeaten() > 0 ?  "  Total Beaten = " + v.getTotalBeaten()  : "") ;
            val = v.getOpponentSafeMove() ;

        }

        // null when the player had no legal move.
        if(list.size() > 0){
            return list.get( 0 ) ;
        }else {
            return null ;
        }
    }


    public Map.Entry<String, Integer> beatAnalysis(int player, boolean checkMax) {

        List<String> prefix = new ArrayList<>();
        List<List<String>> chains ;

        int value = 0;


        Map<String, Integer> map = new HashMap<>();

        isShow = false;

        // Chains come from the trees grown on BEADS as it stands when this is called.
        chains =  prepareExpression(getAllPathToBeat(player));

        for (List<String> chain : chains) {

            // prefix is reused across chains, so it has to be cleared for each one. Clearing it
            // here is also what keeps prepareListToString from ever getting an empty list.
            prefix.clear();

            for (String beat : chain) {

                prefix.add(beat);
                // calculateBeatValue reparses the stored position, so each prefix is scored from
                // there. Example: chain [a, b] scores "a" and then "a,b". A prefix shared by
                // several chains is recomputed and written to the same key.
                value = calculateBeatValue(player, prefix);

                map.put(prepareListToString(prefix), value);
            }
        }

        List<Map.Entry<String, Integer>> list = new LinkedList<Map.Entry<String, Integer>>(map.entrySet());
        Collections.shuffle(list);

        Collections.sort(list, (o1, o2) -> checkMax ? o2.getValue().compareTo(o1.getValue()) : o1.getValue().compareTo(o2.getValue()));

        // null when the player has no beat.
        if(list.size() > 0){
            return list.get( 0 ) ;
        }else {
            return null ;
        }

    }

}
