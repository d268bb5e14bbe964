/*
 * Sends a spinning marker on an outward spiral that sweeps balls on every lane for 3 s. Each frame
 * it moves by radius times the current heading times delta; the radius grows by speed, speed grows
 * by 400 per second and the heading turns 180 degrees per second. After each move every lane runs
 * checkHits with the marker as the provider. As a BallProvider, removeBall records a ball and
 * wasHit reports whether it was recorded.
 */
package app.skill;

import app.ball.BallChain;
import app.core.LevelProgress;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import com.badlogic.gdx.utils.Array;
import game.config.GameConfig;
import game.util.GameUtil;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class OrbitGuideSkill extends Group implements BallProvider {
    public static final float ORBIT_SCALE = GameConfig.bigLimit;
    public Array<RalsaTix> targets = new Array<>();
    float radius = 10;
    float angle;

    public OrbitGuideSkill(float x, float y, float a) {
        setSize(BallConstants.ballScale * 1.5f, BallConstants.ballScale * 1.5f);
        Actor image = GameUtil.newImage("image/ui/icons/ty-kaishi-guidaohuixuanbiao.png");
        GameUtil.fitHeight(image, getHeight() * 1.4f);
        addActor(image);
        GameUtil.centerOnActor(image, this);
        image.setOrigin(1);
        // The icon spins one full turn every 0.25 s around its center.
        image.addAction(Actions.forever(Actions.rotateBy(360, 0.25f)));
        GameUtil.disableActor(this);
        this.angle = a;
        addAction(new Action() {
            float elapsed;
            float speed = 400.0f;

            @Override
            public boolean act(float delta) {
                // The step uses the radius from before this frame's growth. Example: with radius
                // 10, angle 0 and delta 0.016, the marker moves 0.16 in x, then radius becomes
                // 16.4 and speed 406.4.
                float x = radius * MathUtils.cosDeg(angle) * delta;
                float y = radius * MathUtils.sinDeg(angle) * delta;
                radius += speed * delta;
                speed += 400.0f * delta;
                angle += 180.0f * delta;
                OrbitGuideSkill.this.moveBy(x, y);
                for (BallChain c : LevelProgress.getCurrentLevel().lanes) {
                    c.checkHits(OrbitGuideSkill.this);
                }
                elapsed += delta;
                // The action removes the marker and ends after 3 s, whatever it has hit.
                if (elapsed >= 3.0f) {
                    OrbitGuideSkill.this.remove();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void removeBall(RalsaTix b) {
        targets.add(b);
    }

    @Override
    public boolean wasHit(RalsaTix b, boolean c) {
        // When c is true, libGDX Array.contains compares by identity; when false, it uses equals.
        return targets.contains(b, c);
    }
}
