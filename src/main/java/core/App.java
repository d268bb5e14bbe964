/*
 * Runs the libGDX life cycle for the game. create sets up the time, context, clock, logging and
 * stage, then opens the loading screen. render advances the listeners and the stage once per
 * frame. resume and resize pass Refresh and Resize events to the screens, and dispose tears
 * everything down. The instance and the stage are kept in static fields for the rest of the game
 * to use.
 */
package core;

import app.core.TouchCallbackManager;
import app.core2.AppConfig;
import app.core2.ServerTime;
import app.debug.Log;
import app.log.LogHub;
import app.log.LogSink;
import app.scene.SceneLayers;
import app.scene.ScreenManager;
import app.scene3.LoadingLayer;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import engine.GameTime;
import fenvatix.ResultCode;
import game.manager.GameCache;
import game.manager.ModuleManager;

/**
 * The game: builds the stage, wires the scene layers and starts at the loading screen. The
 * host (desktop launcher or Android activity) creates it and hands it to libGDX.
 */
public class App implements ApplicationListener {
    public static App instance;
    public static Stage stage;
    /** Set once the screens got Refresh: Android's host resumes right after create, desktop's doesn't. */
    private boolean refreshed;

    public App() {
        instance = this;
    }

    @Override
    public void create() {
        // Cleared here and set again in dispose, so the game clock runs only between the two
        // calls.
        GameTime.stopped = false;
        Globals.context = new AppContext(Gdx.app);
        // The host may bring its own clock (the Android launcher's counts from boot).
        if (!ServerTime.hasClock()) {
            ServerTime.setClock(TimeUtils::millis);
        }
        if (LogHub.sink == null) {
            LogHub.sink = new LogSink() {
                public void emit(Object msg, Object... params) {
                    Log.debug(msg, params);
                }

                public void emitDetail(Object msg, Object... params) {
                    Log.debug(msg, params);
                }
            };
        }
        // The stage is created before the layers, touch handling and first screen, because all of
        // them take it.
        stage = new Stage(new ExtendViewport(AppConfig.screenWidth, AppConfig.screenHeight));
        GameCache.camera = stage;
        GameCache.startTime = TimeUtils.millis();
        SceneLayers.setStage(stage);
        TouchCallbackManager.attach(stage);
        ScreenManager.showScreen(LoadingLayer.class);
    }

    public float getStageWidth() {
        return stage.getWidth();
    }

    public float getStageHeight() {
        return stage.getHeight();
    }

    @Override
    public void resize(int width, int height) {
        // The true argument centres the camera on the new viewport.
        stage.getViewport().update(width, height, true);
        ScreenManager.dispatchEvent(ResultCode.Resize);
    }

    @Override
    public void render() {
        // If the host never called resume, the first frame sends Refresh, so both hosts see it
        // exactly once.
        if (!refreshed) {
            resume();
        }
        // Frame time is capped at 1/15 s before time scaling, so a 0.5 s stall advances the game
        // by only about 0.067 s.
        float delta = GameTime.timeScale.apply(Math.min(Gdx.graphics.getDeltaTime(), 1 / 15f));
        GameCache.frameCount++;
        GameCache.lastTime = TimeUtils.millis();
        // The begin/end pair iterates a snapshot, so listeners may add or remove themselves during
        // the loop.
        Object[] update = GameCache.updateListeners.begin();
        for (int i = 0, n = GameCache.updateListeners.size; i < n; i++) {
            ((GameCache.UpdateListener) update[i]).onUpdate(delta);
        }
        GameCache.updateListeners.end();
        stage.act(delta);
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.draw();
        // Draw listeners run after stage.draw, so whatever they draw lies over the stage.
        Object[] draw = GameCache.drawListeners.begin();
        for (int i = 0, n = GameCache.drawListeners.size; i < n; i++) {
            ((GameCache.UpdateListener) draw[i]).onUpdate(delta);
        }
        GameCache.drawListeners.end();
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
        refreshed = true;
        ScreenManager.dispatchEvent(ResultCode.Refresh);
    }

    @Override
    public void dispose() {
        GameTime.stopped = true;
        ModuleManager.dispose();
        stage.dispose();
        GameCache.reset();
    }
}
