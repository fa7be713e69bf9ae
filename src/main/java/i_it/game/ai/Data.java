/*
 * Fixed rule tables and lookups for a 5 by 5 board game: where a piece may move, what it may
 * capture, and which lines run through a cell. A cell is written as two digits, row then column,
 * so "23" is row 2, column 3. A move is source plus destination ("0001"), and a capture adds the
 * captured cell after a dash ("0002-01"). MOVE and BEAT group these by source cell and are indexed
 * by row and column, while the flat arrays are scanned by destination or captured cell. Several
 * lookups shuffle their result, so repeated calls may return entries in a different order.
 */
package i_it.game.ai;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Data {
    /**
     * Moves as source then destination; getMoveByDestination reads the destination from characters
     * 2 and 3.
     */
    public static String[] validMovingPath = { "0001", "0010", "0011",
            "0100", "0102", "0111", "0201", "0203", "0211", "0212", "0213",
            "0302", "0304", "0313", "0403", "0413", "0414", "1000", "1011",
            "1020", "1100", "1101", "1102", "1110", "1112", "1120", "1121",
            "1122", "1202", "1211", "1213", "1222", "1302", "1303", "1304",
            "1312", "1314", "1322", "1323", "1324", "1404", "1413", "1424",
            "2010", "2011", "2021", "2030", "2031", "2111", "2120", "2122",
            "2131", "2211", "2212", "2213", "2221", "2223", "2231", "2232",
            "2233", "2313", "2322", "2324", "2333", "2413", "2414", "2423",
            "2433", "2434", "3020", "3031", "3040", "3120", "3121", "3122",
            "3130", "3132", "3140", "3141", "3142", "3222", "3231", "3233",
            "3242", "3322", "3323", "3324", "3332", "3334", "3342", "3343",
            "3344", "3424", "3433", "3444", "4030", "4031", "4041", "4131",
            "4140", "4142", "4231", "4232", "4233", "4241", "4243", "4333",
            "4342", "4344", "4433", "4434", "4443" };

    /**
     * Captures as source, destination, dash, captured cell; the captured cell sits midway, so
     * "0002-01" jumps from 00 over 01 to 02.
     */
    public static String[] validBeatPosition = { "0002-01", "0020-10",
            "0022-11", "0103-02", "0121-11", "0200-01", "0204-03", "0220-11",
            "0222-12", "0224-13", "0301-02", "0323-13", "0402-03", "0422-13",
            "0424-14", "1012-11", "1030-20", "1113-12", "1131-21", "1133-22",
            "1210-11", "1214-13", "1232-22", "1311-12", "1331-22", "1333-23",
            "1412-13", "1434-24", "2000-10", "2002-11", "2022-21", "2040-30",
            "2042-31", "2101-11", "2123-22", "2141-31", "2200-11", "2202-12",
            "2204-13", "2220-21", "2224-23", "2240-31", "2242-32", "2244-33",
            "2303-13", "2321-22", "2343-33", "2402-13", "2404-14", "2422-23",
            "2442-33", "2444-34", "3010-20", "3032-31", "3111-21", "3113-22",
            "3133-32", "3212-22", "3230-31", "3234-33", "3311-22", "3313-23",
            "3331-32", "3414-24", "3432-33", "4020-30", "4022-31", "4042-41",
            "4121-31", "4143-42", "4220-31", "4222-32", "4224-33", "4240-41",
            "4244-43", "4323-33", "4341-42", "4424-34", "4422-33", "4442-43", };

    /**
     * Holds 25 groups, one per source cell from 00 to 44 in row-major order, so the group index is
     * row * 5 + column; cell 21 is group 11, {"2111", "2120", "2122", "2131"}.
     */
    public static String[][] MOVE = { { "0001", "0010", "0011" },
            { "0100", "0102", "0111" }, { "0201", "0203", "0211", "0212", "0213" },
            { "0302", "0304", "0313" }, { "0403", "0413", "0414" },
            { "1000", "1011", "1020" },
            { "1100", "1101", "1102", "1110", "1112", "1120", "1121", "1122" },
            { "1202", "1211", "1213", "1222" },
            { "1302", "1303", "1304", "1312", "1314", "1322", "1323", "1324" },
            { "1404", "1413", "1424" },
            { "2010", "2011", "2021", "2030", "2031" },
            { "2111", "2120", "2122", "2131" },
            { "2211", "2212", "2213", "2221", "2223", "2231", "2232", "2233" },
            { "2313", "2322", "2324", "2333" },
            { "2413", "2414", "2423", "2433", "2434" },
            { "3020", "3031", "3040" },
            { "3120", "3121", "3122", "3130", "3132", "3140", "3141", "3142" },
            { "3222", "3231", "3233", "3242" },
            { "3322", "3323", "3324", "3332", "3334", "3342", "3343", "3344" },
            { "3424", "3433", "3444" }, { "4030", "4031", "4041" },
            { "4131", "4140", "4142" },
            { "4231", "4232", "4233", "4241", "4243" },
            { "4333", "4342", "4344" }, { "4433", "4434", "4443" } };

    /**
     * Uses the same 25-group layout as MOVE, holding the captures that start from each cell; cell
     * 00 is group 0, whose entries land on 02, 20 and 22.
     */
    public static String[][] BEAT = { { "0002-01", "0020-10", "0022-11" },
            { "0103-02", "0121-11" },
            { "0200-01", "0204-03", "0220-11", "0222-12", "0224-13" },
            { "0301-02", "0323-13" }, { "0402-03", "0422-13", "0424-14" },
            { "1012-11", "1030-20" }, { "1113-12", "1131-21", "1133-22" },
            { "1210-11", "1214-13", "1232-22" }, { "1311-12", "1331-22", "1333-23" },
            { "1412-13", "1434-24" },
            { "2000-10", "2002-11", "2022-21", "2040-30", "2042-31" },
            { "2101-11", "2123-22", "2141-31" },
            { "2200-11", "2202-12", "2204-13", "2220-21", "2224-23", "2240-31",
                    "2242-32", "2244-33" },
            { "2303-13", "2321-22", "2343-33" },
            { "2402-13", "2404-14", "2422-23", "2442-33", "2444-34" },
            { "3010-20", "3032-31" }, { "3111-21", "3113-22", "3133-32" },
            { "3212-22", "3230-31", "3234-33" },
            { "3311-22", "3313-23", "3331-32" }, { "3414-24", "3432-33" },
            { "4020-30", "4022-31", "4042-41" }, { "4121-31", "4143-42" },
            { "4220-31", "4222-32", "4224-33", "4240-41", "4244-43" },
            { "4323-33", "4341-42" }, { "4424-34", "4422-33", "4442-43" } };

    /**
     * Lists the 12 straight lines of five cells: five rows, five columns and two diagonals. Each
     * string is 14 characters long, and cell k starts at index 3k, which the substring arithmetic
     * below depends on.
     */
    public static String[] LINES = { "00-01-02-03-04", "10-11-12-13-14",
            "20-21-22-23-24", "30-31-32-33-34", "40-41-42-43-44",
            "00-10-20-30-40", "01-11-21-31-41", "02-12-22-32-42",
            "03-13-23-33-43", "04-14-24-34-44", "00-11-22-33-44",
            "04-13-22-31-40", };

    /**
     * Preference.ROW is 5, the board width, so row and column must each be 0 to 4; (0, 5) would
     * give index 5, which is cell 10's group.
     */
    public static String[] getBeat(int row, int column) {
        return BEAT[row * Preference.ROW + column];
    }

    /**
     * Matches on the part after the dash, so "01" yields "0002-01" and "0200-01", in random order.
     */
    public static List<String> getBeatByBeatingPosition(String position) {
        List<String> beatingPosition = new ArrayList<>();
        for (String beat : validBeatPosition) {
            if (position.equals(beat.split("-")[1])) {
                beatingPosition.add(beat);
            }
        }
        Collections.shuffle(beatingPosition);
        return beatingPosition;
    }

    // get beat sequence
    public static String getFullBeat(int beforeRow, int beforeColumn,
                                     int afterRow, int afterColumn) {
        String beatPosition = "";
        String position = "" + beforeRow + beforeColumn + afterRow + afterColumn;
        for (String beat : getBeat(beforeRow, beforeColumn)) {
            // A four-digit key can only occur before the dash, so contains finds the capture with
            // exactly this source and destination; (0, 0, 2, 2) builds "0022" and returns
            // "0022-11". If there is no match, the empty string is returned.
            if (beat.contains(position)) {
                beatPosition = beat;
                break;
            }
        }
        return beatPosition;
    }

    /**
     * Uses the same indexing and the same 0 to 4 range as getBeat(int, int), over MOVE.
     */
    public static String[] getMove(int row, int column) {
        return MOVE[row * Preference.ROW + column];
    }

    // it will be shuffle to get random access to the data
    public static List<String> getMoveByDestination(String position) {
        List<String> selectedMoves = new ArrayList<>();
        for (String move : validMovingPath) {
            // Characters 2 and 3 are the destination, so "11" collects the eight moves ending on
            // 11, one from each neighbouring cell.
            if (position.equals(move.substring(2, 4))) {
                selectedMoves.add(move);
            }
        }
        Collections.shuffle(selectedMoves);
        return selectedMoves;
    }

    public static List<String> getBeatByDestination(String position) {
        List<String> beat = new ArrayList<>();
        for (String s : validBeatPosition) {
            // On a capture string, characters 2 and 3 are also the destination, not the captured
            // cell.
            if (s.substring(2, 4).equals(position)) {
                beat.add(s);
            }
        }
        Collections.shuffle(beat);
        return beat;
    }

    // get the beat from source that captures the given beating position
    public static String getBeatBySourceBasedOnBeatingPosition(String source, String beatingPosition){
        // Returns the first match in validBeatPosition order, unshuffled, or the empty string;
        // source "00" with captured "11" gives "0022-11".
        for (String beat: validBeatPosition){
            if (source.equals(beat.substring(0,2)) && beatingPosition.equals(beat.split("-")[1])){
                return beat;
            }
        }
        return "";
    }

    // four-cell segments of every line through source, with source in the second or third cell
    public static List<String> getBlockedDefenceLines(String source) {
        List<String> linesBlocked = new ArrayList<>();
        for (String line : LINES) {
            if (line.contains(source)) {
                // Each cell appears once per line and a two-digit match cannot span a dash, so
                // indexOf gives 3k for the source in cell k.
                int sourcePosition = line.indexOf(source);
                try{
                    // Substring 3k-3 to 3k+8 is four cells starting one before the source; on row
                    // "20-21-22-23-24" with source "22" (index 6) this gives "21-22-23-24".
                    if ((sourcePosition-3) >= 0 && (sourcePosition+8) <= line.length()){
                        linesBlocked.add(line.substring(sourcePosition-3, sourcePosition+8));
                    }

                    // Here the four cells start two cells before the source, so the same example
                    // gives "20-21-22-23"; a source in cell 0 or cell 4 yields no segment from
                    // that line.
                    if ((sourcePosition-6) >=0 && (sourcePosition+5) <= line.length()){
                        linesBlocked.add(line.substring(sourcePosition-6, sourcePosition+5));
                    }
                }catch (StringIndexOutOfBoundsException e){
                    Log.e("SSSS", source +" getBlockedDefenceLines Exception " + line);
                }
            }
        }
        return linesBlocked;
    }

    public static List<String> getSelfTrappedLine(String source) {
        List<String> linesBlocked = new ArrayList<>();
        for (String line : LINES) {
            if (line.contains(source)) {
                int sourcePosition = line.indexOf(source);
                try {
                    // On a 14-character line, the first bound passes only for k = 1 and the second
                    // only for k = 3, and both substrings are then the whole line. The result is
                    // therefore every line whose second or fourth cell is the source, shuffled.
                    if ((sourcePosition-3) >= 0 && (sourcePosition+11) <= line.length()){
                        linesBlocked.add(line.substring(sourcePosition-3, sourcePosition+11));
                    }
                    if ((sourcePosition-9) >=0 && (sourcePosition+5) <= line.length()) {
                        linesBlocked.add(line.substring(sourcePosition-9, sourcePosition+5));
                    }
                }catch (StringIndexOutOfBoundsException e){
                    Log.e("SSSS", source +" getSelfTrappedLine Exception " + line);
                }
            }
        }
        Collections.shuffle(linesBlocked);
        return linesBlocked;
    }

    public static List<String> getTrappedLine(String source) {
        List<String> linesBlocked = new ArrayList<>();
        for (String line : LINES) {
            if (line.contains(source)) {
                int sourcePosition = line.indexOf(source);
                // With 3k-6 >= 0 and 3k+8 <= 14, only k = 2 passes, so this returns the whole
                // lines whose middle cell is the source, in LINES order; "22" gets all four lines
                // through the centre.
                if (sourcePosition-6 >= 0){
                    try{
                        if ((sourcePosition + 8) <= line.length()) {
                            linesBlocked.add(line.substring(sourcePosition - 6, sourcePosition + 8));
                        }
                    }catch (StringIndexOutOfBoundsException e){
                        Log.e("SSSS", source+" getTrappedLine Exception " + line);
                    }
                }
            }
        }
        return linesBlocked;
    }

    public static String[] getBeat(String source) {
        // Takes the row and column from the first two values of Utilities.stringToArrayInt, then
        // indexes BEAT as getBeat(int, int) does.
        int[] sourceArray = Utilities.stringToArrayInt(source);
        return BEAT[sourceArray[0] * Preference.ROW + sourceArray[1]];
    }
}
