/*
 * Shows the pre-level dialog: the level number, its goal (clear all, collect targets or a time
 * limit), three start booster boxes, a progress page, a bonus badge and a colour theme chosen by
 * the level's star value. bindLevel is the entry point. It stores the level, resets and fills the
 * goal boxes and enters the level in LevelProgress. It then updates the progress page, badge and
 * theme in that order, because updateTheme reads the page's visibility. Play calls startLevel,
 * which closes the dialog and opens LayerGame. After the dialog appears for a main level, a props
 * guide or a pointing hand may be added. Debug builds can step the level id with buttons and keys.
 */
package app.ui.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.activestage.LianshengPage;
import app.champion.ChampionPage;
import app.core.AdManager;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.UnlockManager;
import app.debug.DebugConfig;
import app.events.EventManager;
import app.guide2.PropsGuidePage;
import app.level.LevelConfig;
import app.level.LevelInfo;
import app.level.LevelType;
import app.pelrator.HighlightPressHandler;
import app.scene.ScreenManager;
import app.scene3.LayerGame;
import app.mimedex.StartBoosterBox;
import app.ui.button.LabelButton;
import app.ui2.BaseDialog;
import ui.layer.BaseLayer;
import app.ui.text.ShadowLabel;
import callback.ValueCallback;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import game.config.MessageStrings;
import game.util.ActorLayout;
import game.util.GameUtil;
import gamedata.SellType;
import item2.ActivityIcon;
import item2.AdType;
import level.collect.LevelCollectItem;
import ui.pages.LevelButtonsPage;

