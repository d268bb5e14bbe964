/*
 * Static logging front that forwards to whatever LogSink is set in sink; without a sink, calls are
 * dropped.
 */
package app.log;

public class LogHub {
	public static LogSink sink;

	public static void logDetail(Object msg, Object... params) {
		LogSink sinkLocal = sink;
		if (sinkLocal != null) {
			sinkLocal.emitDetail(msg, params);
		}
	}

	public static void log(Object msg, Object... params) {
		LogSink sinkLocal = sink;
		if (sinkLocal != null) {
			sinkLocal.emit(msg, params);
		}
	}
}
