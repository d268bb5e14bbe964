/*
 * Contract for a sound that can play, stop, loop, change volume and be disposed.
 */
package audio;

import com.badlogic.gdx.utils.Disposable;

public interface SoundClip extends Disposable {
    void play ();

    void stop ();

    void setLooping(boolean isLooping);

    void setVolume (float volume);

    @Override
    void dispose ();
}
