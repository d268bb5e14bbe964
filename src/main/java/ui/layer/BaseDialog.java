package ui.layer;

import app.scene.SceneLayers;
import app.scene.ScreenManager;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;

import game.util.GameUtil;

import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import actions.CallAction;

import fenvatix.AnimPhase;
import fenvatix.ResultCode;
import fenvatix.ResultListener;
import fenvatix.ShowHideCallback;
import fenvatix.ShowHideCallback.ShowHideState;

import java.util.Iterator;

/**
 * Dialog hosted by a BaseLayer. State runs Hided, Showing, Showed, Hiding, then Hided again;
 * show() and hide() do nothing while state.isAnimating().
 */
public abstract class BaseDialog extends Group implements Disposable {
   /**
    * Each callback matches on its ShowHideState code; those whose state isOnce() are removed after
    * they fire.
    */
   protected SnapshotArray<ShowHideCallback> events = new SnapshotArray<>(ShowHideCallback.class);
   protected BaseLayer parentLayer;
   protected BaseDialog previousDialog;
   protected Group container;
   protected DimBackground background;
   protected Actor modalGroup;
   /**
    * Set at the end of show(); the container tap listener measures its 500 ms guard from it.
    */
   protected long lastShowTime;
   /**
    * The background's O().a, captured on the first enter animation. A captured 0 counts as unset,
    * so it is read again on the next enter.
    */
   protected float savedScale;
   protected boolean useShowAnimation = true;
   protected boolean noAutoHide = false;
   protected boolean disposeOnHide = false;
   protected boolean hidePrevious = false;
   protected boolean stackable = false;
   protected AnimPhase state = AnimPhase.Hided;
   protected boolean autoHideEnabled = true;
   protected boolean instantHide = false;
   protected CallAction showDoneCallback = new CallAction() {
      @Override
      public void invoke() {
         onShowDone();
      }
   };
   protected CallAction hideDoneCallback = new CallAction() {
      @Override
      public void invoke() {
         onHidden();
      }
   };
   /**
    * The last fixed step of both the enter and exit sequences; a caller's callback is appended
    * after it.
    */
   protected CallAction tapHideCallback = new CallAction() {
      @Override
      public void invoke() {
         container.setTransform(false);
      }
   };

   public BaseDialog() {
      this.setTransform(false);
      this.setVisible(false);
      this.initBackground();
      this.initContainer();
   }

   /**
    * The dialog must be attached before show(), which dereferences parentLayer without a null
    * check.
    */
   public BaseDialog showNow() {
      ScreenManager.getTopScreen().addActor(this);
      this.show();
      return this;
   }

   public void addEvent(ShowHideCallback callback) {
      this.events.add(callback);
   }

   protected void initBackground() {
      this.addActor(this.background = new DimBackground());
   }

   protected void initContainer() {
      this.container = GameUtil.newGroup();
      this.container.setSize(this.getWidth(), this.getHeight());
      this.addActor(this.container);
      this.container.addListener(new ClickListener() {
         @Override
         public void clicked(InputEvent event, float x, float y) {
            // A tap on the container itself (outside the content) hides the dialog, but not right after showing
            if (BaseDialog.this.autoHideEnabled) {
               long time = System.currentTimeMillis();
               // Example: shown at t=1000 ms, a tap at 1400 ms is ignored and one at 1500 ms
               // hides.
               if (time - BaseDialog.this.lastShowTime >= 500L) {
                  if (BaseDialog.this.state != AnimPhase.Hiding && BaseDialog.this.state != AnimPhase.Showing) {
                     // Only a tap whose target is the container itself hides; taps landing on its
                     // children do not.
                     Actor target = event.getTarget();
                     if (target == BaseDialog.this.container) {
                        // Non-forced, so noAutoHide or an active modal group still keeps the
                        // dialog open.
                        BaseDialog.this.tryHide(false);
                     }

                  }
               }
            }
         }
      });
   }

   public void playExitAnimation(Action callback) {
      this.container.setTransform(true);
      this.container.setOrigin(1);
      this.container.getColor().a = 1.0F;
      // Restarts the background from the value captured on the first enter, whatever it holds now.
      this.background.getColor().a = this.savedScale;
      this.background.addAction(Actions.delay(0.1F, Actions.alpha(0.0F, 0.2F)));
      SequenceAction action = Actions.sequence(Actions.scaleTo(1.02F, 1.02F, 0.1F), Actions.delay(0.1F), Actions.parallel(Actions.scaleTo(0.6F, 0.6F, 0.2F), Actions.fadeOut(0.15F)), this.tapHideCallback);
      if (callback != null) {
         action.addAction(callback);
      }

      this.container.addAction(action);
   }

