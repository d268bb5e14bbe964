/*
 * Static builders for labels and buttons made in code. Every label starts as an OutlineLabel in
 * FontProvider's style at BASE_SIZE and is resized to the screen. Buttons wrap such a label in a
 * LabelButton or in a BoundBallActor over a flat colour image. Aliases forward to these builders,
 * the arrow panels share one private helper, and apply walks a group tree switching its labels to
 * auto-fit.
 */
package exec;

import actor.BallActor;
import actor.BoundBallActor;

import app.font.FontProvider;
import app.pelrator.HighlightPressHandler;
import app.ui.button.LabelButton;
import app.ui.text.OutlineLabel;
import app.ui.text.ShadowLabel;

import callback.ValueCallback;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;

import game.util.GameUtil;

import ui.layer.BaseDialog;
import ui.layer.BaseLayer;

/**
 * Labels and small text buttons built in code (pages built from layout files get theirs from
 * app.ui.UiPageDefinition). All use the default font style at the base size below.
 */
public class LabelFactory {
    /**
     * Base size that font sizes are measured against, as in layout-file labels: the pixel size of
     * the bundled font (fnt/royal-normalzi.fnt, a copy of the 15-pixel LSans).
     */
    public static final float BASE_SIZE = 15f;
    /** Colour used for highlighted copies of labels. */
    public static final Color defaultColor = new Color(Color.WHITE);
    /** Backdrop colour of the code-built debug buttons. */
    private static final Color BUTTON_COLOR = new Color(0f, 0f, 0f, 0.6f);
    private static final float BUTTON_PADDING = 20f;

    private static LabelStyle style() {
        return FontProvider.getStyle();
    }

    public static ShadowLabel createLabel(String text) {
        // Built as an OutlineLabel but returned as its ShadowLabel type, so callers see only
        // ShadowLabel methods.
        OutlineLabel label = new OutlineLabel(text, style(), BASE_SIZE);
        GameUtil.resizeToScreen(label);
        return label;
    }

    public static ShadowLabel createLabel(int number) {
        return createLabel(String.valueOf(number));
    }

    public static ShadowLabel createLabel(String text, int fontSize) {
        ShadowLabel label = createLabel(text);
        label.setFontSize(fontSize);
        // Resized again because setFontSize changes the text's size after the first resize.
        GameUtil.resizeToScreen(label);
        return label;
    }

    public static ShadowLabel createNumberLabel(int number) {
        // createNumberLabel, createCountLabel and numberLabel all give the same label as
        // createLabel(int).
        return createLabel(number);
    }

    public static ShadowLabel createCountLabel(int count) {
        return createLabel(count);
    }

    public static ShadowLabel numberLabel(int number) {
        return createLabel(number);
    }

    /** A text label that works as a button (see LabelButton.setListener). */
    public static LabelButton create(String text) {
        LabelButton label = new LabelButton(text, style(), BASE_SIZE);
        GameUtil.resizeToScreen(label);
        return label;
    }

    public static LabelButton create(int number) {
        return create(String.valueOf(number));
    }

    /** A button of the given size: a dark backdrop with the text centred on it. */
    public static BoundBallActor create(String text, float width, float height) {
        ShadowLabel label = createLabel(text);
        // The backdrop is created at width by height, and setSize then sizes the button to match.
        BoundBallActor button = new BoundBallActor(GameUtil.createColorImage(BUTTON_COLOR, width, height), label);
        button.setSize(width, height);
        return button;
    }

    public static BoundBallActor createButton(String text, float width, float height) {
        return create(text, width, height);
    }

    /** A button sized to its text plus padding. */
    public static BoundBallActor createButton(String text) {
        // This label is only measured; create builds the label that is actually shown.
        ShadowLabel label = createLabel(text);
        // Example: a 100 by 30 label gives a 140 by 50 button, with 20 padding on each side and 10
        // above and below.
        return create(text, label.getWidth() + BUTTON_PADDING * 2, label.getHeight() + BUTTON_PADDING);
    }

    public static BoundBallActor createToggle(String text, float width, float height) {
        return create(text, width, height);
    }

    /** A "[Back]" button that closes the given dialog or layer when pressed. */
    public static BallActor createBackButton(final Group owner) {
        // createButton returns a BoundBallActor, which is held here as a BallActor for its
        // setListener.
        BallActor button = createButton("[Back]");
        button.setListener(new ValueCallback<Actor>() {
            @Override
            public void onResult(Actor actor) {
                // The owner's type picks how it closes: dialogs hide with tryHide(true), layers
                // use tryClose, and any other group is removed from its parent.
                if (owner instanceof BaseDialog) {
                    ((BaseDialog) owner).tryHide(true);
                } else if (owner instanceof BaseLayer) {
                    ((BaseLayer) owner).tryClose();
                } else {
                    owner.remove();
                }
            }
        });
        return button;
    }

    public static BallActor createTitleLabel(Group owner) {
        // Gives the same back button as createBackButton.
        return createBackButton(owner);
    }

    /**
     * The "to the top" press panel of rank lists: an up arrow filling an 80x50 group, as the
     * rankTopBtn of the main rank page layout.
     */
    public static Group createPanel() {
        return createArrowPanel("image/ui/rank/rank-up.png");
    }

    /** The "to the bottom" press panel of rank lists: the same group with the down arrow. */
    public static Group createOverlay() {
        return createArrowPanel("image/ui/rank/rank-down.png");
    }

    private static Group createArrowPanel(String arrowPath) {
        Group panel = GameUtil.newGroup();
        // Panel and arrow share the 80 by 50 size, so the arrow fills the panel.
        panel.setSize(ARROW_PANEL_WIDTH, ARROW_PANEL_HEIGHT);
        Actor arrow = GameUtil.newImage(arrowPath);
        arrow.setSize(ARROW_PANEL_WIDTH, ARROW_PANEL_HEIGHT);
        panel.addActor(arrow);
        return panel;
    }

    /**
     * Makes every label under root fit its text into the label's own box, now and on later
     * setText calls (ShadowLabel.autoFit), e.g. price labels whose local currency text is longer
     * than the layout's sample. depth limits how many group levels are walked; 0 walks them all.
     */
    public static void apply(Group root, int depth) {
        // Only direct children are examined at each level, and a ShadowLabel's own children are
        // never searched.
        for (Actor child : root.getChildren()) {
            if (child instanceof ShadowLabel) {
                ShadowLabel label = (ShadowLabel) child;
                // The flag covers later setText calls, while fitScale fits the current text now.
                label.autoFit = true;
                label.fitScale();
            } else if (child instanceof Group && depth != 1) {
                // Depth trace: 2 enters child groups with 1, and those then stop at their own
                // groups; 0 and negative values pass 0 and walk the whole tree.
                apply((Group) child, depth > 1 ? depth - 1 : 0);
            }
        }
    }

    /**
     * These are compile-time constants, so their place below the methods that use them does not
     * matter.
     */
    private static final float ARROW_PANEL_WIDTH = 80f;
    private static final float ARROW_PANEL_HEIGHT = 50f;
}
