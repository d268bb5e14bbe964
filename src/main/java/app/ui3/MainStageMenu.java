package app.ui3;

import app.board.PagedScrollGroup;

import app.ui.layout.AnchorLayout;

import app.layout.json.BindingRegistry;

import app.ui.UiHelper;

import anchor.AnchorAware;

import d6.b_2;
import d6.e_2;
import d6.f_2;

import ui.pages.MenuButton;

import game.config.MessageStrings;

/**
 * Bottom menu of five buttons. The *_INDEX constants are positions in buttons, so the creation
 * order in the constructor must match them.
 */
public class MainStageMenu extends e_2 implements AnchorAware {

	/** 选中索引 */
	public static final int SHOP_INDEX = 0;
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
	f6.d_2 menuBg;
	/** 选中按钮背景 */
	f6.d_2 selectedBg;
	/** 按钮分隔线 */
	f6.d_2[] lines;
	/** 按钮容器 */
	e_2 btnsGroup;
	/** 按钮菜单项 */
	MenuButton[] buttons;

	MenuButton selectedButton;

	g6.d_2 selectListener = new g6.d_2() {
		@Override
		public void l(f_2 event, float x, float y) {
			selectButton((MenuButton) event.d(), true);
		}
	};
	/** 边距板 */
	e_2 borderGroup;

	public MainStageMenu(PagedScrollGroup host) {
		this.R2(false);

		this.host = host;
		this.theme = AnchorLayout.alignCenter();

		UiHelper.attachPage("ui_pages/main_stage/main_title/pageMainStageMenuGroup.json", this, null, true);
		this.menuBg = (f6.d_2) H2("menuBg");
		this.selectedBg = (f6.d_2) H2("btnSelectedBg");

		btnsGroup = (e_2) H2("btnsGroup");

		borderGroup = (e_2) H2("btnBorderGroup");

		// Four separators for five buttons, one between each adjacent pair.
		lines = new f6.d_2[4];
		lines[0] = (f6.d_2) H2("line1");
		lines[1] = (f6.d_2) H2("line2");
		lines[2] = (f6.d_2) H2("line3");
		lines[3] = (f6.d_2) H2("line4");

		int bc = 0;// 构建按钮组
		buttons = new MenuButton[5];
		buttons[bc++] = createButton("image/ui/icons/ty-zhu-shop.png", MessageStrings.shopLabel, SHOP_INDEX);
		buttons[bc++] = createButton("image/ui/icons/ry-zhu-rank.png", MessageStrings.rankLabel, RANK_INDEX);
		buttons[bc++] = createButton("image/ui/icons/ty-zhu-home.png", MessageStrings.homeLabel, HOME_INDEX);
		buttons[bc++] = createButton("image/ui/icons/ty-zhu-area.png", MessageStrings.eventLabel, EVENT_INDEX);
		buttons[bc++] = createButton("image/ui/icons/ty-zhu-card.png", MessageStrings.cardTabLabel, CARD_INDEX);
		// Home is set as selected before applyLayout(null), so it gets the wide slot and
		// selectedBg starts under it.
		selectedButton = buttons[HOME_INDEX];
		applyLayout(null);
		selectedButton.setExpanded(true);// 打开框框
		selectedButton.N0(1);
	}

	/**
	 * Runs every frame: re-chains the buttons left to right, because their widths change while
	 * expanding or collapsing, then slides selectedBg toward the selected button.
	 */
	private void animateSelector(float delta) {
		// 按钮依次排列，更新分隔线
		b_2 previous = buttons[0];
		previous.l2(0);
		lines[0].m2(previous.l1(), 1);
		for (int i = 1; i < buttons.length; i++) {
			b_2 current = buttons[i];
			current.l2(previous.l1());
			// The last button has no separator after it.
			if (i < buttons.length - 1) {
				lines[i].m2(current.l1(), 1);
			}
			previous = current;
		}

		// 更新选中背景
		float startX = selectedBg.u1();
		float endX = selectedButton.u1();
		float deltaX2 = endX - startX;

		if (selectedBg.u1() != endX) {// 需要动画
			// Moves at 1000 units per second toward the target, e.g. delta 0.016 moves 16. The
			// checks below clamp to endX so it never overshoots.
			float d = delta * 1000 * Math.signum(deltaX2);
			selectedBg.H1(d, 0);
			if (d > 0) {
				if (selectedBg.u1() > endX) {// 到了
					selectedBg.l2(endX);
				}
			} else if (d < 0) {
				if (selectedBg.u1() < endX) {// 到了
					selectedBg.l2(endX);
				}
			}
		}
	}

	private MenuButton createButton(String icon, String text, int index) {
		MenuButton button = new MenuButton(icon, text);
		btnsGroup.u2(button);
		button.Q0(selectListener);
		button.i2(index);
		return button;
	}

	@Override
	public void N0(float delta) {
		super.N0(delta);
		animateSelector(delta);
	}

	/**
	 * Does nothing when the button is already selected. selectIndex() passes false, so the host
	 * page is left unchanged.
	 */
	protected void selectButton(MenuButton button, boolean updatePage) {
		if (selectedButton == button) {
			return;
		}
		if (selectedButton != null) {
			selectedButton.setExpanded(false);
		}
		selectedButton = button;
		selectedButton.setExpanded(true);
		if (updatePage) {
			host.setCurrentPage((Integer) selectedButton.s1(), false);
		}
	}

	public MenuButton getCardButton() {
		return buttons[CARD_INDEX];
	}

	public MenuButton getAreaButton() {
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
		this.selectButton(this.buttons[integer], false);
	}

	@Override
	public void applyLayout(AnchorLayout layout) {

		// Width is split into six slots: the selected button takes two and the other four one
		// each, 2 + 4 = 6. Example: width 720 gives slots of 120 and 240 for the selected button.
		float slotWidth = t1() / 6;
		float selectedWidth = slotWidth * 2f;// 选中按钮带文字
		float unselectedWidth = slotWidth * 1f;// 未选中只有图标
		selectedBg.k2(selectedWidth);// 调整选中宽度
		float currentPos = 0;
		for (int i = 0; i < buttons.length; i++) {
			MenuButton button = buttons[i];
			button.closedPos = unselectedWidth;// 收起与展开宽度
			button.openPos = selectedWidth;
			button.Z1(currentPos, 0);// 手动逐个排布

			if (button == selectedButton) {
				button.f2(selectedWidth, btnsGroup.f1());
				selectedBg.l2(currentPos);
			} else {
				button.f2(unselectedWidth, btnsGroup.f1());
			}

			// The next button starts where this one ends.
			currentPos = button.l1();
			if (i < buttons.length - 1) {
				lines[i].m2(currentPos, 1);
			}
		}
	}
}