   public void playEnterDefault() {
      this.playEnterAnimation((Action)null);
   }

   @Override
   protected void setParent(Group parent) {
      // Only a BaseLayer or null (detach) may become the parent; any other group throws.
      if (parent != null && !(parent instanceof BaseLayer)) {
         throw new RuntimeException("BaseDialog 只能被添加到 BaseLayer 内! 试图添加[" + this.getClass() + "]到[" + parent.getClass() + "]中");
      } else {
         super.setParent(parent);
      }
   }

   public void playEnterAnimation(Action callback) {
      this.container.setOrigin(1);
      this.container.setTransform(true);
      this.container.getColor().a = 0.0F;
      this.container.setScale(0.7F);
      // Must run before the next line zeroes the same value, or the captured target would be 0.
      if (this.savedScale == 0.0F) {
         this.savedScale = this.background.getColor().a;
      }

      this.background.getColor().a = 0.0F;
      this.background.addAction(Actions.alpha(this.savedScale, 0.2F));
      SequenceAction action = Actions.sequence(Actions.parallel(Actions.sequence(Actions.scaleTo(1.02F, 1.02F, 0.1F), Actions.delay(0.1F), Actions.scaleTo(0.98F, 0.98F, 0.1F), Actions.scaleTo(1.0F, 1.0F, 0.1F)), Actions.fadeIn(0.1F)), this.tapHideCallback);
      if (callback != null) {
         action.addAction(callback);
      }

      this.container.addAction(action);
   }

   /**
    * Refused while isModalActive(): ensureModalGroup runs when show and hide start, and hideModal
    * runs when they finish.
    */
   public boolean tryHide(boolean force) {
      if (this.isModalActive()) {
         return false;
      } else if (!force && this.noAutoHide) {
         return false;
      } else {
         this.hide();
         return false;
      }
   }

   protected void hideAnimated() {
      // instantHide also makes showAnimated skip the enter animation.
      if (this.instantHide) {
         this.onHidden();
      } else {
         this.playExitAnimation(this.hideDoneCallback);
      }

   }

   /**
    * With disposeOnHide the dialog is detached and disposed; otherwise it is kept for reuse.
    * onHideComplete runs in both cases, after dispose.
    */
   protected void onHideFinished() {
      this.hideModal();
      if (this.disposeOnHide) {
         this.remove();
         this.onRemoved();
         this.dispose();
      } else {
         this.setVisible(false);
      }

      this.onHideComplete();
      this.onClosed();
   }

   protected void onHideComplete() {
   }

   @Override
   public void dispose() {
   }

   protected void showAnimated() {
      if (this.instantHide) {
         this.onShowDone();
      } else {
         this.playEnterAnimation(this.showDoneCallback);
      }

   }

   /**
    * Uses the main layer group's value when that group exists, so dialogs size to it rather than
    * to themselves.
    */
   @Override
   public float getHeight() {
      return SceneLayers.getLayerMainGroup() == null ? super.getHeight() : SceneLayers.getLayerMainGroup().getHeight();
   }

   protected void onShowFinished() {
   }

   /**
    * One Actor is created lazily and reused. It is resized and re-added on every call.
    */
   public Actor ensureModalGroup() {
      if (this.modalGroup == null) {
         this.modalGroup = new Actor();
      }

      this.modalGroup.setSize(this.getWidth(), this.getHeight());
      this.addActor(this.modalGroup);
      return this.modalGroup;
   }

   protected void fireEvents(ShowHideCallback.ShowHideState state) {
      if (!this.events.isEmpty()) {
         ShowHideCallback[] items = this.events.begin();
         int size = this.events.size;
         for (int i = 0; i < size; i++) {
            ShowHideCallback event = items[i];
            if (event.getState().getCode() == state.getCode()) {
               event.onResult(this);
               // one-shot callbacks are dropped after they fire
               if (event.getState().isOnce()) {
                  this.events.removeValue(event, true);
               }
            }
         }

         this.events.end();
      }
   }

   public void hideModal() {
      if (this.modalGroup != null) {
         this.modalGroup.remove();
      }

   }

   public SnapshotArray<ShowHideCallback> getEvents() {
      return this.events;
   }

   public AnimPhase getState() {
      return this.state;
   }

   public BaseDialog getPreviousDialog() {
      return this.previousDialog;
   }

   public BaseLayer getParentLayer() {
      return this.parentLayer;
   }

