/*
 * Turns an OutlineLabel into a pressable control by adding a HighlightPressHandler whose
 * activations go to one replaceable ValueCallback.
 */
package app.ui.button;

import app.pelrator.HighlightPressHandler;
import app.ui.text.OutlineLabel;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An outlined text label that reacts to presses like a button; each activation is passed to the
 * listener.
 */
public class LabelButton extends OutlineLabel {
    protected ValueCallback<Actor> listener;

    public LabelButton(CharSequence text, LabelStyle style, float baseSize) {
        super(text, style, baseSize);
        addListener(new HighlightPressHandler() {
            @Override
            public void onActivate(Actor actor) {
                // Read on every activation, so a listener set after construction is used, and a
                // press with none set does nothing.
                if (listener != null) {
                    listener.onResult(actor);
                }
            }
        });
    }

    public void setListener(ValueCallback<Actor> listener) {
        this.listener = listener;
    }
}
