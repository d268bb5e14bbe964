/*
 * Offers the rewards of a RewardBundle, showing the first reward's icon, its doubled count and its
 * shop description. Claiming plays a rewarded ad. When the ad is watched, every reward is granted
 * at double the bundle limit and the dialog hides. Hiding without claiming grants the plain limit
 * instead. The claimed mark in UnlockManager stops a bundle from being granted twice.
 */
package app.ui.dialog;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.AdManager;
import app.core.ShopManager;
import app.core.UnlockManager;
import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.ui2.BaseDialog;
import app.ui.text.ShadowLabel;
import callback.ValueCallback;
import exec.GameUtils;
import exec.RewardAnimator;
import game.util.GameUtil;
import gamedata.RewardBundle;
import item2.AdType;
import item.ItemData;
import item.ItemDatas;
import com.badlogic.gdx.math.Vector2;

public class UnlockDialog extends BaseDialog {
  final RewardBundle unlockData;
  Image propIcon;
  ShadowLabel lbCount;
  ShadowLabel lbInfoTxt;
  Group btnClaim;
  Group centerBox;
  boolean claimed;

  public UnlockDialog(RewardBundle unlockData) {
    this.unlockData = unlockData;
    this.propIcon.setDrawable(GameUtil.loadTextureRegion(unlockData.rewards[0].iconPath));
    // Shows the doubled amount offered by the claim button: a limit of 3 shows 6.
    this.lbCount.setText(ItemData.format(unlockData.rewards[0], unlockData.limit * 2));
    this.lbInfoTxt.setText(ShopManager.getPropItem(unlockData.rewards[0]).info);
  }

  @Override
  protected void buildContent() {
    bindNodes();
    centerBox = (Group)dialogBox.findActor("centerBox");
    propIcon = (Image)centerBox.findActor("propIcon");
    lbCount = (ShadowLabel)centerBox.findActor("lbCount");
    lbInfoTxt = (ShadowLabel)dialogBox.findActor("lbInfoTxt");
    btnClaim = (Group)dialogBox.findActor("btnClaim");
    GameUtils.addActorListener(btnClaim, new HighlightPressHandler() {
      @Override
      public void onActivate(Actor container) {
        // The ad placement name is built from the bundle id.
        AdManager.showRewardAd("UnlockClaim_" + unlockData.id, new ValueCallback<Boolean>() {
          @Override
          public void onResult(Boolean didWatch) {
            // Null and false both count as not watched. Nothing is granted and the dialog stays
            // open.
            if (Boolean.TRUE.equals(didWatch)) {
              // Granting comes before the hide, so claimed is already true when hideAnimated runs
              // and no second, undoubled grant is made.
              grantUnlock(true);
              tryHide(true);
            }
          }
        });

      }
    });
  }

  @Override
  public String getLayoutPath() {
    return "ui_pages/main_stage/main_title/pageDialogUnlock.json";
  }

  protected void grantUnlock(boolean doubled) {
    // An already claimed bundle grants nothing, doubled or not.
    if (UnlockManager.isClaimed(unlockData)) {
      return;
    }
    // The reward animation starts from the claim button's centre in stage coordinates.
    Vector2 unlockFrom = GameUtils.getCenterInStage(btnClaim);
    ItemDatas claimData = new ItemDatas();
    // Every reward type gets the same count: the limit, or twice the limit when doubled.
    for (AdType entry : unlockData.rewards) {
      int claimCount = unlockData.limit;
      if (doubled) {
        claimCount = claimCount * 2;
      }
      claimData.add(new ItemData(entry, claimCount));
    }
    RewardAnimator.animate(UploadTag.forGuide(unlockData), unlockFrom, claimData);
    UnlockManager.markClaimed(unlockData);
    claimed = true;
  }

  @Override
  protected void hideAnimated() {
    // The hide animation starts first. The undoubled grant follows only if no claim happened.
    super.hideAnimated();
    if (!claimed) {
      grantUnlock(false);
    }
  }
}