   public void hide() {
      // HideCalled fires before the exit animation starts; the previous dialog is restored at
      // once, not after the animation.
      if (this.isVisible() && !this.state.isAnimating()) {
         this.state = AnimPhase.Hiding;
         this.fireEvents(ShowHideState.HideCalled);
         this.ensureModalGroup();
         this.hideAnimated();
         this.hidePreviousDialog();
      }
   }

   protected void onHidden() {
      // State is Hided before subclasses and the layer are notified; HideDone listeners run last.
      this.state = AnimPhase.Hided;
      this.onHideFinished();
      if (this.getParentLayer() != null) {
         this.getParentLayer().onDialogRemoved(this);
      }

      this.fireEvents(ShowHideState.HideDone);
   }

   /**
    * true fires HideCalled and HideDone and restores the previous dialog, but plays no animation;
    * false fires no events and leaves the previous dialog alone.
    */
   public void close(boolean animated) {
      if (animated) {
         this.state = AnimPhase.Hiding;
         this.fireEvents(ShowHideState.HideCalled);
         this.hidePreviousDialog();
         this.onHidden();
      } else {
         this.state = AnimPhase.Hided;
         this.onHideFinished();
         if (this.getParentLayer() != null) {
            this.getParentLayer().onDialogRemoved(this);
         }
      }

   }

   public boolean isModalActive() {
      return this.modalGroup != null && this.modalGroup.getParent() == this;
   }

   public boolean isDisposeOnHide() {
      return this.disposeOnHide;
   }

   public boolean isShowing() {
      return this.isVisible() && this.getParentLayer() != null;
   }

   @Override
   public float getWidth() {
      return SceneLayers.getLayerMainGroup() == null ? super.getWidth() : SceneLayers.getLayerMainGroup().getWidth();
   }

   /**
    * Runs only if this dialog has hidePrevious and the previous one is stackable. The link is
    * cleared, so this runs once per show.
    */
   protected void hidePreviousDialog() {
      if (this.hidePrevious && this.previousDialog != null && this.previousDialog.stackable) {
         this.previousDialog.setVisible(true);
         this.previousDialog.container.setVisible(true);
         this.previousDialog.playEnterDefault();
         this.previousDialog = null;
      }

   }

   /**
    * Re-run by the layer on Refresh, on Resize, and when this dialog becomes top again. Direct
    * ResultListener children are told before onContentReady.
    */
   public void onShowStarted() {
      this.container.setSize(this.getWidth(), this.getHeight());
      Iterator iterator = this.getChildren().iterator();

      while(iterator.hasNext()) {
         Actor actor = (Actor)iterator.next();
         if (actor instanceof ResultListener) {
            ((ResultListener)actor).onEvent(this);
         }
      }

      this.onContentReady();
      this.onShow();
      this.onOpen();
   }

   protected abstract void onContentReady();

   public void onLayerEvent(ResultCode event) {
   }

   public void setPreviousDialog(BaseDialog previousDialog) {
      this.previousDialog = previousDialog;
   }

   public void setParentLayer(BaseLayer parentLayer) {
      this.parentLayer = parentLayer;
   }

   public void show() {
      // A dialog that was never attached goes onto the top screen, as showNow() does.
      if (this.getParent() == null) ScreenManager.getTopScreen().addActor(this);
      if (!this.isVisible() && !this.state.isAnimating()) {
         this.state = AnimPhase.Showing;
         this.ensureModalGroup();
         this.setVisible(true);
         // Read before sortDialogs, which can push this dialog onto the stack and make it the top.
         this.previousDialog = this.parentLayer.getTopDialog();
         if (this.useShowAnimation) {
            this.toFront();
         }

         this.parentLayer.sortDialogs();
         this.onShowStarted();
         this.fireEvents(ShowHideState.ShowCalled);
         this.showAnimated();
         // With instantHide, ShowDone has already fired by this point.
         this.lastShowTime = System.currentTimeMillis();
         if (this.hidePrevious && this.previousDialog != null && this.previousDialog.stackable) {
            // The previous dialog stays attached; hidePreviousDialog brings it back when this one
            // hides.
            this.previousDialog.playExitAnimation(Actions.hide());
         }

      }
   }

   @Override
   public Actor hit(float x, float y, boolean touchable) {
      // While modal, every hit returns modalGroup, so children receive no input.
      return (Actor)(this.isModalActive() ? this.modalGroup : super.hit(x, y, touchable));
   }

   protected void onShowDone() {
      this.hideModal();
      this.state = AnimPhase.Showed;
      this.onShowFinished();
      this.onShown();
      this.onOpened();
      this.fireEvents(ShowHideState.ShowDone);
   }

   // Hooks under the names dialog subclasses override (all empty here).

   /** Runs each time the dialog starts showing, right after onContentReady. */
   protected void onShow() {
   }

