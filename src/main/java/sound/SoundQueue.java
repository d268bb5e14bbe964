/*
 * Moves sound requests from caller threads onto one worker thread that owns a SoundPlayer. Callers
 * add commands to pendingCommands under lock. Every sleepInterval milliseconds the worker moves
 * them to readyCommands and runs them in order through handleCommand. dispose stops the loop and
 * disposes the player.
 */
package sound;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import game.util.GameUtil;

public class SoundQueue implements Disposable {

    Object lock = new Object();

    Array<SoundCommand> pendingCommands = new Array<>(32);

    Array<SoundCommand> readyCommands   = new Array<>(32);

    private SoundPlayer commandProcessor;
    private Thread        thread;
    private boolean       running            = true;

    /**
     * Read on every pass, so a change applies from the next sleep.
     */
    public static int     sleepInterval      = 8;

    public SoundQueue() {
        commandProcessor = new SoundPlayer();
        thread = new Thread("SoundPlay") {
            @Override
            public void run() {
                while(running) {
                    try {
                        processCommands();
                        Thread.sleep(sleepInterval);
                    }
                    catch(Exception e) {
                        // Errors are printed and the loop keeps running until running is false.
                        e.printStackTrace();
                    }
                }
            }
        };
        thread.start();
    }

    private void enqueue(SoundCommandType ttype) {
        enqueue(ttype, null);
    }

    private void enqueue(SoundCommandType ttype, String name) {
        synchronized(lock) {
            pendingCommands.add(new SoundCommand(ttype, name));
        }
    }

    /**
     * With filter set, a request is dropped if one with the same type and name is still pending;
     * commands already moved to readyCommands are not checked.
     */
    private void enqueueDeduped(SoundCommandType ttype, String name, boolean filter) {
        synchronized(lock) {
            if(filter) {
                for(SoundCommand cmd:pendingCommands) {
                    if(cmd.type == ttype && GameUtil.stringEquals(cmd.soundName, name))
                        return;
                }
            }
            pendingCommands.add(new SoundCommand(ttype, name));
        }
    }

    /**
     * 播放一次循环
     */
    public void playLoopOnce(String sound) {
        // Queued as SE_PlayLoop without deduplication, so repeated calls each reach the player.
        enqueue(SoundCommandType.SE_PlayLoop, sound);

    }

    public void playLoop(String sound) {
        // Queues a deduplicated SE_Play for the sound.
        enqueueDeduped(SoundCommandType.SE_Play, sound, true);
    }

    public void stopSound(String sound) {
        enqueue(SoundCommandType.SE_Stop, sound);
    }

    public void stopAll() {
        enqueue(SoundCommandType.SE_Stop_All);
    }

    public void toggleSound() {
        enqueue(SoundCommandType.SE_UpdateOnOff);
    }

    /** Drops the commands that have not been handed to the player yet. */
    public void clearCache() {
        synchronized(lock) {
            pendingCommands.clear();
        }
    }

    @Override
    public void dispose() {
        running = false;
        synchronized(lock) {
            pendingCommands.clear();
        }
        commandProcessor.dispose();
    }

    protected void processCommands() {
        // The lock is held only for the swap, so callers are not blocked while commands play.
        synchronized(lock) {// 将待处理命令移入就绪列表
            if(pendingCommands.size > 0) {
                readyCommands.addAll(pendingCommands);
                pendingCommands.clear();
            }
        }
        while(readyCommands.size > 0) {
            SoundCommand cmd = readyCommands.removeIndex(0);
            commandProcessor.handleCommand(cmd);
        }
    }
}
