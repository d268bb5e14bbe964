/*
 * Both builders delegate to LabelFactory.createLabel; only the message label changes anything.
 */
package exec;

import app.ui.text.ShadowLabel;

/**
 * Labels of the on-screen message and debug boxes (GameUtils.showMessage, showDebugText).
 */
public class Labels {
    public static ShadowLabel createMessageLabel(String text) {
        ShadowLabel label = LabelFactory.createLabel(text);
        // Alignment 1 is libGDX's Align.center, so message text lines are centred.
        label.setAlignment(1);
        return label;
    }

    public static ShadowLabel createDebugLabel(String text) {
        return LabelFactory.createLabel(text);
    }
}
