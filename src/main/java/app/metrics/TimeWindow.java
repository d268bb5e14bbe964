/*
 * Immutable millisecond time span, with start as tag 1 and end as tag 2. It is created through
 * TimeWindowBuilder, where both values default to 0.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class TimeWindow {
    /**
     * Stored as given; build does not check that startMs is at most endMs.
     */
    private final long startMs;
    private final long endMs;

    TimeWindow(long startMs, long endMs) {
        this.startMs = startMs;
        this.endMs = endMs;
    }


    public static TimeWindowBuilder newBuilder() {
        return new TimeWindowBuilder();
    }

    @Protobuf(tag = 2)
    public long getEndMs() {
        return endMs;
    }

    @Protobuf(tag = 1)
    public long getStartMs() {
        return startMs;
    }

    /**
     * Default window runs from 0 to 0.
     */
    private static final TimeWindow DEFAULT_INSTANCE = TimeWindow.newBuilder().build();


    /**
     * Builder for {@link TimeWindow}.
     */
    public static final class TimeWindowBuilder {
        private long startMs;
        private long endMs;

        TimeWindowBuilder() {
            this.startMs = 0L;
            this.endMs = 0L;
        }


        /**
         * Copies the two current values into a new instance, so the builder can be reused
         * afterwards without affecting it.
         */
        public TimeWindow build() {
            return new TimeWindow(startMs, endMs);
        }


        public TimeWindowBuilder setEndMs(long endMs) {
            this.endMs = endMs;
            return this;
        }


        public TimeWindowBuilder setStartMs(long startMs) {
            this.startMs = startMs;
            return this;
        }
    }
}
