package app.metrics;

/**
 * One entry of LogSourceMetrics' dropped-event list. Nothing here reads or writes its contents
 * yet, so it carries no protobuf fields.
 */
public final class LogEventDropped {
}
