/*
 * An empty TextStyle subtype; all of its behaviour comes from TextStyle.
 */
package ui.widget;

public class LabelStyle extends TextStyle {
}
