/*
 * Bottom tab bar of five MenuButtons built from a JSON page. The selected button is twice as wide
 * as the others, and a highlight image slides under it. A click selects a button and turns the
 * PagedScrollGroup host to that button's index, while selectIndex changes the selection without
 * turning the page. applyLayout sets widths from the menu width, and act re-places buttons and
 * separator lines every frame while moving the highlight.
 */
package app.ui3;

import app.board.PagedScrollGroup;

import app.ui.layout.AnchorLayout;

import app.layout.json.BindingRegistry;

import app.ui.UiHelper;

import widget.AnchorAware;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;

import ui.pages.MenuButton;

import game.config.MessageStrings;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class MainStageMenu extends Group implements AnchorAware {

	/** 选中索引 */
	public static final int SHOP_INDEX = 0;
	/**
	 * Each index is also the button's slot in the buttons array and the page number passed to the
	 * host.
	 */
	public static final int RANK_INDEX = 1;
	public static final int HOME_INDEX = 2;
	public static final int EVENT_INDEX = 3;
	public static final int CARD_INDEX = 4;

	/*
	 * 全局锚点相关属性
	 */
	/** 分页容器 */
	PagedScrollGroup host;
	/** 主界面定位 */
	AnchorLayout theme;

	/** 菜单背景 */
	Image menuBg;
	/** 选中按钮背景 */
	Image selectedBg;
	/** 按钮分隔线 */
	Image[] lines;
	/** 按钮容器 */
	Group btnsGroup;
	/** 按钮菜单项 */
	MenuButton[] buttons;

	MenuButton selectedButton;

	/**
	 * Shared by all five buttons; the clicked button's stored index drives the page change.
	 */
	ClickListener selectListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			selectButton((MenuButton) event.getTarget(), true);
		}
	};
	/** 边距板 */
	Group borderGroup;

	public MainStageMenu(PagedScrollGroup host) {
		this.setTransform(false);

		this.host = host;
		this.theme = AnchorLayout.alignCenter();

		UiHelper.attachPage("ui_pages/main_stage/main_title/pageMainStageMenuGroup.json", this, null, true);
		this.menuBg = (Image) findActor("menuBg");
		this.selectedBg = (Image) findActor("btnSelectedBg");

		btnsGroup = (Group) findActor("btnsGroup");

		borderGroup = (Group) findActor("btnBorderGroup");

		// Four separator lines for five buttons; line i sits after button i.
		lines = new Image[4];
		lines[0] = (Image) findActor("line1");
		lines[1] = (Image) findActor("line2");
		lines[2] = (Image) findActor("line3");
		lines[3] = (Image) findActor("line4");

		int bc = 0;// 构建按钮组
		buttons = new MenuButton[5];
		buttons[bc++] = createButton("image/ui/icons/ty-zhu-shop.png", MessageStrings.shopLabel, SHOP_INDEX);
		buttons[bc++] = createButton("image/ui/icons/ry-zhu-rank.png", MessageStrings.rankLabel, RANK_INDEX);
		buttons[bc++] = createButton("image/ui/icons/ty-zhu-home.png", MessageStrings.homeLabel, HOME_INDEX);
		buttons[bc++] = createButton("image/ui/icons/ty-zhu-area.png", MessageStrings.eventLabel, EVENT_INDEX);
		buttons[bc++] = createButton("image/ui/icons/ty-zhu-card.png", MessageStrings.cardTabLabel, CARD_INDEX);
		// Home starts selected, so applyLayout gives it the wide size and places the highlight
		// under it.
		selectedButton = buttons[HOME_INDEX];
		applyLayout(null);
		selectedButton.setExpanded(true);// 打开框框
		selectedButton.act(1);
	}

	/**
	 * Lays the buttons edge to edge from x 0 using their current widths and centres each line on
	 * the boundary after its button. The highlight then moves toward the selected button's x at
	 * 1000 px per second and snaps to it on overshoot.
	 */
	private void animateSelector(float delta) {
		// 按钮依次排列，更新分隔线
		Actor previous = buttons[0];
		previous.setX(0);
		lines[0].setX(previous.getRight(), 1);
		for (int i = 1; i < buttons.length; i++) {
			Actor current = buttons[i];
			current.setX(previous.getRight());
			if (i < buttons.length - 1) {
				lines[i].setX(current.getRight(), 1);
			}
			previous = current;
		}

		// 更新选中背景
		float startX = selectedBg.getX();
		float endX = selectedButton.getX();
		float deltaX2 = endX - startX;

		if (selectedBg.getX() != endX) {// 需要动画
			// Example: a delta of 0.016 moves 16 px, so a target 200 px away is reached in 13
			// frames, with the last move clamped.
			float d = delta * 1000 * Math.signum(deltaX2);
			selectedBg.moveBy(d, 0);
			if (d > 0) {
				if (selectedBg.getX() > endX) {// 到了
					selectedBg.setX(endX);
				}
			} else if (d < 0) {
				if (selectedBg.getX() < endX) {// 到了
					selectedBg.setX(endX);
				}
			}
		}
	}

	private MenuButton createButton(String icon, String text, int index) {
		MenuButton button = new MenuButton(icon, text);
		btnsGroup.addActor(button);
		button.addListener(selectListener);
		button.setUserObject(index);
		return button;
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		animateSelector(delta);
	}

	protected void selectButton(MenuButton button, boolean updatePage) {
		// Selecting the current button again is a no-op, so no page change is requested.
		if (selectedButton == button) {
			return;
		}
		if (selectedButton != null) {
			selectedButton.setExpanded(false);
		}
		selectedButton = button;
		selectedButton.setExpanded(true);
		if (updatePage) {
			// The user object set in createButton holds the button's index.
			host.setCurrentPage((Integer) selectedButton.getUserObject(), false);
		}
	}

	public MenuButton getCardButton() {
		return buttons[CARD_INDEX];
	}

	public MenuButton getEventButton() {
		return buttons[EVENT_INDEX];
	}

	public MenuButton getRankButton() {
		return buttons[RANK_INDEX];
	}

	public void registerFields(BindingRegistry registry) {
		registry.bind(this, this.theme);
		registry.bind(this.menuBg, AnchorLayout.fillParent());
		registry.bind(this.btnsGroup, AnchorLayout.alignCenter());
	}

	/** 选中第N个按钮 */
	public void selectIndex(Integer integer) {
		// Expects an index from 0 to 4, and changes the selection without turning the host's page.
		this.selectButton(this.buttons[integer], false);
	}

	/**
	 * Called by AnchorLayout once this menu has been sized and placed.
	 */
	@Override
	public void onLayoutApplied(AnchorLayout layout) {
		applyLayout(layout);
	}

	public void applyLayout(AnchorLayout layout) {

		// The width is split into six slots: two for the selected button and one for each of the
		// other four, which fills it exactly. Example: a width of 720 gives 240 to the selected
		// button and 120 to each other button.
		float slotWidth = getWidth() / 6;
		float selectedWidth = slotWidth * 2f;// 选中按钮带文字
		float unselectedWidth = slotWidth * 1f;// 未选中只有图标
		selectedBg.setWidth(selectedWidth);// 调整选中宽度
		float currentPos = 0;
		for (int i = 0; i < buttons.length; i++) {
			MenuButton button = buttons[i];
			// The two widths the button switches between as it collapses or expands.
			button.closedPos = unselectedWidth;// 收起与展开宽度
			button.openPos = selectedWidth;
			button.setPosition(currentPos, 0);// 手动逐个排布

			if (button == selectedButton) {
				button.setSize(selectedWidth, btnsGroup.getHeight());
				// Here the highlight jumps straight to the selected button; only later selections
				// animate through act.
				selectedBg.setX(currentPos);
			} else {
				button.setSize(unselectedWidth, btnsGroup.getHeight());
			}

			currentPos = button.getRight();
			if (i < buttons.length - 1) {
				lines[i].setX(currentPos, 1);
			}
		}
	}
}
