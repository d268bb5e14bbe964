/*
 * Runs a chained arrow skill on a ball-sized layer: a sprite grows in, and a trail particle stays
 * hidden until the cannon touches the layer. Each onTouch with arrows left equips a fresh instance
 * holding one fewer, so a chain started at MAX_CHAIN produces MAX_CHAIN + 1 instances. The
 * instance that reaches zero marks itself and the level controller as the last arrow. onBind and
 * refresh both hide the sprite, reset the trail and remove the layer three seconds later, and only
 * the last arrow clears the controller's skill-ball flag.
 */
package app.skill;

import app.actor.PhysicsGroup;
import app.core.LevelProgress;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixBaseLayer;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import ingame.Cannon;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class ArrowSkill extends RalsaTixBaseLayer {
    public static final int MAX_CHAIN = GameConfig.twoCount;
    Image sprite;
    int remaining;
    PhysicsGroup trail;
    boolean lastShot;

    public ArrowSkill() {
        setSize(BallConstants.ballScale, BallConstants.ballScale);
        setOrigin(1);
        remaining = MAX_CHAIN;
        sprite = GameUtil.newImage("image/game/elems/skill_arrow/nei-xiaohuojianshenti.png");
        addActor(sprite);
        GameUtil.centerOnActor(sprite, this);
        // Starts at scale 0 and grows to full size over 0.2 seconds.
        sprite.setScale(0);
        sprite.addAction(Actions.sequence(
                Actions.scaleTo(1, 1, 0.2f)));
        trail = ResourceManager.getParticleLoader().load("image/game/balls/huojian/Rocket_tuowei");
        addActor(trail);
        trail.setPosition(getWidth() / 2.0f, 0);
        // Stays hidden until onTouch makes it visible 0.1 seconds later.
        trail.setVisible(false);

    }

    @Override
    public void onBind(RalsaTix ball) {
        ball.board.effects.clearHeldEffects(ball, -1);
        sprite.setVisible(false);
        trail.resetBodyMotion(0.2f);
        // Keeps the layer and its trail on stage for three seconds before it is removed.
        addAction(Actions.delay(3, Actions.removeActor()));
        // Earlier arrows leave the skill-ball flag set so the chain can go on.
        if (lastShot) {
            LevelProgress.getCurrentLevel().controller.setSkillBallActive(false);
        }
        PhysicsGroup p = ResourceManager.getParticleLoader().load("image/game/elems/skill_arrow/pe/royal_lite_rocker");
        // The burst is attached to the parent rather than this layer and removes itself when its
        // particles finish.
        getParent().addActor(p);
        GameUtil.centerOnBounds(p, this);

        GameUtil.disableActor(p);
        p.setRemoveWhenDone(true);

    }

    @Override
    public void refresh() {
        LevelProgress.getCurrentLevel().controller.setShootEnabled(true);
        if (lastShot) {
            LevelProgress.getCurrentLevel().controller.setSkillBallActive(false);
        }
        sprite.setVisible(false);
        trail.resetBodyMotion(0.2f);
        addAction(Actions.delay(3, Actions.removeActor()));
    }

    @Override
    public void onTouch(Cannon cannon) {
        trail.addAction(Actions.sequence(Actions.delay(0.1f), Actions.visible(true)));
        trail.setRemoveWhenDone(false);
        // while arrows remain, load the next one into the cannon
        if (remaining > 0) {
            LevelProgress.getCurrentLevel().controller.lastArrow = false;
            lastShot = false;
            ArrowSkill skill = new ArrowSkill();
            // The new instance gets one fewer arrow, so the chain ends when an instance holding
            // zero is touched.
            skill.remaining = remaining - 1;
            cannon.equipProjectile(skill);
        } else {
            lastShot = true;

            LevelProgress.getCurrentLevel().controller.lastArrow = true;
        }
        SoundManager.playEffect("sound/skill/huojian-tuowei.mp3");
    }
}
