package app.layout.json;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;

import app.ui.layout.AnchorLayout;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.HashMap;
import java.util.Map;

public class BindingRegistry {
    protected Map<Actor, AnchorLayout> bindings = new HashMap<>();

    /**
     * Applies each bound actor's layout before recursing into its children, so a parent is laid
     * out first; unbound actors are skipped but their children are still visited.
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


    public void detachChildren(Group container) {
        detachAll(container.getChildren());
    }

    public void removeChildren(Group container) {
        // only to remove all layout bindings
        for (Actor a : container.getChildren()) {
            unbind(a, true);
        }
    }

    /**
     * Without recursive, bindings of descendants stay in place.
     */
    public void unbind(Actor actor, boolean recursive) {
        bindings.remove(actor);
        if (recursive && actor instanceof Group) {
            for (Actor a : ((Group) actor).getChildren()) {
                unbind(a, true);
            }
        }

    }

    /**
     * Replaces any earlier binding for the same actor.
     */
    public void bind(Actor a, AnchorLayout layout) {
        bindings.put(a, layout);
    }
}
