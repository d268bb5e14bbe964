/*
 * Last step of the streak banner: plays the panel's exit animation, whose callback slides the
 * panel away and then resumes the reward chain.
 */
package game.scene;

import actions.CallAction;

import level.collect.ProgressCounterPanel;

class DeathCallback extends CallAction {
    final BaseGameScene scene;
    final ProgressCounterPanel panel;

    DeathCallback(final BaseGameScene gameClickScene, final ProgressCounterPanel panel) {
        this.scene = gameClickScene;
        this.panel = panel;
    }

    @Override
    public void invoke() {
        this.panel.playExitAnimation(new DeathSlideCallback(this));
    }
}
