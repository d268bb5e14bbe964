/*
 * Builds and drives the in-game top bar. The constructor loads a page layout into this group,
 * finds its target, level-number, timer and message sub-groups by name, and binds the group to the
 * layout registry anchored at the bottom, starting above the visible area. refresh must run before
 * the per-level methods, because it fetches the current LevelSession and config that the timed
 * actions, collect-target layout and debug controls read through the game field. The level's
 * targetScore picks which of the clear-all, collect or countdown panels is shown, and whether the
 * progress bar or the time-level group appears. Several TimedAction instances poll the session to
 * keep labels and the bar current, and debug builds add buttons and key bindings that call the
 * level-control helpers.
 */
package game.guide;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import actions.CallAction;
import actions.SetTouchableAction;
import actions.TimedAction;
import app.layout.json.BindingRegistry;
import actor.BoundBallActor;
import callback.ValueCallback;
import app.welnero.CFlyDataSave;
import level.collect.LevelCollectItem;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;
import app.core.BallConfigManager;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.debug.DebugConfig;
import app.debug.DebugFontManager;
import difficulty.DifficultyController;
import exec.GameUtils;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import item2.ActivityIcon;
import item2.AdType;
import app.scene3.LayerGame;
import app.ui.layout.AnchorLayout;
import app.level.LevelConfig;
import app.level.LevelInfo;
import app.level.LevelType;
import zalteren.ZalteRen;
import app.ui.UiHelper;
import app.norlerex.NorleRexModule;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ball2.RollMode;
import game.scene.BaseGameScene;
import app.scene.ScreenManager;
import app.ball.LevelSession;
import app.ui.text.OutlineLabel;
import app.ui.text.ShadowLabel;
import ui.ProgressBar;
import game.util.GameUtil;
import ui.widget.ImageActor;

/**
 * Child fields are filled once in the constructor by name lookups into the attached page, so each
 * name there must exist in that page, or the next lookup chained on the missing group fails.
 */
public class TopGroup extends Group {

    /**
     * Kept so that addTopActions can bind the activity box and applyLayout can re-run the registry
     * layout after construction.
     */
    BindingRegistry stageManager;
    // 关卡目标相关容器
    Group targetBox;      // 容器
    /**
     * Its texture is swapped by setModeIcons together with levelBoxBg, according to the level's
     * star rank.
     */
    ImageActor targetBoxBg;   // 背景
    Group targetClearAllBox;  // 全部消除
    Group targetCollectBox;   // 物品收集
    ShadowLabel lbClearAll;   // 关卡全清label
    ImageActor iconClearAll;

    // 定时,分数关关卡
    Group targetTimeBox;  // 计时容器
    ImageActor iconTime;      // 计时 icon
    ShadowLabel lbTime;       // 计时 label
    /**
     * Wrapper created in the constructor around lbTime, so that the countdown pulse scales this
     * group rather than the label itself.
     */
    Group lbTimeBg;

    // 关卡等级 相关容器
    Group levelBox;      // 容器
    ImageActor levelBoxBg;   // 背景
    /**
     * After refresh, exactly one of lvBarG and lvTimeG is visible, chosen by targetScore.
     */
    Group lvBarG;        // levelBar 容器
    Group lvTimeG;       // levelTime 容器
    ShadowLabel lbBarLevel;  // BarLevel等级label
    ShadowLabel lbTimeLevel; // TimeLevel等级label

    /**
     * Built from the barPic image by GameUtils.createHorizonEffect; refresh drives its target with
     * the share of the board still left.
     */
    ProgressBar barPic;     // 进度条图片
    /**
     * redBallLabel, plantLabel, pauseLabel and adLabel are debug readouts; the constructor removes
     * them from their parents unless both DebugConfig.active and DebugConfig.logging are set.
     */
    ShadowLabel redBallLabel;
    ShadowLabel plantLabel;
    ShadowLabel pauseLabel;
    ShadowLabel adLabel;

    Group msgBox; // 消息区容器
    ShadowLabel lbMsg;

    ShadowLabel lbLvTime; // 关卡时间

    /**
     * Null until refresh runs; the polling actions added in the constructor read it when they
     * fire, so refresh has to have run by then.
     */
    LevelSession game;
    LevelConfig levelInfo;    // 关卡信息
    /**
     * 定时、分数、特球、时间+目标 关卡为 true
     */
    boolean isSpecialLevel;

