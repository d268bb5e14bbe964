/*
 * Gives each tab page its own anchor-binding registry, reached through short wrapper methods that
 * each call one BindingRegistry method.
 */
package page;

import ac.AnchorAware;

import app.layout.json.BindingRegistry;
import app.ui.layout.AnchorLayout;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Tab page whose anchor bindings are kept in anchors (get/set/remove/apply instead of
 * BindingRegistry's getBinding/bind/unbind/detachChildren).
 */
public abstract class BasePage extends AnchorAware {
   /**
    * One registry per page instance, created with the page and never replaced.
    */
   protected final Anchors anchors = new Anchors();

   /**
    * BindingRegistry with the short names these pages use.
    */
   public static class Anchors extends BindingRegistry {
      public AnchorLayout get(Actor actor) {
         return this.getBinding(actor);
      }

      public void set(Actor actor, AnchorLayout layout) {
         this.bind(actor, layout);
      }

      public void remove(Actor actor, boolean recursive) {
         // The recursive flag is passed straight through to unbind.
         this.unbind(actor, recursive);
      }

      /**
       * Applies every binding below the group.
       */
      public void apply(Group group) {
         this.detachChildren(group);
      }
   }
}
