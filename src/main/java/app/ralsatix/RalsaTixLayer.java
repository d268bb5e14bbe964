/*
 * Pairs a BallLayer config with its ball, builds the actor that draws the layer and runs the
 * layer's timed effects. createLayer picks the actor class from the frame type, and replaceLayer
 * swaps in a fresh actor sized to the ball. updateTimer, fed frame deltas, fires the configured
 * effect and spine animation each time its interval passes. Most getters read straight from config
 * or its layerData.
 */
package app.ralsatix;

import actions.CallAction;
import app.actor2.AnimatedActor;
import app.actor2.ChariotActor;
import app.actor2.EmptyActor;
import app.actor2.ShaderBallActor;
import app.actor2.StaticSprite;
import app.ball2.BallEffect;
import app.ball2.BallIdleConfig;
import app.ball2.ClearType;
import app.ball2.BallResType;
import app.tutorial.BombEffect;
import app.tutorial.GuideArrow;
import ball.BallLayer;
import paint.BallPaint;
import ball.BallLayerActor;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Wraps one BallLayer config for one RalsaTix; the actor in layer is built only when there is a
 * target.
 */
public class RalsaTixLayer {
    public final BallLayer config;
    /**
     * A shared counter that gives each instance its own ralsaTixLayerId in creation order.
     */
    private static int layerCount=0;
    public final int ralsaTixLayerId;
    public BallLayerActor layer;
    public float elapsed;
    public RalsaTix target;
    // The colour this layer paints its ball with; null for a layer without a single colour.
    public final BallPaint paint;
    
    public RalsaTixLayer(BallLayer layer,RalsaTix target) {
        this.config = layer;
        this.paint = BallPaint.of(layer);
        this.target=target;
        ralsaTixLayerId=layerCount++;
        // Without a target no actor is built and no sound is queued, so layer stays null until
        // replaceLayer is called.
        if(target!=null){
            replaceLayer(target);
            playSound();
        }
    }
    public static BallLayerActor createLayer(BallLayer layerData,float width,float height) {
        
        // Every path returns an actor: unmatched types, and Custom ids that createCustomLayer does
        // not handle, fall back to an EmptyActor.
        switch(layerData.shaderFrame.getType()) {
        case Particle:
            return new StaticSprite(layerData,width,height);
        case ShaderBall:
            return new ShaderBallActor(layerData,width,height);
        case Spine:
            return new AnimatedActor(layerData,width,height);
        case Custom:
            var bla=createCustomLayer(layerData,width,height);
            if(bla!=null)return bla;
            break;
        case Frame:
            return new ChariotActor(layerData,width,height);
        default:
            break;
        }
        
        return new EmptyActor(layerData,width,height);
    }
    private static BallLayerActor createCustomLayer (BallLayer layerData,float width,float height) {
        var id = layerData.id;
        if(id==BallConstants.ballKindIce)return new BombEffect(layerData,width,height);
        if(id==71)return new GuideArrow(layerData,width,height);
        return null;
    }
    private void triggerSpine(BallResType restype,String res,int[]params,float duration,BallIdleConfig effect ) {
        // The animation goes on the ball's top layer as returned by peek, which need not be this
        // layer.
        RalsaTixLayer iners= target.getLayers().peek();
        if(iners==null)return;
        var layer= iners.layer;
        // An existing spine actor is reused only when its skeleton name equals res; any other
        // skeleton plays nothing.
        if(layer instanceof AnimatedActor&&restype==BallResType.Spine) {
            var bla=((AnimatedActor)layer);
            if(res.equals(bla.getAnimation().getSkeleton().getData().getName())) {
                bla.getAnimation().playAnimation(params[0], false);
            }
        }else if(restype==BallResType.Spine){
            
            var spine=ResourceManager.getSoundLoader().find(res);
            spine.playAnimation(params[0], false);
            spine.addAction(Actions.delay(duration,Actions.removeActor(   ))); 
            layer.addActor(spine);
            // When the top layer's shader frame is disabled, the spine's root bone follows the
            // ball's offset. It is set once now and then again each frame by an action that never
            // reports completion.
            if(!iners.config.shaderFrame.isEnabled()) {
                spine.getSkeleton().getRootBone().setRotation(target.getOffset());
                
                spine.addAction(new Action() {
                    @Override
                    public boolean act (float delta) {
                        spine.getSkeleton().getRootBone().setRotation(RalsaTixLayer.this.target.getOffset());
                        return false;
                        
                    };
                });
            }
            
            GameUtil.centerOnActor(spine,layer);
        }
    }
    
    public int getSlotIndex() {
        return config.layerData.getSlotIndex();
    }
    
    public int getConfigId() {
        return config.id;
    }
    public int getLevel() {
    
        return config.layerData.getLevel();
    }
    
    public ClearType getRollConfig() {
        return config.layerData.getRollConfig();
    }
    
    public int getCount() {
        return config.getLevel();
    }
    

    public boolean isUnlocked() {
        return config.layerData.id<=BallConstants.ballKindStar;
    }
    public boolean isSameKind(RalsaTixLayer other) {
        return isSameKindAs(other.config);
    }
    public boolean isSameKindAs(BallLayer other) {
        // True when both configs have the same count, or when this config cannot stack with the
        // other whatever their counts.
        return config.getCount()==other.getCount()||!config.canStack(other);
    }
    
    
    public boolean isFinished() {
        return config.layerData.isFinished();
    }
    
    public void clearLayer() {
        if(layer!=null)layer.remove();
    }
    
    public void updateLayer(float delta) {
        if(layer!=null)layer.update(delta);
    }
    public int getKind() {
        return config.getCount();
    }
    public void updateTimer(float delta) {
        BallIdleConfig effect=config.shaderConfig;
        // Layers with no effect, or with BallEffect.None, never advance elapsed.
        if (effect == null) {
            return;
        }
        BallEffect effectType=effect.effectType;
        if (effectType == BallEffect.None) {
            return;
        }
        
        elapsed+=delta;
        // The timer restarts at zero instead of keeping the overshoot. With a 2 s interval and
        // 0.75 s frames it fires on the third frame at 2.25 s, and the extra 0.25 s is dropped.
        if(elapsed<effect.effectDeltaTime)return;
        
        elapsed=0;
        effectType.apply(target, this, effect.effectParams);
        BallResType restype=effect.resType;
        if(restype!=BallResType.None) {
            triggerSpine(restype,effect.resPath,effect.resParams,effect.resDeltaTime,effect);
        }
    }
    
    public void playSound() {
        if(!GameUtil.isEmptyString(config.layerData.getSoundName())) {
            // The sound is queued on the target as an action, so it plays when the target next
            // acts rather than during this call.
            if(target!=null)target.addAction(new CallAction() {
                
                @Override
                public void invoke() {
                    SoundManager.playEffect("sound/"+config.layerData.getSoundName());
                }
            });
            
        }
    }
    
    public BallLayerActor replaceLayer(RalsaTix ball) {
        // The old actor is removed from its parent first. The new one is sized to the ball but not
        // added anywhere, so the caller attaches the returned actor. A ShaderBallActor also gets
        // the ball reference.
        if(layer!=null)layer.remove();
        this.layer=createLayer(config,ball.getWidth(),ball.getHeight());
        if(layer instanceof ShaderBallActor) {
            ((ShaderBallActor)layer).getShaderBall().ball=ball;    
        }
        return layer;
    }
    @Override
    public String toString() {
        return "RalsaTixLayer [config="+config+", ralsaTixLayerId="+ralsaTixLayerId+"]";
    }
    
}