    /**
     * 选中目标按钮
     */
    private LevelCollectItem selectedTarget;


    public void onOpen() {
    }

    public void onClose() {
    }

    /**
     * Set only by showSelectedTarget; null before that call.
     */
    public LevelCollectItem getSelectedTarget() {
        return selectedTarget;
    }

    /**
     * 隐藏消息
     */
    public void hideMessage() {
        msgBox.setVisible(false);
    }


    public TopGroup(BindingRegistry stageManager) {

        // The page must be attached first, because every findActor call below looks up actors that
        // it creates.
        UiHelper.attachPage("ui_pages/game_stage/ingame/pageGameStageTopGroup.json", this, stageManager, true);

        // 初始化位置到顶部之外, 顶部预留 5-45 空间
        this.setY(this.getHeight() + Math.min(45, Math.max(5, GameUtils.getScreenTopY())));
        // The start Y clamps the screen top reserve to 5..45, so a top of 60 gives height+45 and a
        // top of 2 gives height+5, which keeps the group above the visible area until it is moved
        // in.
        stageManager.detachChildren(this);

        this.stageManager = stageManager;
        // posY is set on the same constraint object that was just bound, so the bottom-fill anchor
        // is offset by the scene's HINT_OFFSET.
        AnchorLayout constraint = AnchorLayout.alignBottomFill();
        stageManager.bind(this, constraint);
        constraint.posY = BaseGameScene.HINT_OFFSET;

        // 关卡目标相关 容器
        targetBox = (Group) findActor("targetBox");
        targetBoxBg = (ImageActor) targetBox.findActor("targetBoxBg");

        targetClearAllBox = (Group) targetBox.findActor("targetClearAllBox");
        iconClearAll = (ImageActor) targetClearAllBox.findActor("iconClearAll");
        lbClearAll = (ShadowLabel) targetClearAllBox.findActor("lbClearAll");

        targetCollectBox = (Group) targetBox.findActor("targetCollectBox");

        // 关卡目标 定时/分数
        targetTimeBox = (Group) targetBox.findActor("targetTimeBox");
        iconTime = (ImageActor) targetTimeBox.findActor("iconTime");
        lbTime = (ShadowLabel) targetTimeBox.findActor("lbTime");
        // lbTime is moved into a new group of its own size, placed over the label's old bounds, so
        // the countdown pulse can scale the group; the label is then reset to 0,0 inside it.
        lbTimeBg = new Group();
        lbTimeBg.setSize(lbTime.getWidth(), lbTime.getHeight());
        lbTimeBg.setZIndex(1);
        lbTime.getParent().addActor(lbTimeBg);
        GameUtil.centerOnBounds(lbTimeBg, lbTime);
        lbTimeBg.addActor(lbTime);
        lbTime.setPosition(0, 0);

        lbTime.setOrigin(0, 0);
        // The label now lives inside lbTimeBg, so it is unbound from the registry and its corner
        // origin matches its 0,0 position in the wrapper.
        stageManager.unbind(lbTime, false);

        // 关卡等级得容器
        levelBox = (Group) findActor("levelBox");
        levelBoxBg = (ImageActor) levelBox.findActor("levelBoxBg");

        // 关卡等级
        lvBarG = (Group) levelBox.findActor("lvBarG");
        lvTimeG = (Group) levelBox.findActor("lvTimeG");
        // Both level groups hold an actor named lbLevelNum, so each is looked up inside its own
        // group rather than from this group.
        lbBarLevel = (ShadowLabel) lvBarG.findActor("lbLevelNum");
        lbTimeLevel = (ShadowLabel) lvTimeG.findActor("lbLevelNum");

        // 关卡进度条
        Group barBoxG = (Group) lvBarG.findActor("barBoxG");
        ImageActor barPicActor = (ImageActor) barBoxG.findActor("barPic");
        // The plain image is wrapped into a ProgressBar; refresh only drives the wrapped barPic,
        // never barPicActor.
        barPic = GameUtils.createHorizonEffect(barPicActor);

        // 关卡时间文本
        lbLvTime = (ShadowLabel) levelBox.findActor("lbLvTime");

        // Shifted 200 left before the debug labels are placed relative to its position.
        lbLvTime.moveBy(-200, 0);

        redBallLabel = new OutlineLabel("RedBall:--", lbLvTime.getStyle());
        redBallLabel.setFontScale(0.6f);
        redBallLabel.borderWidth = 1;
        redBallLabel.innerColor = Color.BLACK;
        lbLvTime.getParent().addActor(redBallLabel);
        // Each debug label is placed by its top-right corner relative to the one before: red ball
        // 20 left of lbLvTime, plant 20 above red ball, pause a further 20 left and 20 above
        // plant.
        redBallLabel.setPosition(lbLvTime.getX() - 20, lbLvTime.getY(), Align.topRight);
        redBallLabel.setAlignment(Align.right);
        // Polls the session's red ball count, so game must already be set by refresh when this
        // fires.
        redBallLabel.addAction(new TimedAction(0.1f) {
            @Override
            public void onExpire() {
                redBallLabel.setText("RedBall:" + game.levelFlow.redBallCount);
            }
        });

        plantLabel = new OutlineLabel("Plant:--", lbLvTime.getStyle());
        lbLvTime.getParent().addActor(plantLabel);
        plantLabel.setFontScale(0.6f);
        plantLabel.borderWidth = 1;
        plantLabel.innerColor = Color.BLACK;
        plantLabel.setPosition(lbLvTime.getX() - 20, redBallLabel.getY() + 20, Align.topRight);
        plantLabel.setAlignment(Align.right);
        plantLabel.addAction(new TimedAction(0.1f) {
            @Override
            public void onExpire() {
                plantLabel.setText("Plant:" + game.levelFlow.propFlyCount);
            }
        });

        pauseLabel = new OutlineLabel("pauseSignals:", lbLvTime.getStyle());
        lbLvTime.getParent().addActor(pauseLabel);
        pauseLabel.setFontScale(0.6f);
        pauseLabel.borderWidth = 1;
        pauseLabel.innerColor = Color.BLACK;
        pauseLabel.setPosition(plantLabel.getX() - 20, plantLabel.getY() + 20, Align.topRight);
        pauseLabel.setAlignment(Align.right);
        pauseLabel.addAction(new TimedAction(0.1f) {
            @Override
            public void onExpire() {
                pauseLabel.setText("PA:" + game.levelView.pauseSignals.count);
            }
        });

        // Added straight to this group and pinned near its top-right corner; it shows the
        // difficulty level index, the board range shifted by reviveAddChance, and the first lane's
        // push speed plus reviveAddSpeed, e.g. range [3,5] with chance 1 reads PB[4,6].
        addActor(adLabel = new OutlineLabel("AD", lbLvTime.getStyle()));
        adLabel.setFontScale(0.5f);
        adLabel.borderWidth = 1;
        adLabel.innerColor = Color.BLACK;
        adLabel.setSize(200, 150);
        adLabel.setPosition(getWidth() - 30, getHeight() - 10, Align.topRight);
        adLabel.setAlignment(Align.topRight);
        adLabel.addAction(new TimedAction(1f) {
            @Override
            public void onExpire() {
                adLabel.setText("L[" + DifficultyController.getLevelIndex() + "]\nPB[" + (game.board.getRange()[0] + game.levelView.reviveAddChance) + "," + (game.board.getRange()[1] + game.levelView.reviveAddChance) + "]\nS[" + (game.lanes[0].pushController.getPushSpeed() + game.levelView.reviveAddSpeed) + "]");
            }
        });

        // All five debug labels, lbLvTime included, stay only when both active and logging are
        // set.
        if (!DebugConfig.active || !DebugConfig.logging) {
            plantLabel.remove();
            redBallLabel.remove();
            pauseLabel.remove();
            lbLvTime.remove();
            adLabel.remove();
        }

        // 顶部消息提示
        msgBox = (Group) findActor("msgBox");
        lbMsg = (ShadowLabel) msgBox.findActor("lbMsg");
        // Hidden until showMessage makes it visible.
        msgBox.setVisible(false);

        // targetBox and levelBox are unbound so that layoutBoxes alone sets their x positions.
        stageManager.unbind(targetBox, true);
        stageManager.unbind(levelBox, true);
        // childrenOnly keeps this group out of hit testing, while disableChildren followed by
        // enableActor leaves msgBox as the child that takes input.
        setTouchable(Touchable.childrenOnly);
        // 忽略所有子元素事件
        GameUtil.disableChildren(this);
        // 开启消息提示事件

        GameUtil.enableActor(msgBox);

    }


