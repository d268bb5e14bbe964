/*
 * Builds one ProtobufEncoder at class load, with a hand-written encoder per metrics record that
 * adds its getters' values under FieldDescriptors carrying the protobuf tag. encode walks a
 * ClientMetrics tree, handing nested records and lists back to the encoder, which finds the
 * encoder registered for their class. Tags count from 1 within each message and must match the
 * schema the reader expects.
 */
package encoding;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.AtProtobuf;
import com.google.firebase.encoders.proto.ProtobufEncoder;

import app.metrics.ClientMetrics;
import app.metrics.GlobalMetrics;
import app.metrics.LogEventDropped;
import app.metrics.LogSourceMetrics;
import app.metrics.StorageMetrics;
import app.metrics.TimeWindow;

/**
 * Protobuf encoding of ClientMetrics and the records inside it. The @Protobuf tags on the
 * records' getters are not kept at run time, so each field is listed here with the same tag.
 */
public final class ProtoEncoder {
    /**
     * Changing a tag here changes the wire format, and a reader using the old number will no
     * longer see that field.
     */
    private static final FieldDescriptor CM_WINDOW = field("window", 1);
    private static final FieldDescriptor CM_LOG_SOURCE_METRICS = field("logSourceMetrics", 2);
    private static final FieldDescriptor CM_GLOBAL_METRICS = field("globalMetrics", 3);
    private static final FieldDescriptor CM_APP_NAMESPACE = field("appNamespace", 4);
    private static final FieldDescriptor TW_START_MS = field("startMs", 1);
    private static final FieldDescriptor TW_END_MS = field("endMs", 2);
    private static final FieldDescriptor LSM_LOG_SOURCE = field("logSource", 1);
    private static final FieldDescriptor LSM_LOG_EVENT_DROPPED = field("logEventDropped", 2);
    private static final FieldDescriptor GM_STORAGE_METRICS = field("storageMetrics", 1);
    private static final FieldDescriptor SM_CURRENT_CACHE_SIZE_BYTES = field("currentCacheSizeBytes", 1);
    private static final FieldDescriptor SM_MAX_CACHE_SIZE_BYTES = field("maxCacheSizeBytes", 2);

    /**
     * Built once and shared by every encode call.
     */
    private static final ProtobufEncoder ENCODER = ProtobufEncoder.builder()
            .registerEncoder(ClientMetrics.class, (ClientMetrics value, ObjectEncoderContext ctx) -> {
                ctx.add(CM_WINDOW, value.getWindow());
                // A list is written as a repeated field, one LogSourceMetrics message per element
                // under tag 2.
                ctx.add(CM_LOG_SOURCE_METRICS, value.getLogSourceMetricsList());
                ctx.add(CM_GLOBAL_METRICS, value.getGlobalMetrics());
                ctx.add(CM_APP_NAMESPACE, value.getAppNamespace());
            })
            .registerEncoder(TimeWindow.class, (TimeWindow value, ObjectEncoderContext ctx) -> {
                // For example, a window is written as tag 1 holding startMs, then tag 2 holding
                // endMs.
                ctx.add(TW_START_MS, value.getStartMs());
                ctx.add(TW_END_MS, value.getEndMs());
            })
            .registerEncoder(LogSourceMetrics.class, (LogSourceMetrics value, ObjectEncoderContext ctx) -> {
                ctx.add(LSM_LOG_SOURCE, value.getLogSource());
                ctx.add(LSM_LOG_EVENT_DROPPED, value.getLogEventDroppedList());
            })
            // LogEventDropped has no fields yet, so its message is empty.
            .registerEncoder(LogEventDropped.class, (LogEventDropped value, ObjectEncoderContext ctx) -> {
            })
            .registerEncoder(GlobalMetrics.class, (GlobalMetrics value, ObjectEncoderContext ctx) -> {
                ctx.add(GM_STORAGE_METRICS, value.getStorageMetrics());
            })
            .registerEncoder(StorageMetrics.class, (StorageMetrics value, ObjectEncoderContext ctx) -> {
                // Both sizes are written as the StorageMetrics getters return them.
                ctx.add(SM_CURRENT_CACHE_SIZE_BYTES, value.getCurrentCacheSizeBytes());
                ctx.add(SM_MAX_CACHE_SIZE_BYTES, value.getMaxCacheSizeBytes());
            })
            .build();

    private ProtoEncoder() {
    }

    public static byte[] encode(Object value) {
        // Returns the serialized message bytes; the value's class picks the registered encoder.
        return ENCODER.encode(value);
    }

    private static FieldDescriptor field(String name, int tag) {
        // The tag travels as an AtProtobuf annotation set as the descriptor's property, which is
        // where ProtobufEncoder looks for it.
        return FieldDescriptor.builder(name).withProperty(AtProtobuf.builder().tag(tag).build()).build();
    }
}
