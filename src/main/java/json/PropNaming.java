/*
 * Serves as Gson's field naming strategy: a field annotated with Prop uses its value as the key,
 * and any other field keeps its Java name through FieldNamingPolicy.IDENTITY.
 */
package json;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.FieldNamingStrategy;

import java.lang.reflect.Field;

/**
 * Gson naming strategy that maps a field to its {@link Prop} key.
 */
public class PropNaming implements FieldNamingStrategy {
    /**
     * The class holds no state, so one shared instance can serve every Gson setup.
     */
    public static final PropNaming INSTANCE = new PropNaming();

    @Override
    public String translateName(Field f) {
        Prop prop = f.getAnnotation(Prop.class);
        if (prop != null) {
            return prop.value();
        }
        return FieldNamingPolicy.IDENTITY.translateName(f);
    }
}
