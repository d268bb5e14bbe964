/*
 * Spawns a spinning coin that waits, flies along a curve from a start point, plays a sound,
 * credits its amount to the wallet, then fades out and removes itself.
 */
package app.ui.widgets;

import actions.CallAction;
import actions.SoundAction;
import app.actor.AnimationActor;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import exec.ActionFactory;
import exec.WalletUtils;
import game.util.GameUtil;
import game.util.ParseUtil;
import game.util.RandomUtil;

/**
 * 硬币运动效果
 */
public class RewardCoinEffect extends AnimationActor {

	public RewardCoinEffect(float startX, float startY, float delay,
							int amount) {
		super(loadCoinFrames());
		
		// 12 frames at 0.04s loop every 0.48s while the coin flies.
		setFrameDuration(0.04f);
		looping = true;
		
		// Invisible and half-size until the delay ends, then it grows to full size and fades in
		// over 0.2s while the 1s curve move runs.
		getColor().a = 0;
		
		setOrigin(1);
		
		setScale(0.5f);
		
		float travelDuration = 1.0f;
		
		addAction(Actions.sequence(
			// Effect structure
			Actions.delay(delay),
			Actions.parallel(
				Actions.scaleTo(1, 1, 0.2f),
				Actions.fadeIn(0.2f),
				// wrapped curve action
				ActionFactory.curveMove(RandomUtil.randomFloat(-60, -50), -200,
				    startX, startY, travelDuration,
				    1,
				    Interpolation.pow2))
		    ,
			SoundAction.create("sound/rewardcoin.mp3"),

		    new CallAction() {
				// Coins are credited only here, after the flight; clearing this actor's actions
				// before this point means they are never added.
				@Override
				public void invoke() {
					// credit the coins
					WalletUtils.addCoins(amount);
				}
		    },
		    
		    Actions.parallel(Actions.fadeOut(0.2f), Actions.scaleTo(0, 0, 0.2f)),
		    
		    
		    Actions.removeActor()
		    ));
	}
	
	/** Loads the 12 coin animation frames.
	 * 
	 * @return 
	 */
	public static TextureRegion[] loadCoinFrames() {
		
		TextureRegion[] coinFrames = new TextureRegion[12];
		for (int i=0; i<coinFrames.length; ++i) {
			// Frame i reads coin-act(i+1).png, so the files are numbered 1 to 12.
			coinFrames[i] = GameUtil.loadRegionByName(ParseUtil.formatEnglish("image/frames/coin/coin-act%d.png"
, new Object[]{i+1}));
		}
		return coinFrames;
	}
}
