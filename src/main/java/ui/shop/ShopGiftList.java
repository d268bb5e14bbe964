/*
 * Scrollable column of shop entries inside the shop page. buildItems stacks, top to bottom, an
 * ad-removal hint, a LorviDor VIP page and one card per shop item. Each is placed at a negative y
 * below the previous one with a gap of 10, and the page is then sized to fit. layoutItems later
 * repositions the same children downward from the page's top. reload clears and rebuilds the page,
 * and the hint, the VIP page and the gift cards call it when their state changes.
 */
package ui.shop;

import actions.TimedAction;
import app.lorvidor.LorviDorManager;
import app.board.DragPagedBoard;
import app.core.LevelManager;
import app.core.ShopManager;
import app.core.UserManager;
import app.scene3.MainStageScreen;
import app.mimedex.NoAdHintPage;
import lorvidor.LorviDor;
import callback.Callback;
import game.util.PlatformUtil;
import item.ExchangeConfig;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Iterator;

//商店礼包区域
public class ShopGiftList extends DragPagedBoard {
    /**
     * Content height from the last buildItems.
     */
    float startY;
    /**
     * Created once and reused across reloads; clearing the page only detaches it.
     */
    NoAdHintPage hintEffect;
    float gap = 10;

    public ShopGiftList() {
        setWidth(720);
        setDragThreshold(MainStageScreen.dragThreshold);
        buildItems();
    }

    private void buildItems() {
        float y = -gap * 4;

        //去广告凭证
        if (UserManager.getPlayer().getLevel() < 299 &&
                (PlatformUtil.isIOS() && LevelManager.getCurrentLevelValue() > 20 ||
                        !PlatformUtil.isIOS())) {
            if (hintEffect == null) {
                hintEffect = new NoAdHintPage();
            }
            dragPage.addActor(hintEffect);
            hintEffect.setY(y, 2);
            y = hintEffect.getY() - gap;

            // After 0.2 s, a player who has reached level 299 has the hint removed and the list
            // rebuilt without it.
            hintEffect.addAction(new TimedAction(.2f) {
                @Override
                public void onExpire() {
                    if (UserManager.getPlayer().getLevel() >= 299) {
                        hintEffect.remove();
                        reload();
                    }
                }
            });
        }

        // 活动 - 战令
        LorviDor lorviDor = LorviDorManager.getInstance().getLorviDor();
        // Only an unlocked pass without VIP gets this page, so after VIP is bought the reload in
        // onClaim leaves it out.
        if (lorviDor != null && lorviDor.isUnlocked() && !lorviDor.isVip()) {
            LorviDorGiftPage lorviDorGiftPage = new LorviDorGiftPage(lorviDor);
            dragPage.addActor(lorviDorGiftPage);
            lorviDorGiftPage.setY(y, 2);
            y = lorviDorGiftPage.getY() - gap;

            lorviDorGiftPage.onClaim = new Callback() {
                @Override
                public void call() {
                    reload();
                }
            };
        }

        Iterator iterator = ShopManager.getShopItemList().iterator();
        while (iterator.hasNext()) {
            ExchangeConfig item = (ExchangeConfig) iterator.next();
            Actor shopItem;
            // Enabled items become gift cards and disabled ones become coin cards.
            if (item.enabled) {
                // 已达到购买上限
                if (item.sortOrder > 0
                        && ShopManager.getPurchaseCount(item) >= item.sortOrder) {
                    continue;
                }
                //售罄
                int itemId = item.startTime;
                if (itemId > 0 && !ShopManager.isSoldOut(ShopManager.getShopItem(itemId))) {
                    continue;
                }
                shopItem = new ShopGiftBox(this, item);
            } else {
                shopItem = new ShopCoinBox(item);
            }
            dragPage.addActor(shopItem);
            shopItem.setY(y, 2);
            y = shopItem.getY() - gap;
        }

        // Two 200-tall items give y values of -250 and then -460, so the height is 490, leaving 40
        // above the first item and 40 below the last.
        float height = -(y - 3 * gap);
        dragPage.setHeight(height);
        startY = height;
    }

    private void layoutItems() {
        float x = dragPage.getWidth() / 2;
        // Children are placed top-aligned starting 10 below the page top, in the order they were
        // added.
        float y = dragPage.getHeight() - gap;
        for (int i = 0; i < dragPage.getChildren().size; i++) {
            Actor it = dragPage.getChild(i);
            it.setPosition(x, y, 2);
            y = it.getY() - gap;
        }
    }

    public void reload() {
        // Rebuilds the list from the current shop and player state, then lays it out again.
        dragPage.clear();
        buildItems();
        updateLayout();
        refresh();
    }

    public void updateLayout() {
        dragPage.setWidth(this.getWidth());
        float h = Math.max(startY, this.getHeight());
        if (dragPage.getHeight() != h)
            dragPage.setHeight(this.getHeight());
        layoutItems();
    }

    @Override
    public void refresh() {
        // Layout runs before the base refresh so the base sees the updated page.
        updateLayout();
        super.refresh();
    }
}
