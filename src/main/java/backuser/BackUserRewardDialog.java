/*
 * Returning-user reward dialog. showNow lets the base dialog attach first, then animates the
 * configured items under a tag built from the config.
 */
package backuser;

import app.debug.Log;
import app.dialogs.RewardDialog;
import app.model.UploadTag;

import callback.Callback;

import reward.config.RewardConfig;

import ui.layer.BaseDialog;

/**
 * Shows a returning-user reward in the common reward dialog. The items are granted there, and
 * the dialog closes after the player taps through them.
 */
public class BackUserRewardDialog extends RewardDialog {
    final RewardConfig config;

    public BackUserRewardDialog(RewardConfig config) {
        super();
        this.config = config;
    }

    /** Attaches and shows the dialog, then plays the reward items from its centre. */
    @Override
    public BaseDialog showNow() {
        // The base dialog has to be shown before the items can animate from its centre.
        BaseDialog result = super.showNow();
        Log.debug(":BackUserM", "显示回归奖励:", config);
        showAnimated(UploadTag.forBackUser(config), null, config.getItems(), new Callback() {
            @Override
            public void call() {
                // The completion callback does nothing but log the reward id.
                Log.debug(":BackUserM", "回归奖励已领取 id:", config.getRewardId());
            }
        });
        return result;
    }
}
