/*
 * The four phases of a dialog's show/hide cycle; isAnimating groups the two phases in transition.
 */
package fenvatix;

/**
 * Show/hide phase of a ui.layer.BaseDialog: Hided, Showing, Showed, Hiding, then Hided again.
 */
public enum AnimPhase {
   Showing,
   Showed,
   Hiding,
   Hided;

   /**
    * True while an enter or exit animation runs; show() and hide() do nothing then.
    */
   public boolean isAnimating() {
      return this == Showing || this == Hiding;
   }
}
