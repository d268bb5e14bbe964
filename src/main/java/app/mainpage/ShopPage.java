/*
 * Shop tab: loads its JSON layout into the page, puts a ShopGiftList inside ProductBox, drops the
 * layout's close button and adds a top bar with its add button turned off. onLayout scales the
 * list to the box, and onShow reloads the list each time the tab appears.
 */
package app.mainpage;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.UiHelper;
import app.ui.layout.AnchorLayout;
import exec.GameUtils;
import page.BasePage;
import ui.shop.ShopGiftList;
import ui.widget.ImageActor;

public class ShopPage extends BasePage implements MainTab {

    ShopGiftList productList;
    Group productBox;
    Group topBox;
    Group topItemBoxGroup;
    Group dialogBox;
    app.ui3.LayoutPage shopBottomBar;

    public ShopPage() {
        setTransform(false);


        UiHelper.attachPage("ui_pages/main_stage/menu_pages/pageMainShop.json", this, anchors, true);
        dialogBox = (Group) findActor("dialogBox");
        topBox = (Group) dialogBox.findActor("topBox");
        topItemBoxGroup = (Group) findActor("TopItemBoxsGroup");
        topItemBoxGroup.setTouchable(Touchable.childrenOnly);

        GameUtils.resetPosition(anchors, dialogBox);
        productBox = (Group) dialogBox.findActor("ProductBox");
        productList = new ShopGiftList();
        productBox.addActor(productList);

        ImageActor closeBtn = (ImageActor) topBox.findActor("btnClose");
        // Removed from both the tree and the anchor map, so anchors.apply no longer positions it.
        closeBtn.remove();
        anchors.remove(closeBtn, false);

        //顶部信息按钮条
        shopBottomBar = new app.ui3.LayoutPage(false);
        shopBottomBar.getLeftPanel().setAddButtonActive(false);
        topItemBoxGroup.addActor(shopBottomBar);
        anchors.set(shopBottomBar, AnchorLayout.alignTopFill());
    }

    @Override
    protected void onLayout() {
        super.onLayout();
        anchors.apply(this);
        if (productList != null) {

            // scale the list to the box width and stretch its height to fill the box
            float h1 = productBox.getWidth() / productList.getWidth();
            // E.g. box 600 by 900 with list width 400: scale 1.5, list height 600, which after
            // scaling fills the 900 box.
            productList.setHeight(productBox.getHeight() / h1);
            productList.setScale(h1);
            productList.invalidateLayout();
        }
    }

    @Override
    public void onShow(){

        this.productList.reload();


    }

}
