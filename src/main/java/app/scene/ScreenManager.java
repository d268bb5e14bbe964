/*
 * Keeps an ordered list of BaseLayer screens whose last element is the top, mirrors it as children
 * of a host Group, and sends lifecycle ResultCodes to the screens. Screen instances are cached per
 * class in ResourceManager, built by reflection on first request, and their classes are recorded
 * so dispose can release them. showScreen clears the list and activates one type, while
 * activateScreen pushes a screen or raises one already shown. A back or escape key on the stage
 * root asks screens from the top down to close. setStage must run before pushing or removing,
 * since both use the host group.
 */
package app.scene;

import callback.CompletionListener;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.SnapshotArray;

import game.manager.EventDispatcher;
import game.manager.ModuleManager;
import game.manager.ResourceManager;

import java.util.HashSet;
import java.util.Set;

import fenvatix.ResultCode;

import ui.layer.BaseLayer;

/**
 * 规范化Screen生命周期
 */
public class ScreenManager implements CompletionListener, EventDispatcher.Listener {
    /**
     * Holds the incoming type while switchScreen clears the old screens, and is set to null once
     * activateScreen has pushed.
     */
    public static Class<? extends BaseLayer> pendingScreenType;
    Group stage;
    Set<Class<? extends BaseLayer>> screenTypes = new HashSet<>();
    /**
     * SnapshotArray lets the back-key handler iterate between begin and end even if the list
     * changes meanwhile.
     */
    SnapshotArray<BaseLayer> screens = new SnapshotArray<>(BaseLayer.class);
    InputListener backKeyHandler = new InputListener() {
        @Override
        public boolean keyDown(InputEvent event, int keycode) {
            // Walks from the top down and stops at the first screen whose tryClose returns false,
            // reporting the key as handled. With three screens where the top returns true and the
            // middle false, the bottom is never asked; if all return true, the key is unhandled.
            if (event.getKeyCode() == Input.Keys.BACK || event.getKeyCode() == Input.Keys.ESCAPE) {
                boolean tryClose = false;
                BaseLayer[] items = screens.begin();
                for (int i = screens.size - 1; i >= 0; i--) {
                    if (!items[i].tryClose()) {
                        tryClose = true;
                        break;
                    }
                }
                screens.end();
                return tryClose;
            }
            return false;
        }
    };

    private ScreenManager() {

    }

    public static BaseLayer dismissScreen(BaseLayer layer) {
        return getInstance().removeScreen(layer);
    }

    public static void dispatchEvent(ResultCode code) {
        getInstance().dispatch(code);
    }

    public static void setStage(Group stage) {
        if (getInstance().stage != stage) {
            getInstance().stage = stage;
            // The group must already be on a Stage; the identity check keeps repeated calls from
            // adding a second handler.
            Group root = stage.getStage().getRoot();
            if (!root.getListeners().contains(getBackKeyHandler(), true)) {
                root.addListener(getBackKeyHandler());
            }
        }
    }

    public static <T extends BaseLayer> T activateScreen(Class<T> type) {
        T screen = createScreen(type);
        boolean result = getInstance().pushScreen(screen);
        ScreenManager.pendingScreenType = null;
        // True means the screen was newly pushed and already got CODE_1001 in pushScreen; false
        // means it was only raised. On every path the screen's last event is CODE_1003.
        if (result) {
            if (screen.isDisposed()) {
                screen.onLifecycleEvent(ResultCode.CODE_1003);
            } else {
                screen.onLifecycleEvent(ResultCode.CODE_1001);
                screen.hideLayer();
                screen.onLifecycleEvent(ResultCode.CODE_1003);
            }
        } else {
            if (!screen.isDisposed()) {
                screen.onLifecycleEvent(ResultCode.CODE_1001);
                screen.hideLayer();
            }
            screen.onLifecycleEvent(ResultCode.CODE_1003);
        }
        return screen;
    }

    public static <T extends BaseLayer> T showScreen(Class<T> type) {
        return getInstance().switchScreen(type);
    }

