/*
 * Routes libGDX input events to one scene2d Stage, but only while ScreenManager has a top screen
 * that is not blocked; otherwise a handler returns false and the event is left unhandled. The
 * router is a singleton kept in ModuleManager, and setStage installs its shared InputProcessor
 * with Gdx.input whenever the stage changes. Touch events also drive an indicator Image, which is
 * placed on touchDown, follows drags and is removed shortly after touchUp. Touches rejected by a
 * blocked screen or not handled by the stage raise a miss counter; a handled touchDown resets it,
 * and past three misses lastTag is reported to the listener.
 */
package app.scene;

import app.debug.Log;

import callback.CompletionListener;
import callback.ValueCallback;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import game.manager.ModuleManager;
import game.manager.ResourceManager;

import game.util.GameUtil;

public class InputRouter implements CompletionListener {
    /**
     * Read by log; while false, log skips Log.debug, though each call still builds its varargs
     * array.
     */
    public static boolean debugLog = false;
    private String lastTag;
    private Stage stage;
    /**
     * Counts misses since the last touchDown the stage handled; it keeps growing, so once above 3
     * every further miss notifies again.
     */
    private int missCount;
    /**
     * Receives lastTag from reportMisses; when null, misses are only counted.
     */
    private ValueCallback<String> listener;
    /**
     * Each handler checks in the same order: no top screen, then a blocked top screen, then a null
     * stage. The null check must come first because isTopBlocking dereferences the top screen.
     */
    private InputProcessor inputProcessor = new InputProcessor() {
        // Cached indicator, built once by getHitActor and reused for every touch.
        Image hitActor;

        @Override
        public boolean keyTyped(char character) {
            if (ScreenManager.getTopScreen() == null) {
                return false;
            }
            if (isTopBlocking()) {
                return false;
            }
            if (stage != null) return stage.keyTyped(character);
            return false;
        }

        @Override
        public boolean touchDown(int sx, int sy, int pointer, int button) {
            // The indicator is placed before the screen checks, so it shows even when the touch is
            // then rejected.
            if (stage != null) {
                Actor hitActor = getHitActor();
                if (hitActor != null) {
                    // Cancels the delayed removal queued by a touchUp within the last 0.1 s, so
                    // the re-added indicator stays.
                    hitActor.clearActions();
                    // Shared scratch vector whose contents any later use overwrites, so it is read
                    // right away.
                    Vector2 v2 = GameUtil.tempVector;
                    v2.set(sx, sy);
                    // Converts y-down screen pixels to stage coordinates; Align.center then
                    // centres the image on that point.
                    stage.screenToStageCoordinates(v2);
                    hitActor.setPosition(v2.x, v2.y, Align.center);
                    stage.addActor(hitActor);
                    // Alpha is zeroed and the scale set instantly to 0.1, so the indicator enters
                    // the stage transparent and small.
                    hitActor.getColor().a = 0;
                    hitActor.addAction(Actions.scaleTo(.1f, .1f));
                }
            }
            if (ScreenManager.getTopScreen() == null) {
                log("touchDown sx[", sx, "],sy[", sy, "] p[", pointer, "] b[", button, "]>NoLayer");
                return false;
            }
            if (isTopBlocking()) {
                log("touchDown sx[", sx, "],sy[", sy, "] p[", pointer, "] b[", button, "]>LayerBlocking");
                recordMiss(sx, sy);
                return false;
            }
            if (stage != null) {
                boolean touchDown = stage.touchDown(sx, sy, pointer, button);
                if (!touchDown) {
                    // A touch the stage does not handle counts as a miss, just like one rejected
                    // by a blocking screen.
                    recordMiss(sx, sy);
                } else if (missCount > 0) {
                    missCount = 0;
                }
                log("touchDown sx[", sx, "],sy[", sy, "] p[", pointer, "] b[", button, "]>Stage[", touchDown, "]");
                // Hit-tests the same point again only to feed the log line; with touchable true,
                // only touchable actors can be returned.
                Vector2 v2 = GameUtil.tempVector;
                v2.set(sx, sy);
                stage.screenToStageCoordinates(v2);
                Actor actor = stage.hit(v2.x, v2.y, true);
                log("StageActor[", GameUtil.actorName(actor), "] Pos[", v2.x, "][", v2.y, "] Path[", GameUtil.describeActorPath(actor), "]");
                return touchDown;
            }
            log("touchDown sx[", sx, "],sy[", sy, "] p[", pointer, "] b[", button, "]>DEFAULT FALSE");
            return false;
        }

        // Lazily creates the touch indicator actor; none in headless mode or without a cache
        Image getHitActor() {
            // Checked before the cache, so while GameTime is stopped no indicator is used even if
            // one exists.
            if (engine.GameTime.stopped) return null;
            if (hitActor != null) return hitActor;
            if (ResourceManager.getCache() == null) return null;
            // The region covers the full texture of the resource cache.
            TextureRegion tx = new TextureRegion(ResourceManager.getCache().getTexture());
            hitActor = new Image(tx);
            GameUtil.disableActor(hitActor);
            return hitActor;
        }

        @Override
        public boolean scrolled(float x, float y) {
            if (ScreenManager.getTopScreen() == null) {
                return false;
            }
            if (isTopBlocking()) {
                return false;
            }
            if (stage != null) return stage.scrolled(x, y);
            return false;
        }

        @Override
        public boolean touchDragged(int sx, int sy, int pointer) {
            // Drags only move the indicator; they leave its actions in place.
            if (stage != null) {
                Actor hitActor = getHitActor();
                if (hitActor != null) {
                    Vector2 v2 = GameUtil.tempVector;
                    v2.set(sx, sy);
                    stage.screenToStageCoordinates(v2);
                    hitActor.setPosition(v2.x, v2.y, Align.center);
                }
            }

            if (ScreenManager.getTopScreen() == null) {
                return false;
            }
            if (isTopBlocking()) {
                return false;
            }
            if (stage != null) return stage.touchDragged(sx, sy, pointer);
            return false;
        }

        @Override
        public boolean mouseMoved(int screenX, int screenY) {
            if (ScreenManager.getTopScreen() == null) {
                return false;
            }
            if (isTopBlocking()) {
                return false;
            }
            if (stage != null) return stage.mouseMoved(screenX, screenY);
            return false;
        }

        @Override
        public boolean touchUp(int sx, int sy, int pointer, int button) {
            if (stage != null) {
                Actor hitActor = getHitActor();
                if (hitActor != null) {
                    hitActor.clearActions();
                    Vector2 v2 = GameUtil.tempVector;
                    v2.set(sx, sy);
                    stage.screenToStageCoordinates(v2);
                    hitActor.setPosition(v2.x, v2.y, Align.center);
                    // Removal waits 0.1 s; a new touchDown within that time clears this sequence
                    // and keeps the actor.
                    hitActor.addAction(
                            Actions.sequence(
                                    Actions.delay(.1f),
                                    Actions.removeActor()
                            )
                    );
                }
            }

            if (ScreenManager.getTopScreen() == null) {
                log("touchUp sx[", sx, "],sy[", sy, "] p[", pointer, "] b[", button, "]>NoLayer");
                return false;
            }
            if (isTopBlocking()) {
                log("touchUp sx[", sx, "],sy[", sy, "] p[", pointer, "] b[", button, "]>LayerBlocking");
                return false;
            }
            if (stage != null) {
                boolean touchDown = stage.touchUp(sx, sy, pointer, button);
                log("touchUp sx[", sx, "],sy[", sy, "] p[", pointer, "] b[", button, "]>stage[", touchDown, "]");
                return touchDown;
            }
            log("touchUp sx[", sx, "],sy[", sy, "] p[", pointer, "] b[", button, "]>DEFAULT FALSE");
            return false;
        }

        @Override
        public boolean touchCancelled(int sx, int sy, int pointer, int button) {
            // A cancelled touch (system gesture, lost focus) is forwarded like touchUp.
            if (ScreenManager.getTopScreen() == null) {
                return false;
            }
            if (isTopBlocking()) {
                return false;
            }
            if (stage != null) return stage.touchCancelled(sx, sy, pointer, button);
            return false;
        }

        @Override
        public boolean keyDown(int keycode) {
            if (ScreenManager.getTopScreen() == null) {
                return false;
            }
            if (isTopBlocking()) {
                return false;
            }
            if (stage != null) return stage.keyDown(keycode);
            return false;
        }

        @Override
        public boolean keyUp(int keycode) {
            if (ScreenManager.getTopScreen() == null) {
                return false;
            }
            if (isTopBlocking()) {
                return false;
            }
            if (stage != null) return stage.keyUp(keycode);
            return false;
        }
    };

