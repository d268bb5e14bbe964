/*
 * One ball on the track, drawn as a scene2d Group that stacks RalsaTixLayer objects sorted by
 * kind. The kind 0 layer is the base: it sets the colour index and whether the ball counts as a
 * colour ball (vertical), and a non-colour magnet base starts an action that keeps turning the
 * shared roll angle that setOffset pushes to every layer. Balls are linked through prevBall and
 * nextBall; countChain, getChainGroup, hasChainPair and computeScore walk those links, at most 500
 * steps each way. insertLayer and removeBall request a PlayController refresh, and applyBuff
 * attaches a timed buff with its own effect.
 */
package app.ralsatix;

import actions.CallAction;
import actions.StateAction;
import actions.TimedAction;
import app.actor.AnimationActor;
import app.ball.BallChain;
import app.ball.PlayController;
import app.ball2.BallEffect;
import app.ball2.BallIdleConfig;
import app.ball2.ClearType;
import app.ball2.RollMode;
import app.core.LevelProgress;
import app.debug.DebugConfig;
import app.debug.Log;
import com.badlogic.gdx.math.Vector2;
import app.level.BallColor;
import app.pool.PooledAction;
import app.render.MaskedGroup;
import paint.BallPaint;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import app.skeleton.SkeletonActor;
import app.store.GameSettings;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.ui.text.ShadowLabel;
import ball.BallLayer;
import ball.BallLayerActor;
import exec.VibrationUtil;
import exec.LabelFactory;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pools;
import game.manager.ResourceManager;
import game.util.GameUtil;
import game.util.ParseUtil;
import game.util.RandomUtil;
import ui.FilterWidget;

import java.util.Iterator;

public class RalsaTix extends Group implements BallConstants {

   /**
    * Sorted by ascending kind (see addBall), so a base layer of kind 0 sits at index 0; canAddBall
    * refuses any layer for which isSameKind holds against one already here.
    */
   protected final Array<RalsaTixLayer> layers;
   /**
    * Roll angle passed to every layer by setOffset.
    */
   protected float offset;
   protected float rollProgress;
   protected Group topGroup;
   protected Group bottomGroup;
   protected Group layerGroup;
   /**
    * -1 until a kind 0 layer is inserted, then that layer's slot index; the chain walks compare it
    * between neighbours.
    */
   protected int colorIndex;
   /**
    * Copied from the base layer's isUnlocked(); when true the ball runs colour rules in
    * countChain, getChainGroup and showHitEffect.
    */
   protected boolean vertical;
   // Unit direction the ball moves in (set by the cannon and along the track).
   public final Vector2 chainList;
   /**
    * Gives each new ball a distinct rollId in creation order.
    */
   private static int idCounter;
   public final int rollId;
   public final int slot;
   public Group container;
   /**
    * Non-null while tracked; canRollNow, isClearable and isHittable all refuse a tracked ball.
    */
   public PooledAction trackOwner;
   public Actor linkedActor;
   /**
    * Neighbours on the chain, set in pairs by linkNext.
    */
   public RalsaTix prevBall;
   public RalsaTix nextBall;
   public RalsaTix pendingRoll;
   public BallChain board;
   public boolean rolled;
   public int frameIndex;
   public float startX;
   public float rollDistance;
   public float offsetX;
   public float offsetY;
   public float maxOffset;
   public float moveSpeed;
   public float maxSpeed;
   /**
    * Set by applyBuff and cleared when its timer ends; stopRolling reports a buff that is still
    * set.
    */
   public RollMode buff;
   public float buffValue;
   public SkeletonActor buffEffect;
   public boolean rollingIntoHole;
   public boolean stopped;
   public boolean pendingReset;
   public int spawnIndex;
   public int scoreValue;
   public boolean skipped;
   public boolean finished;
   public float timeScale;
   public boolean hidden;
   public int flashTimer;
   /**
    * The pulsing mask from rollNewBall; only one is kept, and an older one is removed first.
    */
   Actor highlightEffect;
   /**
    * Label created by debug() to show this ball's numbers.
    */
   ShadowLabel chainEffect;
   public boolean flashing;
   /**
    * True while the magnet pull action drives the offset; setOffset with check set then ignores
    * values from elsewhere.
    */
   public boolean pulling;
   public Action pullAction;

