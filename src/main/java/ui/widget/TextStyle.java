package ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

/**
 * Base of the text styles: a libGDX text button style (font and state colours on top of the
 * state drawables).
 */
public class TextStyle extends TextButton.TextButtonStyle {
}
