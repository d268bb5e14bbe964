package ui.shop;

import app.pelrator.HighlightPressHandler;
import app.ui.layout.AnchorLayout;
import app.ui2.BaseDialog;
import game.util.GameUtil;
import scene.Actor;
import scene.Container;
import ui.widget.ImageActor;

public class ShopMainPage extends BaseDialog {

    /**
     * Shows the page right away and returns the shown instance.
     */
    public static ShopMainPage create() {
        ShopMainPage result = new ShopMainPage();
        result.show();
        return result;
    }
    Container dialogBox;
    Container topBox;
    Container productBox;
    Container itemsGroup;
    ShopGiftList itemList;
    ImageActor btnClose;

    public ShopMainPage() {
        fullScreen = true;
    }

    @Override
    protected void buildContent() {
        dialogBox = (Container) findActor("dialogBox");
        topBox = (Container) findActor("topBox");
        productBox = (Container) dialogBox.findActor("ProductBox");
        itemList = new ShopGiftList();
        productBox.addActor(itemList);

        btnClose = (ImageActor) topBox.findActor("btnClose");

        // popupEffect plays once and ignores touches. It is stretched over itemsGroup, and the
        // whole group is then disabled.
        itemsGroup = (Container) findActor("TopItemBoxsGroup");
        popupEffect.setVisible(true);
        popupEffect.getChild().setLoop(false);
        actions.setTouchable(popupEffect, false);
        itemsGroup.addActor(popupEffect);
        actions.applyLayout(popupEffect, AnchorLayout.fillParent());
        GameUtil.disableActor(itemsGroup);

        btnClose.addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                close(true);
            }
        });
    }

    @Override
    public String getLayoutPath() {
        return "ui_pages/main_stage/menu_pages/pageMainShop.json";
    }

    @Override
    public void onShowStarted() {
        super.onShowStarted();

        // The layout is reset before productBox is measured below.
        actions.resetLayout(this);

        // itemList is null until buildContent has run.
        if (itemList != null) {
            // Scales the 720-wide list to fit productBox's width. For example, a width of 540
            // gives a scale of 0.75, and a height of 900 then gives y = 1200.
            float scale = productBox.getWidth() / itemList.getWidth();
            itemList.setY(productBox.getHeight() / scale);
            itemList.setScale(scale);
            itemList.refresh();
        }
    }
}
