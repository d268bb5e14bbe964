/*
 * Formats a message with String.format and logs it under one fixed tag, at debug or warn level.
 */
package app.log2;

import app.debug.Log;

/**
 * printf-style logging over app.debug.Log. The message is formatted with String.format, and the
 * text is logged under the tag "Logger2".
 */
public class Logger2 {
    private static final String TAG = "Logger2";

    public static void debug(String format, Object[] args) {
        // args is passed as the varargs of String.format; a format with more placeholders than
        // args throws before anything is logged.
        Log.debug(TAG, String.format(format, args));
    }

    public static void warn(String format, Object[] args) {
        Log.warn(TAG, String.format(format, args));
    }
}
