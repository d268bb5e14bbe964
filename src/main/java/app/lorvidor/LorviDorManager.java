/*
 * Singleton controller for the LorviDor pass, made and registered with ModuleManager on the first
 * getInstance call. Static helpers read the pass held in data. applyData grants a purchase, marks
 * the pass VIP, syncs the cached VIP end time, saves and opens a tier screen. play awards pass
 * medals after battles, and startGuide shows a one-time guide. refresh and prepare both resync the
 * cached end time after the base work.
 */
package app.lorvidor;

import app.prefs2.FallbackStore;

import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.UnlockManager;
import app.debug.Log;
import flow.FlowStep;
import flow.SimpleFlowStep;
import app.level.LevelType;
import app.prefs2.BoolPreference;
import billing.BillingData;
import app.save.DataSaver;
import app.store.StoreRegistry;
import app.travel.tier.TravelTierA;
import lorvidor.LorviDor;
import lorvidor.LorviDorGuide;
import lorvidor.LorviDorLevel;
import bravarex.PassMenuButton;
import bravarex.EndShowDialog;
import bravarex.StartShowDialog;
import exec.TimeUtil;
import exec.WalletUtils;
import gamedata.SellType;
import item2.ActivityIcon;
import item2.ShopProduct;
import exec.SceneRouter;
import app.scene3.MainStageScreen;
import app.store.GameSettings;
import app.ui3.EffectLayer;
import ui.pages.PageBinder;
import game.manager.ModuleManager;

public class LorviDorManager extends ActiveController<LorviDor> {
	public static final String GUIDE_NAME = ShopProduct.LorviDorActiveDefaultSKU.sku;
	public static final int GUIDE_TYPE = ShopProduct.LorviDorActiveDefaultSKU.price;
	
	private static int counter;
	public static void incrementCounter() {
		counter++;
	}
	
	/**
	 * Persisted flag that startGuide sets, so the guide is shown at most once.
	 */
	BoolPreference guideStore = new BoolPreference("AMBPassGuide", StoreRegistry.getModelStore());

	private LorviDorManager() {
		super("_TmpActBPDataSave", UnlockManager.getFunctionParam(SellType.ActLorviDor), LorviDor.class);
		prefix = ":AMLorviDor";
	}

	public static LorviDorManager getInstance() {
		LorviDorManager inst = ModuleManager.get(LorviDorManager.class);
		if(inst == null) {
			inst = new LorviDorManager();
			ModuleManager.addInstance2(LorviDorManager.class, inst);
		}
		return inst;
	}
	
	public static boolean isRunning() {
		// Running means a pass exists, is unlocked and is not yet VIP.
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
	 * requireExp is added to the current exp and compared to the current level's expEnd, e.g. exp
	 * 80 plus 30 against expEnd 100 gives true. The result is false with no data, a locked pass,
	 * or no level at the current index.
	 */
	private boolean isLevelReached(int requireExp) {
		if(data != null && data.isUnlocked()) {
			int curLv = data.getCurrentLevel();
			int curExp = data.getExp();
			LorviDorLevel lv = data.getLevelAt(curLv);
			if(lv != null)
				return curExp + requireExp >= lv.expEnd;
		}
		return false;
	}
	
	public static boolean applyData(LorviDor data, BillingData param) {
		// A null argument falls back to the current pass; if that is null too, nothing is granted
		// and false is returned.
		if(data == null) data = getInstance().getFlow();
		
		if(data != null) {
			// param must be non-null, as its orderId and sku are read.
			WalletUtils.grant(param.orderId, param.sku, data.getDefaultPrice());
			data.setVip(true);
			
			// Called after setVip so refreshDataCache sees the VIP flag and can raise the stored
			// end time.
			getInstance().refreshDataCache();
			app.mainpage.RankPage.setForceRefresh(true);
			
			DataSaver.dataUpdated(data);
			item2.AdType.refresh();
			SceneRouter.push(new TravelTierA());
			return true;
		} else return false;
	}
	
	/** The current battle pass, or null. */
	public LorviDor getLorviDor() {
		return data;
	}

	/** Same as getLorviDor. */
	public LorviDor getCurrentLorviDor() {
		return data;
	}

	/** Same as getLorviDor. */
	public LorviDor getPass() {
		return data;
	}

	/** The pass whose VIP upgrade is offered; same as getLorviDor. */
	public LorviDor getVipOffer() {
		return data;
	}

	/** Same as getVipOffer. */
	public LorviDor X() {
		return data;
	}

	/** The preferences store holding the pass's saved state. */
	public FallbackStore getStore() {
		return prefs();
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
	public StartShowDialog getOverlay() {
		return new StartShowDialog(data);
	}

	@Override
	public EndShowDialog getMenu() {
		return new EndShowDialog(data);
	}

	/**
	 * 每场战斗完成回调 Callback
	 */
	@Override
	public void play(LevelSession gr, RewardCounter acb) {
		if(data.isMaxed()) return;
		
		LevelType gt = gr.levelInfo.getLevelType();
		if(gt == LevelType.MainLevel || gt == LevelType.Champion) {
			int dif = gr.levelInfo.getDifficulty();
			// Difficulty 2 gives 5 medals, 1 gives 3, and any other value 1; other level types
			// give none.
			int cnt = dif == 2 ? 5 : (dif == 1 ? 3 : 1);
			acb.add(ActivityIcon.ActBPass, cnt);
			Log.debug(":AMLorviDor", "通行证 > 通关奖励 奖牌1");
		}
	}
	
	public void refreshDataCache() {
		if(data != null && data.isUnlocked()) {
			// The stored VIP end time only moves up, e.g. stored 100 with pass end 150 writes and
			// flushes 150, while pass end 90 leaves 100.
			if(data.isVip() && GameSettings.getBpVipEndTime().get() < data.getEndTime())
				GameSettings.getBpVipEndTime().set(data.getEndTime()).flush();
		}
	}

	/**
	 * 开始引导 Start Guide
	 */
	@Override
	public void startGuide(FlowStep g) {
		// 已经有这个引导了
		if(guideStore.getBoolean())
			return;
		
		MainStageScreen ss = MainStageScreen.getInstance();
		if(ss != null) {
			// The flag is set and flushed only when the main screen exists, so a call made without
			// one lets a later call try again.
			guideStore.putBoolean(true).flush();
			// g must be a SimpleFlowStep, or the cast throws ClassCastException.
			LorviDorGuide guide = new LorviDorGuide(ss.getSubPage(), (SimpleFlowStep) g);
			ss.addActor(guide);
			guide.showGuide();
		}
	}
	
	@Override
	public PageBinder<?> createView(EffectLayer parent) {
		return new PageBinder<PassMenuButton>(parent, LorviDor.class, this) {
			@Override
			public PassMenuButton createPage(Object ...params) {
				// params[0] must be a LorviDor.
				return new PassMenuButton((LorviDor)params[0]);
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
