package ui.pages;

import app.champion.ChampionPage;
import app.layout.json.BindingRegistry;
import app.ui.layout.AnchorLayout;
import champion.ChampionActivity;
import champion2.ChampionRankWidget;
import d6.e_2;
import d6.i_2;
import game.util.GameUtil;

public class LevelSelectPage extends e_2 {
    f6.d_2 fromImage;
    f6.d_2 toImage;
    LevelButtonsPage levelPage;
    ChampionRankWidget infoPanel;
    AnchorLayout flashAction;

    public LevelSelectPage() {
        R2(false);
        h2(i_2.childrenOnly);
        GameUtil.disableChildren(levelPage = new LevelButtonsPage());
        u2(levelPage);
        flashAction = AnchorLayout.create(4, 0.5f, 0, 0, 300);
        levelPage.a2(
                t1() / 2, f1() / 2, 1
        );
        u2(infoPanel = new ChampionRankWidget());
        infoPanel.j2(false);
    }

    private void setInfoMode(int mode) {
        // The panel state depends only on mode == 2. refresh passes 0 and showInfoFor passes 2.
        infoPanel.j2(mode == 2);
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

    /**
     * fromImage and toImage stay null until this runs. updateLayout's first branch centers on
     * them, so they are stored before the final updateLayout call.
     */
    public void enterFrom(BindingRegistry binder, e_2 parent, f6.d_2 fromImage, f6.d_2 toImage) {
        parent.k1().v2(parent, this);
        parent.j2(false);
        f2(parent.t1(), parent.f1());
        // The page takes over the parent's binding.
        binder.put(this, binder.get(parent));
        GameUtil.centerOnBounds(this, parent);
        this.fromImage = fromImage;
        this.toImage = toImage;
        updateLayout();
    }

    public void refresh() {
        // A pending champion reward takes precedence. In that case the level buttons get
        // refreshChampion instead of refresh.
        if (ChampionPage.hasPendingReward()) {
            showInfoFor();
            return;
        }
        setInfoMode(0);
        levelPage.refresh();
    }

    public void updateLayout() {
        if (infoPanel.C1()) {
            GameUtil.centerOnBounds(levelPage, fromImage);
            GameUtil.centerOnBounds(infoPanel, toImage);
            infoPanel.H1(
                    toImage.k1().u1(), 0
            );
        } else {
            GameUtil.centerOnActor(levelPage, this);
        }
    }

    @Override
    protected void q2() {
        updateLayout();
    }
}