    /**
     * Instances come only from getInstance.
     */
    private InputRouter() {

    }

    /**
     * Looks the router up in ModuleManager and creates and registers it on first use, so every
     * static method works on that registered instance.
     */
    private static InputRouter getInstance() {
        InputRouter input_router = ModuleManager.getInstance(InputRouter.class);
        if (input_router == null) {
            input_router = new InputRouter();
            ModuleManager.addInstance(InputRouter.class, input_router);
        }
        return input_router;
    }

    /**
     * Requires a non-null top screen; the handlers check for that first.
     */
    public static boolean isTopBlocking() {
        return ScreenManager.getTopScreen().isBlocked();
    }

    protected static void log(Object... objects) {
        if (debugLog) Log.debug(":InputM", objects);
    }

    /**
     * Increments, then checks the threshold: going from 3 to 4 misses is the first time the
     * listener is notified.
     */
    private void recordMiss(int sx, int sy) {
        missCount++;
        reportMisses();
    }

    /**
     * Passing the current stage again does nothing; a new stage also reinstalls this router's
     * processor with Gdx.input.
     */
    public static void setStage(Stage stage) {
        if (getInstance().stage != stage) {
            getInstance().stage = stage;
            log("LinkStage");
            Gdx.input.setInputProcessor(getInputProcessor());
        }
    }

    private void reportMisses() {
        if (missCount > 3) {
            if (listener != null) listener.onResult(lastTag);
        }
    }

    /**
     * Returns the one processor held by the singleton, so repeated calls return the same object.
     */
    public static InputProcessor getInputProcessor() {
        return getInstance().inputProcessor;
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void dispose() {

    }
}
