/*
 * Six button-state names plus EMPTY, the marker for a style field that gets no value.
 */
package ui.widget;

/**
 * Names one slot of a widget style: the drawable for a button state, or EMPTY where a field takes
 * no value. LayoutParams starts its style fields from these.
 */
public enum StyleValue {
    UP,
    DOWN,
    OVER,
    CHECKED,
    DISABLED,
    FOCUSED,
    EMPTY
}
