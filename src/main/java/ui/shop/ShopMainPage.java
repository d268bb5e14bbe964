/*
 * Main shop dialog. buildContent places a ShopGiftList in ProductBox and reuses the popup effect
 * as a display-only top bar. onShowStarted scales the list to fit the box each time the dialog
 * starts showing. create builds and shows a dialog in a single call.
 */
package ui.shop;

import app.pelrator.HighlightPressHandler;
import app.ui.layout.AnchorLayout;
import app.ui2.BaseDialog;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import ui.widget.ImageActor;

public class ShopMainPage extends BaseDialog {

    public static ShopMainPage create() {
        ShopMainPage result = new ShopMainPage();
        result.show();
        return result;
    }
    Group dialogBox;
    Group topBox;
    Group productBox;
    Group itemsGroup;
    ShopGiftList itemList;
    ImageActor btnClose;

    public ShopMainPage() {
        autoHideEnabled = false;
    }

    @Override
    protected void buildContent() {
        dialogBox = (Group) findActor("dialogBox");
        topBox = (Group) findActor("topBox");
        productBox = (Group) dialogBox.findActor("ProductBox");
        itemList = new ShopGiftList();
        productBox.addActor(itemList);

        btnClose = (ImageActor) topBox.findActor("btnClose");

        itemsGroup = (Group) findActor("TopItemBoxsGroup");
        // The popup effect moves into the top group and fills it, with its add button and touch
        // turned off, so the bar only displays values.
        popupEffect.setVisible(true);
        popupEffect.getLeftPanel().setAddButtonActive(false);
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

        actions.resetLayout(this);

        if (itemList != null) {
            // Scales the 720-wide list to fit productBox's width. For example, a width of 540
            // gives a scale of 0.75, and a height of 900 then gives a list height of 1200.
            float scale = productBox.getWidth() / itemList.getWidth();
            itemList.setHeight(productBox.getHeight() / scale);
            itemList.setScale(scale);
            // Refreshing after the new height is set lets the list lay out its cards against that
            // height.
            itemList.refresh();
        }
    }
}
