/*
 * Drives a ranked event round and keeps its rank board in the inherited cfgItem field. The board
 * is filled lazily from the RankStore cache, or replaced when a network response arrives.
 * startNewRound and refreshIfReady upload the pass count; the upload callback stores the returned
 * room id and, if the one-minute throttle has passed, requests fresh rank data. applyRankData
 * stores the board, persists it and copies the player's position into the event. isStartRequired
 * and getOverlay read the event state and the board to decide which dialog to show.
 */
package app.dalrelor;

import activity.RankBoard;
import activity.RankUser;
import app.active.ActiveController;
import app.ball.LevelSession;
import app.ball.RewardCounter;
import app.core.LevelProgress;
import app.core.UnlockManager;
import app.debug.Log;
import app.dalrelor2.MenuPage;
import app.dalrelor2.RacePage;
import app.dalrelor2.RestartDialog;
import app.game.flamingo.DalreLorEvent;
import app.net.NetManager;
import app.net.RankStore;
import app.ui3.EffectLayer;
import callback.ValueCallback;
import exec.TimeUtil;
import game.manager.ModuleManager;
import game.util.GameUtil;
import gamedata.SellType;
import java.util.concurrent.TimeUnit;
import ui.layer.BaseDialog;
import ui.pages.PageBinder;

public class DalreLorRankSave extends ActiveController<DalreLorEvent> {
	
	/**
	 * Earliest time in millis at which the upload callback may request rank data again; it starts
	 * at 0, so the first upload always triggers a request.
	 */
	protected long lastRequestTime = 0L;
	
	protected DalreLorRankSave() {
		super("_TmpActDalreLorDataSave", UnlockManager.getFunctionParam(SellType.ActDalreLor), DalreLorEvent.class);
		this.prefix = ":AMDalreLor";
	}
	
	/**
	 * Creates the controller on first use and registers it with ModuleManager, so later calls get
	 * the registered instance instead of a new one.
	 */
	public static DalreLorRankSave getInstance(){
		DalreLorRankSave page = ModuleManager.get(DalreLorRankSave.class);
		if(page == null){
			page = new DalreLorRankSave();
			ModuleManager.addInstance2(DalreLorRankSave.class, page);
		}
		return page;
	}

	/**
	 * Reads the cache only while cfgItem is null; an empty cached string or an unparsable one
	 * leaves it null, and once set the cache is not read again here.
	 */
	public RankBoard getRankData(){
		if(cfgItem == null) {
			String json = RankStore.getRankCache(getRankKey());
			if(json.length() > 0){
				RankBoard data = RankBoard.fromJson(json);
				if(data != null){
					this.cfgItem = data;
				}
			}
		}
		return cfgItem;
	}

	@Override
	public String getTag() {
		return ":AMDalreLor";
	}

	@Override
	public boolean isReady() {
		return true;
	}
	
	@Override
	public boolean isActive() {
		return false;
	}

	@Override
	public BaseDialog getOverlay() {
		// An ended turn shows the restart dialog; otherwise the race page is shown.
		if(data.isTurnEnd()) {
			return new RestartDialog(data) ;
		}else {
			return new RacePage(data);
		}
	}
	
	public String getRankKey() {
		return "RankDalreLor";
	}
	
	public void requestRankData(final ValueCallback<RankBoard> callback){
		
		// Set before the request goes out, so uploads within the next minute skip requesting; for
		// example, now = 1,000,000 gives 1,060,000, and only callbacks after that request again.
		lastRequestTime = TimeUtil.nowMillis() + TimeUnit.MINUTES.toMillis(1);
		
		NetManager.requestRank(
				0,
				data.getVersion(), 
				data.getRoomId(), 
				1, 200,
				RankStore.getRankVersion(getRankKey()), 
				new ValueCallback<RankBoard>() {
			@Override
			public void onResult(RankBoard value) {
				// Applies first, so the caller gets the stored board; on a null response this is
				// the cached board, not null.
				applyRankData(value);
				if(callback != null){
					callback.onResult(getRankData());
				}
			}
		});
	}

	@Override
	public void play(LevelSession session, final RewardCounter reward) {
	}
	
