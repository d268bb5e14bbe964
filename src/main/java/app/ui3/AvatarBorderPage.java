/*
 * Selectable tile for one avatar border. The border preview sits beneath a layout loaded from
 * JSON, and that layout's lock and select markers hold the tile's state. A locked tile gets a lock
 * overlay and no press handler. An unlocked tile reports its index to selectListener when it is
 * first selected.
 */
package app.ui3;

import callback.ValueCallback;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import item2.AvatarBorder;

import app.ui.widgets.AvatarWidget;

import app.ui.UiHelper;

import exec.GameUtils;

import app.pelrator.HighlightPressHandler;

public class AvatarBorderPage extends Group {

	public ValueCallback<Integer> selectListener;

	int index;

	Image boxBackground;
	Image selectSign;
	Image lockSign;

	/**
	 * @param index 头像框id
	 * @param locked 锁定
	 * @param lockTip 显示tip
	 * @param selected 选中
	 */
	public AvatarBorderPage(int index, boolean locked, String lockTip, boolean selected) {
		setTransform(false);
		this.index = index;
		// Added at child index 0 after the page loads, so the preview is drawn behind every layout
		// actor.
		Group avatar = AvatarWidget.borderPage(AvatarBorder.fromId(index).border.value);
		UiHelper.attachPage("ui_pages/main_stage/setting/pageBoxAvatarBorder.json", this, null, true);

		addActorAt(0, avatar);
		boxBackground = (Image) findActor("boxBg");
		boxBackground.setVisible(false);
		selectSign = (Image) findActor("selectSign");
		lockSign = (Image) findActor("lockSign");
		if (locked) {
			selectSign.setVisible(false);
			GameUtils.setLockedBox(this, 440.0F, 120.0F, lockTip);
		} else {
			lockSign.setVisible(false);
			selectSign.setVisible(selected);
			addListener(new HighlightPressHandler() {
				@Override
				public void onActivate(Actor actor) {
					confirmSelect();
				}
			});
		}
	}

	/**
	 * Pressing a tile that is already selected does nothing, and selectListener must be set before
	 * the first press on an unlocked tile.
	 */
	protected void confirmSelect() {
		if (isLocked()) {
			return;
		}
		if (isSelected() == false) {
			setSelected(true);
			selectListener.onResult(index);
		}
	}

	/**
	 * Lock state is read back from the lock marker's visibility, which the constructor hides only
	 * on unlocked tiles.
	 */
	public boolean isLocked() {
		return lockSign.isVisible();
	}

	public boolean isSelected() {
		return this.selectSign.isVisible();
	}

	public void setSelected(boolean selected) {
		selectSign.setVisible(selected);
	}

}
