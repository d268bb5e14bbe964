/*
 * Ends the running gift-pack sale once every pack is bought, by flushing the sale's rank info
 * built for the given time.
 */
package sell;

import app.debug.Log;
import exec.TimeUtil;
import promotion.SellGiftManager;

/**
 * Progress of the gift-pack sale as a whole.
 */
public class SellProgress {

    /**
     * Every pack is bought: the running sale ends at the given time (its custom end), so its
     * button goes away.
     */
    public static void onAllBought(long time) {
        SellGiftPopup gift = SellGiftManager.getInstance().getCurrentGift();
        // With no running sale there is nothing to end.
        if (gift == null) {
            return;
        }
        gift.getRankInfo(time).flush();
        Log.debug(":IOSSellSKUM", "礼包全部购买 结束于:", TimeUtil.formatTime(time));
    }
}
