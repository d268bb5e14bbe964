/*
 * An empty WidgetStyle subtype that adds nothing to its parent.
 */
package ui.widget;

public class DrawableStyle extends WidgetStyle {
}
