/*
 * Scene2d group that positions its children in a single row itself, without a layout widget.
 * layoutRow runs after every child add or remove and at the end of each act. Because it runs after
 * the children's own actions, it overrides any position those actions set.
 */
package layout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.SnapshotArray;

/**
 * Group that places its children in one row, left to right: the first at padLeft, each next one
 * space after the right edge of the previous, all with their bottom at padBottom. Subclasses set
 * the padding (typically in sizeChanged); the row is re-placed on every act, so padding or size
 * changes show on the next frame.
 */
public class RowGroup extends Group {
   protected float padLeft;
   protected float space;
   protected float padBottom;

   public RowGroup() {
   }

   @Override
   public void act(float delta) {
      super.act(delta);
      this.layoutRow();
   }

   @Override
   protected void childrenChanged() {
      super.childrenChanged();
      this.layoutRow();
   }

   /**
    * Places the children now.
    */
   public void layoutRow() {
      SnapshotArray<Actor> children = this.getChildren();
      float x = this.padLeft;
      for (int i = 0; i < children.size; i++) {
         Actor child = children.get(i);
         // Only the position is set, and children keep their own size, so taller children extend
         // upward from padBottom.
         child.setPosition(x, this.padBottom);
         // Each step starts from the previous child's current right edge. With padLeft 10, space 4
         // and widths 20 and 30, the children sit at x 10 and x 34.
         x = child.getRight() + this.space;
      }
   }
}
