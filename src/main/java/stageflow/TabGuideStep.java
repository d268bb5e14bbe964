/*
 * On each pass it tries the events, rank and card tabs in that order and opens the first guide
 * that is due. The page is kept in guide so isDone can tell when it has left the stage. isDue both
 * tests and records, so a tab is marked shown before its guide opens, and a guide cut short by
 * quitting is not offered again.
 */
package stageflow;

import app.card.CardManager;
import app.core.UnlockManager;
import app.events.EventManager;
import app.guide2.CardGuidePage;
import app.guide2.EventsGuidePage;
import app.prefs2.BoolKeyedPreference;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import app.ui3.GuideRankPage;
import app.ui3.MainStageMenu;
import com.badlogic.gdx.scenes.scene2d.Group;
import flow.SimpleFlowStep;
import gamedata.SellType;

/**
 * The first-visit guide of a main-screen tab that has opened up: the areas once their first event is
 * available, the rank and the cards at their funcset.txt levels. One guide a pass, pointing at its
 * tab's button; the step ends when a tap has closed it. A guide is kept as shown in the data store
 * ("TabGuide_" and the tab's index) as it appears, so it shows once.
 */
public class TabGuideStep extends SimpleFlowStep {
    /**
     * Keys are built from the tab index, so each tab's flag is stored separately.
     */
    final BoolKeyedPreference shown = new BoolKeyedPreference("TabGuide_%d", StoreRegistry.getDataStore());
    final MainStageScreen screen;
    Group guide;

    public TabGuideStep(MainStageScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean isReady() {
        return !screen.isBusy();
    }

    @Override
    public void start() {
        // The else-if chain opens at most one guide a pass. Once an earlier tab is due, later tabs
        // are neither checked nor marked.
        if (isDue(MainStageMenu.EVENT_INDEX, EventManager.hasActiveHandler())) {
            EventsGuidePage page = new EventsGuidePage(screen);
            screen.addActor(guide = page);
            page.startEventsGuide();
        } else if (isDue(MainStageMenu.RANK_INDEX, !UnlockManager.isLocked(SellType.MainRank))) {
            GuideRankPage page = new GuideRankPage(screen);
            screen.addActor(guide = page);
            page.showGuide();
        } else if (isDue(MainStageMenu.CARD_INDEX, CardManager.isMainCardsUnlocked())) {
            CardGuidePage page = new CardGuidePage(screen);
            screen.addActor(guide = page);
            page.startCardGuide();
        } else {
            // When no tab is due, the step ends at once without adding anything.
            setFinished(true);
        }
    }

    /**
     * The guide pages remove themselves on the tap that closes them.
     */
    @Override
    public boolean isDone() {
        // Before start, guide is null, so only finished counts. After start, the step ends once
        // the page is off the stage.
        return finished || guide != null && guide.getStage() == null;
    }

    /**
     * True for an open tab whose guide has not shown yet; it is marked as shown here.
     */
    boolean isDue(int tab, boolean open) {
        // A closed tab is not marked, so it is checked again on later passes until it opens.
        if (!open || shown.getBoolean(tab)) {
            return false;
        }
        shown.putBoolean(tab, true).flush();
        return true;
    }
}
