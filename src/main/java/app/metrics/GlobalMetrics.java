/*
 * Immutable wrapper around one StorageMetrics value, tagged as protobuf field 1. It is created
 * through GlobalMetricsBuilder, whose storage field starts as null.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

public final class GlobalMetrics {
    private final StorageMetrics storageMetrics;

    GlobalMetrics(StorageMetrics storageMetrics) {
        this.storageMetrics = storageMetrics;
    }


    public static GlobalMetricsBuilder newBuilder() {
        return new GlobalMetricsBuilder();
    }

    @Encodable.Field(name = "storageMetrics")
    @Protobuf(tag = 1)
    public StorageMetrics getStorageMetrics() {
        return storageMetrics;
    }

    /**
     * Built with no storage metrics set, so getStorageMetrics returns null on this default.
     */
    private static final GlobalMetrics DEFAULT_INSTANCE = GlobalMetrics.newBuilder().build();


    /**
     * Builder for {@link GlobalMetrics}.
     */
    public static final class GlobalMetricsBuilder {
        private StorageMetrics storageMetrics;

        GlobalMetricsBuilder() {
            this.storageMetrics = null;
        }


        public GlobalMetrics build() {
            return new GlobalMetrics(storageMetrics);
        }


        public GlobalMetricsBuilder setStorageMetrics(StorageMetrics storageMetrics) {
            this.storageMetrics = storageMetrics;
            return this;
        }
    }
}
