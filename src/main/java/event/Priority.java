/*
 * Three urgency levels tagged on logged events before sending.
 */
package event;

/**
 * How urgently a logged event is to be sent; PriorityMapping gives each its stored number.
 */
public enum Priority {
    DEFAULT,
    VERY_LOW,
    HIGHEST
}
