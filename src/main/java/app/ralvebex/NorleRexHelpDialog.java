package app.ralvebex;

import app.pelrator.PressHandler;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;

/** Help dialog of the rank fly event; a tap closes it once all lines are shown. */
public class NorleRexHelpDialog extends BaseDialog {
	public NorleRexHelpDialog() {
		// Outside taps are off; closing goes only through the full-size layer added below.
		closeOnOutsideTap = false;

		ShadowLabel lbTap = (ShadowLabel) dialogBox.H2("lbTap");

		// delay grows by 0.2 per child. With five children it reaches 1.0, the offset then used
		// for lbTap.
		float delay = 0;
		for (final d6.b_2 each : dialogBox.J2()) {
			if (each instanceof f6.g_2) {
				each.O().a = 0;
				each.O0(e6.a_2.G(
						e6.a_2.e(delay),
						e6.a_2.g(0.2f)));
			} else {
				each.c2(0);
				each.O0(e6.a_2.G(
						e6.a_2.e(delay),
						e6.a_2.C(
								1, 1, 0.2f
						)));
			}

			delay += 0.2f;
		}

		lbTap.j2(false);
		lbTap.O().a = 0;
		lbTap.O0(e6.a_2.H(
				e6.a_2.e(delay),
				e6.a_2.N(true),
				e6.a_2.g(0.1f)));

		final d6.b_2 eraserLayer = new d6.b_2();
		eraserLayer.f2(t1(), f1());
		rootGroup.u2(eraserLayer);
		eraserLayer.Q0(new PressHandler() {
			@Override
			public void onActivate(d6.b_2 host) {
				// Taps are ignored while lbTap.x1() holds; otherwise the dialog closes.
				if (lbTap.x1()) {
					return;
				}

				close(true);
			}
		});
	}

	@Override
	protected void buildContent() {
		dialogBox = (d6.e_2) H2("dialogBox");
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/actives/rank_fly/pageDialogHelp.json";
	}

}
