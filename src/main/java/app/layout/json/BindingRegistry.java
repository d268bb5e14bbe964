/*
 * Keeps a map from actors to their AnchorLayout and applies those layouts across a container's
 * descendants. bind stores or replaces an actor's layout, detachChildren walks the container's
 * subtree and calls applyLayout on each bound actor, and unbind or removeChildren drops entries.
 * The remaining public methods only forward to these, so callers can use any of the names. Entries
 * stay in the map until they are unbound.
 */
package app.layout.json;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;

import app.ui.layout.AnchorLayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.Map;

public class BindingRegistry {
    /**
     * Holds one layout per actor, so binding an actor a second time replaces its earlier layout.
     */
    protected Map<Actor, AnchorLayout> bindings = new HashMap<>();

    /**
     * Walks the tree depth-first and applies a parent's layout before its children are visited. An
     * actor with no binding is skipped, but its children are still visited.
     */
    protected void detachAll(Array<Actor> actors) {
        for (Actor a : actors) {
            AnchorLayout layout = bindings.get(a);
            if (layout != null) {
                layout.applyLayout(a);
            }
            if (a instanceof Group) {
                detachAll(((Group) a).getChildren());
            }
        }
    }

    public AnchorLayout getBinding(Actor a) {
        return bindings.get(a);
    }


    /**
     * Only the container's descendants are laid out; the container's own binding is not applied
     * here.
     */
    public void detachChildren(Group container) {
        detachAll(container.getChildren());
    }

    /**
     * Drops the bindings of every descendant, while the container's own entry stays in the map.
     */
    public void removeChildren(Group container) {
        // only to remove all layout bindings
        for (Actor a : container.getChildren()) {
            unbind(a, true);
        }
    }

    /**
     * With recursive false, only this actor's entry goes. Removing an actor that was never bound
     * does nothing.
     */
    public void unbind(Actor actor, boolean recursive) {
        bindings.remove(actor);
        if (recursive && actor instanceof Group) {
            for (Actor a : ((Group) actor).getChildren()) {
                unbind(a, true);
            }
        }

    }

    public void bind(Actor a, AnchorLayout layout) {
        bindings.put(a, layout);
    }

    // Other names the callers use for the members above.

    /** Same as bind. */
    public void put(Actor a, AnchorLayout layout) {
        bind(a, layout);
    }

    /** Same as bind. */
    public void applyLayout(Actor a, AnchorLayout layout) {
        bind(a, layout);
    }

    /** Same as getBinding. */
    public AnchorLayout get(Actor a) {
        return getBinding(a);
    }

    /** Same as getBinding. */
    public AnchorLayout b(Actor a) {
        return getBinding(a);
    }

    /** Same as detachChildren: lays out the container's bound descendants. */
    public void refresh(Group container) {
        detachChildren(container);
    }

    /**
     * Like refresh, this and the next three methods only call detachChildren.
     */
    public void resetLayout(Group container) {
        detachChildren(container);
    }

    public void play(Group container) {
        detachChildren(container);
    }

    public void attach(Group container) {
        detachChildren(container);
    }

    public void c(Group container) {
        detachChildren(container);
    }

    /** Same as removeChildren: drops the bindings under the container. */
    public void d(Group container) {
        removeChildren(container);
    }

    /**
     * Like d, this and add only call removeChildren.
     */
    public void clearActor(Group container) {
        removeChildren(container);
    }

    public void add(Group container) {
        removeChildren(container);
    }

    /** Same as unbind: the actor (and with recursive its descendants) is no longer laid out. */
    public void setVisible(Actor actor, boolean recursive) {
        unbind(actor, recursive);
    }

    /**
     * Like setVisible, this and the next four methods only call unbind; they change no actor state
     * themselves.
     */
    public void setTouchable(Actor actor, boolean recursive) {
        unbind(actor, recursive);
    }

    public void setEnabled(Actor actor, boolean recursive) {
        unbind(actor, recursive);
    }

    public void markModal(Actor actor, boolean recursive) {
        unbind(actor, recursive);
    }

    public void addWithFlag(Actor actor, boolean recursive) {
        unbind(actor, recursive);
    }

    public void registerButton(Actor actor, boolean recursive) {
        unbind(actor, recursive);
    }
}
