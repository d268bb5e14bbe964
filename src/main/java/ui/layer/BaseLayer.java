/*
 * Keeps a screen layer's dialogs in two lists and decides whether the layer takes input.
 * `addActor` and `removeActor` keep `dialogs` in step with the dialog children. `sortDialogs`
 * rebuilds `dialogStack` from the visible dialogs in z-order, so `peek()` gives the topmost.
 * `onDialogRemoved` pops that stack and re-runs `onShowStarted` on the dialog that surfaces, or
 * calls `onHideAll` once it is empty. Input is cut off while any blocking key is held or the
 * `FlowRunner` is running, and `act` advances that runner every frame.
 */
package ui.layer;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.SnapshotArray;

import flow.FlowRunner;
import flow.FlowStep;

import app.debug.Log;
import app.scene.ScreenManager;
import app.scene.SceneLayers;

import fenvatix.ResultCode;

import java.util.Comparator;
import java.util.Iterator;

public abstract class BaseLayer extends Group implements Disposable {
   /**
    * Sorts ascending by z-index, so after `sortDialogs` the last stack entry is the dialog drawn
    * on top.
    */
   private static final Comparator<BaseDialog> zOrderComparator = new Comparator<BaseDialog>() {
      @Override
      public int compare(BaseDialog a, BaseDialog b) {
         return Integer.compare(a.getZIndex(), b.getZIndex());
      }
   };
   /**
    * Every `BaseDialog` added to this layer, in the order added, shown or not.
    */
   protected Array<BaseDialog> dialogs = new Array<>(true, 16, BaseDialog.class);
   /**
    * The visible dialogs ordered bottom to top; rebuilt by `sortDialogs` and trimmed by
    * `onDialogRemoved`.
    */
   protected SnapshotArray<BaseDialog> dialogStack = new SnapshotArray<>(true, 16, BaseDialog.class);
   protected FlowRunner inputBlocker = new FlowRunner();
   protected boolean interactive = true;
   protected boolean disposed = false;
   /**
    * Keys compared with `equals`; a key added twice stays blocking until it has been removed
    * twice.
    */
   protected Array<Object> blockingObjects = new Array<>();


   public BaseLayer() {
      this.setTransform(false);
   }

   @Override
   public boolean remove() {
      // Removing a layer means dismissing its screen through `ScreenManager`; the result is `true`
      // whatever that call does.
      ScreenManager.dismissScreen(this);
      return true;
   }

   @Override
   public boolean removeActor(Actor actor, boolean unfocus) {
      // The actor is detached first, then a dialog is also dropped from both lists and loses its
      // parent layer.
      boolean removed = super.removeActor(actor, unfocus);
      if (actor instanceof BaseDialog) {
         this.removeDialog((BaseDialog)actor);
      }

      return removed;
   }

   public abstract void onHideAll();

   public abstract void initScene();

   @Override
   public void act(float delta) {
      super.act(delta);
      // Runs after the actors have acted, so the blocker's state seen by `hit` reflects this
      // frame.
      this.updateInput(delta);
   }

   public void addBlocking(Object key) {
      Log.debugSingleLine(":BaseLayer", "Layer[" + this.getClass() + "] addBlocking[" + key + "]");
      this.blockingObjects.add(key);
   }

   protected void addDialog(BaseDialog dialog) {
      // A dialog moved from another layer is first taken out of that layer's lists, so it is never
      // tracked by two layers.
      if (dialog.getParentLayer() != null) {
         dialog.getParentLayer().removeDialog(dialog);
      }

      dialog.setParentLayer(this);
      this.dialogs.add(dialog);
   }

   /**
    * Brings this screen to the top of the screen stack (see ScreenManager.activateScreen).
    */
   public void activate() {
      ScreenManager.activateScreen(this.getClass());
   }

   public void addInputHandler(FlowStep flow) {
      this.inputBlocker.add(flow);
   }

   public void removeInputHandler(FlowStep flow) {
      this.inputBlocker.remove(flow);
   }

   protected boolean canClose() {
      return false;
   }

   public boolean tryClose() {
      if (this.isBlocked()) {
         return false;
      } else {
         // The stack is visited in place between `begin` and `end`, so a dialog leaving it during
         // `tryHide` does not shift the walk.
         if (this.dialogStack.size > 0) {
            BaseDialog[] items = this.dialogStack.begin();

            // walk from the topmost dialog down; stop at the first one that does not close
            for(int i = this.dialogStack.size - 1; i >= 0; --i) {
               BaseDialog dialog = items[i];
               // Hidden dialogs are skipped; the first showing dialog whose `tryHide` returns
               // `false` keeps the layer open.
               if (dialog.isShowing() && !dialog.tryHide(false)) {
                  return false;
               }
            }

            this.dialogStack.end();
         }

         return this.canClose();
      }
   }

