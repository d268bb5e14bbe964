package app.gartemex;

import app.veldetec.SellGarteMexPage;
import app.ui.UiHelper;
import app.ui.widgets.ItemIconActor;
import game.util.ActorLayout;
import game.util.GameUtil;
import game.util.ParseUtil;
import item.Gift;
import item.ItemDatas;

public class GarteMexSecondBox extends GarteMexBox {
    /**
     * These overrides already ran inside the super constructor, so this class must not add fields
     * they depend on. Callers pass the gift position mod 3, which cycles the three backgrounds; 0
     * and any other value use the default.
     */
    public GarteMexSecondBox(GarteMexDialogBase parent, SellGarteMexPage context, Gift reward, int index) {
        super(parent, context, reward);
        switch (index) {
            case 1:
                boxBg.w2(GameUtil.loadTextureRegion("image/ui/shop/gartemex2/lz-landi.png"));
                break;
            case 2:
                boxBg.w2(GameUtil.loadTextureRegion("image/ui/shop/gartemex2/lz-zidi.png"));
                break;
            default:
                boxBg.w2(GameUtil.loadTextureRegion("image/ui/shop/gartemex2/lz-hongdi.png"));
        }
    }

    @Override
    protected String getLayoutPath() {
        return "ui_pages/actives/sell_garteMex2/page_box_garteMexBox2.json";
    }

    @Override
    protected void layoutItemsRow(ItemDatas items) {
        int count = items.size();
        ItemIconActor[] boxes = new ItemIconActor[count];
        d6.e_2 propContainer = GameUtil.newGroup();
        propContainer.f2(itemBox.t1(), itemBox.f1());
        // The layout file is picked by item count; 2 items load page_box_linkGiftprops2.json. Its
        // children are only read here, for slot centers and size.
        UiHelper.attachPage(
                ParseUtil.formatEnglish("ui_pages/actives/sell_garteMex2/page_box_linkGiftprops%d.json", count),
                propContainer, null, false);

        // Used only when the layout has no children. Otherwise the first child's width sets the
        // icon size.
        float boxSize = 110.0F;
        a5.l_2[] positions = null;
        if (propContainer.J2().b > 0) {
            positions = new a5.l_2[propContainer.J2().b];
            for (int i = 0; i < propContainer.J2().b; i++) {
                d6.b_2 child = propContainer.I2(i);
                positions[i] = new a5.l_2(child.F(1), child.f0(1));
            }
            boxSize = propContainer.I2(0).t1();
        }
        for (int i = 0; i < count; i++) {
            ItemIconActor box = new ItemIconActor(boxSize, boxSize, items.get(i));
            itemBox.u2(box);
            // Items beyond the available slots are added without a position.
            if (positions != null && positions.length > i) {
                a5.l_2 pos = positions[i];
                box.a2(pos.a, pos.b, 1);
            }
        }
        if (positions == null) {
            ActorLayout.arrangeChildrenColumn(itemBox);
        }
    }

    @Override
    protected void layoutSingleItem(ItemDatas items) {
        d6.e_2 propContainer = GameUtil.newGroup();
        propContainer.f2(itemBox.t1(), itemBox.f1());
        // All items share one icon, sized and centered on the prop1 child.
        UiHelper.attachPage("ui_pages/actives/sell_garteMex2/page_box_linkGiftprops1.json",
                propContainer, null, false);
        f6.d_2 propBg = (f6.d_2) propContainer.H2("prop1");
        ItemIconActor box = new ItemIconActor(propBg.t1(), propBg.f1(), items);
        itemBox.u2(box);
        GameUtil.centerOnBounds(box, propBg);
    }
}
