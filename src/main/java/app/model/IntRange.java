/*
 * Parses strings such as "3_7" or "5" into an inclusive integer range and orders ranges by low
 * bound, then high bound. Either constructor leaves 0..0 for an empty string, and a part that
 * parseIntOr cannot read becomes 0.
 */
package app.model;

import game.util.GameUtil;
import game.util.ParseUtil;

import java.util.Comparator;

public class IntRange {

    public static final Comparator<IntRange> ORDER = new Comparator<IntRange>() {
        @Override
        public int compare(IntRange o1, IntRange o2) {
            return o1.compareRange(o2);
        }
    };

    private int low, high;

    public IntRange(String params) {
        this(params, '_');
    }

    public IntRange(String params, char charAt) {
        if (GameUtil.isEmptyString(params)) {
            return;
        }

        int first = params.indexOf(charAt);

        // Splits only at the first separator: "3_7" gives 3..7. A separator at index 0 goes to the
        // else branch, which parses the whole string.
        if (first > 0) {
            low = ParseUtil.parseIntOr(params.substring(0, first), 0);
            high = ParseUtil.parseIntOr(params.substring(first + 1), 0);
        } else {
            low = high = ParseUtil.parseIntOr(params, 0);
        }
    }

    public int compareRange(IntRange another) {
        if (low < another.low) {
            return -1;
        } else if (low > another.low) {
            return 1;
        }

        if (high < another.high) {
            return -1;
        } else if (high > another.high) {
            return 1;
        }

        // Equal bounds fall back to identity hash order, so two distinct ranges with the same
        // bounds usually compare unequal.
        return Integer.compare(hashCode(), another.hashCode());
    }

    public boolean contains(int level) {
        return level >= low && level <= high;
    }

    public int getHigh() {
        return high;
    }

    public int getLow() {
        return low;
    }

    @Override
    public String toString() {
        if (low == high) {
            return GameUtil.concatStrings("(", low, ")");
        } else {
            return GameUtil.concatStrings("(", low, "~", high, ")");
        }
    }
}
