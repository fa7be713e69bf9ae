/*
 * Converts five-digit cell values between a plain form, such as "11112", and a compact form made
 * of the leading digit followed by the value's index in the matching table, such as "19". getValue
 * and getMLToNormalValue convert from compact to plain, getPosition and getMLValue convert back,
 * and the two board methods apply these to every comma-separated entry of a board string. Any
 * leading digit other than 1, 2 or 3 throws IllegalStateException.
 */
package i_it.game.ai;

import android.util.Log;

public class LearningData {
    /**
     * Holds the 81 values with leading digit 1 and each other digit from 1 to 3. The fourth digit
     * varies fastest, then the second, then the fifth, then the third, so index = (d4-1) + 3(d2-1)
     * + 9(d5-1) + 27(d3-1); "11112" is 9 and "13333" is 80.
     */
    public static String[] ONE = {"11111", "11121", "11131", "12111",
            "12121", "12131", "13111", "13121", "13131", "11112",
            "11122", "11132", "12112", "12122", "12132", "13112",
            "13122", "13132", "11113", "11123", "11133", "12113",
            "12123", "12133", "13113", "13123", "13133", "11211",
            "11221", "11231", "12211", "12221", "12231", "13211",
            "13221", "13231", "11212", "11222", "11232", "12212",
            "12222", "12232", "13212", "13222", "13232", "11213",
            "11223", "11233", "12213", "12223", "12233", "13213",
            "13223", "13233", "11311", "11321", "11331", "12311",
            "12321", "12331", "13311", "13321", "13331", "11312",
            "11322", "11332", "12312", "12322", "12332", "13312",
            "13322", "13332", "11313", "11323", "11333", "12313",
            "12323", "12333", "13313", "13323", "13333"};

    /**
     * Uses the same order as ONE with leading digit 2, so entries with equal tails share an index
     * across the tables.
     */
    public static String[] TWO = {"21111", "21121", "21131", "22111",
            "22121", "22131", "23111", "23121", "23131", "21112",
            "21122", "21132", "22112", "22122", "22132", "23112",
            "23122", "23132", "21113", "21123", "21133", "22113",
            "22123", "22133", "23113", "23123", "23133", "21211",
            "21221", "21231", "22211", "22221", "22231", "23211",
            "23221", "23231", "21212", "21222", "21232", "22212",
            "22222", "22232", "23212", "23222", "23232", "21213",
            "21223", "21233", "22213", "22223", "22233", "23213",
            "23223", "23233", "21311", "21321", "21331", "22311",
            "22321", "22331", "23311", "23321", "23331", "21312",
            "21322", "21332", "22312", "22322", "22332", "23312",
            "23322", "23332", "21313", "21323", "21333", "22313",
            "22323", "22333", "23313", "23323", "23333"};

    public static String[] THREE = {"31111", "31121", "31131", "32111",
            "32121", "32131", "33111", "33121", "33131", "31112",
            "31122", "31132", "32112", "32122", "32132", "33112",
            "33122", "33132", "31113", "31123", "31133", "32113",
            "32123", "32133", "33113", "33123", "33133", "31211",
            "31221", "31231", "32211", "32221", "32231", "33211",
            "33221", "33231", "31212", "31222", "31232", "32212",
            "32222", "32232", "33212", "33222", "33232", "31213",
            "31223", "31233", "32213", "32223", "32233", "33213",
            "33223", "33233", "31311", "31321", "31331", "32311",
            "32321", "32331", "33311", "33321", "33331", "31312",
            "31322", "31332", "32312", "32322", "32332", "33312",
            "33322", "33332", "31313", "31323", "31333", "32313",
            "32323", "32333", "33313", "33323", "33333"};

    /**
     * Parses a single digit character; a non-digit throws NumberFormatException.
     */
    private static int charToInt(char c) {
        return Integer.parseInt(c + "");
    }

    public static String getValue(int position, int number) {
        String[] numberArray = null;
        switch (position) {
            case 1:
                numberArray = ONE;
                break;
            case 2:
                numberArray = TWO;
                break;
            case 3:
                numberArray = THREE;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + position);
        }
        // number must be 0 to 80, or ArrayIndexOutOfBoundsException is thrown.
        return numberArray[number];
    }

    public static String getMLToNormalValue(String value) {
        // Every character after the first forms the index, so indexes above 9 take two digits:
        // "280" reads as table 2, index 80, which is "23333".
        return getValue(charToInt(value.charAt(0)), Integer.parseInt(value.substring(1)));
    }

    public static int getPosition(int position, String value) {
        String[] numberArray;
        switch (position) {
            case 1:
                numberArray = ONE;
                break;
            case 2:
                numberArray = TWO;
                break;
            case 3:
                numberArray = THREE;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + position);
        }
        // count is raised before the comparison, so on a match it holds that element's index.
        int count = -1;
        for (String number : numberArray) {
            count++;
            if (number.equals(value)) {
                break;
            }
        }
        return count;
    }

    public void test(){

    }

    public static String getMLValue(String value) {
        int position = charToInt(value.charAt(0));
        // This is the inverse of getMLToNormalValue: "11112" becomes "19".
        String posValue = position + "" + getPosition(position, value);
        // Logs every conversion at error level under the tag "converted".
        Log.e("converted", value+"="+ posValue);
        return posValue;
    }

    public static String convertToNormalBoard(String board) {
        // Everything from the first '=' onward is dropped before splitting, so "19,20=x" is read
        // as "19,20".
        if (board.contains("=")){
            board = board.substring(0,(board.indexOf('=')));
        }
        String[] row = board.split(",");
        String convertedValue = "";


        for (String value: row) {
            int position = charToInt(value.charAt(0));
            int number = Integer.parseInt(value.substring(1));
            convertedValue = convertedValue + getValue(position,number) +",";
        }
        // Drops the trailing comma, so "19,20" becomes "11112,21111"; an empty board fails
        // earlier, at charAt(0) of its single empty entry.
        convertedValue = convertedValue.substring(0, convertedValue.length()-1);
        Log.e("addThisBoard", convertedValue);
        return convertedValue;
    }

    public static String convertToMLBoard(String board) {
        String[] row = board.split(",");
        String convertedValue = "";
        for (String value: row) {
           // Converts each token back to compact form, so "11112,21111" becomes "19,20"; no '='
           // suffix is stripped here.
           int position = charToInt(value.charAt(0));
           convertedValue = convertedValue + position +""+getPosition(position, value) + ",";
        }
        convertedValue = convertedValue.substring(0, convertedValue.length()-1);
        return convertedValue;
    }
}
