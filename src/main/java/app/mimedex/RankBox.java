/*
 * Displays one leaderboard row, loaded from one of two layouts chosen by animated and scaled by
 * zoom. fillEntry can be called repeatedly on the same box. Each call resets the rank display,
 * name, avatar and scores, and keeps at most one highlight label, created for VIP entries and
 * removed otherwise.
 */
package app.mimedex;

import activity.RankUser;

import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.AvatarWidget;
import app.ui.widgets.HighlightedLabel;

import com.badlogic.gdx.scenes.scene2d.Group;

import game.config.IconPaths;
import game.util.GameUtil;

import ui.widget.ImageActor;

public class RankBox extends Group {
    Group box;
    ImageActor boxBg;
    Group starBox;
    ShadowLabel lbStar;
    ImageActor iconStar;
    Group avatarBox;
    AvatarWidget avatarView;
    ShadowLabel lbName;
    ImageActor rankIcon;
    ShadowLabel lbRank;
    Group championBox;
    ImageActor iconChampion;
    ShadowLabel lbChampion;
    HighlightedLabel highlightEffect;

    public RankBox(boolean animated, float zoom) {
        UiHelper.attachPageAt(animated ? "ui_pages/main_stage/rank/pageMainRankBox2.json" : "ui_pages/main_stage/rank/pageMainRankBox1.json", this, null, true, zoom, 0.0f);
        box = findActor("box");
        boxBg = box.findActor("boxBg");
        starBox = box.findActor("starBox");
        lbStar = starBox.findActor("lbStar");
        iconStar = starBox.findActor("iconStar");
        avatarBox = box.findActor("avatarBox");
        ImageActor boxPic = avatarBox.findActor("avatarBoxPic");
        ImageActor avatarPic = avatarBox.findActor("avatarPic");
        // The avatar picture is handed to AvatarWidget, and the layout's frame picture is dropped
        // from the tree.
        avatarView = new AvatarWidget();
        avatarView.setAvatar(avatarPic);
        boxPic.remove();
        lbName = box.findActor("lbName");
        rankIcon = box.findActor("rankIcon");
        lbRank = box.findActor("lbRank");
        championBox = box.findActor("championBox");
        iconChampion = championBox.findActor("iconChampion");
        lbChampion = championBox.findActor("lbChampion");
    }

    public void fillEntry(RankUser entry, int rank) {
        // Ranks 1 to 3 use an icon. Other ranks use the text label: negatives show "--", and 0 or
        // 4 and above show the number, so rank 7 shows 7.
        if (rank <= 0 || rank >= 4) {
            this.lbRank.setVisible(true);
            this.rankIcon.setVisible(false);
            if (rank < 0) {
                this.lbRank.setText("--");
            } else {
                this.lbRank.setText(rank);
            }
        } else {
            this.lbRank.setVisible(false);
            this.rankIcon.setVisible(true);
            this.rankIcon.setDrawable(GameUtil.loadTextureRegion(IconPaths.getRankIcon(rank)));
        }
        this.lbName.setVisible(true);
        this.lbName.setText(entry.getName());
        this.avatarView.refresh(entry.getAvatar(), entry.getAvatarBox(), entry.isBpVip());
        // For VIP entries the highlight label is drawn just below lbName in draw order and centred
        // on it, while lbName itself is hidden. lbName is made visible first, so a later non-VIP
        // fill restores it.
        if (!entry.isBpVip()) {
            if (highlightEffect != null) {
                highlightEffect.remove();
                highlightEffect = null;
            }
        } else {
            if (highlightEffect == null) {
                highlightEffect = new HighlightedLabel(this.lbName);
                highlightEffect.syncLabel();
                lbName.getParent().addActorBefore(lbName, this.highlightEffect);
                GameUtil.centerOnBounds(highlightEffect, lbName);
            } else {
                highlightEffect.syncLabel();
            }
            lbName.setVisible(false);
        }
        this.lbStar.setText(entry.getScore1());
        // The champion box shows only for a positive second score.
        if (entry.getScore2() > 0) {
            this.championBox.setVisible(true);
            this.lbChampion.setText(entry.getScore2());
        } else {
            this.championBox.setVisible(false);
        }
    }
}
