/*
 * Delivers an event depth-first from the stage root. Each actor is made the target and its
 * listeners are notified, outside the capture phase, before its children are visited in child
 * order. Once any listener stops the event, deliver returns false up every level, which ends the
 * walk for the whole tree.
 */
package exec;

import app.scene.SceneLayers;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Sends an event to every actor on the stage, parents before children, so any page listening
 * for it (Actor.addListener) reacts wherever it sits. Stops once a listener stops the event.
 */
public class SceneRouter {

    public static void push(Event event) {
        Stage stage = SceneLayers.getStage();
        if (stage == null) {
            return;
        }
        // The stage is set once so every listener can reach it from the event.
        event.setStage(stage);
        deliver(stage.getRoot(), event);
    }

    private static boolean deliver(Actor actor, Event event) {
        event.setTarget(actor);
        actor.notify(event, false);
        if (event.isStopped()) {
            return false;
        }
        if (actor instanceof Group) {
            SnapshotArray<Actor> children = ((Group) actor).getChildren();
            // begin/end iterate a snapshot, so listeners that add or remove children do not
            // disturb the loop. end sits in finally, so it also runs on the early return.
            Actor[] items = children.begin();
            try {
                for (int i = 0, n = children.size; i < n; i++) {
                    if (!deliver(items[i], event)) {
                        return false;
                    }
                }
            } finally {
                children.end();
            }
        }
        return true;
    }
}
