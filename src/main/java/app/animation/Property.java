/*
 * Lists the bone properties a timeline can target, in an order that fixes their ordinals.
 */
package app.animation;

/**
 * Bone properties a timeline can drive. Property ids are "ordinal|bone index"; the order matches
 * spine's own property list (not public), so these ids agree with spine's translate timelines.
 */
public enum Property {
    rotate, x, y
}
