/*
 * A callback keyed to one ShowHideState. The dialog calls onResult, and by default onResult runs
 * all five named hooks, so a subclass can override whichever name suits it. A state with isOnce
 * set makes the dialog drop the callback after its first firing.
 */
package fenvatix;

import ui.layer.BaseDialog;

/**
 * Listener added to a dialog with BaseDialog.addEvent. It fires when the dialog reaches the
 * ShowHideState given to the constructor; a CallOnce_ state removes it after it has fired once.
 * Callers override onResult, or one of the named hooks it calls (onHideDone, onHidden, onDone,
 * onHide, run).
 */
public abstract class ShowHideCallback {
   /**
    * Fixed at construction; a callback waits for one state only.
    */
   protected final ShowHideState state;

   public ShowHideCallback(ShowHideState state) {
      this.state = state;
   }

   public ShowHideState getState() {
      return this.state;
   }

   /**
    * Called by the dialog with itself. By default it runs the named hooks; a subclass overrides
    * either this or one of them.
    */
   public void onResult(BaseDialog dialog) {
      // All five hooks run in this order on every firing. A subclass that overrides several gets
      // them all, and one that overrides onResult skips them unless it calls super.
      this.onHideDone(dialog);
      this.onHidden(dialog);
      this.onDone(dialog);
      this.onHide(dialog);
      this.run(dialog);
   }

   public void onHideDone(BaseDialog dialog) {
   }

   public void onHidden(BaseDialog dialog) {
   }

   public void onDone(BaseDialog dialog) {
   }

   public void onHide(BaseDialog dialog) {
   }

   public void run(BaseDialog dialog) {
   }

   /**
    * The dialog event a callback waits for. A CallOnce_ state has the same code as its plain
    * state, and isOnce() tells the dialog to drop the callback after it fires.
    */
   public enum ShowHideState {
      ShowCalled(1, false),
      ShowDone(2, false),
      HideCalled(3, false),
      HideDone(4, false),
      /**
       * The once states reuse codes 3 and 4, so the dialog matches them on the same events as
       * HideCalled and HideDone.
       */
      CallOnce_HideCalled(3, true),
      CallOnce_HideDone(4, true);

      private final int code;
      private final boolean once;

      ShowHideState(int code, boolean once) {
         this.code = code;
         this.once = once;
      }

      public int getCode() {
         return this.code;
      }

      public boolean isOnce() {
         return this.once;
      }
   }
}
