/*
 * Static console logger. logAt turns the first argument into a tag and records it in seenNames
 * when that set exists. It then drops the message by ignoredNames (debug level only), by a full
 * match of filterPattern, or by the level threshold. Survivors are printed as a level glyph, time,
 * tag and fields to output. debug, info, DEBUG and debugSingleLine use level 0, warn uses 1, and
 * error and ERROR use 2. Nothing is printed until enabled is set, since it starts false.
 */
package app.debug;

import java.io.PrintStream;
import java.lang.reflect.Array;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class Log {
    public static boolean enabled;

    public static boolean showTag = true;

    public static boolean showTime = true;

    /**
     * Lowest level printed; the default 0 lets every level through, and 1 drops debug messages.
     */
    public static int level;

    /**
     * Tags that match this pattern as a whole are suppressed at every level.
     */
    public static Pattern filterPattern;

    /**
     * Consulted only for level 0, so warnings and errors from these tags still print.
     */
    public static final Set<String> ignoredNames = new HashSet<String>();

    /**
     * Null by default; once a set is assigned, it collects every tag that passes the enabled
     * check, including tags filtered out afterwards.
     */
    public static Set<String> seenNames;

    public static PrintStream output = System.out;

    public static char fieldSeparator = ' ';

    public static char tagSeparator = '|';

    private static final long DAY_MILLIS = TimeUnit.DAYS.toMillis(1);

    private static final long HOUR_MILLIS = TimeUnit.HOURS.toMillis(1);

    private static final long MINUTE_MILLIS = TimeUnit.MINUTES.toMillis(1);

    private static void logAt(int level, Object instanceOrName, Object... fields) {
        if (!enabled) return;
        String tag;
        // For example, passing a LogViewScreen instance gives the tag "app.debug.LogViewScreen",
        // and passing a String uses its text.
        if (instanceOrName == null) {
            tag = "null";
        } else if (instanceOrName instanceof CharSequence) {
            tag = instanceOrName.toString();
        } else if (instanceOrName instanceof Class) {
            tag = ((Class<?>) instanceOrName).getName();
        } else {
            tag = instanceOrName.getClass().getName();
        }

        if (seenNames != null) {
            if (!seenNames.contains(tag)) seenNames.add(tag);
        }

        // level < 1 limits the ignore list to debug level.
        if (!ignoredNames.isEmpty() && level < 1) {
            if (ignoredNames.contains(tag)) return;
        }

        Pattern pattern = filterPattern;
        if (pattern != null) {
            if (pattern.matcher(tag).matches()) return;
        }

        // The parameter shadows the field, so the field is written as Log.level to compare the
        // threshold.
        if (Log.level > level) return;

        // Header glyph
        switch (level) {
            case 1:
                output.print("!");
                break;
            case 2:
                output.print("X");
                break;
            case 0:
                output.print("-");
                break;
        }
        // timestamp
        if (showTime) {
            // With showTime and showTag on, a line reads like "-12:43:05:042|app.Foo|msg".
            // LogViewScreen splits on these '|' separators.
            output.print(timestamp());
            output.print(tagSeparator);
        }
        // tag name
        if (showTag) {
            output.print(tag);
            output.print(tagSeparator);
        }
        // fields
        for (int i = 0; i < fields.length; i++) {
            Object field = fields[i];
            printValue(output, field);
            if (i < fields.length - 1) output.print(fieldSeparator);
            else output.println();
        }
    }

    /**
     * 打印字段值，数组按元素递归打印。
     */
    private static void printValue(PrintStream stream, Object value) {
        // Each array element is followed by a comma, the last one included: an int[]{1,2} prints
        // "[1,2,]". Nested and primitive arrays are handled through java.lang.reflect.Array.
        if (value == null) {
            stream.print("null");
            return;
        }
        Class<?> cls = value.getClass();
        if (cls.isArray()) {
            stream.print('[');
            for (int i = 0, len = Array.getLength(value); i < len; i++) {
                printValue(stream, Array.get(value, i));
                stream.print(',');
            }
            stream.print(']');
        } else {
            stream.print(value);
        }
    }

    public static void error(Object instanceOrName, Object... args) {
        logAt(2, instanceOrName, args);
    }

    public static void printStack(int limit) {
        Log.printStackFrames(limit, 2 /* skip enclosing frame */);
    }

    /**
     * Frames from omitFrames up to index limit+1 are printed, each as an error-level entry tagged
     * "::Stack::". printStack(3) skips printStackFrames and printStack themselves and prints
     * frames 2..4. The enabled check avoids capturing a stack that logAt would discard.
     */
    public static void printStackFrames(int limit, int omitFrames) {
        if (!enabled) return;

        int i = omitFrames;
        StackTraceElement[] teArray = new Exception().getStackTrace();
        while (i < teArray.length && i < limit + 2) {
            error("::Stack::", "\t=>at ", teArray[i]);
            i++;
        }
    }

    /**
     * Epoch milliseconds modulo one day give the UTC time of day. For 45,785,042 ms: 12 hours,
     * remainder 2,585,042; 43 minutes, remainder 5,042; 5 s and 42 ms, giving "12:43:05:042".
     */
    private static String timestamp() {
        long time = System.currentTimeMillis() % DAY_MILLIS;

        long hours = time / HOUR_MILLIS;
        time = time % HOUR_MILLIS;

        long min = time / MINUTE_MILLIS;
        time = time % MINUTE_MILLIS;

        long secs = time / 1000L;
        long ms = time % 1000L;

        return String.format("%02d:%02d:%02d:%03d", hours, min, secs, ms);
    }

    public static void debug(Object instanceOrName, Object... fields) {
        logAt(0, instanceOrName, fields);
    }

    /**
     * Every field is turned into a String (null becomes "null") and each \n is replaced by a
     * space, so the entry fits one line. Arrays therefore print through their toString instead of
     * element by element.
     */
    public static void debugSingleLine(Object instanceOrName, Object... fields) {
        final Object[] args = new Object[fields.length];
        for (int i = 0; i < args.length; i++) {
            Object o = fields[i];
            String str = o == null ? "null" : o.toString();
            args[i] = str.replaceAll("[\n]", " ");
        }
        logAt(0, instanceOrName, args);
    }

    public static void warn(Object instanceOrName, Object... fields) {
        logAt(1, instanceOrName, fields);
    }

    // Other names callers use for the levels above: info and DEBUG log at debug level, ERROR at
    // error level.
    public static void info(Object instanceOrName, Object... fields) {
        logAt(0, instanceOrName, fields);
    }

    public static void DEBUG(Object instanceOrName, Object... fields) {
        logAt(0, instanceOrName, fields);
    }

    public static void ERROR(Object instanceOrName, Object... args) {
        logAt(2, instanceOrName, args);
    }

}
