/*
 * Represents one ranked player with four scores, a time, avatar data and three vip flags.
 * fromString reads the pipe-delimited form that serialize writes, in the same field order.
 * compareTo orders users the same way as RankBoard's comparator: scores descending, then time
 * ascending, then uid ascending.
 */
package activity;

import app.config.ConfigNode;

import game.util.GameUtil;

import json.Prop;

import java.io.Serializable;

public class RankUser implements Serializable, Comparable<RankUser> {
	private static final long serialVersionUID = 3204122093959838183L;

	@Prop("uid")
	int uid;

	@Prop("name")
	String name;

	@Prop("avatar")
	int avatar;

	@Prop("avatarBox")
	int avatarBox;

	@Prop("score1")
	int score1;

	@Prop("score2")
	int score2;

	@Prop("score3")
	int score3;

	@Prop("score4")
	int score4;

	@Prop("time")
	long time;

	@Prop("rank")
	int rank;

	@Prop("bpvip")
	boolean bpVip;

	@Prop("vip1")
	boolean vip1;

	@Prop("vip2")
	boolean vip2;

	/**
	 * Fields are read in order: uid, rank, avatar, avatarBox, score1 to score4, time, name, vip
	 * flags, and each read falls back to the given default. For example,
	 * "7|3|1|0|100|5|0|0|900|Ann|101" gives uid 7, rank 3, score1 100 and name Ann, with bpVip and
	 * vip2 true.
	 */
	public static RankUser fromString(String rd) {
		ConfigNode cn = new ConfigNode(rd, "[|]");
		Integer def = 0;
		int uid = cn.nextOrDefault(def);
		int rank = cn.nextOrDefault(def);
		int avatar = cn.nextOrDefault(def);
		int avatarBox = cn.nextOrDefault(def);
		int score1 = cn.nextOrDefault(def);
		int score2 = cn.nextOrDefault(def);
		int score3 = cn.nextOrDefault(def);
		int score4 = cn.nextOrDefault(def);
		long time = cn.nextOrDefault(0L);
		String name = cn.nextOrDefault("");
		String vips = cn.nextOrDefault("");
		
		// Only a positive uid yields a user; otherwise the method returns null, which
		// RankBoard.fromJson logs and skips.
		if (uid > 0) {
			RankUser ru = new RankUser();
			ru.uid = uid;
			ru.rank = rank;
			ru.avatar = avatar;
			ru.avatarBox = avatarBox;
			ru.score1 = score1;
			ru.score2 = score2;
			ru.score3 = score3;
			ru.score4 = score4;
			ru.time = time;
			ru.name = name;
			if (GameUtil.isEmptyString(ru.name))
				ru.name = "Player";
			// The vip string needs at least three characters; with fewer, all three flags stay
			// false.
			if (!GameUtil.isEmptyString(vips)) {
				if (vips.length() > 2) {
					ru.bpVip=vips.charAt(0) == '1';
					ru.vip1=vips.charAt(1) == '1';
					ru.vip2=vips.charAt(2) == '1';
				}
			}
			return ru;
		}
		return null;
	}

	/**
	 * The three flags are written as adjacent 0/1 characters with no separator, the same way
	 * fromString reads them back.
	 */
	public static String serialize(RankUser ru) {
		StringBuilder sb = new StringBuilder();
		sb.append(ru.uid).append('|')
			.append(ru.rank).append('|')
			.append(ru.avatar).append('|')
			.append(ru.avatarBox).append('|')
			.append(ru.score1).append('|')
			.append(ru.score2).append('|')
			.append(ru.score3).append('|')
			.append(ru.score4).append('|')
			.append(ru.time).append('|')
			.append(ru.name).append('|')
			.append(ru.bpVip?'1':'0')
			.append(ru.vip1?'1':'0')
			.append(ru.vip2?'1':'0');
		return sb.toString();
	}

	@Override
	public int compareTo(RankUser o) {
		if (score1 > o.score1)
			return -1;
		if (score1 < o.score1)
			return 1;
		if (score2 > o.score2)
			return -1;
		if (score2 < o.score2)
			return 1;
		if (score3 > o.score3)
			return -1;
		if (score3 < o.score3)
			return 1;
		if (score4 > o.score4)
			return -1;
		if (score4 < o.score4)
			return 1;
		// Ties on all four scores go to the earlier time, then the lower uid, so compareTo returns
		// 0 only when the scores, time and uid are all equal.
		if (time < o.time)
			return -1;
		if (time > o.time)
			return 1;
		return Integer.compare(uid, o.uid);
	}

	public int getAvatar() {
		return avatar;
	}

	public int getAvatarBox() {
		return avatarBox;
	}

	public String getName() {
		return name;
	}

	public int getRank() {
		return rank;
	}

	public int getScore1() {
		return score1;
	}

	public int getScore2() {
		return score2;
	}

	public int getScore3() {
		return score3;
	}

	public int getScore4() {
		return score4;
	}

	public int getUid() {
		return uid;
	}

	public long getTime() {
		return time;
	}

	public boolean isBpVip() {
		return bpVip;
	}

	public void setAvatar(int avatar) {
		this.avatar = avatar;
	}

	public void setAvatarBox(int avatarBox) {
		this.avatarBox = avatarBox;
	}

	public void setBpVip(boolean bpVip) {
		this.bpVip = bpVip;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setScore1(int score1) {
		this.score1 = score1;
	}

	public void setScore2(int score2) {
		this.score2 = score2;
	}

	public void setTime(long time) {
		this.time = time;
	}

}
