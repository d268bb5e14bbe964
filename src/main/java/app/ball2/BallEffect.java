/*
 * Effects a ball layer can run on a RalsaTix: BallChange swaps in a new layer built from the
 * config id in params[0], ClearBallSelf fully clears the base ball, and None does nothing.
 */
package app.ball2;

import app.core.BallConfigManager;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixLayer;

public enum BallEffect {
	None,
	BallChange {
		@Override
		public void apply(RalsaTix self,RalsaTixLayer layer, int[] params) {
			self.replaceBall(new RalsaTixLayer(BallConfigManager.getBallLayer(params[0]), self));
		}
	},
	ClearBallSelf {
		@Override
		public void apply(RalsaTix self, RalsaTixLayer layer, int[] params) {
			self.board.ballClearer.clearBall(self, self.getBaseBall(), true, -1, ClearType.EffectClearFull, self);
		}
	},
	;

	static public BallEffect fromIndex(int index) {
		if (index > 0 && index < values().length) {
			return values()[index];
		}
		return None;
	}

	public void apply(RalsaTix self,RalsaTixLayer layer, int[] params) {
	}
}
