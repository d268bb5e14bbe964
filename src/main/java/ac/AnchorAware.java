/*
 * A scene2d Group that routes every size change and every explicit relayout request into one
 * onLayout hook, and gives each page a BindingRegistry for its anchors.
 */
package ac;

import app.layout.json.BindingRegistry;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Base of the main screen's tab pages. pageGroup holds the anchor bindings of the page's layout
 * file; onLayout runs whenever the page's size changes (also while the layout file is attached
 * in a subclass constructor, before its fields are set) and on relayout().
 */
public abstract class AnchorAware extends Group {
   protected BindingRegistry pageGroup = new BindingRegistry();

   @Override
   protected void sizeChanged() {
      super.sizeChanged();
      // Called after super so getWidth and getHeight already hold the new size when onLayout reads
      // them.
      this.onLayout();
   }

   /**
    * Lays the page out again at its current size.
    */
   public void relayout() {
      this.onLayout();
   }

   /**
    * Subclasses apply their anchors and place their content here.
    */
   protected void onLayout() {
   }
}
