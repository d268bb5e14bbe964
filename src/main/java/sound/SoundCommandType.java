package sound;

/**
 * Handled in SoundPlayer.handleCommand; unknown values are ignored there.
 */
public enum SoundCommandType
{
	/**播放普通音效**/
	SE_Play,
	/**播放循环音效**/
	SE_PlayLoop,
	/**
	 * 停止音效
	 * */
	SE_Stop,
	/**
	 * 按id停止音效
	 * */
	SE_Stop_ID,
	/**
	 * 恢复所有
	 * */
	SE_ResumeAll,
	/**
	 * 暂停所有
	 * */
	SE_PauseAll,
	/**
	 * 停止所有音效
	 * */
	SE_Stop_All,
	/** 更新音效声音或标记开关 */
	SE_UpdateOnOff
}
