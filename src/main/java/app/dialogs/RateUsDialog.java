package app.dialogs;

import app.model.UploadTag;
import app.pelrator.HighlightPressHandler;
import app.store.GameSettings;
import app.ui2.BaseDialog;
import game.manager.RegionInfo;

/** Rate-us dialog with a rate and a bad-rate button. */
public class RateUsDialog extends BaseDialog {
	f6.d_2 btnRate;
	f6.d_2 btnBadRate;

	@Override
	protected void buildContent() {
		// dialogBox is read right after bindNodes, so that call must stay first.
		bindNodes();

		btnRate = (f6.d_2) dialogBox.H2("btnRate");
		btnBadRate = (f6.d_2) dialogBox.H2("btnBadRate");

		btnRate.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 host) {
				RegionInfo.getPlatform().openStorePage();
				GameSettings.getRateUs().setRated(true).flush();
				close(true);

				UploadTag.reportRate(true);
			}
		});

		// Both buttons mark the dialog as rated and flush it. Only the store page and the reported
		// flag differ.
		btnBadRate.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 host) {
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
