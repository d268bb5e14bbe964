/*
 * Loads card and card-group definitions from two config tables into a lazily created instance
 * registered with ModuleManager. It keeps per-card owned counts, new-card flags and group-claimed
 * flags in the cards preference store through keyed preference wrappers. Every public static
 * method reaches that one instance through getInstance, so the first call of any of them, or init,
 * reads the tables. drawCard picks a weighted card from the groups unlocked at the current level,
 * marks it new on its first draw and adds one to its count. The counts then drive the ownership,
 * progress and claim checks.
 */
package app.card;

import app.core.LevelManager;
import app.core.UnlockManager;
import app.debug.Log;
import app.prefs2.BoolKeyedPreference;
import app.prefs2.BoolPreference;
import app.prefs2.FallbackStore;
import app.prefs2.IntKeyedPreference;
import app.store.StoreRegistry;

import callback.ArrayCallback;

import card.CardConfig;
import card.CardGroupConfig;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.Preferences;

import game.manager.ModuleManager;
import game.manager.ResourceManager;

import game.util.RandomUtil;
import game.util.TableReader;

import gamedata.SellType;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CardManager implements Disposable {
    /**
     * Sorts groups by ascending unlock level; Integer.compare gives the sign without the overflow
     * a subtraction could hit.
     */
    static final Comparator<CardGroupConfig> groupOrder = new Comparator<CardGroupConfig>() {
        @Override
        public int compare(CardGroupConfig cardGroupConfig, CardGroupConfig cardGroupConfig2) {
            return Integer.compare(cardGroupConfig.getUnlockLv(), cardGroupConfig2.getUnlockLv());
        }
    };
    Map<Integer, CardConfig> cards;
    Map<Integer, CardGroupConfig> cardGroups;
    /**
     * Group id to the ids of its cards in table order; filled while reading cards.txt and read
     * only when the groups table attaches cards to each group.
     */
    Map<Integer, Array<Integer>> cardsByGroup;
    /**
     * Owned count per card id, stored under keys formatted from the card id.
     */
    IntKeyedPreference cardSave;
    Preferences player;
    BoolKeyedPreference groupClaimSave;
    BoolKeyedPreference newCardSave;
    /**
     * Lives in the data store, unlike the other three preferences, which share the cards store.
     */
    BoolPreference unlockSave;

    /**
     * pickWeightedCard sets this flag on a card's first draw; it stays set until setCardNew stores
     * false.
     */
    public static boolean isNewCard(int i) {
        return getInstance().newCardSave.getBoolean(i);
    }

    private CardManager() {
        Preferences cardsStore = StoreRegistry.getCardsStore();
        this.player = cardsStore;
        this.cardSave = new IntKeyedPreference("cCard_%s", (FallbackStore) this.player);
        this.newCardSave = new BoolKeyedPreference("bCardNew_%s", this.player);
        this.unlockSave = new BoolPreference("unlockCard", StoreRegistry.getDataStore());
        this.groupClaimSave = new BoolKeyedPreference("bCGClaim_%s", this.player);
        this.cards = new HashMap();
        this.cardGroups = new HashMap();
        this.cardsByGroup = new HashMap();
        // Runs last so all three maps exist before the table callbacks fill them.
        loadConfig();
    }

    public static boolean isMainCardsUnlocked() {
        return !UnlockManager.isLocked(SellType.MainCards);
    }

    /**
     * Cards must be read before groups: each group row copies its card configs out of cards and
     * cardsByGroup, so reversing the two reads would leave the groups without those cards.
     */
    private void loadConfig() {
        TableReader.readTableLines(ResourceManager.getAsset("config/cards.txt"), true, new ArrayCallback() {
            @Override
            public void onEvent(String str, String[] strArr, int i) {
                CardConfig cardConfig = CardConfig.parse(strArr);
                // Rows that parse to null are skipped.
                if (cardConfig != null) {
                    // A repeated card id replaces the earlier config here, but its id is still
                    // appended to the group list again below.
                    CardManager.this.cards.put(Integer.valueOf(cardConfig.getCardId()), cardConfig);
                    Log.debug(":CardM", "LoadCardConfig:" + cardConfig);
                    Array<Integer> objectList = CardManager.this.cardsByGroup.get(Integer.valueOf(cardConfig.getCardGroupId()));
                    if (objectList == null) {
                        objectList = new Array<>();
                        CardManager.this.cardsByGroup.put(Integer.valueOf(cardConfig.getCardGroupId()), objectList);
                    }
                    objectList.add(Integer.valueOf(cardConfig.getCardId()));
                }
            }
        });
        TableReader.readTableLines(ResourceManager.getAsset("config/cardGroups.txt"), true, new ArrayCallback() {
            @Override
            public void onEvent(String str, String[] strArr, int i) {
                CardGroupConfig cardGroupConfig = CardGroupConfig.parse(strArr);
                if (cardGroupConfig != null) {
                    CardManager.this.cardGroups.put(Integer.valueOf(cardGroupConfig.getId()), cardGroupConfig);
                    Log.debug(":CardM", "LoadCardGroupConfig:" + cardGroupConfig);
                    // A group with no cards in cards.txt keeps whatever card list its config
                    // starts with.
                    Array objectList = CardManager.this.cardsByGroup.get(Integer.valueOf(cardGroupConfig.getId()));
                    if (objectList != null) {
                        for (int i2 = 0; i2 < objectList.size; i2++) {
                            cardGroupConfig.cards.add(CardManager.this.cards.get(objectList.get(i2)));
                        }
                    }
                }
            }
        });
    }

    public static BoolPreference getUnlockSave() {
        return getInstance().unlockSave;
    }

    public static void markGroupClaimed(int i) {
        // Flushes at once, so the flag is stored as soon as it is set.
        getInstance().groupClaimSave.putBoolean(i, true).flush();
    }

    public static void setCardNew(int i, boolean z) {
        getInstance().newCardSave.putBoolean(i, z).flush();
    }

    /**
     * Counts card entries across all groups whose count is above 0; a card whose group id has no
     * row in cardGroups.txt is never counted.
     */
    public static int getOwnedCardCount() {
        int i = 0;
        for (CardGroupConfig cardGroupConfig : getSortedGroups()) {
            for (CardConfig cardConfig : cardGroupConfig.cards) {
                if (getCardCount(cardConfig.getCardId()) > 0) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Returns a fresh Array on each call, so callers may reorder it; groups sharing an unlock
     * level have no defined order between them.
     */
    public static Array<CardGroupConfig> getSortedGroups() {
        Array<CardGroupConfig> objectList = new Array<>();
        Iterator<CardGroupConfig> it = getInstance().cardGroups.values().iterator();
        while (it.hasNext()) {
            objectList.add(it.next());
        }
        objectList.sort(groupOrder);
        return objectList;
    }

    /**
     * Percentage of card types owned, 0 to 100 (rounded down); 0 while no card is loaded.
     */
    public static int getCollectionProgress() {
        int total = getTotalCardCount();
        if (total <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision: 3 owned of 8 gives 300 / 8 = 37, while 3 /
        // 8 * 100 would give 0.
        return getOwnedCardCount() * 100 / total;
    }

    public static int getTotalCardCount() {
        int i = 0;
        for (CardGroupConfig cardGroupConfig : getSortedGroups()) {
            i += cardGroupConfig.getCardCount();
        }
        return i;
    }

    /**
     * Reuses the instance registered with ModuleManager; on first use the constructor reads both
     * tables before the instance is registered.
     */
    private static CardManager getInstance() {
        CardManager cardManager = ModuleManager.get(CardManager.class);
        if (cardManager != null) {
            return cardManager;
        }
        CardManager cardManager2 = new CardManager();
        ModuleManager.register(CardManager.class, cardManager2);
        return cardManager2;
    }

    /**
     * Only groups whose unlock level is at or below the current level take part; the draw changes
     * stored state by marking a first-time card new and adding to its count.
     */
    private CardConfig pickWeightedCard() {
        Array objectList = new Array();
        int i = 0;
        for (CardGroupConfig cardGroupConfig : getInstance().cardGroups.values()) {
            if (cardGroupConfig.getUnlockLv() <= LevelManager.getCurrentLevelValue()) {
                objectList.add(cardGroupConfig);
                i += cardGroupConfig.cards.size;
            }
        }
        // With no card in any unlocked group, card 1 is returned without touching any count or
        // flag.
        if (i < 1) {
            return getCard(1);
        }
        // Both arrays have one slot per card of the unlocked groups, and the fill loop walks the
        // same groups in the same order, so index k pairs weight iArr[k] with id iArr2[k].
        // Example: cards 5 (unowned, get probability 30) and 6 (owned, getted probability 10) give
        // weights [30, 10] and ids [5, 6].
        int[] iArr = new int[i];
        int[] iArr2 = new int[i];
        Iterator it = objectList.iterator();
        int i2 = 0;
        while (it.hasNext()) {
            Iterator<CardConfig> it2 = ((CardGroupConfig) it.next()).cards.iterator();
            while (it2.hasNext()) {
                CardConfig next = it2.next();
                // Cards already owned are weighted by their repeat-draw probability.
                if (getCardCount(next.getCardId()) > 0) {
                    iArr[i2] = next.getCardGettedProbability();
                } else {
                    iArr[i2] = next.getCardGetProbability();
                }
                iArr2[i2] = next.getCardId();
                i2++;
            }
        }
        // The weighted index selects the card id at the same position.
        CardConfig card = getCard(iArr2[RandomUtil.randomWeightedIndex(iArr)]);
        // Checked before the increment, so only the draw that takes the count from 0 sets the new
        // flag.
        if (getCardCount(card.getCardId()) < 1) {
            setCardNew(card.getCardId(), true);
        }
        incrementCardCount(card.getCardId(), 1);
        return card;
    }

    /**
     * Forces creation now so both config tables are read before the first query.
     */
    public static void init() {
        getInstance();
    }

    /**
     * Stores the current count plus one and flushes at once.
     */
    public static void incrementCardCount(int i, int i2) {
        int i3 = getInstance().cardSave.getInt(i) + 1;
        getInstance().cardSave.putInt(i, i3).flush();
    }

    public static CardConfig drawCard() {
        return getInstance().pickWeightedCard();
    }

    /**
     * Requires, in this order, that the group is not yet claimed, the current level reaches its
     * unlock level, and every card in it has a count of at least 1; a group with no cards passes
     * the last check.
     */
    public static boolean canClaimGroup(int i) {
        if (isGroupClaimed(i)) {
            return false;
        }
        CardGroupConfig group = getGroup(i);
        if (LevelManager.getCurrentLevelValue() < group.getUnlockLv()) {
            return false;
        }
        for (CardConfig cardConfig : group.cards) {
            if (getCardCount(cardConfig.getCardId()) < 1) {
                return false;
            }
        }
        return true;
    }

    public static boolean isGroupClaimed(int i) {
        return getInstance().groupClaimSave.getBoolean(i);
    }

    /**
     * Counts cards of the given group with a count above 0; unlike getOwnedCardCount it reads no
     * other group.
     */
    public static int countOwnedCards(CardGroupConfig cardGroupConfig) {
        int i = 0;
        for (int i2 = 0; i2 < cardGroupConfig.cards.size; i2++) {
            if (getCardCount(cardGroupConfig.cards.get(i2).getCardId()) > 0) {
                i++;
            }
        }
        return i;
    }

    public static CardConfig getCard(int i) {
        return getInstance().cards.get(Integer.valueOf(i));
    }

    public static int getCardCount(int i) {
        return getInstance().cardSave.getInt(i);
    }

    public static CardGroupConfig getGroup(int i) {
        return getInstance().cardGroups.get(Integer.valueOf(i));
    }

    @Override
    public void dispose() {
    }
}
