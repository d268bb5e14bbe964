/*
 * Static facade over one SoundManager module. Short and looping effects go through a SoundQueue,
 * background music is a single libGDX Music streamed from a resource file, and loaded Sound assets
 * are read through ResourceManager's loader. The SoundQueue is created in onComplete, which
 * ModuleManager runs once Gdx.app exists, so effect calls need that to have happened. The disabled
 * flag blocks starting effects, voices and music, but stop and stopMusic still run.
 */
package game.manager;

import app.debug.Log;
import callback.CompletionListener;
import com.badlogic.gdx.Gdx;
import sound.SoundQueue;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

public class SoundManager implements CompletionListener {
    public static float volume = 1.0f;
    public static float musicVolume = 1.0f;
    public static boolean disabled = false;
    private Music music;
    private SoundQueue audio;
    /**
     * Path of the loaded music. It starts empty, so the first equals check fails and a new track
     * is created.
     */
    private String currentName = "";

    private SoundManager() {
    }

    public static void stopAll() {
        getInstance().audio.toggleSound();
    }

    public static Sound getSound(String path) {
        // Returns null unless the sound is already loaded; this method never triggers loading.
        if (ResourceManager.getLoader().isLoaded(path, Sound.class)) {
            return ResourceManager.getLoader().get(path, Sound.class);
        }
        return null;
    }

    private static SoundManager getInstance() {
        SoundManager manager = ModuleManager.get(SoundManager.class);
        if (manager == null) {
            manager = new SoundManager();
            ModuleManager.addInstance(SoundManager.class, manager);
        }
        return manager;
    }

    public static void playEffect(String path) {
        if (disabled) {
            return;
        }
        getInstance().audio.playLoop(path);
    }

    public static void playVoice(String path) {
        if (disabled) {
            return;
        }
        getInstance().audio.playLoopOnce(path);
    }

    private void resumeMusic() {
        if (this.music != null) {
            this.music.play();
        }
    }

    private void playMusic(String path) {
        if (disabled) {
            return;
        }
        playMusicWithVolume(path, musicVolume);
    }

    private void playMusicWithVolume(String path, float volume) {
        if (disabled) {
            return;
        }
        try {
            if (this.music != null) {
                // For the same track, only the volume is updated and play resumes it, without
                // reloading. A different track is stopped and disposed first, so at most one Music
                // exists at a time.
                if (this.currentName.equals(path)) {
                    this.music.setVolume(volume);
                    this.music.play();
                    return;
                } else {
                    this.music.stop();
                    this.music.dispose();
                    this.music = null;
                }
            }
            // If creating the track fails, the exception is printed and music stays null, so the
            // next call loads again.
            this.music = Gdx.audio.newMusic(ResourceManager.getAsset(path));
            this.currentName = path;
            this.music.setLooping(true);
            this.music.setVolume(volume);
            this.music.play();
            Log.debug(":SoundManager", "playBGM[" + path + "](" + volume + ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Plays a sound effect once (same as playEffect). */
    public static void play(String path) {
        playEffect(path);
    }

    /** Starts a looping sound effect (same as playVoice); stop ends it. */
    public static void playLoop(String path) {
        playVoice(path);
    }

    /** Stops every playing instance of the sound effect. */
    public static void stop(String path) {
        getInstance().audio.stopSound(path);
    }

    /** Stops the background music; resume plays it again. */
    public static void stopMusic() {
        SoundManager manager = getInstance();
        // Not gated by disabled, so music can always be stopped. The Music object is kept so that
        // resume can play it again.
        if (manager.music != null) {
            manager.music.stop();
        }
    }

    public static void clearCache() {
        getInstance().audio.clearCache();
    }

    public static void refreshVolume() {
        getInstance().applyVolume();
    }

    private void applyVolume() {
        // Only the music follows musicVolume; effect volumes are not changed here.
        if (this.music != null) {
            this.music.setVolume(musicVolume);
        }
    }

    public static void playBgm(String path) {
        if (disabled) {
            return;
        }
        // Plays at musicVolume, and playMusic repeats the disabled check.
        getInstance().playMusic(path);
    }

    public static void resume() {
        if (disabled) {
            return;
        }
        getInstance().resumeMusic();
    }

    public static void preload(String path) {
        ResourceManager.getLoader().loadAsset(path, Sound.class, false);
    }

    @Override
    public void onComplete() {
        this.audio = new SoundQueue();
    }

    @Override
    public void dispose() {
        // Every exception is swallowed, including one from a null audio if onComplete never ran.
        try {
            if (this.music != null) {
                this.music.stop();
                this.music.dispose();
                this.music = null;
            }
            this.audio.dispose();
        } catch (Exception e) {
        }
    }
}
