package app.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.billing.PaymentPlatformHolder;
import app.card.ui.CardItem;
import app.card.ui.WildCardUsePage;
import app.core.LevelManager;
import app.core.PaymentManager;
import app.prefs2.BoolPreference;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import app.store.StoreRegistry;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import core.App;
import desktop.DesktopPaymentPlatform;
import exec.RewardAnimator;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import org.junit.jupiter.api.Test;
import testutil.Headless;
import testutil.Touch;

/** Cards come from card rewards; the wild card fills a set's last gaps, and the full set pays its reward once. */
class CardCollectionTest {
    @Test
    void aCardRewardAddsItsCardsAndAFullSetPaysItsReward() throws Exception {
        PaymentManager.deliverOrder(new PaymentPlatformHolder(new DesktopPaymentPlatform()));
        Headless app = new Headless(new App());
        try {
            app.call(() -> {
                Touch.screen();
                new BoolPreference("isFirstGame", StoreRegistry.getSysStore()).putBoolean(true).flush();
                // past the level that opens the cards (funcset.txt) and the first card area
                LevelManager.setCurrentLevel(20);
                return null;
            });
            for (int i = 0; i < 300 && !(app.call(ScreenManager::getTopScreen) instanceof MainStageScreen); i++) {
                Thread.sleep(100);
            }
            assertInstanceOf(MainStageScreen.class, app.call(ScreenManager::getTopScreen));

            // A reward of two cards; a tap on its dialog opens the pack, a tap on the pack ends it.
            app.call(() -> {
                Actor reward = RewardAnimator.show(null, null, ItemDatas.of(new ItemData(AdType.Card, 2)), null);
                Touch.pass(1.5f);
                Touch.tap(reward);
                Touch.pass(4);
                Touch.tap(ScreenManager.getTopScreen().getTopDialog());
                Touch.pass(1);
                return null;
            });
            assertEquals(2, app.call(() -> ownedCopies(1)));

            // Wild cards on the card tab fill the rest of the garden set, which then pays its reward.
            int coins = app.call(AdType.Coin::getCount);
            app.call(() -> {
                AdType.WildCard.setCount(3);
                MainStageScreen.getInstance().selectTab4();
                Touch.pass(1);
                Touch.tap(MainStageScreen.getInstance().getCardPage().findActor("btnWildCard"));
                Touch.pass(1);
                WildCardUsePage use = (WildCardUsePage) ScreenManager.getTopScreen().getTopDialog();
                tapCards(use);
                Touch.tap(use.findActor("btnPlay"));
                Touch.pass(5);
                return null;
            });
            for (int id = 1; id <= 3; id++) {
                final int card = id;
                assertTrue(app.call(() -> CardManager.getCardCount(card)) > 0, "card " + id);
            }
            assertTrue(app.call(() -> CardManager.isGroupClaimed(1)));
            assertEquals(coins + 500, app.call(AdType.Coin::getCount));
        } finally {
            app.exit();
        }
    }

    private static int ownedCopies(int group) {
        int n = 0;
        for (card.CardConfig c : CardManager.getGroup(group).cards) {
            n += CardManager.getCardCount(c.getCardId());
        }
        return n;
    }

    private static void tapCards(Group group) {
        for (Actor child : group.getChildren()) {
            if (child instanceof CardItem) {
                Touch.tap(child);
            } else if (child instanceof Group) {
                tapCards((Group) child);
            }
        }
    }
}
