/*
 * Registers the CFly activity as a lazily created module singleton that keeps CFlyData under the
 * :AMCFly prefix. The data's mode chooses the overlay dialog, the collect icon, and which prize
 * check can pass. Each getNext call hands back the same CFlyFlow, reset.
 */
package app.welnero;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import activity.collectfly.CollectFlyHintDialog;
import activity.collectfly.CollectRedBallHintDialog;
import app.core.UnlockManager;
import app.ui3.EffectLayer;
import cflydata.CFlyData;
import cflydata.CFlyFlow;
import flow.FlowStep;
import game.manager.ModuleManager;
import gamedata.SellType;
import zalteren.ZalteRen;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;

public class CFlyDataSave extends ActiveController<CFlyData>{
	/**
	 * Returns the registered instance, creating and registering one on first use.
	 */
	public static CFlyDataSave getInstance(){
		CFlyDataSave instance = ModuleManager.get(CFlyDataSave.class);
		if(instance == null)
			ModuleManager.addInstance(CFlyDataSave.class, instance = new CFlyDataSave());
		return instance;
	}
	protected CFlyDataSave() {
		super("_TmpActCFlyDataSave", UnlockManager.getFunctionParam(SellType.ActCFly), CFlyData.class);
		prefix = ":AMCFly";
	}

	@Override
	public String getTag() {
		return ":AMCFly";
	}
	@Override
	public boolean isReady() {
		return true;
	}
	@Override
	public BaseDialog getOverlay() {
		// Mode 2 gets the red-ball hint dialog, and any other mode gets the fly hint; without data
		// the parent decides.
		if(data != null){
			if(((CFlyData)data).getMode() == 2)
				return new CollectRedBallHintDialog(data);
			else
				return new CollectFlyHintDialog(data);
		}
		else return super.getOverlay();
	}
	@Override
	public boolean isEnabled() {
		// Once ZalteRen is finished this stays disabled, whatever super reports.
		if(ZalteRen.getInstance().isFinished())
			return false;
		return super.isEnabled();
	}
	@Override
	public FlowStep getNext() {
		// One flow object is kept and reset for each start, rather than built anew.
		if(startFlow == null)
			startFlow = new CFlyFlow();
		startFlow.reset();
		return startFlow;
	}

	@Override
	public void play(LevelSession session, RewardCounter counter) {
	}

	public String getCollectIconName() {
		// Modes 1 and any unlisted mode share the rocket icon; only mode 2 differs.
		switch (data.getMode()) {
		case 1: return "image/game/balls/feiji/nei-lianji-huojian.png";
		case 2: return "image/ui/actives/sjzfj/hq-qiuicon.png";
		default:
			return "image/game/balls/feiji/nei-lianji-huojian.png";
		}
	}
	@Override
	public PageBinder<?> createView(EffectLayer layer) {
		return null;
	}
	
	/**
	 * Both prize checks need loaded data that is inside its start window and not custom-ended;
	 * they differ only by mode, 1 here and 2 below.
	 */
	public boolean isFirstPrizeReady() {
		return data != null && data.isInStartWindow() && !data.isCustomEnded()
			&& data.getMode() == 1;
	}
	
	public boolean isSecondPrizeReady() {
		return data != null && data.isInStartWindow() && !data.isCustomEnded()
			&& data.getMode() == 2;
	}
	
	@Override
	public int getStep() { return 4; }
}