   public RalsaTix(int slot) {
      this.layers = new Array(4);
      this.offset = 0.0F;
      // No colour until a base layer arrives.
      this.colorIndex = -1;
      this.chainList = new Vector2();
      this.setTransform(false);
      float scale = ballScale;
      this.setSize(scale, scale);
      this.setOrigin(1);
      GameUtil.disableActor(this);
      // The shadow goes into container, a group that is not a child of this ball, which is why
      // remove() and stopRolling take it off its parent separately.
      this.container = GameUtil.newGroup();
      Actor shadow = GameUtil.newImage(BallSkin.getShadowPath());
      GameUtil.addAndSize(this.container, shadow);
      shadow.setPosition(DebugConfig.offset, DebugConfig.offset);
      // Three stacked children drawn in this order: bottomGroup, layerGroup with the layer actors,
      // then topGroup, where buff effects go so they draw over the layers.
      this.bottomGroup = GameUtil.newGroup();
      this.bottomGroup.setSize(this.getWidth(), this.getHeight());
      this.addActor(this.bottomGroup);
      this.layerGroup = GameUtil.newGroup();
      this.layerGroup.setSize(this.getWidth(), this.getHeight());
      this.addActor(this.layerGroup);
      this.topGroup = GameUtil.newGroup();
      this.topGroup.setSize(this.getWidth(), this.getHeight());
      this.addActor(this.topGroup);
      this.rollId = idCounter++;
      this.slot = slot;
   }

   /**
    * Only a visible ball that is not stopped and whose base type is the magnet, ice or split kind;
    * a ball with no base reports type -1.
    */
   public boolean isRollable() {
      if (!this.isVisible()) {
         return false;
      } else if (this.stopped) {
         return false;
      } else {
         int type = this.getBallType();
         return type == ballKindMagnet || type == ballKindIce || type == ballKindSplit;
      }
   }

   /**
    * Hidden or detached balls count as finished too; the separate finished field is not read here
    * but is checked by canRollNow.
    */
   public boolean isFinished() {
      if (!this.isVisible()) {
         return true;
      } else if (this.getParent() == null) {
         return true;
      } else {
         return this.rollingIntoHole || this.stopped;
      }
   }

   /**
    * Needs the ball visible, untracked, not finished by isFinished, and the finished flag clear.
    */
   public boolean canRollNow() {
      if (!this.isVisible()) {
         return false;
      } else if (this.isTracked()) {
         return false;
      } else {
         return !this.isFinished() && !this.finished;
      }
   }

   public boolean isTracked() {
      return this.trackOwner != null;
   }

   /**
    * True only when the sole layer is the base, with nothing stacked on it.
    */
   public boolean isSingleBase() {
      return this.layers.size == 1 && this.layers.get(0).getKind() == 0;
   }

   /**
    * Optionally swaps in a new base layer, then lays a pulsing copy of the base over the ball
    * inside a MaskedGroup as its highlight.
    */
   public void rollNewBall(BallLayer data) {
      if (data != null) {
         RalsaTixLayer layer = new RalsaTixLayer(data, this);
         this.replaceBall(layer);
         // A magnet base starts at a random angle between 0 and 360.
         if (data.id == ballKindMagnet) {
            this.setOffset(RandomUtil.randomFloat(0.0F, 360.0F), false);
         }
      }

      this.rolled = true;
      MaskedGroup mask = new MaskedGroup();
      RalsaTixLayer base = this.getBaseBall();
      // With no base only rolled is set and no highlight is made.
      if (base == null) {
         return;
      }

      BallLayerActor layerActor = RalsaTixLayer.createLayer(base.config, this.getWidth(), this.getHeight());
      mask.addActor(layerActor);
      mask.setSize(this.getWidth(), this.getHeight());
      // Returns false each frame, so the copy follows the ball's angle for as long as the actor
      // lives.
      layerActor.addAction(new Action() {
         @Override
         public boolean act(float delta) {
            layerActor.update(RalsaTix.this.getOffset());
            return false;
         }
      });
      this.addActor(mask);
      GameUtil.centerOnActor(mask, this);
      // Alpha goes down to 0.2 and back up to 1 in 0.2 s steps, repeating until the mask is
      // removed by clearHighlight or a later call.
      mask.addAction(Actions.forever(Actions.sequence(Actions.alpha(0.2F, 0.2F), Actions.alpha(1.0F, 0.2F))));
      if (this.highlightEffect != null) {
         this.highlightEffect.remove();
      }

      this.highlightEffect = mask;
   }

   /**
    * Only colour balls show it: a glow sized to the ball's height, tinted with the BallColor for
    * colorIndex, scaled by size about its centre, then faded out over 0.15 s and removed.
    */
   public void showHitEffect(float size) {
      if (!this.isVertical()) {
         return;
      }

      FilterWidget widget = new FilterWidget(GameUtil.loadTextureRegion(BallSkin.getGlowPath()));
      widget.setEffectEnabled(true);
      GameUtil.fitHeight(widget, this.getHeight());
      this.addActor(widget);
      BallColor color = BallColor.fromValue(this.getColorIndex());
      if (color != null) {
         widget.setColor(color.color);
      }

      widget.setOrigin(1);
      widget.setScale(size);
      widget.addAction(Actions.sequence(Actions.fadeOut(0.15F), Actions.removeActor()));
   }