   public void onDisposed() {
   }

   protected void onStateChange(ResultCode event) {
   }

   protected void onReset() {
   }

   public void clearBlocking(String reason) {
      Log.debug(":BaseLayer", "Layer[" + this.getClass() + "] clearBlocking[" + reason + "]");
      this.blockingObjects.clear();
   }

   public void closeAll(boolean includeDispose) {
      for(int i = 0; i < this.dialogs.size; ++i) {
         // With `includeDispose` set, only dialogs marked `disposeOnHide` go; otherwise all go.
         // `super.removeActor` skips `removeDialog`, so their parent layer is left set.
         if (!includeDispose || this.dialogs.get(i).isDisposeOnHide()) {
            super.removeActor(this.dialogs.get(i), true);
            this.dialogs.removeIndex(i);
            // Steps back after a removal so the next dialog, now at the same index, is checked.
            // For example, with [A, B], removing A makes i -1, and the loop then tests B at 0.
            --i;
         }
      }

      // The stack is emptied even when kept dialogs are still visible; the next `sortDialogs` adds
      // them back.
      this.dialogStack.clear();
   }

   @Override
   public void dispose() {
      // Each tracked dialog's `dispose` runs before the layer's own `onDisposed` hook.
      Iterator iterator = this.dialogs.iterator();

      while(iterator.hasNext()) {
         BaseDialog dialog = (BaseDialog)iterator.next();
         dialog.dispose();
      }

      this.onDisposed();
   }

   protected void updateInput(float delta) {
      this.inputBlocker.update(delta);
   }

   @Override
   public float getHeight() {
      return SceneLayers.getLayerMainGroup() == null ? super.getHeight() : SceneLayers.getLayerMainGroup().getHeight();
   }

   public FlowRunner getInputBlocker() {
      return this.inputBlocker;
   }

   public Array<BaseDialog> getOpenDialogs() {
      Array<BaseDialog> dialogs = new Array<>();

      // Walks backwards, so the newest visible dialog comes first in the new array.
      for(int i = this.dialogs.size - 1; i >= 0; --i) {
         BaseDialog dialog = this.dialogs.get(i);
         if (dialog.isVisible()) {
            dialogs.add(dialog);
         }
      }

      return dialogs;
   }

   public BaseDialog getTopDialog() {
      return this.dialogStack.size > 0 ? this.dialogStack.peek() : null;
   }

   public void hideLayer() {
      // The `disposed` flag makes this run once; later calls do nothing.
      if (!this.disposed) {
         this.disposed = true;
         this.initScene();
         this.onHideAll();
      }
   }

   public boolean isBlocked() {
      return !this.blockingObjects.isEmpty() || this.inputBlocker.isRunning();
   }

   public boolean isInteractive() {
      return this.interactive;
   }

   public boolean hasDialogs() {
      return !this.dialogStack.isEmpty();
   }

   public boolean isDisposed() {
      return this.disposed;
   }

   public void onLifecycleEvent(ResultCode event) {
      // On `Refresh`, visible dialogs re-run their show setup (newest first) before the layer
      // resets.
      if (event == ResultCode.Refresh) {
         Array<BaseDialog> dialogs = this.getOpenDialogs();

         for(int i = 0; i < dialogs.size; ++i) {
            dialogs.get(i).onShowStarted();
         }

         this.onHideAll();
         this.onReset();
      } else if (event == ResultCode.Resize) {
         // On `Resize`, the layer takes the main group's size and every dialog re-runs its show
         // setup, hidden ones included.
         this.setSize(this.getWidth(), this.getHeight());
         this.onHideAll();

         for(int i = 0; i < this.dialogs.size; ++i) {
            this.dialogs.get(i).onShowStarted();
         }
      }

      // Every event, handled above or not, reaches the layer hook and then each tracked dialog.
      this.onStateChange(event);
      Iterator iterator = this.dialogs.iterator();

      while(iterator.hasNext()) {
         BaseDialog dialog = (BaseDialog)iterator.next();
         dialog.onLayerEvent(event);
      }

   }

   public void onDialogRemoved(BaseDialog dialog) {
      // A dialog that already belongs to another layer, or none, leaves this stack untouched.
      if (dialog.getParentLayer() == this) {
         if (this.dialogStack.size >= 1) {
            if (this.dialogStack.peek() == dialog) {
               this.dialogStack.removeIndex(this.dialogStack.size - 1);
               if (this.dialogStack.size > 0) {
                  // The dialog now on top runs its show setup again, as it surfaces.
                  this.dialogStack.peek().onShowStarted();
               } else {
                  // The last dialog has gone, so the layer is told that no dialogs remain.
                  this.onHideAll();
               }
            } else {
               this.dialogStack.removeValue(dialog, true);
            }

         }
      }
   }

