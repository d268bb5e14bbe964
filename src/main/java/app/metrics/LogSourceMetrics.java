/*
 * Immutable pairing of a log-source name (tag 1) with its list of dropped-event records (tag 2).
 * LogSourceMetricsBuilder collects both, and build exposes the list only through an unmodifiable
 * view.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LogSourceMetrics {
    private final String logSource;
    private final List<LogEventDropped> logEventDropped;

    LogSourceMetrics(String logSource, List<LogEventDropped> logEventDropped) {
        this.logSource = logSource;
        this.logEventDropped = logEventDropped;
    }


    public static LogSourceMetricsBuilder newBuilder() {
        return new LogSourceMetricsBuilder();
    }

    @Encodable.Field(name = "logEventDropped")
    @Protobuf(tag = 2)
    public List<LogEventDropped> getLogEventDroppedList() {
        return logEventDropped;
    }

    @Protobuf(tag = 1)
    public String getLogSource() {
        return logSource;
    }

    /**
     * Default with an empty source name and an empty list.
     */
    private static final LogSourceMetrics DEFAULT_INSTANCE =
            LogSourceMetrics.newBuilder().build();


    /**
     * Builder for {@link LogSourceMetrics}.
     */
    public static final class LogSourceMetricsBuilder {
        private String logSource;
        private List<LogEventDropped> logEventDropped;

        /**
         * Starts with an empty name and an empty list, so build works with no setters called.
         */
        LogSourceMetricsBuilder() {
            this.logSource = "";
            this.logEventDropped = new ArrayList<LogEventDropped>();
        }


        public LogSourceMetrics build() {
            return new LogSourceMetrics(logSource, Collections.unmodifiableList(logEventDropped));
        }


        /**
         * Stores the caller's list itself, not a copy, and build wraps that same list. Later
         * changes the caller makes to it show through the built object. Passing null makes
         * Collections.unmodifiableList in build throw NullPointerException.
         */
        public LogSourceMetricsBuilder setLogEventDropped(List<LogEventDropped> logEventDropped) {
            this.logEventDropped = logEventDropped;
            return this;
        }


        public LogSourceMetricsBuilder setLogSource(String logSource) {
            this.logSource = logSource;
            return this;
        }
    }
}
