/*
 * Holds brave challenge progress: five daily login rewards, then a chain of level-based tasks.
 * Both are read from text tables when the single instance is first built. Progress lives in three
 * counters in the model preference store: days claimed, time of the last claim, and current task
 * id. UI code asks canClaimLoginReward or hasRewardToClaim, calls recordLogin after paying a login
 * reward, and calls markTaskStarted to move on. getTaskId, and so getCurrentTaskData, writes task
 * id 1 the first time it finds 0.
 */
package app.brave;

import app.core.LevelManager;
import app.core.UnlockManager;
import app.debug.Log;
import app.prefs2.FallbackStore;
import app.prefs2.IntCounterPreference;
import app.prefs2.LongCounterPreference;
import app.store.StoreRegistry;
import callback.ArrayCallback;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;
import exec.TimeUtil;
import game.manager.ModuleManager;
import game.manager.ResourceManager;
import game.util.ArgArrays;
import game.util.TableReader;
import com.badlogic.gdx.Preferences;
import gamedata.SellType;
import item.ItemData;
import item.ItemDatas;

import java.util.HashMap;
import java.util.Map;

public class BraveChallengeManager implements Disposable {

	Preferences prefs = StoreRegistry.getModelStore();
	
	final String prefix = "BraveTe_";

	/**
	 * The model store must be a FallbackStore here, or construction fails with a
	 * ClassCastException.
	 */
	IntCounterPreference loginDayStore = new IntCounterPreference(prefix+"loginDay",(FallbackStore) prefs);
	LongCounterPreference loginTimeStore = new LongCounterPreference(prefix+"loginTime",prefs);
	IntCounterPreference taskIdStore = new IntCounterPreference(prefix+"taskID",prefs);


	ItemDatas[] dayRewards;//登陆奖励
	/**
	 * Task rows keyed by task id; a repeated id keeps the last row read.
	 */
	Map<Integer,BraveTaskData> taskMap = new HashMap<>();
	
	private BraveChallengeManager() {
		loadDayConfig();
		loadTaskConfig();
	}
	
	private void loadDayConfig() {
		final Array<ItemDatas> tempList = new Array<>();
		// Columns are a day number, then up to three item id/count pairs; the day number is only
		// checked, and rows are kept in file order.
		TableReader.readTableLines(ResourceManager.getAsset("config/brave_days.txt"), true, new ArrayCallback() {
			@Override
			public void onEvent(String line, String[] columns, int rowNum) {
				final int idx = 0;
				int col = 0;
				int dayNo = ArgArrays.getInt(columns,idx+col++,0);
				int itemIdx = ArgArrays.getInt(columns,idx+col++,0);
				int n = ArgArrays.getInt(columns,idx+col++,0);
				int itemIdx2 = ArgArrays.getInt(columns,idx+col++,0);
				int n2 = ArgArrays.getInt(columns,idx+col++,0);
				int itemIdx3 = ArgArrays.getInt(columns,idx+col++,0);
				int n3 = ArgArrays.getInt(columns,idx+col++,0);	
				
				// Rows with no day number or no first item are logged and dropped, so they do not
				// count toward the five needed.
				if(dayNo<1||itemIdx<1) {
					Log.debug(":BraveTreasure","读取登陆奖励出错["+line+"]");
					return;
				}
				
				ItemDatas rewards = new ItemDatas();
				rewards.add(new ItemData(itemIdx, n));
				if(itemIdx2>0)rewards.add(new ItemData(itemIdx2, n2));
				if(itemIdx3>0)rewards.add(new ItemData(itemIdx3, n3));
				
				tempList.add(rewards);
			}
			
		});


		// Exactly five login days: fewer valid rows throws, and extra rows are ignored.
		dayRewards =new ItemDatas[5];
		if(tempList.size<dayRewards.length) {
			Log.debug(":BraveTreasure","读取登陆奖励,配置数量不足!");
			throw new RuntimeException("BraveTreasure Day Config error!");
		}
		for(int i=0;i<dayRewards.length;i++) {
			dayRewards[i] = tempList.get(i);
		}
		
	}
	
