/*
 * Holds, aims and fires balls and skill projectiles, then moves everything in flight each frame
 * until it hits a lane or leaves the screen. Rotation lives in a private field; each setRotation
 * repositions the barrel holder, the animation and the aim line. Shots go into the play
 * controller's sprites list (balls) and fadeSprites list (projectiles), which act walks every
 * frame. prepareBall must run before shoot can fire a ball; it fills the current slot from the
 * next ball or the board. While a projectile is equipped, it takes the barrel, hides the current
 * ball and blocks swapping.
 */
package ingame;

import actions.CallAction;
import app.ball.BallChain;
import app.ball.LevelSession;
import app.ball.PlayController;
import com.esotericsoftware.spine.Bone;
import app.core.LevelProgress;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixBaseLayer;
import app.ralsatix.RalsaTixLayer;
import app.skeleton.SkeletonActor;
import app.skill.ArrowSkill;
import app.store.GameSettings;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.Gdx;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import hud.Marker;
import ui.widget.ImageActor;

public class Cannon extends Group {

   /**
    * Supplies the lanes used for hit tests, the board that creates and recolors balls, and the
    * play controller whose flight lists this class fills and drains.
    */
   public final LevelSession world;
   final Group ballHolder;
   final Group nextBallHolder;
   Bone animationBone;
   SkeletonActor animation;
   /**
    * The ball in the barrel, a child of ballHolder; null between a shot and the next prepareBall.
    */
   RalsaTix currentBall;
   /**
    * The waiting ball, a child of nextBallHolder, which updateAim keeps on the skeleton's "Ball"
    * bone.
    */
   RalsaTix nextBall;
   /**
    * While non-null, shoot fires this instead of currentBall, and swapBalls does nothing.
    */
   RalsaTixBaseLayer equippedProjectile;
   /**
    * Backs the overridden getRotation/setRotation, so the group itself never rotates; the parts
    * are turned by hand in updateTransform.
    */
   protected float angle;
   /**
    * Seconds left before another shot is allowed while balls are still flying; act counts it down
    * and it may drop below zero.
    */
   float cooldown;
   ImageActor hint;
   ImageActor hintImage;
   /**
    * Only y is read: updateTransform doubles it, so the barrel holder sits 80 units from the
    * cannon's centre along the aim.
    */
   final Vector2 aimOffset = new Vector2();
   final Vector2 recoilOffset = new Vector2();
   /**
    * The cannon's centre in its own coordinates, (55, 55) for the 110 by 110 size.
    */
   final Vector2 barrelOffset = new Vector2();
   public float shootCooldownRatio = 0.25F;
   /**
    * Refers to the shared GameUtil.tempVector, which other methods here also overwrite, so its
    * contents are only valid right after being set.
    */
   Vector2 aimVector = GameUtil.tempVector;
   /**
    * Launch speed of a ball and the constant speed of projectiles, in units per second; with the
    * defaults it equals minBallSpeed, so a ball never slows.
    */
   private float ballSpeed = 2000.0F;
   /**
    * Speed lost per second by a ball faster than minBallSpeed; the loss stops at minBallSpeed.
    */
   private float ballDeceleration = 3000.0F;
   private float minBallSpeed = 2000.0F;
   /**
    * Longest distance moved between two hit tests, 0.2 of a ball's size; for a ball size of 60
    * that is 12 units.
    */
   private float maxStep;
   /**
    * Half a ball plus 5 units, so a ball counts as off screen only once it is wholly past an edge.
    */
   static final float hitRadius;
   Marker marker;

