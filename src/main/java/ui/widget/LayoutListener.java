package ui.widget;

/**
 * The owner that a LayoutParams reports to; LayoutParams only keeps and clears the reference.
 */
public interface LayoutListener {
}
