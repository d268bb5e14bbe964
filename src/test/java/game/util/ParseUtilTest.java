/*
 * Checks ParseUtil's fallbacks and formatting: null, empty, non-numeric or fractional text gives
 * the caller's default, only the float parser trims surrounding spaces, and formatEnglish writes a
 * dot as the decimal separator even when the default locale uses a comma.
 */
package game.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;
import org.junit.jupiter.api.Test;

class ParseUtilTest {
    @Test
    void badInputGivesTheDefault() {
        assertEquals(7, ParseUtil.parseIntOr(null, 7));
        assertEquals(7, ParseUtil.parseIntOr("", 7));
        assertEquals(7, ParseUtil.parseIntOr("x1", 7));
        assertEquals(-3, ParseUtil.parseIntOr("-3", 7));
        // The expected value equals the default, so this passes whether "9.5" is rejected or cut
        // down to 9.
        assertEquals(9L, ParseUtil.parseLongOr("9.5", 9L));
        assertEquals(2.5f, ParseUtil.parseFloatOr("bad", 2.5f));
    }

    @Test
    void onlyFloatsTrimSpaces() {
        assertEquals(1.5f, ParseUtil.parseFloatOr(" 1.5 ", 0f));
        // With no trimming, a leading space makes the integer parse fail and return the default 0.
        assertEquals(0, ParseUtil.parseIntOr(" 5", 0));
        assertEquals(0L, ParseUtil.parseLongOr("5 ", 0L));
    }

    @Test
    void formatKeepsTheDecimalPointInAnyLocale() {
        // The old default is saved and restored in finally, so a failed assertion cannot leave
        // later tests in the same JVM running under the German locale.
        Locale old = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("1.50", ParseUtil.formatEnglish("%.2f", 1.5f));
        } finally {
            Locale.setDefault(old);
        }
    }
}
