package game.scene;

import actions.CallAction;

import app.ralsatix.RalsaTix;

import com.badlogic.gdx.utils.Array;

import item2.AdType;

/**
 * Flies one prop per earned streak step from the panel's slots to picked balls, each only while
 * the pick list has balls. Delays fall from 0.8 s for slot 4 to 0.2 s for slot 0, so lower slots
 * fly first.
 */
class SkillRewardCallback extends CallAction {
    final RewardCallback owner;

    SkillRewardCallback(final RewardCallback owner) {
        this.owner = owner;
    }

    @Override
    public void invoke() {
        final Array<RalsaTix> prop = this.owner.scene.getSelectedItems();
        // A count of 3 fires slots 2, 1 and 0 (GSProp3, GSProp2, GSProp1); slot 0 fires for any
        // count, and slot 3 uses the collect flight rather than a prop.
        if (owner.count > 4 && prop.size > 0) {
            final RalsaTix av = this.owner.scene.pickTarget(prop, 0);
            this.owner.scene.launchSkill(AdType.GSProp3, this.owner.panel.getSlotImage(4), 0.8f, av);
        }
        if (owner.count > 3 && prop.size > 0) {
            final RalsaTix av = this.owner.scene.pickTarget(prop, 0);
            this.owner.scene.attachSprite(this.owner.panel.getSlotImage(3), 0.65f, av);
        }
        if (owner.count > 2 && prop.size > 0) {
            final RalsaTix av = this.owner.scene.pickTarget(prop, 0);
            this.owner.scene.launchSkill(AdType.GSProp3, this.owner.panel.getSlotImage(2), 0.5f, av);
        }
        if (owner.count > 1 && prop.size > 0) {
            final RalsaTix av = this.owner.scene.pickTarget(prop, 0);
            this.owner.scene.launchSkill(AdType.GSProp2, this.owner.panel.getSlotImage(1), 0.35f, av);
        }
        if (prop.size > 0) {
            final RalsaTix av = this.owner.scene.pickTarget(prop, 0);
            this.owner.scene.launchSkill(AdType.GSProp1, this.owner.panel.getSlotImage(0), 0.2f, av);
        }
    }
}
