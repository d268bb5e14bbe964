/*
 * Finds scene2d actors of a given class anywhere under a group, and sizes an actor to the camera.
 * findAll walks the direct children itself and hands each child group to collectInto. collectInto
 * recurses depth-first; both fill one shared array and pass the running count back up.
 */
package app.util;

import game.manager.GameCache;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.lang.reflect.Array;

public class NodeCollector {
    public NodeCollector() {

    }

    /**
     * recursively collects children of the given type into out, returns the new count
     */
    private <T> int collectInto(boolean onlyVisible, Class<T> ty, Group node, T[] out, int count) {
        for (Actor chd : node.getChildren()) {
            // With onlyVisible set, a hidden actor's whole subtree is skipped, including any
            // visible descendants.
            if (onlyVisible && !chd.isVisible()) {
                continue;
            }
            if (ty.isInstance(chd)) {
                out[count++] = (T) chd;
            }
            if (chd instanceof Group) {
                count = collectInto(onlyVisible, ty, (Group) chd, out, count);
            }
        }
        return count;
    }

    /**
     * collects specific widgets by class inside given node
     */
    public <T extends Actor> T[] findAll(boolean onlyVisible, Class<T> ty, Group node) {
        // The buffer holds 64 results; a 65th match throws ArrayIndexOutOfBoundsException.
        T[] out = (T[]) Array.newInstance(ty, 64);
        int count = 0;
        for (Actor chd : node.getChildren()) {
            if (onlyVisible && !chd.isVisible()) {
                continue;
            }
            if (ty.isInstance(chd)) {
                out[count++] = (T) chd;
            }
            if (chd instanceof Group) {
                count = collectInto(onlyVisible, ty, (Group) chd, out, count);
            }
        }
        // Copies only the filled part, so the result's length equals the match count and may be 0.
        T[] rt = (T[]) Array.newInstance(ty, count);
        System.arraycopy(out, 0, rt, 0, count);
        return rt;
    }

    public void applyDefaults(Actor node) {
        node.setSize(GameCache.camera.getWidth(), GameCache.camera.getHeight());
    }
}