    /**
     * 添加top 活动
     */
    private void addTopActions() {
        // ActFly is added when rank is enabled; on main levels a ready first prize adds ActFly
        // only if it is absent, otherwise a ready second prize or a running ZalteRen adds
        // ActRedBall. Example: rank enabled on a main level with first prize ready yields just
        // [ActFly].
        Array<ActivityIcon> infoItems = new Array<>();
        if (NorleRexModule.getInstance().isRankEnabled(game.gameContext))
            infoItems.add(ActivityIcon.ActFly);

        if (game.gameContext.getLevelType() == LevelType.MainLevel) {
            if (CFlyDataSave.getInstance().isFirstPrizeReady()) {
                if (!infoItems.contains(ActivityIcon.ActFly, true))
                    infoItems.add(ActivityIcon.ActFly);
            } else {
                if (CFlyDataSave.getInstance().isSecondPrizeReady() ||
                        ZalteRen.getInstance().isRunning())
                    infoItems.add(ActivityIcon.ActRedBall);
            }
        }

        // With no icons no box is created; otherwise the Array is copied into the plain array that
        // playCollect takes.
        int count = infoItems.size;
        if (count > 0) {
            ActivityIcon[] icons = new ActivityIcon[count];
            for (int i = 0; i < count; i++)
                icons[i] = infoItems.get(i);
            CollectBox box = new CollectBox();
            box.playCollect(icons);
            addActor(box);
            // Placed at this group's top-right, 10 below its edge, and bound bottom-right with a
            // -10 offset so registry layouts keep it at that corner.
            box.setPosition(this.getWidth(), -10, Align.topRight);
            AnchorLayout constraint = AnchorLayout.create(Align.bottomRight, 1, 1, 0, -10);
            stageManager.bind(box, constraint);
        }
    }