   public Cannon(LevelSession world) {
      float ballSize = BallConstants.ballScale;
      this.maxStep = 0.2F * ballSize;
      // With this setting on, all four motion values are taken from GameConfig instead of the
      // defaults above.
      if(GameSettings.getUseNewShootDt().isEnabled()) {
         this.ballSpeed = GameConfig.bigThreshold;
         this.ballDeceleration = GameConfig.thousand;
         this.minBallSpeed = GameConfig.threeThousand;
         this.shootCooldownRatio = GameConfig.eighthChance;
      }

      this.world = world;
      this.setSize(110.0F, 110.0F);
      this.setZIndex(1);
      this.setTransform(false);
      // The aim line stays hidden until an ArrowSkill is equipped and is hidden again when it is
      // fired.
      this.addActor(this.hintImage = GameUtil.newImage("image/ui/ingame/hint/skill1-miaozhunxian.png"));
      this.hintImage.setZIndex(2);
      this.hintImage.setVisible(false);
      this.ballHolder = new Group();
      this.ballHolder.setName("currBallG");
      this.ballHolder.setSize(ballSize, ballSize);
      this.ballHolder.setZIndex(1);
      this.addActor(this.ballHolder);
      if(LevelProgress.getCurrentLevel().jiakeSkin) {
         this.animation = ResourceManager.getSoundLoader().find("image/ui/ingame/shooter/jiakechong.json");
      } else {
         this.animation = ResourceManager.getSoundLoader().find("image/ui/ingame/shooter/Battery_animation.json");
      }

      this.addActor(this.animation);
      GameUtil.centerOnActor(this.animation, this);
      // updateAim reads this bone every frame to place the waiting ball on the animated skeleton.
      this.animationBone = this.animation.getSkeleton().findBone("Ball");
      this.setVisible(false);
      this.aimOffset.set(0.0F, 40.0F);
      this.recoilOffset.set(0.0F, -4.0F);
      this.barrelOffset.set(this.getWidth() / 2.0F, this.getHeight() / 2.0F);
      this.nextBallHolder = new Group();
      this.nextBallHolder.setSize(ballSize, ballSize);
      this.nextBallHolder.setZIndex(1);
      this.addActor(this.nextBallHolder);
      GameUtil.disableChildren(this);
      this.setVisible(true);
   }

