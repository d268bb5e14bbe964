/*
 * Four push modes; a chain is in one of them at a time.
 */
package state;

/**
 * How the chains are pushed: normally, rolled back, slowed or stopped (the roll buffs, see
 * PlayController.handleRoll).
 */
public enum PushState {
    NormalPush,
    BackPush,
    SlowPush,
    StopPush
}
