/*
 * Keeps one headless backend per process in the static app and runs everything that touches game
 * state on its application thread through app.call. launch must come first: it zeroes the game's
 * time scale, installs the payment platform, and builds the backend around App. Then, in one call
 * on the application thread, it writes the saves and gives the game its screen, which also stores
 * the mock graphics that frame needs. Time moves only through frame, which bumps the frame id and
 * acts the stage by 1/30 s. until batches ten frames per call, and taps go from stage to screen
 * coordinates into the InputRouter's processor as a touchDown/touchUp pair.
 */
package testutil;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;

import ads2.AdController;
import app.ball.LevelSession;
import app.billing.PaymentPlatformHolder;
import app.core.LevelManager;
import app.core.PaymentManager;
import app.core.UnlockManager;
import app.guide.GuideConfig;
import app.guide.GuideStep;
import app.jaltafen.JaltaFenManager;
import app.lorvidor.LorviDorManager;
import app.pelrator.PressHandler;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.BoolPreference;
import app.scene.InputRouter;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import app.store.StoreRegistry;
import app.ui3.MainStageMenu;

import callback.ValueCallback;
import core.App;

import desktop.DesktopPaymentPlatform;

import engine.GameTime;

import game.manager.ModuleManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import fenvatix.AnimPhase;

import flow.FlowRunner;
import flow.FlowStep;

import java.io.IOException;
import java.io.UncheckedIOException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.function.Consumer;
import java.util.function.Predicate;

import server.GameServerStub;

import ui.layer.BaseDialog;

/**
 * A player of the game on the headless backend, one game a test process (surefire starts a JVM for each test
 * class): a later start from what earlier starts saved, the host's screen, taps through the game's input, and
 * game time that passes only as the test lets it. The game's speed factor holds its frames at zero time, so
 * pass and until move it on in frames of 1/30 s on the application thread, the same in every run; between the
 * test's calls the backend's loop only runs what other threads (loading, the network) hand the game.
 */
public final class Player {
    /**
     * Set by launch and host and replaced by each of them; null before either, which quit checks
     * for.
     */
    static Headless app;
    /** The backend's graphics, whose frame count the buttons' press checks read. */
    static MockGraphics frames;

    private Player() {
    }

    /** Starts as a player who has reached the level and seen the first-visit guides, and waits for Home. */
    public static Headless startAt(int level) throws Exception {
        // Level guides are marked only after the main screen shows, since their configuration is
        // read by then; the tab and start guides are written before the first frame.
        start(level, Player::sawGuides);
        on(Player::sawLevelGuides);
        return app;
    }

    /**
     * The levels' play guides kept as shown, as a level keeps them; once their configuration has loaded (a level
     * reads them as it starts). On the application thread.
     */
    public static void sawLevelGuides() {
        // Level ids run from 1 to getMaxLevel inclusive; levels without a guide set are skipped.
        for (int id = 1; id <= LevelManager.getMaxLevel(); id++) {
            GuideConfig guide = LevelManager.getGuideSet(id);
            if (guide != null) for (GuideStep step : guide.guideSteps) LevelSession.markGuideSeen(step);
        }
    }

    /**
     * Starts the game as a later start does, after the given saves of earlier starts (written before its first
     * frame, as the game writes them), at the level, and waits for the main screen.
     */
    public static Headless start(int level, Runnable saved) throws Exception {
        launch(() -> {
            // Runs inside launch's save step, so the current level is set before the given saves
            // and before the game's first frame.
            LevelManager.setCurrentLevel(level);
            saved.run();
        });
        until("the main screen", () -> ScreenManager.getTopScreen() instanceof MainStageScreen);
        return app;
    }

    /** Starts the game on a 720x1280 screen as a later start, after the saves; returns at its first screen. */
    public static Headless launch(Runnable saved) throws Exception {
        // Zeroed before App exists so even the first frames count no time; frame acts the stage
        // directly with 1/30 s instead.
        GameTime.timeScale.setScale(0);
        // The host's part, as DesktopLauncher does: the store platform behind PaymentManager.
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        app = new Headless(new App());
        on(() -> {
            // The flag is written first and the given saves after it, so those saves may overwrite
            // it. screen comes last, so the game is sized only once all saves are in place.
            new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
            saved.run();
            screen();
        });
        return app;
    }