    /**
     * 全消
     */
    private void showClearAll() {
        targetClearAllBox.setVisible(true);
    }

    /**
     * 时间 + 目标
     */
    private void showTimeOnly() {
        // Shows the collect targets and the countdown together, then enlarges and raises the
        // time-level number and reparents targetTimeBox under it, centred 45 below the number.
        this.showCollectTargets();
        this.showCountdown();

        lbTimeLevel.setRelativeSize(32);
        lbTimeLevel.moveBy(0, 25);

        lbTimeLevel.getParent().addActor(targetTimeBox);
        targetTimeBox.setPosition(lbTimeLevel.getX(Align.center), lbTimeLevel.getY(Align.center) - 45, Align.center);
    }

    /**
     * 根据子物品数量，布局
     */
    private void showCollectTargets() {
        targetCollectBox.setVisible(true);

        // Adding each item to targetCollectBox moves it out of any previous parent, so repeated
        // refreshes reuse the same actors.
        Array<LevelCollectItem> items = this.game.levelView.getCollectItems();
        // 刷新子项
        for (LevelCollectItem item : items) {
            targetCollectBox.addActor(item);
        }
        // A single item is centred; otherwise items fill two columns 10 either side of the centre,
        // stepping down 50 per pair.
        if (items.size == 1) {
            GameUtil.centerOnActor(items.get(0), targetCollectBox);
        } else {
            // Example with a 200x100 box and three items: x=100, y=75; item 0 is right-aligned at
            // 90,75, item 1 left-aligned at 110,75, then y becomes 25, and item 2, last and even,
            // is centred at 100,25.
            float x = targetCollectBox.getWidth() / 2;
            float y = targetCollectBox.getHeight() / 2;
            // 多行则提升上边界
            if (items.size > 2) {
                y += 25;
            }
            for (int i = 0; i < items.size; i++) {
                Actor child = items.get(i);
                // 第1,3,5,7...个在左
                if (i % 2 == 0) {
                    // 最后一个单独居中
                    if (i == items.size - 1) {
                        child.setPosition(x, y, Align.center);
                    } else {
                        // 左列往左移动
                        child.setPosition(x - 10, y, Align.right);
                    }
                } else {
                    // 第2,4,6,8... 个在右
                    child.setPosition(x + 10, y, Align.left);
                    // 下一行
                    y -= 50;
                }
            }
        }
    }

    private void showCountdown() {
        targetTimeBox.setVisible(true);

        // Each firing reads the remaining seconds; at 10 or less the wrapper jumps to 1.3 scale
        // and eases back to 1 over 0.3s as a pulse, and at 0 or less done is set to end these
        // updates.
        addAction(new TimedAction(0.5f) {
            @Override
            public void onExpire() {
                // 关卡剩余时间
                int time = game.levelView.getRemainingSeconds();
                lbTime.setText(GameUtils.formatTime(time));
                if (time <= 10) {
                    lbTimeBg.setScale(1.3f);
                    lbTimeBg.addAction(Actions.scaleTo(1f, 1f, 0.3f));
                }
                if (time <= 0)
                    done = true;
            }
        });
    }


