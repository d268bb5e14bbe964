/*
 * Rate-us dialog whose two buttons both store the rated flag, close the dialog and report the
 * choice; only the rate button opens the store page first.
 */
package app.dialogs;

import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.store.GameSettings;
import app.ui2.BaseDialog;
import game.manager.RegionInfo;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Rate-us dialog with a rate and a bad-rate button. */
public class RateUsDialog extends BaseDialog {
	Image btnRate;
	Image btnBadRate;

	@Override
	protected void buildContent() {
		// Runs before the lookups below, which read dialogBox.
		bindNodes();

		btnRate = (Image) dialogBox.findActor("btnRate");
		btnBadRate = (Image) dialogBox.findActor("btnBadRate");

		btnRate.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor host) {
				RegionInfo.getPlatform().openStorePage();
				// flush() persists the flag right away. The bad-rate path sets it too, so either
				// answer counts as rated.
				GameSettings.getRateUs().setRated(true).flush();
				close(true);

				UploadTag.reportRate(true);
			}
		});

		btnBadRate.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor host) {
				GameSettings.getRateUs().setRated(true).flush();
				close(true);

				UploadTag.reportRate(false);
			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/setting/pageRateUs.json";
	}
}
