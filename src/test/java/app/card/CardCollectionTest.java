/*
 * Drives the running game through Player to check card collecting: a two-card reward is shown and
 * tapped through its dialog and pack, and the copies owned in group 1 are counted. Then three wild
 * cards are set, the card tab's wild card page is opened, every card item on it is tapped, and
 * they are played. Afterwards cards 1 to 3 must each be owned, group 1 claimed, and coins raised
 * by exactly 500.
 */
package app.card;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.card.ui.CardItem;
import app.card.ui.WildCardUsePage;
import app.scene.ScreenManager;
import app.scene3.MainStageScreen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import exec.RewardAnimator;
import item.ItemData;
import item.ItemDatas;
import item2.AdType;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import testutil.Player;

/** Cards come from card rewards; the wild card fills a set's last gaps, and and the full set pays its reward. */
class CardCollectionTest {
    /**
     * Ends the game session started in the test, once every test has run.
     */
    @AfterAll
    static void stop() throws Exception {
        Player.quit();
    }

    @Test
    void aCardRewardAddsItsCardsAndAFullSetPaysItsReward() throws Exception {
        // past the level that opens the cards (funcset.txt) and the first card area, short of the second area
        Player.startAt(7);
        // A reward of two cards; a tap on its dialog opens the pack, a tap on the pack ends it.
        Player.on(() -> {
            // Only the item list is given here; the reward actor that comes back is kept so the
            // first tap lands on it.
            Actor reward = RewardAnimator.show(null, null, ItemDatas.of(new ItemData(AdType.Card, 2)), null);
            Player.pass(1.5f);
            Player.tap(reward);
            Player.pass(4);
            Player.tap(ScreenManager.getTopScreen().getTopDialog());
            Player.pass(1);
            return null;
        });
        // Both cards of the reward land in group 1, so the copies summed over that group must come
        // to exactly 2.
        assertEquals(2, Player.on(() -> ownedCopies(1)));

        // Wild cards on the card tab fill the rest of the garden set, which then pays its reward.
        int coins = Player.on(AdType.Coin::getCount);
        Player.on(() -> {
            // The wild card count is set outright to 3, not added to what is held.
            AdType.WildCard.setCount(3);
            MainStageScreen.getInstance().selectTab4();
            Player.pass(1);
            Player.tap(MainStageScreen.getInstance().getCardPage().findActor("btnWildCard"));
            Player.pass(1);
            // The cast expects the wild card button to have put this page on top; any other top
            // dialog fails the test here with a ClassCastException.
            WildCardUsePage use = (WildCardUsePage) ScreenManager.getTopScreen().getTopDialog();
            tapCards(use);
            Player.tap(use.findActor("btnPlay"));
            Player.pass(5);
            return null;
        });
        // Each of cards 1 to 3 must now have at least one copy; id is copied to a final local so
        // the lambda can capture it.
        for (int id = 1; id <= 3; id++) {
            final int card = id;
            assertTrue(Player.on(() -> CardManager.getCardCount(card)) > 0, "card " + id);
        }
        assertTrue(Player.on(() -> CardManager.isGroupClaimed(1)));
        assertEquals(coins + 500, Player.on(AdType.Coin::getCount));
    }

    /**
     * Adds up the copies of every card configured for the group, counting zero for cards not
     * owned; two copies of one card and none of the rest give 2.
     */
    private static int ownedCopies(int group) {
        int n = 0;
        for (card.CardConfig c : CardManager.getGroup(group).cards) {
            n += CardManager.getCardCount(c.getCardId());
        }
        return n;
    }

    /**
     * Walks the actor tree depth first in child order and taps each CardItem it meets; a CardItem
     * is tapped but not searched, while any other Group is searched.
     */
    private static void tapCards(Group group) {
        for (Actor child : group.getChildren()) {
            if (child instanceof CardItem) {
                Player.tap(child);
            } else if (child instanceof Group) {
                tapCards((Group) child);
            }
        }
    }
}
