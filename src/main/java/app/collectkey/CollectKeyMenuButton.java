/*
 * Event menu entry that can always be dismissed and, when onTimeUp fires, opens a CollectKeyDialog
 * for the inherited game config.
 */
package app.collectkey;

import jalribex.AbstractActiveBox;

import actkey.ActKeyConfig;

public class CollectKeyMenuButton extends AbstractActiveBox<ActKeyConfig> {

    public CollectKeyMenuButton(ActKeyConfig profile) {
        super(profile);
    }

    @Override
    public boolean canDismiss() {
        return true;
    }

    @Override
    public void onTimeUp() {
        new CollectKeyDialog(game).show();
    }

    @Override
    protected String getLayoutName() {
        return "ui_pages/actives/collect_key/page_menubtn_ckey.json";
    }
}
