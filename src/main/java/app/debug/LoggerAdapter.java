/*
 * Implements libGDX ApplicationLogger by forwarding to the static Log class. debug and log calls
 * go to Log.debug at level 0, and error calls go to Log.error at level 2. The String tag becomes
 * the Log tag, and any Throwable is passed as an extra field.
 */
package app.debug;

import com.badlogic.gdx.ApplicationLogger;

/**
 * {@link LogSink} 的默认实现——直接转发到 {@link Log} 类。
 */
public class LoggerAdapter implements ApplicationLogger {

	/**
	 * Shared instance; the class has no instance state, so one object serves every caller.
	 */
	public static final LoggerAdapter INSTANCE = new LoggerAdapter();

	@Override
	public void debug(String tag, String message) {
		Log.debug(tag, message);
	}

	@Override
	public void debug(String tag, String message, Throwable exception) {
		// The exception is printed through print(Object), so only its toString follows the
		// message, separated by fieldSeparator; the stack trace is not printed.
		Log.debug(tag, message, exception);
	}

	@Override
	public void log(String tag, String message) {
		// log 与 debug 等价
		Log.debug(tag, message);
	}

	@Override
	public void log(String tag, String message, Throwable exception) {
		// log 与 debug 等价
		Log.debug(tag, message, exception);
	}

	@Override
	public void error(String tag, String message) {
		// At level 2, ignoredNames does not apply, but filterPattern and Log.level still do.
		Log.error(tag, message);
	}

	@Override
	public void error(String tag, String message, Throwable exception) {
		Log.error(tag, message, exception);
	}

}
