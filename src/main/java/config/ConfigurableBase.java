/*
 * Routes libGDX Json reading through load, so subclasses change only how they read. write always
 * dumps every field by name, whatever load reads.
 */
package config;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Base of the objects configured from JSON through libGDX Json. By default every field is read
 * and written by name; subclasses override load to read their own keys.
 */
public abstract class ConfigurableBase implements Json.Serializable {

    protected ConfigurableBase() {
    }

    /** Fills this object from the JSON value. */
    public void load(Json json, JsonValue jsonData) {
        json.readFields(this, jsonData);
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        load(json, jsonData);
    }

    @Override
    public void write(Json json) {
        json.writeFields(this);
    }
}
