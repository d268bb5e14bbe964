/*
 * A single static flag; nothing in this class resets it.
 */
package stageflow;

/**
 * Set once the home page has been shown in this process.
 */
public class FirstShowFlag {
    public static boolean marked;
}
