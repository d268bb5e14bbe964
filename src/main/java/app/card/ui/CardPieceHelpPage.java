/*
 * Help dialog that shows progress toward 200 collected card pieces as a bar and a
 * count-over-target label.
 */
package app.card.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import ui.ProgressBar;
import app.ui.text.ShadowLabel;
import app.ui2.BaseDialog;
import exec.GameUtils;
import item2.AdType;
import ui.widget.ImageActor;

public class CardPieceHelpPage extends BaseDialog {

	Group barBox;
	ImageActor barPic;
	ShadowLabel lbBar;
	ProgressBar barProgress;

	public CardPieceHelpPage() {
		super();
	}

	@Override
	protected void buildContent() {
		bindNodes();
		barBox = (Group) dialogBox.findActor("wildCardBarBox");
		barPic = (ImageActor) barBox.findActor("barPic");
		lbBar = (ShadowLabel) barBox.findActor("lbBar");
		barProgress = GameUtils.createHorizonEffect(barPic);
		int count = AdType.CardPiece.getCount();
		int target = 200;
		// The float cast avoids integer division, which would give 0 below the target. E.g. 50
		// pieces give 50/200 = 0.25.
		barProgress.setTarget((float) count/target, true);
		lbBar.setText(GameUtils.formatRatio(count, target));
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/card/pageDialogCardPieceHelp.json";
	}
	
}