    /**
     * 设置常规 - 特殊球等级图标
     */
    private void setModeIcons(int rank) {
        // Only ranks 1 and 2 change textures; any other star count keeps the page's default
        // backgrounds.
        switch (rank) {
            case 1:
                GameUtils.setImageTexture(targetBoxBg, "image/ui/icons/knms/nei-knshang-renwudi.png");
                GameUtils.setImageTexture(levelBoxBg, "image/ui/icons/knms/nei-knshang-renwudi.png");
                break;
            case 2:
                GameUtils.setImageTexture(targetBoxBg, "image/ui/icons/cjkn/nei-cjknshang-renwudi.png");
                GameUtils.setImageTexture(levelBoxBg, "image/ui/icons/cjkn/nei-cjknshang-renwudi.png");
                break;

        }
    }

    /**
     * 镜头移动到目标位置
     */
    protected void jumpToCamera() {
        // The camera target's centre is first converted to stage coordinates, which is what
        // moveCamera is given.
        Vector2 p = GameUtils.getCenterInStage(game.levelView.cameraTarget);
        game.levelView.moveCamera(p.x, p.y);
    }

    /**
     * 对选中目标释放 GSProp3 道具
     */
    protected void dropGsProp() {
        BaseGameScene scene = game.getScene();
        Array it = scene.getSelectedItems();
        // Returns with no selected items, so pickTarget is only asked for index 0 of a non-empty
        // list.
        if (it.size < 1) {
            return;
        }
        // The icon appears at the world centre, fitted to 130 high, and scales from 0 to 1 over
        // 0.2s; launchSkill is given the same 0.2s.
        float x = scene.getWorld().getWidth() / 2, y = scene.getWorld().getHeight() / 2;
        AdType type = AdType.GSProp3;
        ImageActor icon = GameUtil.newImage(type.iconPath);
        scene.addToWorld(icon);
        icon.setPosition(x, y, Align.center);
        GameUtil.fitHeight(icon, 130);
        icon.setScale(0);
        icon.addAction(Actions.sequence(Actions.delay(0), Actions.scaleTo(1, 1, 0.2f, Interpolation.fade)));
        scene.launchSkill(type, icon, 0.2f, scene.pickTarget(it, 0));
    }

    /**
     * 添加一个滚动球
     */
    protected void useItem() {
        // Built with 99 and the split ball kind's layer data, then handed to the board.
        RalsaTix ball = new RalsaTix(99);
        ball.addBallData(BallConfigManager.getBallLayer(BallConstants.ballKindSplit));
        game.board.addRalsaTix(ball);
    }

    /**
     * 滚轮回退
     */
    protected void rollBack() {
        game.levelView.setRollMode(RollMode.RollBack);
    }

    /**
     * 滚轮减速
     */
    protected void rollSlow() {
        game.levelView.setRollMode(RollMode.RollSlow);
    }

    /**
     * 滚轮暂停
     */
    protected void rollPause() {
        game.levelView.setRollMode(RollMode.RollPause);
    }

    public LevelCollectItem findMatchingTarget(LevelCollectItem item) {
        // Matches on both isBall and targetId, so a ball and a non-ball item sharing an id stay
        // distinct; returns the first match, or null.
        for (LevelCollectItem it : game.levelView.getCollectItems()) {
            if (it.isBall == item.isBall && it.targetId == item.targetId)
                return it;
        }
        return null;
    }

    public void refreshSubPanels() {
        // Only the first visible panel, in the order clear-all, collect, timer, has its contents
        // hidden, while the panel groups stay visible; on time+target levels both collect and
        // timer panels are shown, but only the collect items are hidden.
        if (targetClearAllBox.isVisible()) {
            iconClearAll.setVisible(false);
            lbClearAll.setVisible(false);
        } else if (targetCollectBox.isVisible()) {
            for (Actor item : this.game.levelView.getCollectItems()) {
                item.setVisible(false);
            }
        } else if (targetTimeBox.isVisible()) {
            iconTime.setVisible(false);
            lbTime.setVisible(false);
        }
    }

