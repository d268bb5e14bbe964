/*
 * A static facade over the Coin item's count in AdType and over the PlayerProfile. The many
 * aliases add nothing to the method they forward to. showCoinFly in RewardAnimator credits through
 * addCoins.
 */
package exec;

import app.core.LevelManager;
import app.core.UserManager;
import app.model.UploadTag;
import app.player.PlayerProfile;

import item2.AdType;

/**
 * The coin wallet (the Coin item's stored count) and the record of paid orders.
 */
public class WalletUtils {

    public static int getCoins() {
        return AdType.Coin.getCount();
    }

    public static int getBalance() {
        return getCoins();
    }

    public static int getCoin() {
        return getCoins();
    }

    public static void setCoin(int coins) {
        // Replaces the balance outright instead of adding to it.
        AdType.Coin.setCount(coins);
    }

    public static void addCoins(int coins) {
        AdType.Coin.add(coins);
    }

    /** Takes coins out of the wallet; the balance does not go below 0. */
    public static void spendCoins(int coins) {
        AdType.Coin.consume(coins);
    }

    public static void deductCoins(int coins) {
        spendCoins(coins);
    }

    public static void deduct(int coins) {
        spendCoins(coins);
    }

    public static void spend(int coins) {
        spendCoins(coins);
    }

    /**
     * Records a paid order: the player becomes a buyer (no interstitials, no remove-ads offers), the
     * price adds to the total paid (banners stop at 399, see AdManager) and the order is reported with
     * the player's current level.
     */
    public static void recordPurchase(String orderId, String sku, int price) {
        // The buyer flag and the amount go on the profile before the order is reported.
        PlayerProfile player = UserManager.getPlayer();
        player.setBuyer(true);
        player.setCostAmount(price);
        // The level is read when the order is recorded, not when the purchase started.
        UploadTag.reportOrder(orderId, sku, price, LevelManager.getCurrentLevelValue());
    }

    /**
     * Alias of recordPurchase; like markPurchased and grant, it adds no behaviour.
     */
    public static void creditWallet(String orderId, String sku, int price) {
        recordPurchase(orderId, sku, price);
    }

    public static void markPurchased(String orderId, String sku, int price) {
        recordPurchase(orderId, sku, price);
    }

    public static void grant(String orderId, String sku, int price) {
        recordPurchase(orderId, sku, price);
    }
}
