/*
 * Immutable metrics record holding a time window, per-log-source metrics, global metrics and an
 * app namespace, carrying protobuf tags 1 to 4. Outside this package, instances come from
 * ClientMetricsBuilder, whose setters and addLogSourceMetrics return the builder for chaining. Its
 * build wraps the collected list in an unmodifiable view. GlobalMetrics, StorageMetrics,
 * LogSourceMetrics and TimeWindow use the same builder pattern and supply the nested fields.
 * encode hands the finished object to ProtoEncoder to get bytes.
 */
package app.metrics;

import com.google.firebase.encoders.annotations.Encodable;
import com.google.firebase.encoders.proto.Protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import encoding.ProtoEncoder;

public final class ClientMetrics {
    /**
     * Built from builder defaults: null window and global metrics, an empty list and an empty
     * namespace.
     */
    private static final ClientMetrics DEFAULT_INSTANCE = ClientMetrics.newBuilder().build();

    private final TimeWindow window;
    private final List<LogSourceMetrics> logSourceMetrics;
    private final GlobalMetrics globalMetrics;
    private final String appNamespace;

    ClientMetrics(
            TimeWindow window,
            List<LogSourceMetrics> logSourceMetrics,
            GlobalMetrics globalMetrics,
            String appNamespace) {
        this.window = window;
        this.logSourceMetrics = logSourceMetrics;
        this.globalMetrics = globalMetrics;
        this.appNamespace = appNamespace;
    }


    public static ClientMetricsBuilder newBuilder() {
        return new ClientMetricsBuilder();
    }


    @Protobuf(tag = 4)
    public String getAppNamespace() {
        return appNamespace;
    }

    @Encodable.Field(name = "globalMetrics")
    @Protobuf(tag = 3)
    public GlobalMetrics getGlobalMetrics() {
        return globalMetrics;
    }

    @Encodable.Field(name = "logSourceMetrics")
    @Protobuf(tag = 2)
    public List<LogSourceMetrics> getLogSourceMetricsList() {
        return logSourceMetrics;
    }

    @Encodable.Field(name = "window")
    @Protobuf(tag = 1)
    public TimeWindow getWindow() {
        return window;
    }

    /**
     * Encoding is delegated entirely to ProtoEncoder; this class adds no framing of its own.
     */
    public byte[] encode() {
        return ProtoEncoder.encode(this);
    }

    /**
     * Builder for {@link ClientMetrics}.
     */
    public static final class ClientMetricsBuilder {
        private TimeWindow window;
        private List<LogSourceMetrics> logSourceMetrics;
        private GlobalMetrics globalMetrics;
        private String appNamespace;

        /**
         * Starts with a null window and null global metrics, an empty mutable list and an empty
         * namespace string.
         */
        ClientMetricsBuilder() {
            this.window = null;
            this.logSourceMetrics = new ArrayList<LogSourceMetrics>();
            this.globalMetrics = null;
            this.appNamespace = "";
        }


        /**
         * Appends in call order; duplicates and nulls are stored as given.
         */
        public ClientMetricsBuilder addLogSourceMetrics(LogSourceMetrics logSourceMetric) {
            logSourceMetrics.add(logSourceMetric);
            return this;
        }


        /**
         * The unmodifiable view wraps the builder's own list. Entries added to this builder after
         * build therefore still appear in the object already built.
         */
        public ClientMetrics build() {
            return new ClientMetrics(
                    window, Collections.unmodifiableList(logSourceMetrics), globalMetrics, appNamespace);
        }


        public ClientMetricsBuilder setAppNamespace(String appNamespace) {
            this.appNamespace = appNamespace;
            return this;
        }


        public ClientMetricsBuilder setGlobalMetrics(GlobalMetrics globalMetrics) {
            this.globalMetrics = globalMetrics;
            return this;
        }

        public ClientMetricsBuilder setWindow(TimeWindow window) {
            this.window = window;
            return this;
        }
    }
}
