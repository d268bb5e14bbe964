/*
 * Parses numbers with a caller-supplied fallback and formats text with a fixed locale. Each parse
 * returns defVal for null, empty or unparsable text and swallows the exception, so "12a" with
 * default 0 gives 0.
 */
package game.util;

import java.util.Locale;

public class ParseUtil {
    public static String formatEnglish(String fmt, Object... args){
        // Locale.ENGLISH keeps a dot as the decimal separator whatever the device locale.
        return String.format(Locale.ENGLISH, fmt, args);
    }

    public static float parseFloatOr(String s, float defVal) {
        if(s != null && !s.isEmpty()) {
            try {
                defVal = Float.parseFloat(s);
            }catch(Exception e) {}
        }
        return defVal;
    }

    public static int parseIntOr(String s, int defVal) {
        if(s != null && !s.isEmpty()) {
            try {
                defVal = Integer.parseInt(s);
            }catch(Exception e) {}
        }
        return defVal;
    }

    public static long parseLongOr(String s, long defVal) {
        if(s != null && !s.isEmpty()) {
            try {
                defVal = Long.parseLong(s);
            }catch(Exception e) {}
        }
        return defVal;
    }
}