    public void refresh() {
        // Both game and levelInfo are reloaded from LevelProgress on each call, and everything
        // below reads them.
        game = LevelProgress.getCurrentLevel();
        levelInfo = game.gameContext.getConfig();

        // 隐藏全清、收集、定时
        targetClearAllBox.setVisible(false);
        targetCollectBox.setVisible(false);
        targetTimeBox.setVisible(false);

        // targetScore picks the panel; values not listed leave all three hidden.
        switch (levelInfo.targetScore) {
            case 1:/*目标*/
            case 4:/*特球*/
            case 6:/*传送收集*/
                showCollectTargets();
                break;
            case 2:/*定时*/
                showCountdown();
                break;
            case 3:/*分数+全消*/
            case 0:/*普通*/
                showClearAll();
                break;
            case 5:/*时间+目标*/
                showTimeOnly();
                break;
        }


        // 特殊关卡标记
        isSpecialLevel = false;
        // True for 2 to 5; false for 0, 1, 6 and any other value.
        switch (levelInfo.targetScore) {
            case 2:/*定时*/
            case 3:/*分数+全消*/
            case 4:/*特球*/
            case 5:/*时间+目标*/
                isSpecialLevel = true;
                break;
        }

        // 定时刷新关卡剩余时间
        lbLvTime.addAction(new TimedAction(0.5f) {
            @Override
            public void onExpire() {
                // The cast truncates to whole milliseconds, e.g. 12.3456 s becomes 12345 before
                // formatting.
                lbLvTime.setText(GameUtils.formatMs((long) (game.levelView.remainingTime * 1000)));
            }
        });

        // Both labels get the level id, because either level group may be the one shown.
        lbBarLevel.setNumber(game.gameContext.levelId);
        lbTimeLevel.setNumber(game.gameContext.levelId);

        //  是否替换目标黑板 定时/分数则替换 进度条
        boolean replaceLV = levelInfo.targetScore == 0 || levelInfo.targetScore == 1 || levelInfo.targetScore == 6;
        // The bar group shows for normal, target and teleport-collect levels (0, 1, 6), and the
        // time-level group for every other value.
        lvBarG.setVisible(replaceLV);
        lvTimeG.setVisible(!replaceLV);

        if (replaceLV) {
            // 进度条刷新
            barPic.addAction(new TimedAction(0.5f) {
                @Override
                public void onExpire() {
                    // The bar target is the share still left: board progress 0.3 gives 0.7.
                    float rate = 1.f - game.board.getProgress();
                    barPic.setTarget(rate, true);
                }
            });
        }

        // The star count is used as the rank, so only one or two stars change the backgrounds.
        setModeIcons(game.gameContext.getStars());

        // 活动样式刷新
        addTopActions();

        // The PASS button also needs DebugConfig.visible, while the two AUTO buttons and the key
        // bindings need only active.
        if (DebugConfig.active) {
            if (DebugConfig.visible) {
                BoundBallActor btn = LabelFactory.create("PASS", 200, 46);
                addActor(btn);
                btn.setPosition(10, getHeight() - 10, Align.topLeft);
                btn.setListener(new ValueCallback<Actor>() {
                    @Override
                    public void onResult(Actor value) {
                        game.getScene().triggerGameOver();
                    }
                });
            }

            // Each AUTO button toggles the overlay, then sets its delay from the fast or slow
            // setting only if an overlay exists after the toggle.
            BoundBallActor btn = LabelFactory.create("AUTO Fast", 240, 46);
            addActor(btn);
            btn.setPosition(10, getHeight() - 230, Align.topLeft);
            btn.setListener(new ValueCallback<Actor>() {
                @Override
                public void onResult(Actor value) {
                    game.toggleOverlay();
                    if (game.overlay != null) {
                        game.overlay.autoDelay = DebugFontManager.getInstance().getAutoAiFastDelay().getValue();
                    }
                }
            });

            btn = LabelFactory.create("AUTO Slow", 240, 46);
            addActor(btn);
            btn.setPosition(10, getHeight() - 290, Align.topLeft);
            btn.setListener(new ValueCallback<Actor>() {
                @Override
                public void onResult(Actor value) {
                    game.toggleOverlay();
                    if (game.overlay != null) {
                        game.overlay.autoDelay = DebugFontManager.getInstance().getAutoAiSlowDelay().getValue();
                    }
                }
            });


            addListener(new InputListener() {
                @Override
                public boolean keyDown(InputEvent event, int keycode) {
                    // Keycodes are mapped to the debug helpers, and the event is still passed to
                    // the base listener afterwards.
                    switch (keycode) {
                        case 8:
                            jumpToCamera();
                            break;
                        case 9:
                            dropGsProp();
                            break;
                        case 10:
                            useItem();
                            break;
                        case 11:
                            rollSlow();
                            break;
                        case 12:
                            rollPause();
                            break;
                        case 13:
                            rollBack();
                            break;
                        case 157:
                            jumpLevel(1);
                            break;
                        case 156:
                            jumpLevel(-1);
                            break;

                    }
                    return super.keyDown(event, keycode);
                }
            });

            // Focus is requested from an action, which runs during act while the group is on a
            // stage, so getStage is set and keyDown can reach the listener above.
            addAction(new CallAction() {
                @Override
                public void invoke() {
                    getStage().setKeyboardFocus(TopGroup.this);
                }
            });
        }
    }