	/**
	 * A null response falls back to the cache and replaces cfgItem only if the cache parses. A
	 * board with version > 0 and non-empty json is accepted and persisted. Any other board, such
	 * as version 0 or empty json, changes nothing.
	 */
	public void applyRankData(RankBoard data) {
		
		if(data == null){
			String json = RankStore.getRankCache(getRankKey());
			if(json.length() > 0){
				RankBoard rank = RankBoard.fromJson(json);
				if(rank != null){
					this.cfgItem = rank;
				}
			}
		}else if(data.getVersion() > 0 && !GameUtil.isEmptyString(data.json)){
			this.data.updateRank(data);
			this.cfgItem = data;
			// Elapsed time covers only the save, and is used just for the debug log.
			long time = System.currentTimeMillis();
			RankStore.saveRank(getRankKey(), data.getVersion(), data.json);
			this.data.setRank(data.getPosition());
			time = System.currentTimeMillis() - time;
			Log.debug(getTag(), "CacheRankData["+getRankKey()+"] use[", time,
					"] version[", data.getVersion(),
					"] len[", data.json.length(),"]");
		}
	}
	
	public void refreshIfReady() {
		if(data != null) {
			DalreLorEvent event = data;
			// Uploads only while the event is in its start window.
			if(event.isInStartWindow()) {
				refreshRankState();
			}
		}
	}
	
	protected void refreshRankState() {
		
		// Sends the pass count as a single-element score array; the callback receives the room id
		// to use from then on.
		NetManager.uploadRankScores(data.getVersion(), data.getRoomId(), 
				new int[]{data.getPassCount()}, new ValueCallback<Integer>() {
			@Override
			public void onResult(Integer value) {
				DalreLorEvent event = data;
				event.setRoomId(value);
				if(TimeUtil.nowMillis() > lastRequestTime){
					requestRankData(new ValueCallback<RankBoard>() {
						@Override
						public void onResult(RankBoard value) {
							applyRankData(value);
						}
					});
				}
			}
		});
	}
	
	@Override
	public PageBinder<?> createView(EffectLayer effectLayer) {
		PageBinder<MenuPage> page = new PageBinder<MenuPage>(effectLayer, DalreLorEvent.class, this){
			@Override
			public MenuPage createPage(Object... args) {
				// The binder is expected to pass the event as the first argument.
				return new MenuPage((DalreLorEvent)args[0]);
			}
		};
		return page;
	}
	
	public void clearRankData(){
		// Version 0 and an empty string make getRankData's length check skip the cache until a new
		// response is applied.
		RankStore.saveRank(getRankKey(), 0L, "");
		this.cfgItem = null;
	}

	@Override
	public int getStep() {
		return 14;
	}

	public void startNewRound() {
		DalreLorEvent event = data;
		// A pass is counted only inside the start window and before the turn ends, and the new
		// count is uploaded right after.
		if(event != null && event.isInStartWindow() && !data.isTurnEnd()) {
			
			data.addLevelPass();
			
			refreshRankState();
		}
	}

	@Override
	public boolean isEndRequired() {
		// With LevelProgress disabled, the end prompt is never required.
		if(!LevelProgress.enabled) {
			Log.debug(":AMDalreLor", "结束提示-需要进入一次游戏.");
			return false;
		}
		return super.isEndRequired();
	}
	@Override
	public boolean isStartRequired() {
		boolean required = super.isStartRequired();
		if(!required) {
			DalreLorEvent event = data;
			if(event != null && event.isInStartWindow() && !data.isTurnEnd()) {
				// A current slot of 15 or more forces the start prompt.
				if(data.getCurrentSlot() >= 15) {
					return true;
				}else if(getRankData() != null) {
					// Counts which of rank slots 1 to 4 belong to users scoring 15 or more on the
					// board; more than two forces the prompt. For example, scores 15, 16, 3 and 20
					// give 3, which is true, while two qualifying users give false.
					int count=0;
					for(int id = 1;id<=4;id++) {
						int ouid = data.getRankOuid(id);
						if(ouid > 0) {
							// cfgItem is non-null here because getRankData() just returned it.
							RankUser user = cfgItem.findByUid(ouid);
							if(user != null && user.getScore1() >= 15) {
								count++;
							}
						}
					}
					if(count>2) {
						return true;
					}
				}
			}
		}
		return required;
	}
	
	@Override
	public boolean isLoaded() {
		return true;
	}

	@Override
	public ui.layer.BaseDialog getMenu() {
		return new RacePage(data);
	}
}
