/*
 * Contract for a music track supporting play, pause, seek, disposal and volume-dependent
 * position/duration queries.
 */
package audio;

import com.badlogic.gdx.utils.Disposable;

public interface MusicPlayer extends Disposable {
    void playAt(long millseconds,float volume);
    void resume();
    void pause();
    void stop();
    long getPosition(float volume);
    void seekTo(long time);
    @Override
    void dispose();

    long getDurationFor(float volume);
}
