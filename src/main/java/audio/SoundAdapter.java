/*
 * Adapts a libGDX Sound to MusicPlayer. The methods taking an id act on one playing instance,
 * while resume, pause and stop act on every instance of the sound. Callers keep the id returned by
 * getPosition or getDurationFor so they can change or stop that instance later.
 */
package audio;

import com.badlogic.gdx.audio.Sound;

/**
 * Plays a libGDX Sound through the MusicPlayer interface. The long values are the sound instance
 * ids that Sound.play and Sound.loop return.
 */
public class SoundAdapter implements MusicPlayer {
    private final Sound sound;

    public SoundAdapter(Sound sound) {
        this.sound = sound;
    }

    /** Wraps the sound, or returns null for a null sound. */
    public static MusicPlayer of(Sound sound) {
        return sound == null ? null : new SoundAdapter(sound);
    }

    public Sound getSound() {
        return sound;
    }

    /** Sets the volume of the playing instance id. */
    @Override
    public void playAt(long id, float volume) {
        sound.setVolume(id, volume);
    }

    @Override
    public void resume() {
        sound.resume();
    }

    @Override
    public void pause() {
        sound.pause();
    }

    @Override
    public void stop() {
        sound.stop();
    }

    /** Plays the sound once and returns the new instance id (-1 on failure). */
    @Override
    public long getPosition(float volume) {
        return sound.play(volume);
    }

    /** Stops the instance id. */
    @Override
    public void seekTo(long id) {
        sound.stop(id);
    }

    @Override
    public void dispose() {
        // After dispose the underlying Sound must not be played again, though the adapter still
        // holds the reference.
        sound.dispose();
    }

    /** Plays the sound looping and returns the new instance id (-1 on failure). */
    @Override
    public long getDurationFor(float volume) {
        return sound.loop(volume);
    }
}
