package ingame;

import game.util.GameUtil;
import ui.widget.ImageActor;

public class CannonBase extends ImageActor {
   public CannonBase(boolean isJiakeMode) {
      super(isJiakeMode?GameUtil.loadTextureRegion("image/ui/ingame/nei-paotai-dizuo1.png"):GameUtil.loadTextureRegion("image/ui/ingame/nei-paotai-dizuo.png"));
      this.setZIndex(1);
   }

   public void layout() {
   }
}
