package app.ui3;

import callback.ValueCallback;

import d6.b_2;
import d6.e_2;

import ui.widget.d_2;

import item2.AvatarBorder;

import app.ui.widgets.AvatarWidget;

import app.ui.UiHelper;

import exec.GameUtils;

import app.pelrator.HighlightPressHandler;

public class AvatarBorderPage extends e_2 {

	public ValueCallback<Integer> selectListener;

	int index;

	d_2 boxBackground;
	d_2 selectSign;
	d_2 lockSign;

	/**
	 * @param index 头像框id
	 * @param locked 锁定
	 * @param lockTip 显示tip
	 * @param selected 选中
	 */
	public AvatarBorderPage(int index, boolean locked, String lockTip, boolean selected) {
		R2(false);
		this.index = index;
		// The avatar is built before the page JSON is attached.
		e_2 avatar = AvatarWidget.borderPage(AvatarBorder.fromId(index).border.value);
		UiHelper.attachPage("ui_pages/main_stage/setting/pageBoxAvatarBorder.json", this, null, true);

		w2(0, avatar);
		boxBackground = (d_2) H2("boxBg");
		boxBackground.j2(false);
		selectSign = (d_2) H2("selectSign");
		lockSign = (d_2) H2("lockSign");
		// Locked and selected state live only in the two sign widgets; there are no separate
		// fields.
		if (locked) {
			selectSign.j2(false);
			GameUtils.setLockedBox(this, 440.0F, 120.0F, lockTip);
		} else {
			lockSign.j2(false);
			selectSign.j2(selected);
			Q0(new HighlightPressHandler() {
				@Override
				public void onActivate(b_2 actor) {
					confirmSelect();
				}
			});
		}
	}

	protected void confirmSelect() {
		if (isLocked()) {
			return;
		}
		// Fires only on a change to selected; pressing an already selected page does nothing. This
		// page never clears its own selection here, and selectListener must be set before the
		// first press.
		if (isSelected() == false) {
			setSelected(true);
			selectListener.onResult(index);
		}
	}

	public boolean isLocked() {
		return lockSign.C1();
	}

	public boolean isSelected() {
		return this.selectSign.C1();
	}

	public void setSelected(boolean selected) {
		selectSign.j2(selected);
	}

}
