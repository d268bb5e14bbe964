package app.lorvidor;

import app.active.ActiveController;
import app.battle.BattleResult;
import app.battle.BattleRewards;
import app.core.UnlockManager;
import app.debug.Log;
import app.guide.GuideAction;
import app.guide.GuideNode;
import app.level.LevelType;
import app.prefs2.BoolPreference;
import app.purchase.PurchaseInfo;
import app.save.DataSaver;
import app.store.StoreRegistry;
import app.travel.tier.TravelTierA;
import lorvidor.LorviDor;
import lorvidor.LorviDorGuide;
import lorvidor.LorviDorLevel;
import bravarex.LorviDorPage;
import bravarex.EndShowDialog;
import bravarex.StartShowDialog;
import exec.TimeUtil;
import exec.WalletUtils;
import gamedata.SellType;
import item2.ItemType;
import item2.ShopProduct;
import exec.SceneRouter;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import ui.host.PageHost;
import ui.pages.PageBinder;
import game.manager.ModuleManager;

public class LorviDorManager extends ActiveController<LorviDor> {
	public static final String GUIDE_NAME = ShopProduct.LorviDorActiveDefaultSKU.sku;
	public static final int GUIDE_TYPE = ShopProduct.LorviDorActiveDefaultSKU.price;
	
	private static int counter;
	public static void incrementCounter() {
		counter++;
	}
	
	BoolPreference guideStore = new BoolPreference("AMBPassGuide", StoreRegistry.getModelStore());

	private LorviDorManager() {
		super("_TmpActBPDataSave", UnlockManager.getFunctionParam(SellType.ActLorviDor), LorviDor.class);
		prefix = ":AMLorviDor";
	}

	/**
	 * Created on first use and registered in ModuleManager so later calls share the same instance.
	 */
	public static LorviDorManager getInstance() {
		LorviDorManager inst = ModuleManager.get(LorviDorManager.class);
		if(inst == null) {
			inst = new LorviDorManager();
			ModuleManager.addInstance2(LorviDorManager.class, inst);
		}
		return inst;
	}
	
	/**
	 * Running means a pass exists, is unlocked, and is not VIP.
	 */
	public static boolean isRunning() {
		return getInstance().getFlow() != null && getInstance().getFlow().isUnlocked() && !getInstance().getFlow().isVip();
	}
	
	public static boolean canClaimLevel(int level) {
		return getInstance().isLevelReached(level);
	}

	public static long getTimeLeft(){
		LorviDor pass = getInstance().getFlow();
		if(pass != null && pass.isVip()){
			return pass.getEndTime();
		}else{
			return 0L;
		}
	}

	public static boolean isExpired(){
		return getTimeLeft() > TimeUtil.getTime();
	}
	
	/**
	 * True when current exp plus requireExp reaches the current level's expEnd, e.g. exp 40 and
	 * expEnd 50: 10 passes, 9 does not. No pass, a locked pass or no level data gives false.
	 */
	private boolean isLevelReached(int requireExp) {
		if(flow != null && flow.isUnlocked()) {
			int curLv = flow.getCurrentLevel();
			int curExp = flow.getExp();
			LorviDorLevel lv = flow.getLevelAt(curLv);
			if(lv != null)
				return curExp + requireExp >= lv.expEnd;
		}
		return false;
	}
	
	/**
	 * Null data falls back to the current pass; with no pass, nothing is granted and false is
	 * returned. param must be non-null when a pass exists.
	 */
	public static boolean applyData(LorviDor data, PurchaseInfo param) {
		if(data == null) data = getInstance().getFlow();
		
		if(data != null) {
			WalletUtils.grant(param.rewards, param.source, data.getLevels());
			// VIP must be set before refreshDataCache, which only stores the end time for VIP
			// passes.
			data.setVip(true);
			
			getInstance().refreshDataCache();
			app.mainpage.RankPage.setForceRefresh(true);
			
			DataSaver.dataUpdated(data);
			app.model.Bag.refresh();
			SceneRouter.push(new TravelTierA());
			return true;
		} else return false;
	}
	
	@Override
	public String getTag() {
		return ":AMLorviDor";
	}

	@Override
	public boolean isActive() { return false ; }
	@Override
	public boolean isReady() {
		return true;
	}

	@Override
	public StartShowDialog getListener() {
		return new StartShowDialog(flow);
	}

	@Override
	public EndShowDialog getMenu() {
		return new EndShowDialog(flow);
	}

	/**
	 * 每场战斗完成回调 Callback
	 */
	@Override
	public void play(BattleResult gr, BattleRewards acb) {
		// A maxed pass earns no more medals.
		if(flow.isMaxed()) return;
		
		LevelType gt = gr.levelInfo.getLevelType();
		if(gt == LevelType.MainLevel || gt == LevelType.Champion) {
			int dif = gr.levelInfo.getDifficulty();
			// Difficulty 2 gives 5 medals, 1 gives 3, anything else gives 1.
			int cnt = dif == 2 ? 5 : (dif == 1 ? 3 : 1);
			acb.add(ItemType.ActBPass, cnt);
			Log.debug(":AMLorviDor", "通行证 > 通关奖励 奖牌1");
		}
	}
	
	public void refreshDataCache() {
		if(flow != null && flow.isUnlocked()) {
			// The stored VIP end time only moves forward; an earlier end time never overwrites a
			// later one.
			if(flow.isVip() && GameSettings.getBpVipEndTime().get() < flow.getEndTime())
				GameSettings.getBpVipEndTime().set(flow.getEndTime()).flush();
		}
	}

	/**
	 * 开始引导 Start Guide
	 */
	@Override
	public void startGuide(GuideNode g) {
		// 已经有这个引导了
		if(guideStore.getBoolean())
			return;
		
		// The guide flag is saved only when the main stage exists, so a call without it tries
		// again next time.
		MainStageScreen ss = MainStageScreen.getInstance();
		if(ss != null) {
			guideStore.putBoolean(true).flush();
			LorviDorGuide guide = new LorviDorGuide(ss.getSubPage(), (GuideAction) g);
			ss.addActor(guide);
			guide.showGuide();
		}
	}
	
	@Override
	public PageBinder<?> createView(PageHost parent) {
		return new PageBinder<LorviDorPage>(parent, LorviDor.class, this) {
			@Override
			public LorviDorPage createPage(Object ...params) {
				// params[0] must be a LorviDor.
				return new LorviDorPage((LorviDor)params[0]);
			}
		};
	}
	
	@Override
	public boolean isLoaded() {
		return true;
	}
	
	@Override
	public void refresh() {
		super.refresh();
		refreshDataCache();
	}
	
	@Override
	public void prepare() {
		super.prepare();
		refreshDataCache();
	}
	
	@Override
	public int getStep() {
		return 1;
	}
}
