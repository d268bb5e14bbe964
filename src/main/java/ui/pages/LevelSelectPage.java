/*
 * Container that hosts a LevelButtonsPage and a ChampionRankWidget in place of a layout node.
 * enterFrom swaps this group in for the given parent and keeps two reference images. refresh shows
 * the champion view when a reward is pending and the level buttons otherwise. updateLayout places
 * the children for whichever view is active.
 */
package ui.pages;

import app.champion.ChampionPage;
import app.layout.json.BindingRegistry;
import app.ui.layout.AnchorLayout;
import champion.ChampionActivity;
import champion2.ChampionRankWidget;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelSelectPage extends Group {
    Image fromImage;
    Image toImage;
    LevelButtonsPage levelPage;
    ChampionRankWidget infoPanel;
    AnchorLayout flashAction;

    public LevelSelectPage() {
        setTransform(false);
        // The group itself takes no touches; only its children can.
        setTouchable(Touchable.childrenOnly);
        GameUtil.disableChildren(levelPage = new LevelButtonsPage());
        addActor(levelPage);
        flashAction = AnchorLayout.create(4, 0.5f, 0, 0, 300);
        levelPage.setPosition(
                getWidth() / 2, getHeight() / 2, 1
        );
        addActor(infoPanel = new ChampionRankWidget());
        infoPanel.setVisible(false);
    }

    /**
     * Mode 2 shows the rank panel and any other value hides it; the panel gets the current
     * activity either way.
     */
    private void setInfoMode(int mode) {
        infoPanel.setVisible(mode == 2);
        infoPanel.setActivity(ChampionPage.getInstance().getActivity());
        updateLayout();
    }

    private void showInfoFor() {
        ChampionActivity activity = ChampionPage.getInstance().getActivity();
        setInfoMode(2);
        levelPage.refreshChampion(activity);
    }

    public ChampionRankWidget getInfoPanel() {
        return this.infoPanel;
    }

    public LevelButtonsPage getLevelPage() {
        return this.levelPage;
    }

    public void enterFrom(BindingRegistry binder, Group parent, Image fromImage, Image toImage) {
        // Inserts this directly after parent among the grandparent's children and hides parent;
        // parent must already have a parent.
        parent.getParent().addActorAfter(parent, this);
        parent.setVisible(false);
        // setSize fires sizeChanged before the images below are stored, so the final updateLayout
        // is needed to lay out with them.
        setSize(parent.getWidth(), parent.getHeight());
        // Reuses the binding stored for parent, so lookups through the binder reach this group.
        binder.put(this, binder.get(parent));
        GameUtil.centerOnBounds(this, parent);
        this.fromImage = fromImage;
        this.toImage = toImage;
        updateLayout();
    }

    public void refresh() {
        if (ChampionPage.hasPendingReward()) {
            showInfoFor();
            return;
        }
        setInfoMode(0);
        levelPage.refresh();
    }

    public void updateLayout() {
        // With the panel visible, the level page is centered on fromImage and the panel on
        // toImage, shifted by toImage's parent x; both images must have been supplied by enterFrom
        // first.
        if (infoPanel.isVisible()) {
            GameUtil.centerOnBounds(levelPage, fromImage);
            GameUtil.centerOnBounds(infoPanel, toImage);
            infoPanel.moveBy(
                    toImage.getParent().getX(), 0
            );
        } else {
            GameUtil.centerOnActor(levelPage, this);
        }
    }

    @Override
    protected void sizeChanged() {
        updateLayout();
    }
}