	private void loadTaskConfig() {
		TableReader.readTableLines(ResourceManager.getAsset("config/brave_task.txt"), true, new ArrayCallback() {
			@Override
			public void onEvent(String line, String[] columns, int rowNum) {
				final int idx = 0;
				int col = 0; 
				
				// Columns are id, one unused column, text, type and value, then six item id/count
				// pairs; pairs with an item id of 0 or less are dropped.
				int taskId = ArgArrays.getInt(columns,idx+col++,0);
				col++; // 第1列不读取
				String taskTxt =ArgArrays.getString(columns, idx+col++);
				int taskType = ArgArrays.getInt(columns, idx+col++,0);
				int taskValue = ArgArrays.getInt(columns, idx+col++,0);
				
				final int rewardsLen = 6;
				final int rewardsCount = rewardsLen*2;
				int[] rewardDatas = new int[rewardsCount];
				for(int i=0,len=rewardsLen;i<len;i++) {
					int ii = i*2;
					rewardDatas[ii] = ArgArrays.getInt(columns, idx+col++,0);
					rewardDatas[ii+1] = ArgArrays.getInt(columns, idx+col++,0);
				}//end for
				
				ItemDatas rewards = new ItemDatas();
				for(int i=0,len=rewardsLen;i<len;i++) {
					int ii = i*2;
					int itemIdx = rewardDatas[ii];
					int n = rewardDatas[ii+1];
					if(itemIdx>0) {
						rewards.add(new ItemData(itemIdx, n));
					}
				}//end for
			
				BraveTaskData task = new BraveTaskData(taskId, taskTxt, taskType, taskValue, rewards);
				taskMap.put(task.taskId, task);
				Log.debug(":BraveTreasure","读取任务配置:"+task);
			}
			
		});
	}

	/**
	 * Created lazily and registered with ModuleManager, so both config tables are read on the
	 * first call.
	 */
	public static BraveChallengeManager getInstance() {
		BraveChallengeManager self = ModuleManager.get(BraveChallengeManager.class);
		if(self==null)
			 ModuleManager.addInstance2((Class)BraveChallengeManager.class, self = new BraveChallengeManager());
		
		return self;
	}
	
	public boolean hasRewardToClaim() {
		if (canClaimLoginReward())
			return true;
		
		final BraveTaskData taskData = getCurrentTaskData();
		// Strictly greater: with taskValue 10, a level value of 11 makes the task claimable but 10
		// does not.
		if(taskData!=null&&LevelManager.getCurrentLevelValue()>taskData.taskValue)
			return true;
		
			return false;
	}
	
	public boolean canClaimLoginReward() {
		if(loginDayStore.getInt()>=5)
			return false;
		
		long lastRewardGetTime = loginTimeStore.getLong();
		return TimeUtil.isBeforeToday(lastRewardGetTime);
	}

	public boolean isTaskAvailable() {
		if (UnlockManager.isLocked(SellType.ModelBraveChallenge))
			return false;
		
		//前五天是登陆奖励
		int currDay = loginDayStore.getInt();
		if(currDay<5)
			return true;
		
		//之后是任务
		int taskId = taskIdStore.getInt();
		// After the login days the module stays open while the stored id is unset (0) or names a
		// configured task; moving past the last task closes it.
		if(taskId==0|| taskMap.get(taskId)!=null)
			return true;
		
		return false;
	}

	/** 进入下一个任务 */
	public void markTaskStarted() {
		taskIdStore.add(1).flush();
	}

	public void recordLogin() {//点击领取后记录登陆天数
		// Counts the day and stamps the claim time, which makes canClaimLoginReward false until
		// the date changes.
		loginDayStore.add(1);
		loginTimeStore.putLong(TimeUtil.now()).flush();
	}

	// 当前任务配置
	public BraveTaskData getCurrentTaskData() {
		return  taskMap.get(getTaskId());
	}

	@Override
	public void dispose() {
	}

	public int getTaskId() {
		int taskId = taskIdStore.getInt();
		if(taskId==0) {
			taskIdStore.putInt(1).flush();
			taskId = 1;
		}
		return taskId;
	}
	public int getLoginDays() {
		return loginDayStore.getInt();
	}

	//如果已经可以马上领取，则是当前天，如果领过了，则减1天为已领取
	public int getRewardDayIndex() {
		// Zero-based index of the day to show: after two claims it is 2 while today's claim is
		// open, and 1 once it is claimed.
		return canClaimLoginReward()?getLoginDays():getLoginDays()-1;
	}
}
