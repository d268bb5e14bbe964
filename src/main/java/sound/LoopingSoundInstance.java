/*
 * Wraps one MusicPlayer and tracks the values it hands out: lastPosition from the first request
 * and pendingIds for later ones. updateAll replays each tracked value through playAt at the
 * current SoundManager volume, while stopAll and seekTo drop them again.
 */
package sound;

import audio.MusicPlayer;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.files.FileHandle;

import game.manager.SoundManager;

/**
 * 处理单个音频资源
 */
public class LoopingSoundInstance implements Disposable {
    FileHandle host;
    MusicPlayer player;
    Array<Long> pendingIds = new Array<>(8);
    boolean looping, loopStarted;
    long lastPosition;

    public LoopingSoundInstance(FileHandle file, MusicPlayer ply, boolean nLooping) {
        host = file;
        looping = nLooping;
        player = ply;
    }

    public long getPosition() {
        if(looping) {
            // A looping instance reads from the player only once until stopAll clears loopStarted;
            // later calls return the cached value.
            if(!loopStarted) {
                lastPosition = player.getDurationFor(SoundManager.volume);
                loopStarted = true;
            }
        }
        else
            lastPosition = player.getPosition(SoundManager.volume);
        return lastPosition;
    }

    /**
     * 获取下个id并记录
     */
    public long getNextPosition() {
        // Once lastPosition is set, each call fetches a fresh value and records it in pendingIds
        // without duplicates, leaving lastPosition unchanged.
        if(lastPosition > 0) {
            long pos;
            if(looping) {
                pos = player.getDurationFor(SoundManager.volume);
                loopStarted = true;
            }
            else
                pos = player.getPosition(SoundManager.volume);
            if(!pendingIds.contains(pos, false))
                pendingIds.add(pos);
            return pos;
        }
        else
            return getPosition();
    }

    public void seekTo(long id) {
        // lastPosition is never removed here, so updateAll keeps using it.
        if(lastPosition != id)
            pendingIds.removeValue(id, false);
        player.seekTo(id);
    }

    public void updateAll() {
        float vol = SoundManager.volume;
        player.playAt(lastPosition, vol);
        for(Long pos:pendingIds) {
            player.playAt(pos, vol);

        }
    }

    @Override
    public void dispose() {
        player.dispose();
        pendingIds.clear();

    }

    public void stopAll() {
        if(loopStarted)
            loopStarted = false;
        player.stop();
        // lastPosition is kept, so the next getNextPosition still takes the fresh-value branch.
        pendingIds.clear();
    }

    public void pause() {
        player.pause();
    }

    public void resume() {
        player.resume();
    }
}
