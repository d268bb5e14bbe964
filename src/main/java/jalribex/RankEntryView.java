/*
 * One row of a rank board, built from a layout JSON at the given width. bindData can be called
 * again on the same row. It sets the rank as a medal icon or as text, plus the name, avatar, score
 * and reward chest. It also undoes what an earlier call added, such as the VIP highlight and the
 * reward tooltip.
 */
package jalribex;

import actions.TooltipLayout;
import game.config.IconPaths;
import ui.widget.ImageActor;
import item.ItemDatas;
import activity.RankUser;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.ui.text.ShadowLabel;
import app.ui.UiHelper;
import game.util.GameUtil;
import app.ui.widgets.AvatarWidget;
import app.ui.widgets.HighlightedLabel;

public class RankEntryView extends Group {
    ImageActor boxBg;
    Group scoreBox;
    ImageActor icon;
    ShadowLabel lbCount;
    Group avatarBox;
    AvatarWidget avatarLoader;
    ShadowLabel lbName;
    ImageActor rankIcon;
    ShadowLabel lbRank;
    ImageActor rewardPic;
    HighlightedLabel avatarAnim;
    TooltipLayout rewardTip;


    public RankEntryView(float width, String layoutJson) {
        UiHelper.attachPageAt(layoutJson, this, null, true, width, 0);
        boxBg = (ImageActor) findActor("boxBg");
        scoreBox = (Group) findActor("scoreBox");
        lbCount = (ShadowLabel) scoreBox.findActor("lbCount");
        icon = (ImageActor) scoreBox.findActor("icon");

        avatarBox = (Group) findActor("avatarBox");
        Actor border = (ImageActor) avatarBox.findActor("avatarBorder");
        ImageActor picAvatar = (ImageActor) avatarBox.findActor("avatarPic");
        // The avatar border is dropped, and AvatarWidget takes over the picture actor.
        border.remove();
        avatarLoader = new AvatarWidget();
        avatarLoader.setAvatar(picAvatar);
        lbName = (ShadowLabel) findActor("lbName");

        rankIcon = (ImageActor) findActor("rankIcon");
        lbRank = (ShadowLabel) findActor("lbRank");
        rewardPic = (ImageActor) findActor("rewardPic");
    }

    public void bindData(RankUser data, int rank, int roman, ItemDatas reward) {
        // Ranks 1 to 3 get an icon. A negative rank shows "--", and any other value, including 0,
        // shows as a number.
        if (rank > 0 && rank < 4) {
            lbRank.setVisible(false);
            rankIcon.setVisible(true);
            rankIcon.setDrawable(GameUtil.loadTextureRegion(IconPaths.getRankIcon(rank)));
        } else {
            lbRank.setVisible(true);
            rankIcon.setVisible(false);
            if (rank < 0) {
                lbRank.setText("--");
            } else {
                lbRank.setText(rank);
            }
        }
        // Made visible first, so a row rebound from a VIP user to a non-VIP one shows its name
        // again.
        lbName.setVisible(true);
        lbName.setText(data.getName());

        avatarLoader.refresh(data.getAvatar(), data.getAvatarBox(), data.isBpVip());

        if(!data.isBpVip()){
            if(avatarAnim != null){
                avatarAnim.remove();
                avatarAnim = null;
            }
        }else {
            // The highlighted label is created once, inserted after the name and centered on it;
            // later binds only call syncLabel.
            if(avatarAnim == null){
                avatarAnim = new HighlightedLabel(lbName);
                avatarAnim.syncLabel();
                lbName.getParent().addActorAfter(lbName, avatarAnim);
                GameUtil.centerOnBounds(avatarAnim, lbName);
            }else {
                avatarAnim.syncLabel();
            }

            lbName.setVisible(false);
        }

        lbCount.setText(data.getScore1());
        // The previous tooltip listener is removed so repeated binds don't stack listeners.
        if (rewardTip != null) {
            rewardPic.removeListener(rewardTip);
            rewardTip = null;
        }
        if (reward != null) {
            rewardPic.setVisible(true);
            // The chest icon is chosen by the tier passed in as roman.
            rewardPic.setDrawable(GameUtil.loadTextureRegion(IconPaths.getChestIcon1(roman)));
            rewardPic.invalidate();
            rewardTip = new TooltipLayout(reward);
            rewardPic.addListener(rewardTip);
        } else {
            rewardPic.setVisible(false);
        }
    }
}
