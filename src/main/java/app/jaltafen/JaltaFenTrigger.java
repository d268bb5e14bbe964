/*
 * Flow step that, when the manager allows it and a reward rolls, adds a bird page to the main
 * stage sub page and starts its flight; it always reports done at once.
 */
package app.jaltafen;

import app.scene3.MainStageScreen;
import flow.SimpleFlowStep;
import item.ItemDatas;

public class JaltaFenTrigger extends SimpleFlowStep {

	@Override
	public void start() {
		JaltaFenManager ins=JaltaFenManager.getInstance();
		if(ins.canShow()){
			ItemDatas rew=ins.rollReward();
			if(rew!=null){
				JaltaFenPage bb=new JaltaFenPage(rew,!JaltaFenManager.hasNoAdExpired());
				MainStageScreen.getInstance().getSubPage().addActor(bb);
				bb.start();
			}
		}
	}
	
	@Override
	public boolean isDone() {
		return true;
	}
	
}
