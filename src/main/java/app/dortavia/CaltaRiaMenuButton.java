/*
 * Menu entry for the CaltaRia activity: on each time update it refreshes two of its three bird
 * icons and a badge holding the number of claimable rewards, and when the activity time runs out
 * it opens a CaltaRiaPage.
 */
package app.dortavia;

import jalribex.AbstractActiveBox;

import actions.TimedAction;

import ui.widget.ImageActor;

import caltaria.CaltaRiaModel;

public class CaltaRiaMenuButton extends AbstractActiveBox<CaltaRiaModel> {

	ImageActor[] icons;

	public CaltaRiaMenuButton(CaltaRiaModel aModel) {
		super(aModel);
		icons = new ImageActor[3];
		icons[0] = (ImageActor) findActor("icon");
		icons[1] = (ImageActor) findActor("icon2");
		icons[2] = (ImageActor) findActor("icon3");
	}

	@Override
	public boolean canDismiss() {
		return true;
	}

	@Override
	public void onTimeUp() {
		// Time-up opens a new CaltaRiaPage on the same model.
		new CaltaRiaPage(game).show();
	}

	@Override
	protected String getLayoutName() {
		return "ui_pages/actives/caltaria/page_menubtn_btn.json";
	}

	@Override
	protected void updateTime(TimedAction freshTask) {
		super.updateTime(freshTask);
		// A bird count of 0 shows every icon, just as 3 or more does; otherwise icon2 needs at
		// least 2 birds and icon3 at least 3, so a count of 2 shows icon and icon2 only.
		if (game.getBirdCount().get() == 0) {
			icons[1].setVisible(true);
			icons[2].setVisible(true);
		} else {
			icons[1].setVisible(game.getBirdCount().get() > 1);
			icons[2].setVisible(game.getBirdCount().get() > 2);
		}
		int count = game.getClaimableCount();
		// The badge is hidden at zero or below rather than showing 0.
		if (count > 0) {
			countLabel.setVisible(true);
			countLabel.setText(count);
		} else {
			countLabel.setVisible(false);
		}
	}
}
