package jaltador;

import actions.TooltipLayout;
import app.events.EventManager;
import app.geometry.Easing;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import d6.b_2;
import d6.e_2;
import e6.a_2;
import item.ItemDatas;
import ui.widget.ImageActor;
import game.util.GameUtil;

public class JaltaDorLevelButton extends e_2 {
	ShadowLabel levelLabel;
	ImageActor doneIcon;
	e_2 buttonBox;
	ItemDatas levelData;
	/**
	 * state is -1 until the first refresh, so that refresh always counts as a change. Values come
	 * from compareLevel: 0 locked, 1 current, 2 passed.
	 */
	int requiredLevel, state = -1;
	boolean hasLevel;
	b_2 targetActor;

	public JaltaDorLevelButton(int requiredLevel, ItemDatas levelData) {
		super();
		R2(false);
		this.requiredLevel = requiredLevel;
		this.levelData = levelData;
		hasLevel = levelData != null;
		UiHelper.attachPage("ui_pages/events/jaltador/pageBtnLvBridCage.json", this, null, true);
		buttonBox = (e_2) H2("btnBox");
		levelLabel = (ShadowLabel) H2("lbLvNum");
		doneIcon = (ImageActor) H2("picDone");
		buttonBox.R2(true);
		buttonBox.V1(1);
		doneIcon.V1(4);
		levelLabel.K2(requiredLevel);
	}

	/** 比较关卡。 */
	private static int compareLevel(int current, int target) {
		// Examples: current 3 and target 5 give 0, 5 and 5 give 1, 7 and 5 give 2.
		if (current == target) {
			// 已解锁（当前关卡）
			return 1;
		} else if (current < target) {
			// 锁住
			return 0;
		} else {
			// 通过
			return 2;
		}
	}

	/** 解锁时动画。 */
	private void animateUnlocked() {
		// Runs on the move to state 1 and branches on the old state. Coming from 2, both doneIcon
		// and the target animate. Coming from 0, only the target animates. From -1 nothing plays.
		if (state == 2) {
			targetActor.j2(false);
			targetActor.c2(0);
			targetActor
					.O0(a_2.H(a_2.e(0.2f), a_2.N(true), a_2.D(1, 1, 0.2f, Easing.R)));
			doneIcon.j2(true);
			doneIcon.c2(1);
			doneIcon.O0(a_2.H(a_2.C(0, 0, 0.2f), a_2.N(false), a_2.B(1, 1)));
		} else if (state == 0) {
			targetActor.j2(false);
			targetActor.c2(0);
			targetActor.O0(a_2.G(a_2.N(true), a_2.D(1, 1, 0.2f, Easing.R)));
		}
	}

	/**
	 * Runs on the move to state 2 from any previous state.
	 */
	private void animateLocked() {
		targetActor.j2(true);
		targetActor.c2(1);
		targetActor.O0(a_2.H(a_2.C(0, 0, 0.2f), a_2.N(false), a_2.B(1, 1)));
		doneIcon.j2(false);
		doneIcon.c2(0);
		doneIcon.O0(a_2.H(a_2.e(0.2f), a_2.N(true), a_2.D(1, 1, 0.2f, Easing.R)));
	}

	/**
	 * Runs on the move to state 0. Only old states 1 and 2 have an outgoing animation.
	 */
	private void fadeOutState() {
		if (state == 1) {
			targetActor.O0(a_2.H(a_2.C(0, 0, 0.2f), a_2.N(false), a_2.B(1, 1)));
		}
		if (state == 2) {
			doneIcon.O0(a_2.H(a_2.C(0, 0, 0.2f), a_2.N(false), a_2.B(1, 1)));
		}
	}

	/**
	 * 把按钮转移到关卡按钮上。
	 * 
	 * @param parent
	 *            附加到的 slot 按钮。
	 */
	public void attachTo(ImageActor parent) {
		// This must run before refresh, because targetActor is set only here. Without levelData,
		// the button's own box is the target. With levelData, the slot itself is moved inside this
		// button and becomes the target.
		GameUtil.disableChildren(this);
		parent.k1().v2(parent, this);
		// The position is read before the slot is reparented, so the button lands where the slot
		// was.
		float cx = parent.F(1), cy = parent.v1();
		if (!hasLevel) {
			targetActor = buttonBox;
			parent.j2(false);
		} else {
			f2(parent.t1(), parent.f1());
			u2(parent);
			GameUtil.centerOnActor(parent, this);
			buttonBox.L1();
			targetActor = parent;
			doneIcon.a2(t1() / 2, 0, 4);
			doneIcon.j2(false);
			parent.Q0(new TooltipLayout(levelData));
			GameUtil.enableActor(parent);
		}
		a2(cx, cy, 4);
	}

	/** 刷新当前按钮状态。 */
	public void refresh(boolean animate) {
		// Without animation, state is set directly. With animation, a transition plays only when
		// the state changes, and the new state is then recorded.
		int c = compareLevel(EventManager.getPanel().getCurrentLevel(), requiredLevel);
		if (!animate) {
			state = c;
			doneIcon.j2(c == 2);
			targetActor.j2(hasLevel || c == 1);
		} else if (state != c) {
			switch (c) {
			case 0:// 锁住
				fadeOutState();
				break;
			case 1:// 当前关卡
				animateUnlocked();
				break;
			case 2:// 已通过
				animateLocked();
				break;
			}
			state = c;
		}
	}

}
