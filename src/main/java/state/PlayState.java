/*
 * Names each phase a level passes through: setup, the opening roll-in, play, gift dialog, revive,
 * and the loss and win endings.
 */
package state;

/**
 * Phases of one level, switched by PlayController's enter* methods and read by PushController to
 * pick how the chains move.
 */
public enum PlayState {
    LayerGameInit,
    DefaultBallsRollIn,
    GamePlay,
    ShowGiftDialog,
    GameRevive,
    GameOverEndPush,
    GameOverWaitRevive,
    GameOverShowLose,
    GameWinWait,
    GameWinShowWin
}