   public void clearHighlight() {
      if (this.highlightEffect != null) {
         this.highlightEffect.remove();
         this.highlightEffect = null;
      }
   }

   public BallChain getBoard() {
      return this.board;
   }

   public int getColorIndex() {
      return this.colorIndex;
   }

   /**
    * Length of the same-colour run through this ball: 1 plus matching neighbours on each side,
    * each walk stopping at a different colour, a null link or after 500 steps. E.g. R R [R] G,
    * with this ball the third R, gives 3. A non-colour ball returns 1.
    */
   public int countChain() {
      if (!this.isVertical()) {
         return 1;
      } else {
         int count = 1;

         int prevLimit = 500;
         for (RalsaTix prev = this.prevBall; prev != null && prev.getColorIndex() == this.getColorIndex() && prevLimit > 0; prev = prev.prevBall, prevLimit--) {
            ++count;
         }

         int nextLimit = 500;
         for (RalsaTix next = this.nextBall; next != null && next.getColorIndex() == this.getColorIndex() && nextLimit > 0; next = next.nextBall, nextLimit--) {
            ++count;
         }

         return count;
      }
   }

   /**
    * Holds this ball first, then the previous side outward, then the next side outward, so the
    * order is not track order.
    */
   public Array<RalsaTix> getChainGroup() {
      Array list = new Array();
      list.add(this);
      int prevLimit = 500;
      int nextLimit = 500;
      // Non-colour balls group by base type, colour balls by colour index.
      if (!this.isVertical()) {
         for (RalsaTix prev = this.prevBall; prev != null && prev.getBallType() == this.getBallType() && prevLimit > 0; prev = prev.prevBall, prevLimit--) {
            list.add(prev);
         }

         for (RalsaTix next = this.nextBall; next != null && next.getBallType() == this.getBallType() && nextLimit > 0; next = next.nextBall, nextLimit--) {
            list.add(next);
         }
      } else {
         for (RalsaTix prev = this.prevBall; prev != null && prev.getColorIndex() == this.getColorIndex() && prevLimit > 0; prev = prev.prevBall, prevLimit--) {
            list.add(prev);
         }

         for (RalsaTix next = this.nextBall; next != null && next.getColorIndex() == this.getColorIndex() && nextLimit > 0; next = next.nextBall, nextLimit--) {
            list.add(next);
         }
      }

      return list;
   }

   /**
    * resetRoll counts flashTimer down by one per call, so each neighbour's flag clears after five
    * calls.
    */
   public void markNeighborsFlash() {
      if (this.prevBall != null) {
         this.prevBall.flashing = true;
         this.prevBall.flashTimer = 5;
      }

      if (this.nextBall != null) {
         this.nextBall.flashing = true;
         this.nextBall.flashTimer = 5;
      }
   }

   /**
    * Recomputed from scratch: true only for a ball whose single layer is a base with the
    * RollIntoHole clear type.
    */
   public void updateHoleState() {
      this.rollingIntoHole = false;
      if (this.isSingleBase() && this.getBaseBall().getRollConfig() == ClearType.RollIntoHole) {
         this.rollingIntoHole = true;
      }
   }

   public boolean addBallData(BallLayer data) {
      return this.addBall(new RalsaTixLayer(data, this));
   }

   /**
    * Keeps layers sorted: the new layer goes before the first one with a larger kind, or at the
    * end, so equal kinds go after existing ones. E.g. kinds [0, 2] plus kind 1 give [0, 1, 2].
    * Returns false and changes nothing when canAddBall refuses.
    */
   public boolean addBall(RalsaTixLayer layer) {
      if (!this.canAddBall(layer)) {
         return false;
      } else {
         if (this.layers.isEmpty()) {
            this.insertLayer(layer, -1);
         } else {
            int kind = layer.getKind();

            int i;
            // Index i is used for both the layer array and layerGroup, so the actor's draw
            // position follows the layer's place.
            for (i = 0; i < this.layers.size; i++) {
               if (kind < this.layers.get(i).getKind()) {
                  this.insertLayer(layer, i);
                  return true;
               }
            }

            this.insertLayer(layer, -1);
         }

         return true;
      }
   }

