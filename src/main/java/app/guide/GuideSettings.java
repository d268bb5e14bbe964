/*
 * Single global switch, a static flag that stays false until some code sets it.
 */
package app.guide;

public class GuideSettings {
    public static boolean enabled;
}
