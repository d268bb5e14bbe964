/*
 * Carries out sound commands, keeping one LoopingSoundInstance per sound path in activeSounds and
 * per-path request counts in soundStates. SoundQueue feeds it through handleCommand from its
 * worker thread. startSound throttles repeats, obtainInstance creates or reuses the instance, and
 * the bulk operations loop over every instance in activeSounds.
 */
package sound;

import app.debug.Log;

import audio.MusicPlayer;
import audio.SoundAdapter;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.files.FileHandle;

import game.manager.ResourceManager;
import game.manager.SoundManager;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer implements Disposable {

    /**
     * Keyed by path; records the frame id of the last request and how many requests arrived in
     * that frame.
     */
    protected Map<String, SoundState>       soundStates  = new HashMap<>();
    protected HashMap<String, LoopingSoundInstance> activeSounds = new HashMap<>();

    public void playLoop(String sound) {
        startSound(sound, true, true);
    }

    /**
     * 播放音效(不循环)
     */
    public void playSound(String sound) {
        startSound(sound, false, true);
    }

    /**
     * 停止音效播放
     */
    public void stopSound(String sound) {
        LoopingSoundInstance ins = activeSounds.get(sound);
        if(ins != null)
            ins.stopAll();
    }

    /**按id定位指定音效**/
    private void seekSound(String sound, long id) {
        LoopingSoundInstance ins = activeSounds.get(sound);
        if(ins != null)
            ins.seekTo(id);
    }

    /**
     * Returns the instance's value, or -1 when the request is throttled, the sound is missing or
     * an error occurs. With offset true, as both public play methods pass, getNextPosition is used
     * so repeat plays get tracked values.
     */
    private long startSound(String path, boolean loop, boolean offset) {
        try {
            SoundState state = getState(path);
            long gtime = Gdx.graphics.getFrameId();
            // Example: two non-looping requests for one path in frame 100 give counts 1 and 2, so
            // the second returns -1; looping requests are counted but never refused.
            if(state.lastTime == gtime) {
                state.count++;
                if(state.count >= 2 && !loop) {// 相同时间戳内非循环音效只播放一次
                    Log.debug(":SeThreadPlayer", "音效[", path, "]播放频率数量超出限制.取消本次播放调用.");
                    return -1;
                }
            }
            else {
                state.lastTime = gtime;
                state.count = 1;
            }
            LoopingSoundInstance ins = obtainInstance(path, loop);
            if(ins != null) {
                Log.debug(":SeThreadPlayer", "播放音效[", path, "]", loop ? " 循环" : "");
                return offset ? ins.getNextPosition() : ins.getPosition();
            }
            else
                Log.debug(":SeThreadPlayer", "音效 [", path, "] 不存在!");
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        Log.debug(":SeThreadPlayer", "播放音效[", path, "] 出错!");
        return -1;
    }

    private void updateAll() {
        // Replays each instance's tracked values at the current volume.
        for(LoopingSoundInstance ins:activeSounds.values()) {
            ins.updateAll();
        }
    }

    private SoundState getState(String key) {
        SoundState state = soundStates.get(key);
        if(state == null) {
            state = new SoundState();
            soundStates.put(key, state);
        }
        return state;
    }

    private LoopingSoundInstance obtainInstance(String child, boolean loop) {
        try {
            // The loop flag is fixed when the instance is first created; later requests reuse it
            // whatever flag they pass.
            LoopingSoundInstance snd = activeSounds.get(child);
            if(snd == null) {// 创建音效
                FileHandle h = ResourceManager.getAsset(child);
                MusicPlayer ply = SoundAdapter.of(SoundManager.getSound(child));
                // When the SoundManager lookup yields no player, the file is loaded directly
                // through Gdx.audio and registered with the loader.
                if(ply == null) {
                    Log.debug(":SeThreadPlayer", "音频未通过asset载入! [", child, "] 使用默认载入");
                    ply = SoundAdapter.of(Gdx.audio.newSound(h));
                    ResourceManager.getLoader().register(child, ply);
                }
                snd = new LoopingSoundInstance(h, ply, loop);
                activeSounds.put(child, snd);
            }
            return snd;
        }
        catch(Exception e) {
            // Any failure, including a missing asset, is printed and reported as null, which
            // startSound logs as a missing sound.
            e.printStackTrace();
        }
        return null;
    }

    private void pauseAll() {
        for(LoopingSoundInstance s:activeSounds.values()) {
            s.pause();
        }
    }

    private void resumeAll() {
        for(LoopingSoundInstance s:activeSounds.values()) {
            s.resume();
        }
    }

    /**停止所有播放**/
    private void stopAllSounds() {
        for(LoopingSoundInstance snd:activeSounds.values()) {
            snd.stopAll();
        }
    }

    public void handleCommand(SoundCommand command) {
        switch(command.type) {
            case SE_Play:
                playSound(command.soundName);
                break;
            case SE_PlayLoop:
                playLoop(command.soundName);
                break;
            case SE_Stop:
                stopSound(command.soundName);
                break;
            case SE_PauseAll:
                pauseAll();
                break;
            case SE_ResumeAll:
                resumeAll();
                break;
            case SE_Stop_All:
                stopAllSounds();
                break;
            case SE_UpdateOnOff:
                updateAll();
                break;
            // SE_Stop_ID hands the command's id to seekTo on that sound's instance.
            case SE_Stop_ID:
                seekSound(command.soundName, command.id);
                break;
	        default:
		        break;
        }
    }

    @Override
    public void dispose() {
        try {

            // A throw from any instance skips the rest of the loop and the clear, and is
            // swallowed.
            for(LoopingSoundInstance in:activeSounds.values()) {
                in.dispose();
            }
            activeSounds.clear();
        }
        catch(Exception e) {

        }
    }

    protected class SoundState {
        public long lastTime;
        public int  count;
    }
}