   /**
    * Adds the layer and the actor from replaceLayer at matching places, then applies the special
    * cases for config id 43 and for a base layer.
    */
   private void insertLayer(RalsaTixLayer layer, int index) {
      BallLayerActor layerActor = layer.replaceLayer(this);
      if (index < 0) {
         this.layers.add(layer);
         this.layerGroup.addActor(layerActor);
      } else {
         this.layers.insert(index, layer);
         this.layerGroup.addActorAt(index, layerActor);
      }

      // A config id 43 layer has its actor moved into container; adding it to another group takes
      // it out of layerGroup.
      if (layer.getConfigId() == 43) {
         this.container.addActor(layerActor);
         GameUtil.centerOnActor(layerActor, this.container);
         // With a colour change interval set for the level, a timer runs only while the ball is
         // visible and on a board. Each interval it builds a layer from the level store for the
         // current colorIndex and swaps it in through playTransform.
         if (LevelProgress.getCurrentLevel().colorChangeInterval > 0.0F) {
            layerActor.addAction(new Action() {
               float elapsed;

               @Override
               public boolean act(float delta) {
                  if (RalsaTix.this.isVisible() && RalsaTix.this.board != null) {
                     this.elapsed += delta;
                     if (this.elapsed >= LevelProgress.getCurrentLevel().colorChangeInterval) {
                        int slot = RalsaTix.this.colorIndex;
                        RalsaTixLayer next5D = new RalsaTixLayer(
                                LevelProgress.getCurrentLevel().store.getLayer(slot),
                                RalsaTix.this);
                        RalsaTix.this.playTransform(next5D);
                        this.elapsed = 0.0F;
                     }
                  }

                  return false;
               }
            });
         }
      }

      // Only a base layer resets vertical, pulling and colorIndex.
      if (layer.getKind() == 0) {
         this.pulling = false;
         this.vertical = layer.isUnlocked();
         // A non-colour magnet base gets the pull action, which ends by returning true once its
         // actor leaves layerGroup, for example after a replacement.
         if (!this.vertical && layer.config.id == ballKindMagnet) {
            this.pulling = true;
            // keeps turning the offset while the layer actor stays in the layer group
            this.addAction(this.pullAction = new Action() {
               @Override
               public boolean act(float delta) {
                  Group parent = layerActor.getParent();
                  if (parent != RalsaTix.this.layerGroup) {
                     return true;
                  } else {
                     // The angle grows by pullRate per second of delta; it writes with check false
                     // so that its own updates get through while pulling.
                     float step = delta * pullRate;
                     RalsaTix.this.setOffset(RalsaTix.this.getOffset() + step, false);
                     return false;
                  }
               }
            });
         }

         // colorIndex is only set here, so it stays at its old value until another base is
         // inserted.
         this.colorIndex = layer.getSlotIndex();
      }

      // Re-applies the current angle so the new layer lines up with the rest; while pulling this
      // call is skipped and the pull action sets the angle.
      this.setOffset(this.getOffset(), true);
      PlayController.requestRefresh();
   }

   public void addRollProgress(float delta) {
      this.rollProgress += delta;
   }

   public void setRollProgress(float value) {
      this.rollProgress = value;
   }

   public float getRollProgress() {
      return this.rollProgress;
   }

   public boolean isVertical() {
      return this.vertical;
   }

   /**
    * Since layers are sorted, only index 0 can be the base; if that layer's kind is not 0, null
    * comes back.
    */
   public RalsaTixLayer getBaseBall() {
      if (this.layers.size > 0) {
         RalsaTixLayer bottom = this.layers.get(0);
         if (bottom.getKind() == 0) {
            return bottom;
         }
      }

      return null;
   }

   /**
    * Prefers the last layer of kind 1 and falls back to the base.
    */
   public RalsaTixLayer getTopBall() {
      RalsaTixLayer bonus = this.findByRollId(1);
      return bonus != null ? bonus : this.getBaseBall();
   }

   public int getBaseLayer() {
      RalsaTixLayer base = this.getBaseBall();
      return base != null ? base.getKind() : -1;
   }

   /**
    * -1 when there is no base layer.
    */
   public int getBallType() {
      RalsaTixLayer base = this.getBaseBall();
      return base != null ? base.config.layerData.type : -1;
   }

