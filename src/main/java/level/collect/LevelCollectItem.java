/*
 * Shows one goal of the level's collect bar: an icon for a ball kind or level element, a count
 * label, and a check mark once the goal is met. It keeps three counters. pending grows in
 * onBallCollected as matching balls are cleared. progress grows, and pending shrinks, in
 * addProgress when a flight launches. collected grows in collect when the flight lands, which also
 * updates the label. A positive target makes the label count down what remains; otherwise it
 * counts up collected, and a negative target starts with the label hidden.
 */
package level.collect;

import actions.CallAction;
import app.actor.PhysicsGroup;
import app.core.BallConfigManager;
import com.badlogic.gdx.math.Interpolation;
import app.level.OtherElemData;
import app.ralsatix.RalsaTix;
import app.ui.text.ShadowLabel;
import ball.BallLayer;
import exec.LabelFactory;
import game.manager.ResourceManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import ui.widget.ImageActor;

public class LevelCollectItem extends LevelCollectBase {
    /**
     * Tells whether targetId names a ball kind, drawn from the ball config, or a level element,
     * drawn from its icon.
     */
    public final boolean isBall;
    public final int targetId;
    public final int target;
    public OtherElemData levelConfig;
    public BallLayer ball;
    /**
     * Matching balls that were cleared but not yet launched as flights; willBeFull adds this to
     * progress.
     */
    public int pending;
    private int progress;
    private int collected;
    /**
     * For a missing ball the constructor returns early and leaves lbCount and checkIcon null; a
     * missing element still gets both.
     */
    boolean missing;

    /** True when the id names no ball or level element, so the target can't be shown. */
    public boolean isInvalid() {
        return missing;
    }
    ShadowLabel lbCount;
    Actor icon;
    ImageActor checkIcon;
    /**
     * Ball layers cached for the combined-kind checks in onBallCollected.
     */
    private final BallLayer ballType7 = BallConfigManager.getBallLayer(7);
    private final BallLayer ballType8 = BallConfigManager.getBallLayer(8);
    private final BallLayer ballType9 = BallConfigManager.getBallLayer(9);
    private final BallLayer ballType12 = BallConfigManager.getBallLayer(12);

    public LevelCollectItem(boolean isBall, int targetId, int target, float size) {
        this.isBall = isBall;
        this.targetId = targetId;
        this.target = target;
        setTransform(false);
        setSize(size, size);

        if (isBall) {
            ball = BallConfigManager.getBallLayer(targetId);
            if (ball == null) {
                missing = true;
                return;
            }
            RalsaTix ralsaTix = new RalsaTix(2);
            ralsaTix.setSize(getWidth(), getHeight());
            ralsaTix.addBallData(ball);
            addActor(ralsaTix);
            icon = ralsaTix;
        } else {
            levelConfig = BallConfigManager.getLevelElem(targetId);
            if (levelConfig != null) {
                ImageActor img = GameUtil.newImage(levelConfig.iconPath);
                GameUtil.fitInside(img, getWidth(), getHeight());
                addActor(img);
                GameUtil.centerOnActor(img, this);
                icon = img;
            } else {
                missing = true;
            }
        }

        lbCount = LabelFactory.create(target);
        float ratio = .4f;
        lbCount.setRelativeSize(getHeight() * ratio);
        GameUtil.resizeToScreen(lbCount);
        addActor(lbCount);
        // Align 20 is bottom-right in libGDX, so the label's bottom-right corner sits at the
        // item's bottom-right.
        lbCount.setPosition(getWidth(), 0, 20);
        if (target < 0) {
            lbCount.setText(0);
            lbCount.setVisible(false);
        }

        checkIcon = GameUtil.newImage("image/ui/icons/ty-duigou.png");
        GameUtil.fitInside(checkIcon, size * .6f, size * .6f);
        addActor(checkIcon);
        checkIcon.setPosition(getWidth() + 5, -5, 20);
        checkIcon.setVisible(false);
    }

