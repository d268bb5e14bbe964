/*
 * Carries one queued sound request: its type, the sound name, and an id that defaults to 0.
 */
package sound;

public class SoundCommand {
    public SoundCommandType type;
    public String soundName;
    public long id;
    public SoundCommand(SoundCommandType ttype, String name) {
        this(ttype, name, 0);
    }
    public SoundCommand(SoundCommandType ttype, String name, long nid) {
        type = ttype;
        soundName = name;
        id = nid;
    }

}