   /**
    * Does nothing unless this exact layer object is on the ball. Otherwise it is removed and
    * cleared, then handed to the level collector at the ball's centre when tryCapture is set.
    */
   public void removeBall(RalsaTixLayer layer, boolean dropCoin, boolean tryCapture, boolean addHit, int score, ClearType type) {
      int index = this.layers.indexOf(layer, true);
      if (index >= 0) {
         this.layers.removeIndex(index);
         layer.clearLayer();
         // Reached when capture was not tried or the collector refused: with dropCoin the level
         // game is told, and an unlocked layer also vibrates the device if shake is on.
         if (!tryCapture || !LevelProgress.getCurrentLevel().collector.collect(this, this.getX(1), this.getY(1), layer)) {
            if (dropCoin) {
               LevelProgress.getLevelGame().onLayerRemoved(this, layer, score, type);
               if (layer.isUnlocked() && GameSettings.isShakeOn().isEnabled()) {
                  VibrationUtil.vibrate();
               }
            }
         }

         // The hit value is reported whether or not the layer was captured.
         if (addHit) {
            LevelProgress.getLevelGame().onLayerHit(this, layer.config.layerData.getHitValue());
         }

         PlayController.requestRefresh();
      }
   }

   /**
    * Takes out the first layer of the same kind, then adds the new one; with no such layer it just
    * adds. The new layer can still be refused by canAddBall.
    */
   public void replaceBall(RalsaTixLayer newLayer) {
      Log.debug(":GameData", "RalsaTix[", this.rollId, "] 替换BallLayer[", newLayer, "]");

      for (int i = 0; i < this.layers.size; i++) {
         RalsaTixLayer old = this.layers.get(i);
         if (old.getKind() == newLayer.getKind()) {
            this.layers.removeIndex(i);
            old.clearLayer();
            // A locked layer, or one whose config id equals the purple colour index, goes to the
            // collector.
            if (!old.isUnlocked() || old.getConfigId() == BallColor.toIndex(BallColor.Purple)) {
               LevelProgress.getCurrentLevel().collector.collect(this, this.getX(1), this.getY(1), old);
               Log.debug(":GameData", "RalsaTix[", this.rollId, "] 替换收集 旧BallLayer:", old);
            }

            this.addBall(newLayer);
            return;
         }
      }

      this.addBall(newLayer);
   }

   public boolean hasLeftRollable() {
      RalsaTix prev = this.prevBall;
      return prev != null && prev.isRollable();
   }

   public boolean nextCanRoll() {
      RalsaTix next = this.nextBall;
      return next != null && next.isRollable();
   }

   /**
    * A ball is never linked to itself; null clears nextBall only.
    */
   public void linkNext(RalsaTix next) {
      if (next != this) {
         this.nextBall = next;
         if (next != null) {
            next.prevBall = this;
         }
      }
   }

   /**
    * Searches from the highest index down, so among equal kinds the last one added is found.
    */
   public RalsaTixLayer findByRollId(int kind) {
      for (int i = this.layers.size - 1; i >= 0; i--) {
         RalsaTixLayer layer = this.layers.get(i);
         if (layer.getKind() == kind) {
            return layer;
         }
      }

      return null;
   }

   public RalsaTixLayer findByType(ClearType type) {
      for (int i = this.layers.size - 1; i >= 0; i--) {
         RalsaTixLayer layer = this.layers.get(i);
         if (layer.getRollConfig() == type) {
            return layer;
         }
      }

      return null;
   }

   public RalsaTixLayer findByBallKind(BallLayer data) {
      for (int i = this.layers.size - 1; i >= 0; i--) {
         RalsaTixLayer layer = this.layers.get(i);
         if (layer.config.id == data.id) {
            return layer;
         }
      }

      return null;
   }

   /**
    * Returns the lowest layer whose data reports active, or null.
    */
   public RalsaTixLayer findActiveBall() {
      Iterator<RalsaTixLayer> iterator = this.layers.iterator();

      while (iterator.hasNext()) {
         RalsaTixLayer layer = iterator.next();
         if (layer.config.layerData.isActive()) {
            return layer;
         }
      }

      return null;
   }

   public boolean containsKind(BallLayer data) {
      Iterator<RalsaTixLayer> iterator = this.layers.iterator();

      while (iterator.hasNext()) {
         RalsaTixLayer layer = iterator.next();
         if (layer.config.id == data.id) {
            return true;
         }
      }

      return false;
   }

   public Array<RalsaTixLayer> getLayers() {
      return this.layers;
   }