   /** Runs right after onShow. */
   protected void onOpen() {
   }

   /** Runs once the enter animation has finished, right after onShowFinished. */
   protected void onShown() {
   }

   /** Runs right after onShown. */
   protected void onOpened() {
   }

   /** Runs when a disposeOnHide dialog has been taken off its layer, before dispose. */
   protected void onRemoved() {
   }

   /** Runs once the dialog is hidden (or removed), right after onHideComplete. */
   protected void onClosed() {
   }

   /** Width of the Stage the dialog is shown on (the dialog's own width before there is one). */
   public float getStageWidth() {
      return SceneLayers.getStage() == null ? this.getWidth() : SceneLayers.getStage().getWidth();
   }

   public float getStageHeight() {
      return SceneLayers.getStage() == null ? this.getHeight() : SceneLayers.getStage().getHeight();
   }

   // Short names some dialogs use for the members above.

   /** Same as ensureModalGroup: the dialog stops taking input. */
   public Actor g3() {
      return this.ensureModalGroup();
   }

   /** Same as hideModal: the dialog takes input again. */
   public void i3() {
      this.hideModal();
   }

   /** Same as showNow. */
   public BaseDialog A3() {
      return this.showNow();
   }

   /** Same as getEvents. */
   public SnapshotArray<ShowHideCallback> j3() {
      return this.getEvents();
   }

   /** Same as addEvent. */
   public void T2(ShowHideCallback callback) {
      this.addEvent(callback);
   }

   /** Same as addEvent. */
   public void addCallback(ShowHideCallback callback) {
      this.addEvent(callback);
   }

   /** Same as addEvent, returning this dialog. */
   public BaseDialog setOnHide(ShowHideCallback callback) {
      this.addEvent(callback);
      return this;
   }

   /** Same as tryHide: with force the dialog hides even when noAutoHide is set. */
   public void hide(boolean force) {
      this.tryHide(force);
   }

   /** Same as tryHide. */
   public boolean Z2(boolean force) {
      return this.tryHide(force);
   }

   /** Same as tryHide: the animated hide, forced past noAutoHide when force is set. */
   protected void hideAnimated(boolean force) {
      this.tryHide(force);
   }

   /** Same as addEvent, returning this dialog. */
   public BaseDialog addShowHideCallback(ShowHideCallback callback) {
      this.addEvent(callback);
      return this;
   }

   /** Same as addEvent, returning this dialog. */
   public BaseDialog addHideListener(ShowHideCallback callback) {
      this.addEvent(callback);
      return this;
   }

   /** Same as addEvent, returning this dialog. */
   public BaseDialog setHideListener(ShowHideCallback callback) {
      this.addEvent(callback);
      return this;
   }

   /** Same as addEvent, returning this dialog. */
   public BaseDialog setOnHidden(ShowHideCallback callback) {
      this.addEvent(callback);
      return this;
   }

   /** Same as addEvent, returning this dialog. */
   public BaseDialog setHideDoneCallback(ShowHideCallback callback) {
      this.addEvent(callback);
      return this;
   }

   // Input lock while a dialog runs its own animation or reward chain: the modal group takes
   // every hit until it is released.

   /** Same as ensureModalGroup. */
   public void lockTouch() {
      this.ensureModalGroup();
   }

   /** Same as hideModal. */
   public void unlockTouch() {
      this.hideModal();
   }

   /** Same as ensureModalGroup. */
   public void lockInput() {
      this.ensureModalGroup();
   }

   /** Same as ensureModalGroup: input stays locked while only the animation runs. */
   public void startAnimationOnly() {
      this.ensureModalGroup();
   }

   /** Same as ensureModalGroup: locks input while a reward chain runs (released by unregister). */
   public void register() {
      this.ensureModalGroup();
   }

   /** Same as hideModal: releases the lock taken by register. */
   public void unregister() {
      this.hideModal();
   }

   /** Same as ensureModalGroup: locks input while the reward chain runs (released by dismiss). */
   public void runNextReward() {
      this.ensureModalGroup();
   }

   /** Same as hideModal: releases the lock taken by runNextReward once the chain ends. */
   public void dismiss() {
      this.hideModal();
   }

   /** While set, refreshState keeps the dialog's input locked. */
   protected boolean busy;

   /** Locks or releases the dialog's input to match busy. */
   public void refreshState() {
      if (this.busy) {
         this.ensureModalGroup();
      } else {
         this.hideModal();
      }
   }

   /** Same as refreshState; a dialog calls it when its enter animation is done. */
   protected void finishShow() {
      this.refreshState();
   }
}
