/*
 * Draws a full-stage rectangle, black at 0.85 alpha by default, using a shared 2x2 white texture
 * tinted by the actor's color. Because `hit` always answers with the actor itself, it takes every
 * touch the parent tests against it.
 */
package ui.layer;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.graphics.g2d.Batch;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.scene.SceneLayers;

import game.manager.ResourceManager;

public class DimBackground extends Actor {
   /**
    * A single static scratch color is used to hold the batch tint across the draw.
    */
   private static final Color tempColor = new Color();
   private Texture texture;
   private boolean enabled = true;

   public DimBackground() {
      this.setColor(0.0F, 0.0F, 0.0F, 0.85F);
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      if (this.enabled) {
         Color batchColor = batch.getColor();
         Color tmp = tempColor;
         tmp.set(batchColor);
         // `parentAlpha` is not applied; only this actor's own color, alpha included, tints the
         // quad.
         batch.setColor(this.getColor());
         batch.draw(this.getTexture(), 0.0F, 0.0F, SceneLayers.getStage().getWidth(), SceneLayers.getStage().getHeight());
         // The saved tint is put back so later actors draw with the batch color they expect.
         batch.setColor(tmp);
      }
   }

   public Texture getTexture() {
      // a shared 2x2 white texture, tinted by the actor's color when drawn
      if (this.texture == null) {
         // The texture is cached in `ResourceManager` under this class, so all instances share one
         // texture.
         this.texture = (Texture) ResourceManager.get(DimBackground.class);
         if (this.texture == null) {
            Pixmap pixmap = new Pixmap(2, 2, Pixmap.Format.RGBA8888);
            pixmap.setColor(1.0F, 1.0F, 1.0F, 1.0F);
            pixmap.fill();
            this.texture = new Texture(pixmap);
            // The pixmap is only needed for the upload and is freed at once.
            pixmap.dispose();
            ResourceManager.put(DimBackground.class, this.texture);
         }
      }

      return this.texture;
   }

   @Override
   public Actor hit(float x, float y, boolean touchable) {
      // Ignores the coordinates and the `touchable` flag.
      return this;
   }
}
