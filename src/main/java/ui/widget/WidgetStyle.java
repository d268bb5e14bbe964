package ui.widget;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

/**
 * Base of the widget styles: the up, down, over, checked, disabled and focused drawables of a
 * libGDX button style.
 */
public class WidgetStyle extends Button.ButtonStyle {
}
