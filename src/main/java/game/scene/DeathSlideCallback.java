/*
 * Called when the streak panel's exit animation ends: plays the slide sound, moves the panel right
 * by the world's width over 0.3 s, resumes the scene, then removes the panel.
 */
package game.scene;

import actions.CallAction;

import game.manager.SoundManager;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

class DeathSlideCallback extends CallAction {
    final DeathCallback owner;

    DeathSlideCallback(final DeathCallback owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        SoundManager.play("sound/ui/mubiaolan-huaxia.mp3");
        this.owner.panel.addAction(Actions.sequence(
                Actions.moveBy(this.owner.scene.world.getWidth(), 0.0f, 0.3f),
                new ResumeCallback(this),
                Actions.removeActor()));
    }
}