    /**
     * What a player past the first-visit guides has saved: the start props', the tabs' and the pass's guides shown,
     * the rate-us prompt answered.
     */
    public static void sawGuides() {
        sawTabGuides();
        rated();
        UnlockManager.clearStartGuide();
        new BoolPreference("AMBPassGuide", StoreRegistry.getModelStore()).putBoolean(true).flush();
    }

    /** The rate-us prompt answered, as its buttons keep it. */
    public static void rated() {
        GameSettings.getRateUs().setRated(true).flush();
    }

    /** The main screen's tab guides kept as shown, as TabGuideStep keeps them. */
    public static void sawTabGuides() {
        BoolKeyedPreference tabs = new BoolKeyedPreference("TabGuide_%d", StoreRegistry.getDataStore());
        for (int tab : new int[] {MainStageMenu.RANK_INDEX, MainStageMenu.EVENT_INDEX, MainStageMenu.CARD_INDEX}) {
            tabs.putBoolean(tab, true).flush();
        }
    }

    /**
     * The server stand-in on a free port with a copy of its data, which the edit may change first; games started
     * after it talk to it.
     */
    public static GameServerStub serve(Consumer<Path> edit) throws Exception {
        // Each call copies into a fresh temporary directory, so edits never change the default
        // data. Files.copy copies a directory entry without its contents, so only top-level files
        // arrive whole.
        Path data = Files.createTempDirectory("serverdata");
        try (var files = Files.newDirectoryStream(GameServerStub.defaultDataDir())) {
            for (Path f : files) Files.copy(f, data.resolve(f.getFileName()));
        }
        edit.accept(data);
        GameServerStub server = GameServerStub.start(0, data);
        // Set after start, so the URL carries the port chosen for port 0; games started before
        // this call do not see it.
        System.setProperty("game.server.url", server.getBaseUrl());
        return server;
    }

