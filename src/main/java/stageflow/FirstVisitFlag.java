/*
 * One static flag, false at start and never cleared here.
 */
package stageflow;

/**
 * Set once the player has visited the home page in this process.
 */
public class FirstVisitFlag {
    public static boolean marked;
}
