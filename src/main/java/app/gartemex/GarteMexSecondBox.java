/*
 * Tile for the three-row dialog: it swaps in its own layout and background colour, and places
 * items by reading positions from layout templates instead of computing them.
 */
package app.gartemex;

import app.veldetec.SellGarteMexPage;
import app.ui.UiHelper;
import app.ui.widgets.ItemIconActor;
import game.util.ActorLayout;
import game.util.GameUtil;
import game.util.ParseUtil;
import item.Gift;
import item.ItemDatas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class GarteMexSecondBox extends GarteMexBox {
    /**
     * The super constructor has already run this class's getLayoutPath and layout overrides before
     * the background is chosen here; index 1 and 2 pick their own textures, and any other value
     * uses the default.
     */
    public GarteMexSecondBox(GarteMexDialogBase parent, SellGarteMexPage context, Gift reward, int index) {
        super(parent, context, reward);
        switch (index) {
            case 1:
                boxBg.setDrawable(GameUtil.loadTextureRegion("image/ui/shop/gartemex2/lz-landi.png"));
                break;
            case 2:
                boxBg.setDrawable(GameUtil.loadTextureRegion("image/ui/shop/gartemex2/lz-zidi.png"));
                break;
            default:
                boxBg.setDrawable(GameUtil.loadTextureRegion("image/ui/shop/gartemex2/lz-hongdi.png"));
        }
    }

    @Override
    protected String getLayoutPath() {
        return "ui_pages/actives/sell_garteMex2/page_box_garteMexBox2.json";
    }

    @Override
    protected void layoutItemsRow(ItemDatas items) {
        // The template layout is chosen by item count, and its children's centres become item
        // positions; the template group is never added to the tile.
        int count = items.size();
        ItemIconActor[] boxes = new ItemIconActor[count];
        Group propContainer = GameUtil.newGroup();
        propContainer.setSize(itemBox.getWidth(), itemBox.getHeight());
        UiHelper.attachPage(
                ParseUtil.formatEnglish("ui_pages/actives/sell_garteMex2/page_box_linkGiftprops%d.json", count),
                propContainer, null, false);

        float boxSize = 110.0F;
        Vector2[] positions = null;
        if (propContainer.getChildren().size > 0) {
            positions = new Vector2[propContainer.getChildren().size];
            for (int i = 0; i < propContainer.getChildren().size; i++) {
                Actor child = propContainer.getChild(i);
                positions[i] = new Vector2(child.getX(1), child.getY(1));
            }
            // The item size copies the first template child's width, falling back to 110 when the
            // template has no children.
            boxSize = propContainer.getChild(0).getWidth();
        }
        for (int i = 0; i < count; i++) {
            ItemIconActor box = new ItemIconActor(boxSize, boxSize, items.get(i));
            itemBox.addActor(box);
            // Items beyond the number of template positions keep their default position.
            if (positions != null && positions.length > i) {
                Vector2 pos = positions[i];
                box.setPosition(pos.x, pos.y, 1);
            }
        }
        // Without a template, the items are stacked in a column instead.
        if (positions == null) {
            ActorLayout.arrangeChildrenColumn(itemBox);
        }
    }

    @Override
    protected void layoutSingleItem(ItemDatas items) {
        // The single-prop template's prop1 image supplies both the icon's size and the bounds it
        // is centred on.
        Group propContainer = GameUtil.newGroup();
        propContainer.setSize(itemBox.getWidth(), itemBox.getHeight());
        UiHelper.attachPage("ui_pages/actives/sell_garteMex2/page_box_linkGiftprops1.json",
                propContainer, null, false);
        Image propBg = (Image) propContainer.findActor("prop1");
        ItemIconActor box = new ItemIconActor(propBg.getWidth(), propBg.getHeight(), items);
        itemBox.addActor(box);
        GameUtil.centerOnBounds(box, propBg);
    }
}
