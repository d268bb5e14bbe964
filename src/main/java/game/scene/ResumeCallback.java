/*
 * Fires as the streak panel leaves and calls playNextSkill on the scene, reached through its
 * callback owners.
 */
package game.scene;

import actions.CallAction;

class ResumeCallback extends CallAction {
    final DeathSlideCallback owner;

    ResumeCallback(final DeathSlideCallback owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        this.owner.owner.scene.playNextSkill();
    }
}
