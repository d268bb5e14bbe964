/*
 * Forwards to ActorLayout.arrangeChildrenColumn, so pages that call this name get the same
 * arrangement.
 */
package game.util;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Child arranging under the name some pages use.
 */
public class LayoutUtil {

    /** Spreads the children evenly across the group's width, centred (ActorLayout.arrangeChildrenColumn). */
    public static void arrangeChildren(Group group) {
        ActorLayout.arrangeChildrenColumn(group);
    }
}