   /**
    * Stops at the first lane that reports a collision, so later lanes are not tested for that
    * step.
    */
   private boolean hitsObstacle(RalsaTix ball) {
      BallChain[] lanes;
      int laneCount = (lanes = this.world.lanes).length;

      for(int i = 0; i < laneCount; ++i) {
         BallChain lane = lanes[i];
         if(lane.checkCollision(ball)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Converts the ball's centre to stage coordinates. For a stage 720 wide and a hitRadius of 35,
    * the ball is off screen once its centre x passes 755 or drops below -35.
    */
   private boolean isOffScreen(RalsaTix ball) {
      Vector2 pos = GameUtil.tempVector;
      pos.set(ball.getWidth() / 2.0F, ball.getHeight() / 2.0F);
      ball.localToStageCoordinates(pos);
      if(pos.x < -hitRadius || pos.x > getStage().getWidth() + hitRadius || pos.y < -hitRadius || pos.y > getStage().getHeight() + hitRadius) {
         return true;
      }
      return false;
   }

   private boolean hitsObstacleProjectile(RalsaTixBaseLayer projectile) {
      BallChain[] lanes;
      int laneCount = (lanes = this.world.lanes).length;

      for(int i = 0; i < laneCount; ++i) {
         BallChain lane = lanes[i];
         if(lane.checkHit(projectile)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Returns true at the first sub-step that collides, leaving the ball at that point and skipping
    * deceleration. Example: speed 2000, dt 1/60 gives travel 33.3; with maxStep 12 that is 3
    * sub-steps of 11.1, run at distances 0, 11.1 and 22.2.
    */
   private boolean moveBall(RalsaTix ball, float dt) {
      // Raises any slower ball to the floor speed before it moves.
      if(ball.moveSpeed < this.minBallSpeed) {
         ball.moveSpeed = this.minBallSpeed;
      }

      Vector2 direction = ball.chainList;
      float dirX = direction.x;
      float dirY = direction.y;
      ball.maxSpeed += dt;
      float travel = ball.moveSpeed * dt;
      float step = travel;
      int subSteps = 1;
      // Split the movement into steps no longer than maxStep so a fast ball cannot pass through a chain
      if(travel > this.maxStep) {
         subSteps = MathUtils.ceil(travel / this.maxStep);
         step = travel / (float)subSteps;
      }

      // The small epsilon keeps float rounding from adding a fourth step when the sum of steps
      // falls just short of travel.
      for(float distance = 0.0F; distance < travel - 1.0E-6F; distance += step) {
         // The direction is read again on each sub-step, so any change to chainList made during a
         // hit test applies to the steps after it.
         direction = ball.chainList;
         ball.moveBy(direction.x * step, direction.y * step);
         if(this.hitsObstacle(ball)) {
            return true;
         }
      }

      if(ball.moveSpeed > this.minBallSpeed) {
         ball.moveSpeed -= this.ballDeceleration * dt;
         if(ball.moveSpeed < this.minBallSpeed) {
            ball.moveSpeed = this.minBallSpeed;
         }
      }

      return false;
   }

   /**
    * Uses the same sub-stepping at the constant ballSpeed, along projectile.animator as set by
    * shoot, and tests lanes with checkHit. Off-screen removal is left to updateBalls.
    */
   private boolean moveProjectile(RalsaTixBaseLayer projectile, float dt) {
      float travel = this.ballSpeed * dt;
      float step = travel;
      int subSteps = 1;
      if(travel > this.maxStep) {
         subSteps = MathUtils.ceil(travel / this.maxStep);
         step = travel / (float)subSteps;
      }

      for(float distance = 0.0F; distance < travel - 1.0E-6F; distance += step) {
         Vector2 direction = projectile.animator;
         projectile.moveBy(direction.x * step, direction.y * step);
         if(this.hitsObstacleProjectile(projectile)) {
            return true;
         }
      }

      return false;
   }

   /**
    * Drops the ball 40 units, then tweens it up 60 and down 20 over 0.2 s, so it ends where it
    * started.
    */
   private void resetBallAnimation() {
      if(this.currentBall != null) {
         this.currentBall.moveBy(0.0F, -40.0F);
         this.currentBall.addAction(Actions.sequence(Actions.moveBy(0.0F, 60.0F, 0.1F), Actions.moveBy(0.0F, -20.0F, 0.1F)));
         this.currentBall.setOffset(0.0F, false);
      }

   }

   /**
    * Centres the waiting-ball holder on the skeleton's "Ball" bone, so the next ball follows the
    * cannon's animation.
    */
   private void updateAim() {
      Vector2 worldPos = this.animation.toLocalCoords(this.animationBone, GameUtil.tempVector);
      this.nextBallHolder.setPosition(worldPos.x, worldPos.y, 1);
   }

   /**
    * Does nothing once the game is over or won, so items in flight stay where they are.
    */
   private void updateBalls(float dt) {
      PlayController levelView = this.world.levelView;
      if(!levelView.isGameOverOrWin()) {
         Array activeBalls = levelView.sprites;
         Array flyingProjectiles = levelView.fadeSprites;
         int index = 0;

         // After removeIndex the index is stepped back, so the element shifted into that slot is
         // still visited.
         while(index < activeBalls.size) {
            RalsaTix ball = (RalsaTix)activeBalls.get(index);
            if(!this.moveBall(ball, dt)) {
               if(this.isOffScreen(ball)) {
                  activeBalls.removeIndex(index);
                  ball.remove();
                  --index;
               }
            } else {
               // A ball that hit is only taken out of the list; its actor stays attached to its
               // current parent.
               activeBalls.removeIndex(index);
               --index;
            }

            ++index;
         }

         for(index = 0; index < flyingProjectiles.size; ++index) {
            RalsaTixBaseLayer projectile = (RalsaTixBaseLayer)flyingProjectiles.get(index);
            if(!this.moveProjectile(projectile, dt)) {
               if(GameUtil.isOutOfBounds(projectile)) {
                  flyingProjectiles.removeIndex(index);
                  // A projectile that leaves bounds is dropped from the list and refreshed; one
                  // that hit is only dropped from the list.
                  projectile.refresh();
                  --index;
               }
            } else {
               flyingProjectiles.removeIndex(index);
               --index;
            }
         }

         if(this.currentBall != null) {
            // Adds a fixed 1 per frame, whatever the frame's length.
            this.currentBall.addRollProgress(1.0F);
         }

      }
   }

   @Override
   public void act(float dt) {
      // Actions run first, so tweens and the delayed prepareBall finish before the waiting ball is
      // placed and flying items move.
      super.act(dt);
      this.updateAim();
      this.updateBalls(dt);
      if(this.cooldown > 0.0F) {
         this.cooldown -= dt;
      }

   }

   /**
    * Adding 90 degrees makes rotation 0 point straight up. Example: rotation 0 gives angle π/2,
    * offset (0, 80), plus barrel (55, 55), so the holder is centred at (55, 135).
    */
   protected void updateTransform() {
      this.animation.setRotation(this.getRotation());
      this.animation.getSkeleton().getRootBone().setRotation(this.getRotation());
      Vector2 worldPos = GameUtil.tempVector;
      float angleRad = (this.getRotation() + 90.0F) * 0.017453292F;
      float spawnDistance = this.aimOffset.y * 2.0F;
      worldPos.set(MathUtils.cos(angleRad) * spawnDistance, spawnDistance * MathUtils.sin(angleRad)).add(this.barrelOffset);
      this.ballHolder.setPosition(worldPos.x, worldPos.y, 1);
      this.ballHolder.setRotation(this.getRotation());
      this.updateHintPosition();
      if(this.nextBall != null) {
         this.nextBall.setOffset(this.getRotation(), false);
      }

   }

   /**
    * The current ball is only hidden, not removed, so shoot can show it again once the projectile
    * is fired.
    */
   public void equipProjectile(RalsaTixBaseLayer projectile) {
      this.equippedProjectile = projectile;
      if(this.currentBall != null) {
         this.currentBall.setVisible(false);
      }

      this.ballHolder.addActor(projectile);
      GameUtil.centerOnActor(projectile, this.ballHolder);
      // Animation index 2 plays once on loading a skill.
      this.animation.playAnimation(2, false);
      if(projectile instanceof ArrowSkill) {
         this.hintImage.setVisible(true);
         this.updateHintPosition();
      }

      SoundManager.playEffect("sound/skill/paotai-huodejineng.mp3");
   }

   /**
    * getX(1) and getY(1) give the cannon's centre. A target straight above gives atan2 = 90
    * degrees, so rotation 0; one to the right gives -90.
    */
   public void aimAt(float targetX, float targetY) {
      this.aimVector.set(targetX - this.getX(1), targetY - this.getY(1));
      Vector2 direction = this.aimVector;
      float angle = MathUtils.atan2(direction.y, direction.x);
      this.setRotation(angle * 57.295776F - 90.0F);
   }

   /**
    * Refreshes the board first, then replaces any held ball whose colour bits no longer match any
    * colour still in use.
    */
   public void applyBallStates() {
      this.world.board.update();
      int usedMask = this.world.board.getUsedMask();
      // Held balls whose color is no longer on the board get replaced
      RalsaTixLayer replacement;
      if(this.currentBall != null && (this.currentBall.getColorIndex() & usedMask) == 0) {
         replacement = new RalsaTixLayer(this.world.board.allocateLayerId(), this.currentBall);
         this.currentBall.replaceBall(replacement);
      }

      if(this.nextBall != null && (usedMask & this.nextBall.getColorIndex()) == 0) {
         replacement = new RalsaTixLayer(this.world.board.allocateLayerId(), this.nextBall);
         this.nextBall.replaceBall(replacement);
      }

   }

   public RalsaTix getCurrentBall() {
      return this.currentBall;
   }

   public Group getBaseLayer() {
      return this.ballHolder;
   }

   @Override
   public void setRotation(float rotation) {
      this.angle = rotation;
      this.updateTransform();
   }

   /** The aim line shown while an arrow skill is loaded. */
   public ImageActor getAimLine() {
      return this.hintImage;
   }

   public ImageActor getHint() {
      return this.hint;
   }

   public RalsaTix getNextBall() {
      return this.nextBall;
   }

   /**
    * Plays animation 1 once, then calls prepareBall after that animation's duration.
    */
   public void spawnWaiting() {
      this.setVisible(true);
      this.animation.playAnimation(1, false);
      this.animation.addAction(Actions.delay(this.animation.getFrameDuration(1), new CallAction() {
         @Override
         public void invoke() {
            Cannon.this.prepareBall();
         }
      }));
   }

   public boolean hasNoProjectile() {
      return this.equippedProjectile == null;
   }

   /**
    * Does nothing while a current ball exists. Otherwise the next ball is promoted, or a board
    * ball is made when there is none yet, and a new next ball pops from scale 0 to 0.65 over 0.2
    * s.
    */
   public void prepareBall() {
      if(this.currentBall == null) {
         if(this.nextBall == null) {
            this.currentBall = this.world.board.createBall();
            GameUtil.disableActor(this.currentBall);
         } else {
            this.currentBall = this.nextBall;
         }

         this.ballHolder.addActor(this.currentBall);
         this.resetBallAnimation();
         this.nextBall = this.world.board.createBall();
         this.nextBallHolder.setScale(0.0F);
         this.nextBallHolder.addActor(this.nextBall);
         this.nextBallHolder.addAction(Actions.scaleTo(0.65F, 0.65F, 0.2F, Interpolation.sineOut));
         GameUtil.disableActor(this.nextBall);
         this.updateTransform();
      }
   }

   /**
    * Returns the shared temp vector in the scene world's coordinates; copy it before anything else
    * writes that vector.
    */
   public Vector2 getCenterPosition() {
      Vector2 result = GameUtil.tempVector;
      result.set(this.getWidth() / 2.0F, this.getHeight() / 2.0F);
      this.localToAscendantCoordinates(this.world.getScene().getWorld(), result);
      return result;
   }

   public void setHint(ImageActor hint) {
      this.hint = hint;
   }

   /**
    * Fires only while the controller is idle; with no balls in flight the cooldown is ignored,
    * otherwise it must have run out.
    */
   public void shoot() {
      if(this.world.levelView.isIdle()) {
         if(this.world.levelView.sprites.size <= 0 || this.cooldown <= 0.0F) {
            SoundManager.playEffect("sound/ball-paokoushot.mp3");
            this.animation.playAnimation(0, false);
            if(this.equippedProjectile != null) {
               RalsaTixBaseLayer projectile = this.equippedProjectile;
               float angleRad = (this.getRotation() + 90.0F) * 0.017453292F;
               projectile.animator.set(MathUtils.cos(angleRad), MathUtils.sin(angleRad));
               // The holder's centre plus the cannon's position gives the muzzle point in the
               // parent's coordinates, where the item is re-added.
               this.aimVector.set(this.ballHolder.getX(1), this.ballHolder.getY(1)).add(this.getX(), this.getY());
               projectile.remove();
               projectile.setPosition(this.aimVector.x, this.aimVector.y, 1);
               projectile.setRotation(this.getRotation());
               this.world.levelView.fadeSprites.add(projectile);
               this.getParent().addActor(projectile);
               this.equippedProjectile = null;
               if(this.currentBall != null) {
                  this.currentBall.setVisible(true);
                  this.resetBallAnimation();
               }

               this.cooldown = this.shootCooldownRatio;
               this.hintImage.setVisible(false);
               // The projectile is told it was fired only after it is placed and listed as flying.
               projectile.onTouch(this);
            } else if(this.currentBall != null) {
               float angleRad = (this.getRotation() + 90.0F) * 0.017453292F;
               this.currentBall.chainList.set(MathUtils.cos(angleRad), MathUtils.sin(angleRad));
               this.aimVector.set(this.ballHolder.getX(1), this.ballHolder.getY(1)).add(this.getX(), this.getY());
               this.currentBall.remove();
               this.currentBall.setPosition(this.aimVector.x, this.aimVector.y, 1);
               this.currentBall.setOffset(this.getRotation(), false);
               // The ball's speed is set to the launch speed; moveBall then slows it toward
               // minBallSpeed.
               this.currentBall.moveSpeed = this.ballSpeed;
               this.world.levelView.sprites.add(this.currentBall);
               TargetArrow arrow = new TargetArrow();
               this.getParent().addActor(arrow);
               this.getParent().addActor(this.currentBall);
               arrow.setTarget(this.currentBall);
               this.currentBall = null;
               // Refills the barrel at once; the shot count is raised only for balls, not
               // projectiles.
               this.prepareBall();
               this.cooldown = this.shootCooldownRatio;
               LevelProgress.getCurrentLevel().levelStats.shootCount++;
            }

         }
      }
   }

   @Override
   public float getRotation() {
      return this.angle;
   }

   /**
    * Ignored while a projectile is loaded; the new waiting ball pops from scale 0 to 0.65 in 0.2
    * s.
    */
   public void swapBalls() {
      if(this.equippedProjectile == null) {
         RalsaTix temp = this.nextBall;
         this.nextBall = this.currentBall;
         this.currentBall = temp;
         this.ballHolder.addActor(this.currentBall);
         this.resetBallAnimation();
         this.nextBallHolder.addActor(this.nextBall);
         this.nextBallHolder.setScale(0.0F);
         this.nextBallHolder.addAction(Actions.scaleTo(0.65F, 0.65F, 0.2F));
         this.updateTransform();
         SoundManager.playEffect("sound/change.mp3");
      }
   }

   public void updateHintPosition() {
      // Align 2 places the line's top edge at the barrel holder's centre, and it is turned half a
      // turn from the cannon.
      this.hintImage.setPosition(this.ballHolder.getX(1), this.ballHolder.getY(1), 2);
      this.hintImage.setRotation(this.getRotation() + 180.0F);
   }

   /** Loads a skill projectile into the barrel (same as equipProjectile). */
   public void addBall(RalsaTixBaseLayer projectile) {
      this.equipProjectile(projectile);
   }

   /** A slot switch is refused while a skill is loaded or the cannon is still moving. */
   public boolean isSwitchLocked() {
      return this.equippedProjectile != null || this.hasActions();
   }

   /** The debug auto-play marker kept with this cannon, or null. */
   public Marker getMarker() {
      return this.marker;
   }

   public void setMarker(Marker marker) {
      this.marker = marker;
   }

   static {
      // Computed once at class load, from the ball size at that moment.
      hitRadius = BallConstants.ballScale / 2.0F + 5.0F;
   }
}