    /** Changes the JSON object in the file. */
    public static void editJson(Path file, Consumer<JsonObject> edit) {
        try {
            // The file must hold a JSON object, or getAsJsonObject throws. It is written back in
            // compact form, not in its original layout.
            JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            edit.accept(json);
            Files.writeString(file, json.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs a listener other than the game (a part of it on its own) as this process's application. */
    public static Headless host(ApplicationListener listener) throws Exception {
        // Leaves frames as it was, so frame stays idle unless a game launch ran screen in this
        // process.
        return app = new Headless(listener);
    }

    /** Ends the game. */
    public static void quit() throws InterruptedException {
        if (app != null) app.exit();
    }

    /** Waits for the game to end on its own exit. */
    public static boolean ended() throws InterruptedException {
        return app.ended();
    }

    /** Runs the call on the application thread and returns its result. */
    public static <T> T on(Callable<T> call) throws Exception {
        return app.call(call);
    }

    /** Runs the code on the application thread. */
    public static void on(Runnable run) throws Exception {
        // Wraps the Runnable as a Callable returning null, so both overloads share app.call's
        // thread hand-off and exception handling.
        app.call(() -> {
            run.run();
            return null;
        });
    }

    /**
     * Lets game time pass, frame by frame, until the condition holds (checked on the application thread before
     * each frame); between every few frames the backend runs what other threads have handed the game. Fails
     * after two minutes of game time.
     */
    public static void until(String what, Callable<Boolean> done) throws Exception {
        // 400 calls of 10 frames give 4000 frames of 1/30 s, about 133 s of game time. The
        // condition is tested before each frame, so one already true returns with no frame passed.
        // Returning from each call lets the backend loop run other threads' work between batches.
        for (int i = 0; i < 400; i++) {
            if (app.call(() -> {
                for (int f = 0; f < 10; f++) {
                    if (done.call()) return true;
                    frame();
                }
                return false;
            })) {
                return;
            }
        }
        // The screen and dialog for the message are read on the application thread, like
        // everything else here.
        throw new AssertionError(what + " did not come; screen " + on(() -> ScreenManager.getTopScreen()
                + ", dialog " + ScreenManager.getTopScreen().getTopDialog()));
    }

    /** The main screen's home sequence has run all its steps and no dialog is open (on the application thread). */
    public static boolean homeSettled() {
        // Settled means no top dialog, no current or delayed step in the input blocker's
        // FlowRunner, and no FlowStep left queued in it.
        FlowRunner steps = ScreenManager.getTopScreen().getInputBlocker();
        return ScreenManager.getTopScreen().getTopDialog() == null && steps.getCurrent() == null && !steps.isDelayed()
                && steps.findStep(FlowStep.class) == null;
    }

    /** Lets the given seconds of game time pass (on the application thread). */
    public static void pass(float seconds) {
        // Frames run until the running float sum reaches the seconds, so 6 s is about 180 frames
        // and 0.1 s three or four.
        for (float t = 0; t < seconds; t += 1 / 30f) frame();
    }

    /** One frame of 1/30 s: the buttons' press checks count it, the stage acts. */
    static void frame() {
        if (frames == null) return; // not the game: the host's own loop moves it
        // The frame id is bumped before the stage acts, so a press check made during this act
        // already sees the new frame.
        frames.incrementFrameId();
        App.stage.act(1 / 30f);
    }

    /**
     * Gives the game a 720x1280 screen, as a host does on resize: the headless backend's graphics report no
     * size, and touches are turned into stage coordinates against it.
     */
    static void screen() {
        // The MockGraphics is kept before the wrap, because the proxy put in Gdx.graphics
        // implements only Graphics and no longer casts to MockGraphics.
        frames = (MockGraphics) Gdx.graphics;
        Map<String, Object> size = new HashMap<>();
        // Integer values are unboxed by the proxy for these int methods; every Graphics method not
        // named here still answers from the real mock.
        size.put("getWidth", 720);
        size.put("getBackBufferWidth", 720);
        size.put("getHeight", 1280);
        size.put("getBackBufferHeight", 1280);
        Gdx.graphics = override(Graphics.class, Gdx.graphics, size);
        // Resized after Gdx.graphics is wrapped, so anything the game reads from Gdx.graphics
        // during resize already sees 720x1280.
        App.instance.resize(720, 1280);
    }

    /**
     * Lets the game go on past BaseGameScene's identity check, which stays as it is: the exit it asks of
     * Gdx.app is not carried out (tests begin behind it). Call on the application thread.
     */
    public static void behindIdentityCheck() {
        Map<String, Object> noExit = new HashMap<>();
        // exit returns void, so a null answer makes the call do nothing. Every other Application
        // method still reaches the real one.
        noExit.put("exit", null);
        Gdx.app = override(Application.class, Gdx.app, noExit);
    }

    /**
     * Once the first home sequence is through (the bird's step is its last) and the pass's reward is read, the host
     * resumes the app, which takes up the activities the server sent during loading.
     */
    public static void resumeAfterHomeSequence() throws Exception {
        // Both waits pass frames; only after the bird's manager and then the pass's reward exist
        // is resume called, on the application thread.
        until("the bird's manager", () -> ModuleManager.get(JaltaFenManager.class) != null);
        until("the pass's reward", () -> LorviDorManager.getInstance().getReward() != null);
        on(() -> App.instance.resume());
    }

    /** The real object, with the given methods answering the given values instead. */
    static <T> T override(Class<T> type, T real, Map<String, Object> answers) {
        // The proxy implements only the given interface and matches by method name alone, so every
        // overload of a listed name gets the same answer. A null answer for a method returning a
        // primitive would throw, so map only void methods to null. The real object's own
        // exceptions are unwrapped from InvocationTargetException, so callers see them as if no
        // proxy stood between.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, m, args) -> {
            if (answers.containsKey(m.getName())) {
                return answers.get(m.getName());
            }
            try {
                return m.invoke(real, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        }));
    }

    /** A rewarded ad that is ready and, when shown, reports whether it was watched to the end. */
    public static AdController rewardAd(boolean watched) {
        return new AdController() {
            public boolean isAdAvailable() { return true; }
            // The callback runs inside showAd, before it returns true, so the game sees the ad's
            // result at once.
            public boolean showAd(ValueCallback<Boolean> callback) { callback.onResult(watched); return true; }
            public boolean isLoaded() { return true; }
            public void loadAd() {}
        };
    }

    /**
     * A finger down and up at the actor's centre, through the game's input router as a screen touch goes; false
     * (and no touch) while the screen refuses touches (it is blocked as it changes or a dialog opens), the actor's dialog is not yet shown, the centre
     * is off the screen or nothing there takes touches. On the application thread.
     */
    public static boolean tap(Actor actor) {
        // An actor not on a stage, or a blocked router, gets no tap at all.
        if (actor.getStage() == null || InputRouter.isTopBlocking()) return false;
        for (Actor a = actor; a != null; a = a.getParent()) {
            // Every ancestor is checked, so a button inside a dialog that is still opening or
            // closing refuses the tap.
            if (a instanceof BaseDialog && ((BaseDialog) a).getState() != AnimPhase.Showed) return false;
        }
        Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        if (p.x < 0 || p.y < 0 || p.x > App.stage.getWidth() || p.y > App.stage.getHeight()) return false;
        // Only checks that something touchable lies at the point. A different actor covering the
        // centre would take the tap, and it still counts as done.
        if (App.stage.hit(p.x, p.y, true) == null) return false;
        tapAt(p);
        return true;
    }

    /** A finger down and up at the stage point, through the game's input router. */
    public static void tapAt(Vector2 stagePoint) {
        // Copies the point, since stageToScreenCoordinates changes its argument; screen y runs
        // downward. Pointer 0 and button 0 are used, and the cast drops fractions.
        Vector2 p = App.stage.stageToScreenCoordinates(new Vector2(stagePoint));
        InputRouter.getInputProcessor().touchDown((int) p.x, (int) p.y, 0, 0);
        InputRouter.getInputProcessor().touchUp((int) p.x, (int) p.y, 0, 0);
    }

    /** Taps the actor once the screen takes the touch, then lets a few frames pass. */
    public static void tapWhenReady(Actor actor) throws Exception {
        // tap makes no touch until it can succeed, so until leaves after exactly one tap; the pass
        // after it is about six frames.
        until("a tap on " + actor.getClass().getSimpleName() + " " + actor.getName(), () -> tap(actor));
        on(() -> pass(0.2f));
    }

    /** What a tap on the actor sets off, without the touch: its press handlers' action. */
    public static void press(Actor actor) {
        for (EventListener l : actor.getListeners()) {
            // Calls onActivate on each PressHandler straight away. No input event is made, so the
            // router's blocking and the dialog's state are not checked as tap checks them.
            if (l instanceof PressHandler) ((PressHandler) l).onActivate(actor);
        }
    }

    /** The open dialog of the type on the top screen, its opening over, or null (on the application thread). */
    public static <T extends BaseDialog> T dialog(Class<T> type) {
        for (BaseDialog d : ScreenManager.getTopScreen().getOpenDialogs()) {
            // The first match in getOpenDialogs order wins; a dialog still opening or closing is
            // passed over.
            if (type.isInstance(d) && d.getState() == AnimPhase.Showed) return type.cast(d);
        }
        return null;
    }

    /** Waits for the dialog of the type to open on the top screen. */
    public static <T extends BaseDialog> T opened(Class<T> type) throws Exception {
        until(type.getSimpleName(), () -> dialog(type) != null);
        // Read again on the application thread, since until only reported that the dialog had
        // opened.
        return on(() -> dialog(type));
    }

    /** The last (topmost) actor of the type under the group, or null. */
    public static <T> T find(Group group, Class<T> type) {
        return find(group, type, t -> true);
    }

    /** The last (topmost) actor of the type under the group that passes the test, or null. */
    public static <T> T find(Group group, Class<T> type, Predicate<T> test) {
        // Children are walked last to first, since later ones are drawn on top. A matching child
        // wins over its own descendants, and a child group's descendants are searched before any
        // earlier sibling.
        for (int i = group.getChildren().size - 1; i >= 0; i--) {
            Actor child = group.getChildren().get(i);
            if (type.isInstance(child) && test.test(type.cast(child))) return type.cast(child);
            if (child instanceof Group) {
                T found = find((Group) child, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