    protected void jumpLevel(int delta) {
        // Looks up the level id offset by delta; when getLevelConfig returns null, the current
        // level stays.
        LevelInfo info = LevelManager.getLevelConfig(game.gameContext.levelId + delta);
        if (info != null) {
            LevelProgress.enterLevel(info);
            ScreenManager.showScreen(LayerGame.class);
        }
    }

    /**
     * 顶部item 选择目标
     */
    public void showSelectedTarget() {
        // Shows only the collect panel, and clearChildren removes the session's collect items from
        // it before the single selected item is added.
        targetClearAllBox.setVisible(false);
        // 只拥有收集目标
        targetCollectBox.setVisible(true);
        targetTimeBox.setVisible(false);

        targetCollectBox.clearChildren();

        selectedTarget = new LevelCollectItem(false, 4, 0, 60f);
        targetCollectBox.addActor(selectedTarget);
        GameUtil.centerOnActor(selectedTarget, targetCollectBox);

        selectedTarget.setSelected(true);

        // 从小到大动画
        selectedTarget.setZIndex(1);
        selectedTarget.setScale(0);
        // The item scales 0 to 1.2 to 1 over 0.4s in total, and the SetTouchableAction runs only
        // after both scale steps.
        selectedTarget.addAction(
                Actions.sequence(
                        Actions.scaleTo(1.2f, 1.2f, 0.2f, Interpolation.swingOut),
                        Actions.scaleTo(1f, 1f, 0.2f, Interpolation.pow2In),
                        new SetTouchableAction(false)
                ));
    }


    public void showMessage(String msg) {
        msgBox.setVisible(true);
        lbMsg.setText(msg);
    }

    /**
     * 位置更改
     */
    public void layoutBoxes() {
        if(targetBox!=null) {
            // 更改时间和目标对称分布 默认距离中点左右 50
            targetBox.setX(getWidth() / 2 - 50, Align.right);
            levelBox.setX(getWidth() / 2 + 50, Align.left);
        }
    }

    protected void onLayout() {
        // Protected so subclasses can change placement after the registry pass in applyLayout.
        layoutBoxes();
    }

    /** Lays out the bound children, then places the target and level boxes. */
    public void applyLayout() {
        stageManager.detachChildren(this);
        onLayout();
    }

    /** Reads the current level and fills the boxes (see refresh). */
    public void init() {
        refresh();
    }

    /** Before the intro the target contents stay hidden until the target box flies in. */
    public void prepareIntro() {
        refreshSubPanels();
    }

    /** Same as showMessage. */
    public void showHint(String msg) {
        showMessage(msg);
    }

    /** Same as hideMessage. */
    public void clearHint() {
        hideMessage();
    }

    /** The level's progress bar is taken away once the level is won. */
    public void hideProgress() {
        lvBarG.setVisible(false);
    }

    /** Slides up off the screen and hides. */
    public void hide() {
        clearActions();
        // clearActions also drops the countdown updater and debug focus action added to this
        // group; it then moves up by its height plus 50 over 0.3s before turning invisible.
        addAction(Actions.sequence(Actions.moveBy(0, getHeight() + 50, 0.3f), Actions.visible(false)));
    }

    /** The first collect target shown, or null when the level has none. */
    public LevelCollectItem getCollectItem() {
        Array<LevelCollectItem> items = game.levelView.getCollectItems();
        // Array.first throws on an empty array, hence the size check.
        return items.size > 0 ? items.first() : null;
    }
}
