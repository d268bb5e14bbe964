/*
 * Gson adapter for polymorphic UI page elements. deserialize reads the object's "etype" field,
 * turns it into an ElementType through the context, and deserializes the whole object as that
 * type's actorClass. The result is null when the type has no class. serialize hands the element
 * straight back to the context.
 */
package p.s.tools.uilib.api.data.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import uipage.Element;
import uipage.ElementType;

import java.lang.reflect.Type;

public class JsonEUIPageBaseElementAdapter implements JsonDeserializer<Element>, JsonSerializer<Element> {

    @Override
    public Element deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) throws JsonParseException {
        JsonElement Type = jsonElement.getAsJsonObject().get("etype");
        ElementType euiType = jsonDeserializationContext.deserialize(Type, ElementType.class);
        // actorClass selects the concrete Element subclass, so a new element kind needs its class
        // set on its ElementType to be read at all.
        Class<?> eClz = euiType.actorClass;
        if (eClz != null) {
            return jsonDeserializationContext.deserialize(jsonElement, eClz);
        }
        return null;
    }

    @Override
    public JsonElement serialize(Element src, Type typeOfSrc, JsonSerializationContext context) {
        return context.serialize(src);
    }
}