   public void removeBlocking(Object key) {
      Log.debugSingleLine(":BaseLayer", "Layer[" + this.getClass() + "] removeBlocking[" + key + "]");
      // `false` means matching by `equals`; only the first equal key is removed.
      this.blockingObjects.removeValue(key, false);
   }

   protected void removeDialog(BaseDialog dialog) {
      // Must run while the dialog still points at this layer, because `onDialogRemoved` checks
      // that before touching the stack.
      this.onDialogRemoved(dialog);
      this.dialogs.removeValue(dialog, true);
      dialog.setParentLayer((BaseLayer)null);
   }

   @Override
   public float getWidth() {
      return SceneLayers.getLayerMainGroup() == null ? super.getWidth() : SceneLayers.getLayerMainGroup().getWidth();
   }

   public void sortDialogs() {
      for(int i = 0; i < this.dialogStack.size; ++i) {
         BaseDialog dialog = this.dialogStack.get(i);
         // Drops entries that are hidden or no longer children of this layer; i is stepped back
         // after each removal.
         if (!dialog.isVisible() || !this.dialogs.contains(dialog, true)) {
            this.dialogStack.removeIndex(i);
            --i;
         }
      }

      for(int i = 0; i < this.dialogs.size; ++i) {
         BaseDialog dialog = this.dialogs.get(i);
         // Adds visible dialogs the stack lacks; the sort below then puts them in draw order.
         if (dialog.isVisible() && !this.dialogStack.contains(dialog, true)) {
            this.dialogStack.add(dialog);
         }
      }

      if (this.dialogStack.size > 0) {
         this.dialogStack.sort(zOrderComparator);
      }

   }

   @Override
   public String toString() {
      return this.getClass().getName();
   }

   @Override
   public void addActor(Actor actor) {
      super.addActor(actor);
      if (actor instanceof BaseDialog) {
         this.addDialog((BaseDialog)actor);
      }

   }

   @Override
   public Actor hit(float x, float y, boolean touchable) {
      // While blocked, no actor in this layer, dialogs included, receives touches.
      return (Actor)(this.isBlocked() ? null : super.hit(x, y, touchable));
   }

   /**
    * A dialog is showing or input is blocked; automatic popups wait until this is false.
    */
   public boolean isBusy() {
      return this.hasDialogs() || this.isBlocked();
   }

   /**
    * A dialog is showing over the screen content.
    */
   public boolean isCovered() {
      return this.hasDialogs();
   }

   /**
    * Runs the action on the next act of this layer.
    */
   public void runLater(Action action) {
      this.addAction(action);
   }

   /**
    * Blocks input to this layer while the given actor animates (the CaltaRia bird climbing its
    * board); removeTopActor ends it. The actor stays where it is.
    */
   public void addTopActor(Actor actor) {
      this.addBlocking(actor);
   }

   public void removeTopActor(Actor actor) {
      this.removeBlocking(actor);
   }

   // A reward effect flying to its target blocks input the same way until it is removed.
   public void addEffect(Object key) {
      this.addBlocking(key);
   }

   public void removeEffect(Object key) {
      this.removeBlocking(key);
   }


   // Blocking keys under the names some callers use: an animation that must not be interrupted
   // (a reward fly or claim chain, a guide) blocks input to this layer until it removes itself.
   public void addFlyTarget(Object key) {
      this.addBlocking(key);
   }

   public void removeFlyTarget(Object key) {
      this.removeBlocking(key);
   }

   public void addEvent(Object key) {
      this.addBlocking(key);
   }

   public void removeEvent(Object key) {
      this.removeBlocking(key);
   }

   public void addPage(Object key) {
      this.addBlocking(key);
   }

   /** Same as clearBlocking. */
   public void showGuideStep(String reason) {
      this.clearBlocking(reason);
   }

   /** Same as addBlocking. */
   public void T2(Object key) {
      this.addBlocking(key);
   }

   /** Same as getOpenDialogs. */
   public Array<BaseDialog> g3() {
      return this.getOpenDialogs();
   }

   /**
    * Width of the Stage this layer is shown on (the layer's own width before there is one).
    */
   public float getStageWidth() {
      return SceneLayers.getStage() == null ? this.getWidth() : SceneLayers.getStage().getWidth();
   }

   public float getStageHeight() {
      return SceneLayers.getStage() == null ? this.getHeight() : SceneLayers.getStage().getHeight();
   }
}
