/*
 * Draws the cannon's base image, picking one of two textures from the constructor flag, at z-index
 * 1.
 */
package ingame;

import game.util.GameUtil;
import ui.widget.ImageActor;

public class CannonBase extends ImageActor {
   public CannonBase(boolean isJiakeMode) {
      super(isJiakeMode?GameUtil.loadTextureRegion("image/ui/ingame/nei-paotai-dizuo1.png"):GameUtil.loadTextureRegion("image/ui/ingame/nei-paotai-dizuo.png"));
      this.setZIndex(1);
   }

   public void layout() {
      // Image's own layout sizes the drawn picture; without it the base is drawn 0 x 0.
      super.layout();
   }
}
