/*
 * A single static flag that stays false until code sets it.
 */
package stageflow;

/**
 * Set once the home page has been entered in this process.
 */
public class FirstEntryFlag {
    public static boolean marked;
}
