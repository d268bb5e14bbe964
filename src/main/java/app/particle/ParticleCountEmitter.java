/*
 * Holds a minimum and maximum particle count for emitter subclasses and reads both from JSON
 * config in load.
 */
package app.particle;

import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.Json;

import config.ConfigurableBase;

public abstract class ParticleCountEmitter extends ConfigurableBase {
    /**
     * Default 4 holds only until load overwrites it.
     */
    public int maxParticleCount = 4;
    public int minParticleCount;

    @Override
    public void load(Json valueReader, JsonValue loadContext) {
        this.minParticleCount = valueReader.readValue("minParticleCount", Integer.TYPE, loadContext).intValue();
        this.maxParticleCount = valueReader.readValue("maxParticleCount", Integer.TYPE, loadContext).intValue();
    }
}
