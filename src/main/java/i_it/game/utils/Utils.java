package i_it.game.utils;

import java.util.Locale;

public class Utils {

    /**
     * Lower-cases the text and upper-cases the first letter of every word, so "united states" and
     * "UNITED STATES" both give "United States".
     */
    public static String capitalize(String text) {
        StringBuilder builder = new StringBuilder(text.length());
        boolean wordStart = true;
        for (char c : text.toLowerCase(Locale.ROOT).toCharArray()) {
            builder.append(wordStart ? Character.toUpperCase(c) : c);
            wordStart = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * "HH:mm:ss" to seconds: "01:02:03" gives 3723.
     */
    public static long timeToSeconds(String time) {
        String[] parts = time.split(":");
        return Long.parseLong(parts[0]) * 3600 + Long.parseLong(parts[1]) * 60 + Long.parseLong(parts[2]);
    }
}