public class LevelStartDialog
    extends BaseDialog {
  Image background7;
  ShadowLabel lbSelect;
  Group centerBox;
  Group centerBoxCoin;
  Group targetBoxClearAll;
  Group targetBoxCollect;
  Group targetBoxTime;
  Group btnPlay;
  ShadowLabel lbLevelTime;
  Group boosterBox;
  Group diaopai;
  Group cbtBox;
  /**
   * Starts at 0, so a first level whose star value is 0 skips the texture swap in updateTheme and
   * keeps the layout's own images.
   */
  private int currentTheme = 0;
  ShadowLabel lbCbtCount;
  LevelInfo level;
  StartBoosterBox[] boosterProps;
  LianshengPage progressBar;
  /**
   * The progress page's resting y, taken when it is added. The enter and exit animations slide it
   * between this height and below the screen.
   */
  float progressOffset;
  /**
   * Set when the props guide is launched from here. startLevel then clears the start guide in
   * UnlockManager.
   */
  boolean startedGuide;

  private void showStartGuide() {
    // The props guide starts only if GSP is not yet unlocked and the GameStartProp sell type is
    // not locked. It is placed on the top screen, not in this dialog.
    if (!UnlockManager.isGspUnlocked() && !UnlockManager.isLocked(SellType.GameStartProp)) {
      PropsGuidePage guidePage = new PropsGuidePage(this);
      BaseLayer topPage = ScreenManager.getTopScreen();
      topPage.addActor(guidePage);
      GameUtil.centerOnActor(guidePage, topPage);
      guidePage.startPropsGuide();
      startedGuide = true;
    }

    // On level 3, once LevelButtonsPage has shown its guide, a hand image is placed 20 units above
    // Play's centre. It loops forever: 20 right and 20 down over 0.25 s, then back.
    if (LevelManager.getCurrentLevelValue() == 3 && LevelButtonsPage.guideShown) {
      Actor hand = GameUtil.newImage("image/ui/guide/help-shouzhi.png");
      GameUtil.disableActor(hand);
      this.dialogBox.addActor(hand);
      hand.setPosition(btnPlay.getX(1), btnPlay.getY(1) + 20, 10);
      hand.addAction(Actions.forever(Actions.sequence(
          Actions.moveBy(20, -20, 0.25f),
          Actions.moveBy(-20, 20, 0.25f)
      )));
    } else if (DebugConfig.isDebugActive()) {
      startLevel();
    }
  }

  public LevelStartDialog() {
    ;
  }

  private void updateProgress() {
    // The page is created once and reused by every later bindLevel call.
    if (progressBar == null) {
      progressBar = new LianshengPage(actions);
    }
    if (app.core.LevelProgress.isNotJaltaDorEvent(level)) {
      // Adding an actor that already has a parent first removes it in scene2d, so each call moves
      // the page to the top of this group.
      this.addActor(progressBar);
      progressBar.setVisible(true);
      // Recorded only while the page is visible. A hidden page keeps the previous offset.
      progressOffset = progressBar.getY();
    } else {
      progressBar.setVisible(false);
    }
  }

  private void initBoosters() {
    GameUtils.addActorListener(btnPlay, new HighlightPressHandler() {
      @Override
      public void onActivate(Actor actor) {
        startLevel();
      }
    });
    // Exactly three boxes, one per GSProp ad type, stacked as a column inside boosterBox.
    this.boosterProps = new StartBoosterBox[3];
    this.boosterProps[0] = new app.mimedex.StartBoosterBox(AdType.GSProp1);
    this.boosterProps[1] = new StartBoosterBox(AdType.GSProp2);
    this.boosterProps[2] = new StartBoosterBox(AdType.GSProp3);

    for (int i = 0; i < this.boosterProps.length; i++) {
      this.boosterBox.addActor(this.boosterProps[i]);
    }
    ActorLayout.arrangeChildrenColumn(this.boosterBox);

    // Debug buttons +1, +10, -1 and -10 go down the left edge, each placed 10 units below the
    // previous one. Each calls selectLevel relative to the bound level.
    if (DebugConfig.active) {
      LabelButton actPlus = LabelFactory.create("+1");
      this.addActor(actPlus);
      actPlus.setPosition(10, getHeight() - 10, 10);
      actPlus.setListener(new ValueCallback<Actor>() {
        @Override
        public void onResult(Actor actor) {
          selectLevel(level.levelId + 1);
        }
      });

      LabelButton actPlus10 = LabelFactory.create("+10");
      this.addActor(actPlus10);
      actPlus10.setPosition(10, actPlus.getY() - 10, 10);
      actPlus10.setListener(new ValueCallback<Actor>() {
        @Override
        public void onResult(Actor actor) {
          selectLevel(level.levelId + 10);
        }
      });

      LabelButton actMinus = LabelFactory.create("-1");
      this.addActor(actMinus);
      actMinus.setPosition(10, actPlus10.getY() - 10, 10);
      actMinus.setListener(new ValueCallback<Actor>() {
        @Override
        public void onResult(Actor actor) {
          selectLevel(level.levelId - 1);
        }
      });

      LabelButton actMinus10 = LabelFactory.create("-10");
      this.addActor(actMinus10);
      actMinus10.setPosition(10, actMinus.getY() - 10, 10);
      actMinus10.setListener(new ValueCallback<Actor>() {
        @Override
        public void onResult(Actor actor) {
          selectLevel(level.levelId - 10);
        }
      });

      GameUtils.showDebugText("Debug isOn,key \"+\",\"-\" change levelId");
      // This check runs on every frame while a key is held, so holding it steps the level id by
      // one per frame. Returning false keeps the action running.
      this.addAction(new Action() {
        @Override
        public boolean act(float v) {
          // "+" and "-" keys
          if (Gdx.input.isKeyPressed(157)) {
            selectLevel(level.levelId + 1);
          }else if (Gdx.input.isKeyPressed(156)) {
            selectLevel(level.levelId - 1);
          }
          return false;
        }
      });
    }
    // Runs last so the progress page exists before any bindLevel or enter animation uses it.
    updateProgress();
  }

  /**
   * Static, so any collect-goal box can be filled the same way. Goal type 5 and JaltaDor levels
   * each get a single item built from fixed values, with JaltaDor's carrying the level's bonus
   * score. Other levels take their targets from the config. The items are then laid out in rows
   * within the box's width.
   */
  public static void populateRewards(final LevelInfo level, Group targetBox) {
    Array<LevelCollectItem> rewards = new Array<>(8);

    if (level.getConfig().targetScore == 5) {
      rewards.add(new LevelCollectItem(false, 4, -1, 100));
    } else if (level.getType() == LevelType.EventJaltaDor) {
      rewards.add(new LevelCollectItem(false, 11, level.getBonusScore(), 100));
    } else {
      GameUtils.loadCollectTargets(level.getConfig(), rewards, 100);
    }

    for (LevelCollectItem collectItem : rewards) {
      targetBox.addActor(collectItem);
    }
    ActorLayout.arrangeChildrenRowFit(targetBox, targetBox.getWidth(), 145);
  }

  private void updateBonusBadge() {
    // No Bonus Puzzle for JaltaDor
    if (level.getType() == LevelType.EventJaltaDor) {
      return;
    }
    // With no level session the count is 0, so the badge stays hidden as bindLevel left it.
    int puzzleCount = LevelProgress.getLevelSession() != null
      ? LevelProgress.getLevelSession().getCount(ActivityIcon.ActPuzzle)
      : 0;
    if (puzzleCount > 0) {
      this.diaopai.setVisible(true);
      this.lbCbtCount.setText("x" + puzzleCount);
    }

    // A champion level with no puzzle badge shows the champion icon with its tier, but only for
    // tiers above 1. Tier 1 shows nothing.
    if (!this.diaopai.isVisible() && level.getType() == LevelType.Champion) {
      int tier = ChampionPage.getLevelTier(level);
      if (tier > 1) {
        this.diaopai.setVisible(true);
        ((Image)this.diaopai.findActor("cbtIcon")).setDrawable(GameUtil.loadTextureRegion("image/ui/actives/gjs/gj-huangguan-icon.png"));
        this.lbCbtCount.setText("x" + tier);
      }
    }

    if (this.diaopai.isVisible()) {
      this.diaopai.toFront();
      this.diaopai.setTransform(true);
      // The rotation steps -15, +13, -11, +9, -5, +1 and 0 add up to -8, so the badge settles 8
      // degrees from where it started after 0.7 s.
      this.diaopai.addAction(Actions.sequence(
          Actions.rotateBy(-15, 0.1f),
          Actions.rotateBy(13, 0.1f),
          Actions.rotateBy(-11, 0.1f),
          Actions.rotateBy(9, 0.1f),
          Actions.rotateBy(-5, 0.1f),
          Actions.rotateBy(1, 0.1f),
          Actions.rotateBy(0, 0.1f)
      ));
    }

  }

  private void updateTheme() {
    // The banner goes back to background 0 on every call. It is set to the theme's background only
    // when the star value differs from currentTheme.
    AdManager.setBannerBackground(0);
    // Star values 0, 1 and 2 each swap the three backgrounds, the goal label and the banner. Any
    // other value only updates currentTheme, the boosters and the progress page.
    if (this.level.getStars() != this.currentTheme) {
      currentTheme = this.level.getStars();
      if (currentTheme == 0) {
        GameUtils.setImageTexture(dialogBg, "image/ui/icons/ty-ui-diban.png");
        GameUtils.setImageTexture(titleBg, "image/ui/icons/ty-ui-biaotidi.png");
        GameUtils.setImageTexture(background7, "image/ui/icons/ty-ui-diban-liang.png");
        lbSelect.setText(MessageStrings.targetLabel);
        AdManager.setBannerBackground(0);
      } else if (currentTheme == 1) {
        GameUtils.setImageTexture(dialogBg, "image/ui/icons/knms/ty-knui-diban.png");
        GameUtils.setImageTexture(titleBg, "image/ui/icons/knms/ty-knui-biaotidi.png");
        GameUtils.setImageTexture(background7, "image/ui/icons/knms/ty-knui-diban-liang.png");
        lbSelect.setText(MessageStrings.hardLevelLabel);
        AdManager.setBannerBackground(1);
      } else if (currentTheme == 2) {
        GameUtils.setImageTexture(dialogBg, "image/ui/icons/cjkn/ty-cjknui-diban.png");
        GameUtils.setImageTexture(titleBg, "image/ui/icons/cjkn/ty-cjknui-biaotidi.png");
        GameUtils.setImageTexture(background7, "image/ui/icons/cjkn/ty-cjknui-diban-liang.png");
        lbSelect.setText(MessageStrings.superHardLabel);
        AdManager.setBannerBackground(2);
      }

      for (StartBoosterBox entry : this.boosterProps) {
        entry.applyTheme(currentTheme);
      }

      // Only a visible progress page is themed, which is why bindLevel runs updateProgress before
      // this method.
      if (this.progressBar.isVisible()) {
        this.progressBar.applyBackgrounds(this.currentTheme);
      }
    }
  }

  @Override
  protected void buildContent() {
    // The shared dialog nodes are bound here one by one, each looked up by name in this layout.
    dialogBox = (Group)findActor("dialog_box");
    dialogBg = (Image)dialogBox.findActor("dialogbg");
    titleBox = (Group)dialogBox.findActor("biaotidi_box");
    titleBg = (Image)titleBox.findActor("titleBg");
    titleLabel = (ShadowLabel)findActor("lbTitle");
    closeButton = (Image)findActor("close-anniu");

    centerBox = (Group)findActor("centerBox");
    lbSelect = (ShadowLabel)((Group)centerBox.findActor("inbox")).findActor("lbSelect");
    targetBoxClearAll = (Group)centerBox.findActor("targetBoxClearAll");
    targetBoxCollect = (Group)centerBox.findActor("targetBoxCollect");
    targetBoxTime = (Group)centerBox.findActor("targetBoxTime");
    boosterBox = (Group)centerBox.findActor("boosterBox");

    centerBoxCoin = (Group)findActor("centerBoxCoin");

    lbLevelTime = (ShadowLabel)targetBoxTime.findActor("lbLevelTime");

    btnPlay = (Group)findActor("btnPlay");

    this.background7 = (Image)centerBox.findActor("centerBoxBg");

    // Stores the "diaopai" group and reads its "cbtBox" child in one expression.
    this.cbtBox = (Group)(this.diaopai = (Group)dialogBox.findActor("diaopai")).findActor("cbtBox");
    this.lbCbtCount = (ShadowLabel)this.cbtBox.findActor("lbCbtCount");
    this.diaopai.setZIndex(2);
    // Needs btnPlay and boosterBox, which are found above.
    initBoosters();
  }

  @Override
  public String getLayoutPath() {
    return "ui_pages/game_stage/gamestart/pageLevelStartStage.json";
  }

  /**
   * The dialog closes first. With no level bound nothing else happens. JaltaDor levels leave the
   * other screens open; other levels close them before the game screen opens.
   */
  protected void startLevel() {
    close(false);
    if (this.level != null) {
      if (this.level.getType() != LevelType.EventJaltaDor) {
        ScreenManager.getTopScreen().closeAll(true);
      }
      ScreenManager.showScreen(LayerGame.class);
      // Only a guide started by showStartGuide in this dialog is cleared.
      if (startedGuide) {
        UnlockManager.clearStartGuide();
      }
    }
  }

  /**
   * JaltaDor ids are looked up in the event panel; MainLevel ids, or any id when no level is
   * bound, in LevelManager. Other level types, and ids with no data, fall through to the debug
   * text.
   */
  public void selectLevel(int levelId) {
    if (this.level != null && this.level.getType() == LevelType.EventJaltaDor) {
      LevelInfo data = EventManager.getPanel().getLevelInfo(levelId);
      if (data != null) {
        bindLevel(data);
        return;
      }
    } else if (this.level == null || this.level.getType() == LevelType.MainLevel) {
      LevelInfo data = LevelManager.getLevelConfig(levelId);
      if (data != null) {
        bindLevel(data);
        return;
      }
    }
    GameUtils.showDebugText("Debug Load[" + this.level.getType() + "] levelId[" + levelId + "] no valid.");
  }

  /**
   * Shows the given level (same as bindLevel).
   */
  public void setLevel(LevelInfo data) {
    bindLevel(data);
  }

  public void bindLevel(LevelInfo data) {
    this.level = data;
    // The title is levelPrefix followed by the level id.
    titleLabel.setText(GameUtil.concatStrings(MessageStrings.levelPrefix, data.levelId));
    targetBoxClearAll.setVisible(false);
    targetBoxCollect.setVisible(false);
    // The collect box is emptied so items from the previously bound level are not kept.
    targetBoxCollect.clearChildren();
    targetBoxTime.setVisible(false);

    final LevelConfig config = data.getConfig();
    // Goal type 5 uses the separate coin centre box. Every other type uses centerBox.
    if (config.targetScore == 5) {
      centerBox.setVisible(false);
      centerBoxCoin.setVisible(true);
    } else {
      centerBoxCoin.setVisible(false);
      centerBox.setVisible(true);
    }

    // Types 0 and 3 show clear-all, types 1, 4, 5 and 6 show collect targets, and type 2 shows the
    // config's "time" value formatted as minutes and seconds. Any other type shows no goal box.
    switch (config.targetScore) {
      case 0:
      case 3:
        targetBoxClearAll.setVisible(true);
        break;
      case 1:
      case 4:
      case 5:
      case 6:
        targetBoxCollect.setVisible(true);
        populateRewards(data, targetBoxCollect);
        break;
      case 2:
        targetBoxTime.setVisible(true);
        lbLevelTime.setText(GameUtils.formatMinutesSeconds(config.getInt("time")));
        break;
      default:
        break;
    }
    // Runs before the badge update, which reads the level session from LevelProgress.
    LevelProgress.enterLevel(data);
    updateProgress();
    // The badge is hidden first so that updateBonusBadge shows it only when a puzzle count or
    // champion tier applies.
    diaopai.setVisible(false);
    updateBonusBadge();
    updateTheme();
  }

  @Override
  public void playExitAnimation(Action finishAction) {
    super.playExitAnimation(finishAction);
    // Slides the page below the screen over 0.2 s. A page 200 high with an offset of 50 moves to y
    // = -250.
    if (progressBar.isVisible()) {
      progressBar.addAction(Actions.moveTo(0, -progressBar.getHeight() - progressOffset, 0.2f));
    }
  }

  @Override
  public void playEnterAnimation(Action finishAction) {
    super.playEnterAnimation(finishAction);
    // Starts from the same hidden position used by the exit animation and rises to the recorded
    // offset.
    if (progressBar.isVisible()) {
      progressBar.setPosition(0, -progressBar.getHeight() - progressOffset);
      progressBar.addAction(Actions.moveTo(0, progressOffset, 0.2f));
    }
  }

  @Override
  protected void onHideFinished() {
    super.onHideFinished();
    // Puts the banner back to background 0 once the dialog is gone, so a themed banner does not
    // remain.
    AdManager.setBannerBackground(0);
  }

  @Override
  protected void onShowFinished() {
    // The start guide is offered only for main levels.
    if (level.getType() == LevelType.MainLevel) {
      showStartGuide();
    }
  }

  /**
   * A null level leaves the dialog unbound. JaltaDor levels also leave the previous screen shown.
   */
  public LevelStartDialog(final LevelInfo level) {
    if (level != null) {
      this.bindLevel(level);
      if (level.getType() == LevelType.EventJaltaDor) {
        this.hidePrevious = false;
      }
    }
  }

}
