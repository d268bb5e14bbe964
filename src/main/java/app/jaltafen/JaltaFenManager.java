/*
 * Decides when the bird reward may appear and what it grants. canShow checks unlock state, an
 * in-flight page, a persisted next-show time, a level countdown, a network config string and ad
 * availability. rollReward then picks group 1, 2 or 3 by fixed weights and one item inside that
 * group. The current JaltaFenPage is shared through setCurrentPage, and clearPage or
 * clearPageAndSchedule remove it while changing the persisted ad cooldown. A single instance is
 * created lazily and stored in ModuleManager.
 */
package app.jaltafen;

import app.config.ConfigNode;
import app.core.AdManager;
import app.core.UnlockManager;
import app.debug.Log;
import app.net.NetManager;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import app.store.StoreRegistry;
import com.badlogic.gdx.utils.Disposable;
import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;
import game.manager.ModuleManager;
import game.util.GameUtil;
import game.util.RandomUtil;
import gamedata.SellType;
import item.ItemData;
import item.ItemDatas;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class JaltaFenManager implements Disposable{

	/**
	 * Weights for group keys 1, 2 and 3, in that order.
	 */
	public static final int[] weights=new int[]{70, 20, 10};
	
	Map<Integer, JaltaFenItemGroup> groups;
	LongCounterPreference nvtTimer;
	IntCounterPreference noAdCooldown;
	String configText;
	/**
	 * Levels still to pass before the next show; it is set to 1 to 3, lowered by onLevelPassed,
	 * and must reach 0 or below before canShow allows a show.
	 */
	int countdown;
	JaltaFenPage currentPage;
	
	private JaltaFenManager(){
		nvtTimer=new LongCounterPreference("JaltaFenNVT",StoreRegistry.getModelStore());
		noAdCooldown=new IntCounterPreference("JaltaFenNoAdCC",StoreRegistry.getModelStore());
		countdown=RandomUtil.randomIntInRange(1, 3);
	}
	
	public static void setCurrentPage(JaltaFenPage c) {
		JaltaFenManager instance=JaltaFenManager.getInstance();
		instance.currentPage = c;
	}
	
	// entries are separated by ';', each one reads "groupKey,weight,item"
	private void parseConfig() {
		// Starts as null, so any failure below leaves the manager without groups, and canShow and
		// rollReward then refuse.
		groups=null;
		
		ConfigNode c=new ConfigNode(configText, ";");
		ConfigNode[] flags=c.getChildren();
		int groupKey=0;
		Map<Integer,Array<Object[]>> tmpGroups=new HashMap<>();
		for(int i=0;i<flags.length;i++){
			ConfigNode fc=flags[i];
			fc.splitPath(",");
			groupKey=fc.nextOrDefault(0);
			int ip=fc.nextOrDefault(0);
			ItemData wItem=fc.nextSetting("_");
			// Entries with a key of 0 or below, or with no item, are skipped, and a missing weight
			// defaults to 0. Example: two valid entries for key 1 with weights 5 and 3 become
			// group 1 with ips [5, 3].
			if(groupKey<=0 || wItem==null){
				Log.debug(":JaltaFenM","解析配置["+fc.name+"]出错!");
				continue;
			}
			Array<Object[]> ll=tmpGroups.get(groupKey);
			if(ll==null){
				ll=new Array<>();
				tmpGroups.put(groupKey, ll);
			}
			ll.add(new Object[]{ip,wItem});
		}
		
		if(tmpGroups.size()>0){
			groups=new HashMap<>();
			Set<Map.Entry<Integer,Array<Object[]>>> ess=tmpGroups.entrySet();
			for(Map.Entry<Integer,Array<Object[]>> e:ess){
				Array<Object[]> gg=e.getValue();
				int[] ips=new int[gg.size];
				ItemData[] items=new ItemData[gg.size];
				for(int i=0;i<gg.size;i++){
					Object[] obs=gg.get(i);
					ips[i]=(Integer) obs[0];
					items[i]=(ItemData) obs[1];
				}
				JaltaFenItemGroup vb=new JaltaFenItemGroup(ips, items);
				groups.put(e.getKey(), vb);
			}
			// groups 1, 2 and 3 are all required
			if( groups.get(1)==null || groups.get(2)==null || groups.get(3)==null){
				Log.debug(":JaltaFenM","更新网络配置数据 不包含123!:"+groups);
				groups=null;
			}else{
				Log.debug(":JaltaFenM","更新网络配置数据:"+groups);
			}
		}else{
			Log.debug(":JaltaFenM","解析网络配置无有效内容!");
		}
	}
	
	public static JaltaFenManager getInstance(){
		JaltaFenManager ins= ModuleManager.get(JaltaFenManager.class);
		if(ins==null){
			// Created lazily and registered, so later calls get the same instance.
			ins=new JaltaFenManager();
			ModuleManager.addInstance2(JaltaFenManager.class, ins);
		}
		return ins;
	}
	public static boolean hasNoAdExpired(){
		JaltaFenManager ins=getInstance();
		// True once the cooldown is below 1.
		return ins.noAdCooldown.getInt()<1;
	}
	
	public ItemDatas rollReward(){
		if(groups==null)return null;

		// group keys start at 1
		int idx=RandomUtil.randomWeightedIndex(weights);
		idx= idx+1;
		
		JaltaFenItemGroup gg=groups.get(idx);
		if(gg==null){
			return null;
		}

		ItemDatas its=new ItemDatas();
		its.add(gg.pickItem());
		return its;
	}
	
	public void clearPage(){
		if(currentPage!=null){
			currentPage.remove();
			currentPage=null;
		}
		// Ad-claim path: lowers the cooldown by one instead of resetting it.
		noAdCooldown.subtract(1).flush();
	}
	public void showDialog(ItemDatas rewards) {
		new JaltaFenDialog(rewards,!hasNoAdExpired()).show();
	}
	public void resetCountdown() {
		countdown=RandomUtil.randomIntInRange(1, 3);
		// Stores the earliest next show time as now plus 10 to 15 minutes; canShow skips until
		// that time passes.
		nvtTimer.putLong(TimeUtil.now()+TimeUnit.MINUTES.toMillis(RandomUtil.randomIntInRange(10, 15))).flush();
	}
	@Override
	public void dispose() {
		currentPage=null;
	}

	public boolean canShow() {
		if(UnlockManager.isLocked(SellType.JaltaFen))return false;
		// A page that still has actions is mid-flight, so a second one is not started.
		if(currentPage!=null && currentPage.hasActions())return false;
		
		long dt=TimeUtil.now();
		long t=nvtTimer.getLong();
		if(t>dt){
			Log.debug(":JaltaFenM","下次显示时间["+GameUtils.formatDate(t)+"],跳过");
			return false;
		}
		if(countdown>0){
			Log.debug(":JaltaFenM","下次显示需要进入关卡["+countdown+"]次,跳过");
			return false;
		}
		String str= NetManager.getNetString("jaltaFen2");
		if(GameUtil.isEmptyString(str)){
			Log.debug(":JaltaFenM","没有网络配置,跳过");
			return false;
		}
		// Reparses only when the network string changes; an invalid config leaves groups null
		// until a different string arrives.
		if(!GameUtil.stringEquals(configText, str)){
			Log.debug(":JaltaFenM","网络配置更新["+str+"]");
			configText=str;
			parseConfig();
		}
		if(groups==null){
			Log.debug(":JaltaFenM","配置为空,跳过");
			return false;
		}
		// While the cooldown is 1 or more, the dialog offers only the ad claim, so a loaded reward
		// ad is required.
		if(noAdCooldown.getInt()>0){
			if(!AdManager.isRewardLoaded()){
				Log.debug(":JaltaFenM","没有广告,跳过");
				return false;
			}
		}
		return true;
	}

	public void onLevelPassed() {
		// There is no lower bound; extra passes push it below 0, which canShow treats the same as
		// 0.
		countdown--;
	}
	public void clearPageAndSchedule(){
		if(currentPage!=null){
			currentPage.remove();
			currentPage=null;
		}
		// Free-claim path: after this, five ad claims are needed before the free claim button
		// shows again.
		noAdCooldown.putInt(5).flush();
	}
	
}