    @Override
    public void collect(int howMany) {
        // With target 5 and collected 3, collecting 4 gives 7 and a remaining count of -2, so the
        // check mark replaces the label. Later calls return at once and skip the bump.
        if (target > 0) {
            if (collected >= target) {
                return;
            }
            collected += howMany;
            int remaining = target - collected;
            if (remaining <= 0) {
                checkIcon.setVisible(true);
                lbCount.setVisible(false);
                // The check mark starts invisible at twice its size; after 0.3 s it settles to
                // full size while fading in.
                checkIcon.getColor().a = 0;
                checkIcon.setOrigin(1);
                checkIcon.setScale(2.f);
                checkIcon.addAction(Actions.sequence(Actions.delay(.3f),
                        Actions.parallel(
                                Actions.scaleTo(1.f, 1.f, .4f, Interpolation.bounceOut),
                                Actions.fadeIn(0.2f, Interpolation.swingOut))));
            } else {
                checkIcon.setVisible(false);
                lbCount.setVisible(true);
                lbCount.setText(remaining);
            }
        } else {
            collected += howMany;
            checkIcon.setVisible(false);
            lbCount.setVisible(true);
            lbCount.setText(collected);
        }

        lbCount.invalidate();

        // Transform is turned on only for the bump so the 1.2 scale renders, and turned off again
        // when the bump ends.
        setTransform(true);
        setOrigin(1);
        setScale(1.2f);
        addAction(Actions.sequence(Actions.delay(.1f), Actions.scaleTo(1f, 1f, .3f, Interpolation.bounceOut),
                new CallAction() {
                    @Override
                    public void invoke() {
                        setTransform(false);
                    }
                }));

        // A spark effect is added on every call that gets this far and removes itself when done.
        PhysicsGroup spark = ResourceManager.shared().get("image/ui/ingame/hint/collect-tishilizi");
        addActor(spark);
        GameUtil.centerOnActor(spark, this);
        spark.setRemoveWhenDone(true);
    }

    @Override
    public void addProgress(int amount) {
        // Moves the amount from pending to progress when a flight launches.
        progress += amount;
        pending -= amount;
    }

    @Override
    public int getProgress() {
        return progress;
    }

    @Override
    public boolean canCollect(BallLayer ball) {
        if (!isBall) {
            return false;
        }
        // Once progress reaches a positive target, no more balls of this kind are accepted; a
        // target of 0 or less keeps accepting.
        if (target > 0 && progress >= target) {
            return false;
        }
        return targetId == ball.id;
    }

    @Override
    public int getTarget() {
        return target;
    }

    public void onBallCollected(RalsaTix ralsaTix) {
        if (isBall) {
            // Each match adds exactly one to pending and returns, whatever the ball's amount.
            if (ralsaTix.containsKind(ball)) {
                pending++;
                return;
            }
            int type = ralsaTix.getBallType();
            // Besides its own kind, some ball goals count related kinds. Goal 6 counts multi-layer
            // balls holding kind 7, 8 or 9, goal 11 counts multi-layer balls holding 12, goal 15
            // counts types 16 and 17, and goal 21 counts type 22.
            if (targetId == 6 && ralsaTix.getLayers().size > 1 &&
                    (ralsaTix.containsKind(ballType7) || ralsaTix.containsKind(ballType8) || ralsaTix.containsKind(ballType9))) {
                pending++;
                return;
            } else if (targetId == 11 && ralsaTix.getLayers().size > 1 && ralsaTix.containsKind(ballType12)) {
                pending++;
                return;
            } else if (targetId == 15 &&
                    type > targetId && type <= 17) {
                pending++;
                return;
            } else if (targetId == 21 && type == 22) {
                pending++;
                return;
            }
        } else {
            // Element goals ask the element's config whether this ball counts toward it.
            OtherElemData elem = BallConfigManager.getLevelElem(targetId);
            if (elem.collectsBall(ralsaTix)) {
                pending++;
                return;
            }
        }
    }

    /** Collected count shown so far (see collect). */
    public int getCollected() {
        return collected;
    }

    /** Same as isCollectFinished. */
    public boolean isFinished() {
        return isCollectFinished();
    }

    /** Same as isProgressFull. */
    public boolean isSuccess() {
        return isProgressFull();
    }

    /** Same as willBeFull: the target is reached counting the announced amounts. */
    public boolean isReady() {
        return willBeFull();
    }

    /** A selected target (the HUD's picked item) shows its icon alone, without the count. */
    public void setSelected(boolean selected) {
        if (lbCount != null) {
            lbCount.setVisible(!selected);
        }
    }

    public boolean isMissing() {
        return missing;
    }

    public boolean isCollectFinished() {
        // For a target of 0 or less this holds from the start; with target -1 and collected 0 it
        // is already true.
        return collected >= target;
    }

    public boolean isProgressFull() {
        return progress >= target;
    }

    public boolean willBeFull() {
        // With target 10, progress 7 and pending 3 this is already true before the last flights
        // land.
        return progress + pending >= target;
    }

    /**
     * Only element goals can match; the item matches when its elemId equals targetId.
     */
    public boolean matchesItem(OtherElemData item) {
        if (isBall) {
            return false;
        }
        return item.elemId == targetId;
    }

    @Override
    public String toString() {
        return "LevelCollectData{ isBall[" + isBall + "] id[" + targetId + "] target[" + target + "] }";
    }
}