    public static BaseLayer getTopScreen() {
        return getInstance().peekScreen();
    }

    private static ScreenManager getInstance() {
        ScreenManager screen_manager = ModuleManager.getInstance(ScreenManager.class);
        if (screen_manager == null) {
            screen_manager = new ScreenManager();
            EventDispatcher.register(screen_manager);
            ModuleManager.addInstance(ScreenManager.class, screen_manager);
        }
        return screen_manager;
    }

    /**
     * Returns the cached instance if present; otherwise it needs a public no-arg constructor and
     * returns null if construction throws.
     */
    public static <T extends BaseLayer> T createScreen(Class<T> type) {
        T screen = null;
        screen = ResourceManager.get(type);
        if (screen == null) {
            try {
                screen = type.getDeclaredConstructor().newInstance();
                ResourceManager.put(type, screen);
                getInstance().registerType(type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return screen;
    }

    /**
     * Same as createScreen: the cached instance of the screen class, created on first use.
     */
    public static <T extends BaseLayer> T getScreen(Class<T> type) {
        return createScreen(type);
    }

    protected static InputListener getBackKeyHandler() {
        return getInstance().backKeyHandler;
    }

    /**
     * 注册Screen класс
     */
    private void registerType(Class<? extends BaseLayer> type) {
        if (!screenTypes.contains(type)) {
            screenTypes.add(type);
        }
    }

    @Override
    public void onComplete() {

    }

    public void dispatch(ResultCode code) {
        for (BaseLayer screen : screens) {
            screen.onLifecycleEvent(code);
        }
    }

    @Override
    public void onEvent(EventDispatcher.Event event) {
        // Only ResultCode events reach the screens; other events are ignored.
        if (event instanceof ResultCode) dispatch((ResultCode) event);
    }

    /**
     * Membership is by identity. A new screen is appended, added to the group and sent CODE_1001,
     * and the call returns true. One already present is moved to the end of the list and re-added
     * to the group so it draws last, and the call returns false.
     */
    public boolean pushScreen(BaseLayer screen) {
        if (!screens.contains(screen, true)) {
            screens.add(screen);
            stage.addActor(screen);
            screen.onLifecycleEvent(ResultCode.CODE_1001);
            return true;
        } else {
            screens.removeValue(screen, true);
            screens.add(screen);
            stage.removeActor(screen);
            stage.addActor(screen);
        }
        return false;
    }

    public <T extends BaseLayer> T switchScreen(Class<T> type) {
        // Set before clearing so the old screens are removed while it names the incoming type.
        ScreenManager.pendingScreenType = type;
        clearScreens();
        return activateScreen(type);
    }

    @Override
    public void dispose() {
        clearScreens();

        // Each recorded class's cached instance is disposed, and an exception from one screen is
        // caught so the rest are still processed.
        for (Class<? extends BaseLayer> type : screenTypes) {
            BaseLayer items = ResourceManager.get(type);
            if (items != null) {
                try {
                    items.dispose();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ResourceManager.find(type);
            }
        }
        screenTypes.clear();
    }

    public void clearScreens() {
        // Removes from the front until empty, so the bottom screen goes first.
        while (screens.size > 0) {
            BaseLayer screen = screens.first();
            removeScreen(screen);
        }
    }

    /**
     * Returns null when no screen is shown, which the InputRouter handlers check for.
     */
    public BaseLayer peekScreen() {
        int size = screens.size;
        if (size == 0) return null;
        return screens.get(size - 1);
    }

    /**
     * Every removed screen gets CODE_1004, but only screens reporting isInteractive are disposed
     * and passed to ResourceManager.find.
     */
    public BaseLayer removeScreen(BaseLayer screen) {
        screens.removeValue(screen, true);
        stage.removeActor(screen);
        screen.onLifecycleEvent(ResultCode.CODE_1004);
        if (screen.isInteractive()) {
            screen.dispose();
            ResourceManager.find(screen.getClass());
        }
        return screen;
    }
}
