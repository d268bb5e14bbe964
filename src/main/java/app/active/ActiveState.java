package app.active;

/**
 * Stored by ordinal, so new values must be appended and existing ones never reordered.
 */
public enum ActiveState {
	NetDataGetted,// 标记网络活动时,仅仅获得了网络活动数据配置
	ActiveApplyToStartHint,// 检测新网络活动
	StartHintedNormallyStart,// 开始提示完成,活动顺利开始
	LocalClaimedAllEndNeedHintEnd,// 1.领取完所有奖励
	TimeEndNeedHintEnd,// 活动过了时间
	EndHintedOrNotJoindEnd// 活动结束提示完成或者未参与
}
