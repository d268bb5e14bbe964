/*
 * Immutable pair of cache sizes in bytes: current (tag 1) and maximum (tag 2). They are built
 * through StorageMetricsBuilder, where each size is 0 until set.
 */
package app.metrics;

import com.google.firebase.encoders.proto.Protobuf;

public final class StorageMetrics {
    /**
     * Stored as given; nothing checks that it is non-negative or no larger than maxCacheSizeBytes.
     */
    private final long currentCacheSizeBytes;
    private final long maxCacheSizeBytes;

    StorageMetrics(long currentCacheSizeBytes, long maxCacheSizeBytes) {
        this.currentCacheSizeBytes = currentCacheSizeBytes;
        this.maxCacheSizeBytes = maxCacheSizeBytes;
    }

    public static StorageMetricsBuilder newBuilder() {
        return new StorageMetricsBuilder();
    }

    @Protobuf(tag = 1)
    public long getCurrentCacheSizeBytes() {
        return currentCacheSizeBytes;
    }

    @Protobuf(tag = 2)
    public long getMaxCacheSizeBytes() {
        return maxCacheSizeBytes;
    }

    /**
     * Default instance with both sizes at zero.
     */
    private static final StorageMetrics DEFAULT_INSTANCE =
            StorageMetrics.newBuilder().build();


    /**
     * Builder for {@link StorageMetrics}.
     */
    public static final class StorageMetricsBuilder {
        private long currentCacheSizeBytes;
        private long maxCacheSizeBytes;

        StorageMetricsBuilder() {
            this.currentCacheSizeBytes = 0L;
            this.maxCacheSizeBytes = 0L;
        }


        public StorageMetrics build() {
            return new StorageMetrics(currentCacheSizeBytes, maxCacheSizeBytes);
        }


        /**
         * Setters return the builder, so calls chain before build.
         */
        public StorageMetricsBuilder setCurrentCacheSizeBytes(long currentCacheSizeBytes) {
            this.currentCacheSizeBytes = currentCacheSizeBytes;
            return this;
        }


        public StorageMetricsBuilder setMaxCacheSizeBytes(long maxCacheSizeBytes) {
            this.maxCacheSizeBytes = maxCacheSizeBytes;
            return this;
        }
    }
}
