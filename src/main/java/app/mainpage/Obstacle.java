/*
 * Gives the main screen and the event dialogs named entry points on MainStagePage. The refresh
 * levels build on each other: reset calls refresh, which redraws the avatar and then calls
 * activate, which brings the stage picture, level button, event widget and side bar up to date.
 * open starts the current level, getRootActor returns the stage root, and three getters hand out
 * the same side bar.
 */
package app.mainpage;

import app.scene3.MainStageScreen;
import app.ui3.EffectLayer;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * The home tab of the main screen: MainStagePage with the entry points the main screen and the
 * event dialogs call on it.
 */
public class Obstacle extends MainStagePage {
    /**
     * Cleared whenever the main screen resets.
     */
    public static boolean pendingFlag;

    public Obstacle(MainStageScreen host) {
        super(host);
    }

    /**
     * Brings the page up to date after the screen is laid out again, its last dialog closed or it
     * came back on top: stage picture, level button, event widget and side bar (with the buttons of
     * events loaded meanwhile).
     */
    public void activate() {
        refreshStagePic();
        stageView.refresh();
        refreshActivityBox();
        getSideBar().refreshEffects();
        refreshSideBar();
    }

    /**
     * Like activate, and also redraws the avatar (after the avatar or an event changed).
     */
    public void refresh() {
        refreshAvatarEffect();
        activate();
    }

    /**
     * Full refresh after a pending refresh request.
     */
    public void reset() {
        // Does exactly what refresh does; it does not clear pendingFlag.
        refresh();
    }

    /**
     * Continues to the current level, as the level button does.
     */
    public void open() {
        onStageStart();
    }

    /**
     * The actor reward items fly to on this page.
     */
    public Actor getRootActor() {
        return stageRoot;
    }

    /**
     * The side bar, whose buttons are re-arranged after an event box is removed.
     */
    public EffectLayer updateScroll() {
        // Only returns the side bar, as getRewardPage and getActivePage do; the caller arranges
        // the buttons.
        return getSideBar();
    }

    /**
     * The side bar, refreshed when an event's state changes.
     */
    public EffectLayer getRewardPage() {
        return getSideBar();
    }

    /**
     * The side bar, refreshed after the no-ads purchase.
     */
    public EffectLayer getActivePage() {
        return getSideBar();
    }
}
