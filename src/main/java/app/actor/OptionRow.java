/*
 * Builds a row of option images centered on x = 0: clicking an option sends its index to the
 * attached PagedScrollGroup and to selectionSignal, and select moves the highlight. Without
 * wrapAround a separate marker image using the start frame sits over the selected option; with it
 * the selected option itself swaps to the start frame while the others show the end frame.
 */
package app.actor;

import app.board.PagedScrollGroup;
import app.geometry.Vector2;
import app.pelrator.HighlightPressHandler;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import callback.ValueCallback;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import game.util.GameUtil;
import ui.widget.ImageActor;

public class OptionRow extends Group {
  ImageActor[] options;
  ImageActor selected;
  PagedScrollGroup selectionListener;
  public ValueCallback<Integer> selectionSignal;
  TextureRegion startFrame, endFrame;
  TextureRegionDrawable startTransition, endTransition;
  float spacing;
  boolean wrapAround;
  Vector2 origin = new Vector2(0, 0);

  /**
   * The index comes from the user object that createOption stores, so options must be created
   * there.
   */
  HighlightPressHandler optionClickListener = new HighlightPressHandler() {
    @Override
    public void onActivate(Actor actor) {
      int index = (int) actor.getUserObject();
      if (selectionListener != null) {
        selectionListener.setCurrentPage(index, false);
      }
      if (selectionSignal != null) {
        selectionSignal.onResult(index);
      }
    }
  };

  public OptionRow(TextureRegion startFrame, TextureRegion endFrame, float spacing, boolean wrapAround) {
    setTransform(false);
    setEndFrame(endFrame);
    setStartFrame(startFrame);
    this.spacing = spacing;
    this.wrapAround = wrapAround;
  }

  private void createOption(int i, float optionOffset) {
    ImageActor option = new ImageActor(endTransition);
    options[i] = option;
    addActor(option);
    option.setPosition((i - optionOffset) * spacing, 0, 1);
    option.addListener(optionClickListener);
    option.setUserObject(i);
  }

  public void setSelectionListener(PagedScrollGroup selectionListener) {
    this.selectionListener = selectionListener;
  }

  public void setOptionCount(int optionCount) {
    options = new ImageActor[optionCount];
    // Centers the row: with 3 options the offset is 1, giving x at minus spacing, 0 and spacing,
    // each option centered there (align 1).
    float optionOffset = options.length / 2f - 0.5f;
    for (int i = 0; i < options.length; ++i) {
      createOption(i, optionOffset);
    }

    if (!wrapAround) {
      addActor(selected = new ImageActor(startTransition));
      GameUtil.centerOnBounds(selected, options[0]);
      selected.moveBy(origin.x, origin.y);
    } else {
      selected = options[0];
    }
  }

  public void setEndFrame(TextureRegion endFrame) {
    this.endFrame = endFrame;
    endTransition = new TextureRegionDrawable(endFrame);
  }

  public void setStartFrame(TextureRegion startFrame) {
    this.startFrame = startFrame;
    startTransition = new TextureRegionDrawable(startFrame);
  }

  /**
   * setOptionCount must have run first, and i must index options.
   */
  public void select(int i) {
    if (wrapAround) {
      selected.setDrawable(endTransition);
      selected = options[i];
      selected.setDrawable(startTransition);
    } else {
      GameUtil.centerOnBounds(selected, options[i]);
      // origin is added after centering, so the marker can sit offset from the option.
      selected.moveBy(origin.x, origin.y);
    }
  }
}
