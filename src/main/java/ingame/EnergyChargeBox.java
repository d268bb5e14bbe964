/*
 * Runs the in-level energy meter. Collect particles fly to the bar, and each arrival runs onTick,
 * which adds one charge and pulses the box. act polls checkCharge every frame: once the count
 * reaches maxCharge and the level view is ready, fireSkill resets the count and plays a burst
 * animation. It then launches a ChargeBlastSkill that flies to the launcher and joins it as a
 * ball. refreshLimits picks the threshold from the level. Unlimited mode is decided once at
 * construction; it picks another page layout, bar colour and particles, and halves the thresholds.
 */
package ingame;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import app.actor.PhysicsGroup;
import app.ball.LevelSession;
import app.core.UnlockManager;
import app.level.LevelInfo;
import app.level.LevelType;
import app.skeleton.SkeletonActor;
import app.skill.ChargeBlastSkill;
import app.ui.UiHelper;
import app.ui.widgets.ChargeBar;
import actions.CallAction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.ActionFactory;
import exec.GameUtils;
import game.manager.ResourceManager;
import game.util.GameUtil;
import gamedata.SellType;
import item2.AdType;
import ui.widget.ImageActor;

public class EnergyChargeBox extends Group {
    protected LevelSession stage;
    protected ChargeBar bar;
    boolean unlimited;
    /**
     * chargeCount counts arrivals, chargeRounds counts fires since the last refreshLimits, and
     * maxCharge is the fire threshold.
     */
    protected int chargeCount ,chargeRounds, maxCharge =100;
    protected boolean bonusCharge;
    /**
     * Displayed fill = ratio * scale + offset; the defaults show the raw ratio.
     */
    protected float offset =0f, scale=1f;
    protected CallAction onTick=new CallAction() {
        @Override
        public void invoke() {
            // The count caps at max: with max 50 and count 49, one tick makes it 50 and the bar
            // 1.0, and further ticks keep it there. clearActions restarts the pulse on rapid
            // ticks.
            int n=chargeCount, max= maxCharge;
            if(n<max){
                chargeCount=n+=1;
            }
            float v=n/(float)max;
            setCharge(v);
            clearActions();
            setScale(.95f);
            addAction(Actions.scaleTo(1, 1, 0.1f));
        }
    };

    public EnergyChargeBox(LevelSession s) {
        stage = s;
        if(unlimited = AdType.UnlimitChargePowerUp.isEnabled()) {
            UiHelper.attachPage(
                    "ui_pages/game_stage/ingame/pageBoxEnergeChargeer2.json",
                    this, null, true);
        }else {
            UiHelper.attachPage(
                    "ui_pages/game_stage/ingame/pageBoxEnergeChargeer.json",
                    this, null, true);

        }
        ImageActor barPic = (ImageActor) findActor("barPic");
        // The bar reuses barPic's drawable and is inserted before it to keep its draw order, then
        // barPic is removed so the bar takes its place.
        addActorBefore(barPic, (this.bar = new ChargeBar(barPic.getDrawable())));
        GameUtil.centerOnBounds(bar, barPic);
        barPic.remove();
        if(unlimited){
            bar.topColor=GameUtil.rgbColor(255,65,255);
            PhysicsGroup effect=ResourceManager.particles().get("image/ui/ingame/charge/nengliang-speed-up-lizi");
            addActor(effect);
            GameUtil.centerOnActor(effect,this);
            effect.moveBy(0, -35);
            effect.setRemoveWhenDone(false);
        }
        setCharge(0);
        setTouchable(Touchable.disabled);
        // This runs last because it needs stage.gameContext.
        this.refreshLimits();
    }

    @Override
    public void act(float dt) {
        super.act(dt);
        // Firing is polled here, so a full bar waits for canFire rather than firing on the tick
        // itself.
        checkCharge();
    }

    /**
     *  汇聚粒子飞向能量条
     */
    public void spawnCollectEffect(float x, float y) {
        PhysicsGroup effect=unlimited?
                ResourceManager.particles().get("image/ui/ingame/charge/jineng-collect-lizi2")
                :
                ResourceManager.particles().get("image/ui/ingame/charge/jineng-collect-lizi"
        );
        addActor(effect);
        // Align 1 centres the effect on (x, y) in this group's coordinates; the sequence below
        // moves it onto the bar centre, ticks, and removes it a second later.
        effect.setPosition(x, y, 1);
        effect.setRemoveWhenDone(false);
        PhysicsGroup effectRef = effect;
        effect.addAction(Actions.sequence(
                Actions.delay(0.1f),
                Actions.moveToAligned(bar.getX(1), bar.getY(1), 1, 0.6f),
                new CallAction() {
                    @Override
                    public void invoke() {
                        effectRef.setBodiesAwake(false);
                    }
                },
                onTick,
                Actions.delay(1f),
                Actions.removeActor()
        ));
    }

