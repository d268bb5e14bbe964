/*
 * Fires once the streak panel is in place: plays the panel's reward animation with a callback that
 * flies the earned props from the panel's slots.
 */
package game.scene;

import actions.CallAction;

import level.collect.ProgressCounterPanel;

class RewardCallback extends CallAction {
    final BaseGameScene scene;
    final ProgressCounterPanel panel;
    final int count;

    RewardCallback(final BaseGameScene scene, final ProgressCounterPanel panel, final int count) {
        this.scene = scene;
        this.panel = panel;
        this.count = count;
    }

    @Override
    public void invoke() {
        this.panel.playRewardAnimation(new SkillRewardCallback(this));
    }
}
