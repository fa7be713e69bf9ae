/*
 * Returns a score for a pair of indices from a fixed 10 by 10 table of "a_b" strings, filled only
 * where row is at least column; getPoint rebuilds the table on every call.
 */
package i_it.game.utils;

public class PointsMediator {

    public static int getPoint(int i, int j) {
        String[][] m = new String[10][10];
        m[9][9] = "0_0";
        m[9][8] = "0_-6";
        m[8][8] = "1_1";
        m[9][7] = "1_-8";
        m[8][7] = "2_0";
        m[7][7] = "1_1";
        m[9][6] = "2_-10";
        m[8][6] = "3_0";
        m[7][6] = "3_1";
        m[6][6] = "2_2";
        m[9][5] = "3_-12";
        m[8][5] = "4_-8";
        m[7][5] = "3_-2";
        m[6][5] = "4_3";
        m[9][4] = "5_-12";
        m[8][4] = "6_-10";
        m[7][4] = "6_-3";
        m[6][4] = "6_-8";
        m[9][3] = "4_-12";
        m[8][3] = "5_-12";
        m[7][3] = "5_-12";
        m[6][3] = "8_-12";
        m[9][2] = "4_-12";
        m[8][2] = "4_-12";
        m[7][2] = "5_-12";
        m[6][2] = "7_-12";
        m[9][1] = "3_-12";
        m[8][1] = "3_-12";
        m[7][1] = "4_-12";
        m[6][1] = "6_-12";
        m[5][5] = "3_3";
        m[5][4] = "6_2";
        m[4][4] = "4_4";
        m[5][3] = "9_-9";
        m[4][3] = "8_0";
        m[3][3] = "6_6";
        m[5][2] = "10_-12";
        m[4][2] = "11_-12";
        m[3][2] = "11_-6";
        m[2][2] = "10_10";
        m[5][1] = "10_-12";
        m[4][1] = "12_-12";
        m[3][1] = "12_-12";
        m[2][1] = "12_1";
        m[1][1] = "12_12";

        // Either index outside 0 to 9 throws ArrayIndexOutOfBoundsException here, before any
        // fallback.
        String p = m[i][j];
        boolean mirrored = false;
        if (p == null) {
            // For (8, 9) this cell is empty, so m[9][8] = "0_-6" is read and -6 is returned, while
            // (9, 8) returns 0.
            p = m[j][i];
            mirrored = true;
        }
        if (p == null) {
            // Row 0 and column 0 are never filled, so any pair containing a 0 reaches this default
            // and returns 6 whichever half is read.
            p = "6_6";
        }
        String[] numbers = p.split("_");
        if (mirrored) {
            return Integer.parseInt(numbers[1]);
        } else {
            return Integer.parseInt(numbers[0]);
        }
    }
}