    protected void checkCharge() {
        // 判断蓄满并可发功
        if (chargeCount >= maxCharge && canFire()) {
            fireSkill();
        }
    }

    protected void fireSkill() {
        // With bonusCharge the next threshold is 125 for the first round and 150 after that;
        // unlimited halves them through an int compound assignment, giving 62 (from 62.5) and 75.
        chargeCount =0;
        chargeRounds++;
        /**
         * 蓄满技能为动态满的
         */
        if (bonusCharge) {
            maxCharge = (chargeRounds == 1)
                    ? 125
                    : 150;
            if(unlimited){
                maxCharge*=.5f;
            }
        }
        /**
         * 创建技能释放图
         */
        SkeletonActor skeleton = ResourceManager.skeletons().find("image/ui/ingame/charge/ball/royal_jn_skill.json");
        addActor(skeleton);
        GameUtil.centerOnBounds(skeleton, bar);
        skeleton.playAnimation(1, false);
        skeleton.addAction(Actions.delay(skeleton.getFrameDuration(1), Actions.removeActor()));
        /**
         * 创建技能球
         */
        ChargeBlastSkill skill = new ChargeBlastSkill();
        // The skill stays registered as blocking for its whole flight; the arrival callback
        // removes it again.
        stage.getScene().getStage().addBlocking(skill);
        stage.getScene().getEffectLayer().addActor(skill);
        /**
         * 添加移动效果
         */
        Vector2 pos = GameUtil.tempVector;
        // tempVector is shared: it first holds the bar centre for the start position, then is
        // overwritten with the target centre once the skill is placed.
        pos.set(bar.getWidth() / 2, bar.getHeight() / 2);
        GameUtils.localToStageCoordinates(bar, pos);
        skill.setPosition(pos.x, pos.y, 1);
        Actor target=stage.levelView.launcher.getBaseLayer();
        pos.set(target.getWidth() / 2, target.getHeight() / 2);
        GameUtils.localToStageCoordinates(target,pos);

        skill.addAction(Actions.sequence(
                /* 0.2s 后开始移动 */
                Actions.delay(0.2f),
                /* 同时进行移动、缩放和旋转 */
                Actions.parallel(
                    /* 移动 */
                    ActionFactory.curveMoveTo(0, 1200, pos.x, pos.y, .7f, 1, Interpolation.pow2),
                    /* 变大变小 */
                    Actions.sequence(Actions.scaleTo(1.5f, 1.5f,0.35f),Actions.scaleTo(1f, 1f,0.35f)),
                    Actions.rotateTo(target.getRotation(),.6f)
                ),
                /* 移动完成后交给目标 */
                new CallAction(){
                    @Override
                    public void invoke() {
                        GameUtils.createCollectEffect(skill);
                        skill.setRotation(0);
                        // The blocking is released before the skill is handed to the launcher as a
                        // ball.
                        stage.getScene().getStage().removeBlocking(skill);
                        stage.levelView.launcher.addBall(skill);
                    }
                }
        ));
    }

    protected boolean canFire() {
        return stage.levelView.isReadyForSkill();
    }

    public void setCharge(float v) {
        v=(v*scale+offset);
        bar.setShowPercent(v);
    }

    public void refreshLimits() {
        // Only main levels change maxCharge: the level matching the unlock parameter gets 20,
        // levels below 21 get 50, and others get 100 with bonus growth; other level types keep the
        // current value.
        LevelInfo g = stage.gameContext;
        bonusCharge=false;
        if(g.getType()== LevelType.MainLevel){
            if(g.levelId == UnlockManager.getFunctionParam(SellType.FuncInGameChargeer)){
                maxCharge = 20;
            }else if(g.levelId<21){
                maxCharge= 50;
            }else {
                maxCharge= 100;
                bonusCharge=true;
            }
        }
        if(unlimited){
            maxCharge*=.5f;
        }
        // Resetting rounds makes the next bonus threshold 125 again.
        chargeRounds=0;

    }


}
