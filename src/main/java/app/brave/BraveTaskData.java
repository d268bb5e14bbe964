/*
 * Immutable data for one brave task row, built by BraveChallengeManager from brave_task.txt.
 */
package app.brave;

import item.ItemDatas;

public class BraveTaskData {
    public final int taskId;
    public final String taskText;
	public final int taskType;
	/**
	 * Level threshold: the task becomes claimable once the current level value exceeds it.
	 */
	public final int taskValue;
	public final ItemDatas taskRewards;

	public BraveTaskData(final int taskId,final  String taskText,final int taskType,final int taskValue,final ItemDatas taskRewards) {
		this.taskId = taskId;
		this.taskText = taskText;
		this.taskType = taskType;
		this.taskValue = taskValue;
		this.taskRewards = taskRewards;
	}
	@Override
	public String toString() {
		return "BraveTaskData [taskId="+taskId+", taskTxt="+taskText+", taskType="+
				taskType+", taskValue="+taskValue+", taskRewards="+taskRewards+"]";
	}
}
