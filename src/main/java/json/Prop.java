/*
 * Retained at runtime so PropNaming can read it by reflection. It applies to fields only, and its
 * value is the exact JSON key.
 */
package json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The JSON key of a field. Gson reads it through {@link PropNaming}; a field without it keeps its
 * own name.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Prop {
    String value();
}