   /**
    * Replaces any running buff effect with a new skeleton whose skin index is mode.ordinal() + 1.
    * The value is the buff's length in seconds.
    */
   public void applyBuff(RollMode mode, float value) {
      if (this.buffEffect != null) {
         this.buffEffect.remove();
      }

      this.buff = mode;
      this.buffValue = value;
      this.buffEffect = ResourceManager.getSoundLoader().find("image/game/balls/ballbuff/zhuangtai_ball.json");
      // Animation 0 plays once; after its frame duration looping animation 2 takes over.
      this.buffEffect.setSkinIndex(mode.ordinal() + 1);
      this.topGroup.addActor(this.buffEffect);
      GameUtil.centerOnActor(this.buffEffect, this);
      this.buffEffect.playAnimation(0, false);
      this.buffEffect.addAction(Actions.delay(this.buffEffect.getFrameDuration(0), StateAction.setAnimation(this.buffEffect, 2, true, false)));
      // When value seconds have passed the effect fades out, the field is cleared and clearBuff
      // resets the buff.
      this.buffEffect.addAction(Actions.sequence(Actions.delay(value), new CallAction() {
         @Override
         public void invoke() {
            RalsaTix.this.buffEffect.addAction(Actions.sequence(Actions.fadeOut(0.2F), Actions.removeActor()));
            RalsaTix.this.buffEffect = null;
            RalsaTix.this.clearBuff();
         }
      }));
   }

   public void applyBuffAt(RollMode mode, float duration) {
      this.applyBuff(mode, duration);
   }

   /**
    * Called from the timer with buffEffect already null, so the fading effect is not cut off here.
    */
   protected void clearBuff() {
      if (this.buffEffect != null) {
         this.buffEffect.remove();
      }

      this.buff = null;
      this.buffValue = 0.0F;
   }

