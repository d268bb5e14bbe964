/*
 * Output target to which LogHub forwards plain and detail messages with their parameters.
 */
package app.log;

public interface LogSink {
	public void emit(Object msg, Object... params);

	public void emitDetail(Object msg, Object... params);
}
