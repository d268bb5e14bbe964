package actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import game.manager.SoundManager;

/**
 * Action that plays a sound once when activated
 *
 */
public class SoundAction extends Action {
	protected String soundName;
	protected boolean looping;
	
	/**
	 * Creates a sound action that plays the sound as an effect
	 * @param aSound name of the sound to play
	 * @return the sound action
	 */
	public static SoundAction create(String aSound) {
		// Plays as an effect through SoundManager.playEffect.
		return createLooped(aSound, false);
	}
	
	/** Same as create: plays the sound once as an effect. */
	public static SoundAction of(String aSound) {
		return create(aSound);
	}

	/**
	 * Creates a sound action
	 * @param aSound name of the sound to play
	 * @param aLooping true to play the sound as a voice instead of an effect
	 * @return the sound action
	 */
	public static SoundAction createLooped(String aSound, boolean aLooping) {
		// Taken from the Actions pool, so both fields are always set.
		SoundAction result = Actions.action(SoundAction.class);
		result.setSoundName(aSound);
		result.setLooping(aLooping);
		return result;
	}
	
	@Override
	public boolean act(float delta) {
		// The flag only picks playVoice over playEffect; looping itself is not requested here.
		if(looping) {
			SoundManager.playVoice(soundName);
		} else {
			SoundManager.playEffect(soundName);
		}
		
		// One shot: finishes on the first act.
		return true;
	}

	/**
	 * @param aLooping the looping to set
	 */
	public void setLooping(boolean aLooping) {
		looping = aLooping;
	}
	
	/**
	 * @param aSoundName the soundName to set
	 */
	public void setSoundName(String aSoundName) {
		soundName = aSoundName;
	}
}