   /**
    * An empty ball accepts any non-null layer; otherwise one match from isSameKindAs refuses it.
    */
   public boolean canAddBallSpec(BallLayer data) {
      if (data == null) {
         return false;
      } else if (this.layers.size < 1) {
         return true;
      } else {
         for (int i = 0; i < this.layers.size; i++) {
            RalsaTixLayer layer = this.layers.get(i);
            if (layer.isSameKindAs(data)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Same rule as canAddBallSpec, but for a built layer and checked with isSameKind.
    */
   public boolean canAddBall(RalsaTixLayer data) {
      if (data == null) {
         return false;
      } else if (this.layers.size < 1) {
         return true;
      } else {
         for (int i = 0; i < this.layers.size; i++) {
            RalsaTixLayer layer = this.layers.get(i);
            if (layer.isSameKind(data)) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * True if any layer's kind is below 2.
    */
   public boolean hasLowLayer() {
      for (int i = 0; i < this.layers.size; i++) {
         RalsaTixLayer layer = this.layers.get(i);
         if (layer.getKind() < 2) {
            return true;
         }
      }

      return false;
   }

   /**
    * Needs the ball untracked and not finished, no layer whose data blocks clearing, and at least
    * one LinkClear layer; a single blocking layer decides it in any position.
    */
   public boolean isClearable() {
      if (this.isTracked()) {
         return false;
      } else if (this.isFinished()) {
         return false;
      } else {
         boolean linkClear = false;
         Iterator<RalsaTixLayer> iterator = this.layers.iterator();

         while (iterator.hasNext()) {
            RalsaTixLayer layer = iterator.next();
            if (layer.config.layerData.blocksClear()) {
               return false;
            }

            if (layer.config.layerData.getClearType() == ClearType.LinkClear) {
               linkClear = true;
            }
         }

         return linkClear;
      }
   }

   /**
    * Adds to the scoreValue field, which keeps its value between calls.
    */
   public int computeScore() {
      for (RalsaTixLayer layer : this.getLayers()) {
         // E.g. from scoreValue 0, with one layer scoring 10, no buff, no live linked actor, a run
         // of 1 and no chain pair: 10 + 1 = 11.
         this.scoreValue += layer.config.layerData.getScore();
      }

      if (this.isSingleBase() && this.getBaseBall().getConfigId() == 14) {
         this.scoreValue -= 100;
      }

      if (this.buff != null) {
         this.scoreValue--;
      }

      // A linked actor still on the stage takes 5 from every ball in the chain group, this one
      // included.
      if (this.linkedActor != null && this.linkedActor.getParent() != null) {
         Array<RalsaTix> chainGroup = this.getChainGroup();

         for (RalsaTix ball : chainGroup) {
            ball.scoreValue -= 5;
         }
      }

      // A run shorter than 2 adds 1, and a non-colour ball always has a run of 1.
      if (this.countChain() < 2) {
         this.scoreValue++;
      }

      if (hasChainPair(this)) {
         this.scoreValue++;
      }

      return this.scoreValue;
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      this.tickBalls(delta);
   }

   /**
    * A hidden or stopped ball leaves its layer timers untouched.
    */
   private void tickBalls(float delta) {
      if (!this.stopped) {
         if (this.isVisible()) {
            // A pooled Array collects the layers that have a shader effect, so no new Array is
            // made each frame; it is cleared before it goes back to the pool.
            Array<RalsaTixLayer> animLayers = Pools.obtain(Array.class);

            for (RalsaTixLayer layer : this.layers) {
               BallIdleConfig shader = layer.config.shaderConfig;
               if (shader != null && shader.effectType != BallEffect.None) {
                  animLayers.add(layer);
               }
            }

            for (int i = 0; i < animLayers.size; i++) {
               RalsaTixLayer layer = animLayers.get(i);
               layer.updateTimer(delta);
            }

            animLayers.clear();
            Pools.free(animLayers);
         }
      }
   }

   @Override
   public String toString() {
      return GameUtil.concatStrings("<RalsaTix>{ id[", this.rollId, "](", this.slot, ") layerCount[", this.layers.size, "] baseLayer[", this.getBaseLayer(), "] ballId[", this.getBallType(), "] }");
   }

   // true when the clearable balls on both sides of this color run share a color and at least one side has two of it
   public static boolean hasChainPair(RalsaTix ball) {
      RalsaTix prev = ball.prevBall;

      // Skips the ball's own clearable colour run to the left, at most 500 steps; it stops at a
      // different colour or at a ball that is not clearable.
      for (int prevLimit = 500; prev != null && prev.isClearable() && prev.getColorIndex() == ball.getColorIndex() && prevLimit > 0; prevLimit--) {
         prev = prev.prevBall;
      }

      // A missing or non-clearable ball on either side gives false.
      if (prev == null || !prev.isClearable()) {
         return false;
      } else {
         int leftColor = prev.getColorIndex();
         // Double means the next ball outward is clearable and has the same colour.
         boolean leftDouble = prev.prevBall != null && prev.prevBall.isClearable() && prev.prevBall.getColorIndex() == prev.getColorIndex();
         RalsaTix next = ball.nextBall;

         for (int nextLimit = 500; next != null && next.isClearable() && next.getColorIndex() == ball.getColorIndex() && nextLimit > 0; nextLimit--) {
            next = next.nextBall;
         }

         if (next == null || !next.isClearable()) {
            return false;
         } else {
            int rightColor = next.getColorIndex();
            boolean rightDouble = next.nextBall != null && next.nextBall.isClearable() && next.nextBall.getColorIndex() == next.getColorIndex();
            // E.g. G G [R] R G: the left side stops on the second G, which has a G before it
            // (double). The right side stops on the last G with nothing after it. Both are G and
            // one side is double, so the result is true.
            return leftColor == rightColor && (leftDouble ? 1 : 0) + (rightDouble ? 1 : 0) > 0;
         }
      }
   }

   public float getOffset() {
      return this.offset;
   }

   // Distance travelled along the track (the roll progress).
   public float getDistance() {
      return this.rollProgress;
   }

   public void setDistance(float distance) {
      this.rollProgress = distance;
   }

   public float getCenterX() {
      return this.getX(1);
   }

   public float getCenterY() {
      return this.getY(1);
   }

   // Position in the chain's coordinates, the ones balls are placed in with moveTo.
   public float worldX(int align) {
      return this.getX(align);
   }

   public float worldY(int align) {
      return this.getY(align);
   }

   // The roll angle shown on the layers.
   public float getAngle() {
      return this.getOffset();
   }

   public void setAngle(float angle, boolean check) {
      this.setOffset(angle, check);
   }

   /**
    * The value goes to showHitEffect, where it is the glow's scale.
    */
   public void setHitAngle(float angle) {
      this.showHitEffect(angle);
   }

   // A tracked ball is flying to its link partner and is off the track.
   public boolean isAttached() {
      return !this.isTracked();
   }

   public boolean isDetached() {
      return this.isTracked();
   }

   /**
    * Visible, not stopped, not rolling into the hole and not tracked.
    */
   public boolean isHittable() {
      return this.isVisible() && !this.stopped && !this.rollingIntoHole && !this.isTracked();
   }

   public int getColorType() {
      return this.getColorIndex();
   }

   public int getBallKind() {
      return this.getBallType();
   }

   // -1 while no base layer was placed (the generator then paints the ball), otherwise 0.
   public int getSpecialType() {
      return this.getBaseLayer();
   }

   // A plain colour ball (its base layer has a colour).
   public boolean isNormal() {
      return this.isVertical();
   }

   // The base layer carries the ball's paint; null before one is placed.
   public RalsaTixLayer getAppearance() {
      return this.getBaseBall();
   }

   // Puts the paint's colour layer on the ball, replacing a base of the same kind.
   public void setPaint(BallPaint paint) {
      this.replaceBall(new RalsaTixLayer(paint.layer, this));
   }

   // Set while the ball is being taken off the board (it shrinks away first).
   public boolean removing;

   public void setRemoving(boolean removing) {
      this.removing = removing;
   }

   /** Taken off the board, or on its way off. */
   public boolean isRemoved() {
      return this.removing || this.getParent() == null;
   }

   /** Stopped or rolling into the hole: it will leave the road. */
   public boolean isDying() {
      return this.stopped || this.rollingIntoHole;
   }

   /** Visible on the road and not flying to a link partner. */
   public boolean isActive() {
      return this.isVisible() && !this.isTracked();
   }

   // The ball leaves the chain's list with its roll state cleared: one that fell back behind the
   // start goes back to the supply (PushController.removeFallenBalls) and rolls in again.
   public void clearState() {
      this.stopped = false;
      this.rollingIntoHole = false;
   }

   public void shootBallSetup(RalsaTixLayer layer, boolean dropCoin, boolean tryCapture, boolean addHit, int score, ClearType type) {
      this.removeBall(layer, dropCoin, tryCapture, addHit, score, type);
   }

   /**
    * The shadow container is taken off its own parent too, since it is not a child of this ball.
    */
   @Override
   public boolean remove() {
      this.container.remove();
      return super.remove();
   }

   // with check set, the offset is left alone while the pull action drives it
   public void setOffset(float offset, boolean check) {
      if (!check || !this.pulling) {
         this.offset = offset;

         // Every layer gets the same angle so they turn together.
         for (RalsaTixLayer layer : this.layers) {
            layer.updateLayer(offset);
         }
      }
   }

   /**
    * Plays the 12-frame bs-dz animation over the ball, then brings in the given layer. A base
    * layer must exist, as its kind is read without a check.
    */
   public void playTransform(RalsaTixLayer layer) {
      TextureRegion[] regions = new TextureRegion[12];

      for (int i = 1; i <= 12; i++) {
         regions[i - 1] = GameUtil.loadRegionByName(ParseUtil.formatEnglish("image/game/balls/bianse/bs-dz%d.png", i));
      }

      AnimationActor effect = new AnimationActor(regions);
      effect.setRemoveWhenDone();
      this.addActor(effect);
      GameUtil.centerOnActor(effect, this);
      RalsaTixLayer base = this.getBaseBall();
      // A matching base is taken out and cleared first, so the same-kind check in addBall lets the
      // new layer in.
      if (base.getKind() == layer.getKind()) {
         this.layers.removeIndex(0);
         base.clearLayer();
         this.addBall(layer);
      } else {
         this.addBall(layer);
      }
   }

   /**
    * Each call counts flashTimer down by one and clears flashing once it reaches 0.
    */
   public void resetRoll() {
      if (this.flashing) {
         this.flashTimer--;
         if (this.flashTimer <= 0) {
            this.flashing = false;
         }
      }

      // The reset runs once per request: offsetX, offsetY and maxOffset go to 0 and pendingRoll is
      // dropped.
      if (this.pendingReset) {
         this.pendingReset = false;
         this.offsetX = 0.0F;
         this.maxOffset = 0.0F;
         this.offsetY = 0.0F;
         this.pendingRoll = null;
      }
   }

   /**
    * Marks the ball stopped, which isFinished, isDying and tickBalls read, and takes the shadow
    * away.
    */
   public void stopRolling() {
      this.stopped = true;
      this.container.setVisible(false);
      this.container.remove();
      // A buff that is still set is reported to the level game and passed to the board's level
      // view, only while the ball is on a board.
      if (this.buff != null && this.board != null) {
         LevelProgress.getLevelGame().onBuffEnded(this, this.buff);
         this.board.session.levelView.setRollMode(this.buff);
      }
   }

   /**
    * Keeps the largest value since the last reset; e.g. 3 then 2 leaves 3.
    */
   public void raiseMaxOffset(float value) {
      if (this.maxOffset < value) {
         this.maxOffset = value;
      }
   }

   /**
    * On the first call adds a label with rollId, centred on the ball, and a TimedAction with 0
    * delay that sets its text to frameIndex.
    */
   @Override
   public Actor debug() {
      if (this.chainEffect == null) {
         this.chainEffect = LabelFactory.createLabel(this.rollId);
         this.addActor(this.chainEffect);
         GameUtil.centerOnActor(this.chainEffect, this);
         this.chainEffect.addAction(new TimedAction(0.0F) {
            @Override
            public void onExpire() {
               RalsaTix.this.chainEffect.setText(RalsaTix.this.frameIndex);
               RalsaTix.this.chainEffect.pack();
            }
         });
      }

      return super.debug();
   }
}
