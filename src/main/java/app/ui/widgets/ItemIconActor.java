/*
 * Builds the icon for one item or a bundle. A single item's box from RewardDialog.createItemBox is
 * shrunk and centred by fit; bundles of any other size get an AnimatedIconActor instead.
 */
package app.ui.widgets;

import actions.TooltipLayout;
import app.dialogs.RewardDialog;
import com.badlogic.gdx.scenes.scene2d.Group;
import game.util.GameUtil;
import item.ItemData;
import item.ItemDatas;

/**
 * An item's icon with its count, scaled to fit a box of the given size and centred in it. A
 * bundle of several items shows as a chest whose tap lists them.
 */
public class ItemIconActor extends Group {

    public ItemIconActor(float width, float height, ItemData item) {
        // This group draws without its own transform; only the box inside it is scaled.
        setTransform(false);
        setSize(width, height);
        fit(RewardDialog.createItemBox(item, 0));
    }

    public ItemIconActor(float width, float height, ItemDatas items) {
        setTransform(false);
        setSize(width, height);
        // An empty bundle also takes the chest branch.
        if (items.size() == 1) {
            fit(RewardDialog.createItemBox(items.get(0), 0));
            // The tooltip is added only on this one-item bundle path; the ItemData constructor
            // adds none.
            addListener(new TooltipLayout(items));
        } else {
            // The chest shows the item list on tap itself.
            AnimatedIconActor chest = new AnimatedIconActor(width, height, 1, items);
            addActor(chest);
            GameUtil.centerOnActor(chest, this);
        }
    }

    /** Scales the box down (never up) to fit, keeping its aspect, and centres it. */
    private void fit(Group box) {
        // In scene2d a group's scale affects how its children are drawn only while its transform
        // is on.
        box.setTransform(true);
        // Example: a 200x100 box in an 80x80 actor gives min(1, min(0.4, 0.8)) = 0.4, so the box
        // is drawn at 80x40.
        float scale = Math.min(1f, Math.min(getWidth() / box.getWidth(), getHeight() / box.getHeight()));
        // Alignment 1 is the centre in libGDX Align, so the box shrinks around its middle and
        // centring it stays exact.
        box.setOrigin(1);
        box.setScale(scale);
        GameUtil.disableActor(box);
        addActor(box);
        GameUtil.centerOnActor(box, this);
    }
}
