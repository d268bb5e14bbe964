/*
 * Gson adapter that writes an ElementType as its value field and reads it back by passing a JSON
 * integer to ElementType.fromValue. A non-numeric JSON value makes getAsInt throw during reading.
 */
package p.s.tools.uilib.api.data.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import uipage.ElementType;

import java.lang.reflect.Type;

public class JsonEUIPageElemTypeAdapter implements JsonSerializer<ElementType>,
        JsonDeserializer<ElementType> {

    @Override
    public JsonElement serialize(ElementType src, Type typeOfSrc,
                                  JsonSerializationContext context) {
        return context.serialize(src.value);
    }

    @Override
    public ElementType deserialize(JsonElement json, Type typeOfT,
            JsonDeserializationContext context) throws JsonParseException {
        return ElementType.fromValue(json.getAsInt());
    }
}
