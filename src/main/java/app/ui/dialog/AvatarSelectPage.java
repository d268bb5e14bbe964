/*
 * Builds the dialog where the player picks an avatar picture and an avatar border and edits the
 * name. buildContent measures grid spacing from the template images pic1, pic2 and pic3, removes
 * them, and fills two four-column grids, one of 40 avatar slots and one with a page per
 * AvatarBorder value; two tab buttons switch which grid shows. Each selection writes straight to
 * UserManager and dispatches tierOne, which onLayerEvent turns into a preview refresh. On hide,
 * NetManager.updateAvatarName runs only if the avatar or border id differs from the ids captured
 * on opening.
 */
package app.ui.dialog;

import app.ui2.BaseDialog;

import app.board.PagedBoardHost;

import app.callbacks.CallOnceHideDoneTask;

import app.lorvidor.LorviDorManager;

import app.core.UserManager;

import app.net.NetManager;


import app.pelrator.HighlightPressHandler;

import app.scene.ScreenManager;

import app.travel.tier.TravelTierConstants;

import app.ui.text.ShadowLabel;

import app.ui.widgets.AvatarWidget;

import app.ui.widgets.HighlightedLabel;

import app.ui3.AvatarBorderPage;

import bravarex.BuyVipDialog;

import callback.ValueCallback;

import exec.GameUtils;

import game.util.GameUtil;

import item2.AvatarBorder;

import fenvatix.ResultCode;

import ui.OverlayWidget;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class AvatarSelectPage extends BaseDialog {
	PagedBoardHost slotScroll;

	/**
	 * Keeps an avatar id inside the 1..40 slot range so selectAvatarSlot can index slots[id - 1];
	 * for example 0 becomes 1, 55 becomes 40 and 12 stays 12.
	 */
	public static int clampCount(int val) {
		if (val < 1) {
			val = 1;
		}

		return val > 40 ? 40 : val;
	}

	private void buildSlots() {
		// s is the row count from GameUtils.ceilDiv of the slot count by four columns; the
		// container height, held in the local named width, is two edge margins plus s picture
		// heights plus s - 1 row gaps, so edgeMargin 10, height 100, gapX 20 and s = 10 give 20 +
		// 1000 + 180 = 1200.
		int s = GameUtils.ceilDiv((this.slots = new Image[40]).length, 4);
		float width = this.edgeMargin * 2.0F + this.pic1.getHeight() * (float)s + (this.gapX) * (float)(s + -1);
		this.slotContainer.setSize(this.slotScroll.getWidth(), width);
		// The first row sits one edge margin and one picture height below the container top; rows
		// move down by stepY after every fourth slot, when col is 3.
		float slotY = this.slotContainer.getHeight() - this.edgeMargin - this.pic1.getHeight();
		float stepX = this.pic1.getWidth() + this.spacingX;
		float stepY = this.pic1.getHeight() + this.gapX;
		int i = 0;

		while (i < this.slots.length) {
			int slotId = i + 1;
			Image slot = GameUtil.newImage(AvatarWidget.avatarPath(slotId));
			slot.setSize(this.pic1.getWidth(), this.pic1.getHeight());
			this.slotContainer.addActor(slot);
			int col = i % 4;
			slot.setPosition(this.startX + (float)col * stepX, slotY);
			// Each handler keeps its own slotId; a press moves the selection frame and preview to
			// this slot, passes slotId to the player from UserManager, then dispatches tierOne so
			// open layers refresh.
			slot.addListener(new HighlightPressHandler() {
				@Override
				public void onActivate(Actor actor) {
					AvatarSelectPage.this.selectAvatarSlot(slotId);
					UserManager.getPlayer().r(slotId);
					ScreenManager.dispatchEvent(TravelTierConstants.tierOne);
				}
			});
			this.slots[i] = slot;
			if (col == 3) {
				slotY -= stepY;
			}

			i = slotId;
		}
	}

	/**
	 * Lays out one AvatarBorderPage per AvatarBorder value with the same grid rules as buildSlots;
	 * page i gets id i + 1, and the page matching the stored border id starts selected and becomes
	 * selectedTab.
	 */
	private void buildTabs() {
		int s = GameUtils.ceilDiv((this.tabs = new AvatarBorderPage[AvatarBorder.values().length]).length, 4);
		float width = this.edgeMargin * 2.0F + this.pic1.getHeight() * (float)s + (this.gapX) * (float)(s + -1);
		// The grid is never shorter than selectedBoxHolder, so a few rows still fill the scroll
		// area from its top.
		width = width < this.selectedBoxHolder.getHeight() ? this.selectedBoxHolder.getHeight() : width;
		// startX is changed on the field itself, shifting this grid 10 units right; buildSlots has
		// already run by then, so the slot grid keeps the unshifted start.
		this.startX = this.startX + 10.0F;
		this.tabContainer.setSize(this.tabScroll.getWidth(), width);
		float slotY = this.tabContainer.getHeight() - this.edgeMargin - this.pic1.getHeight();
		float stepX = this.pic1.getWidth() + this.spacingX;
		float stepY = this.pic1.getHeight() + this.gapX;

		for (int i = 0; i < this.tabs.length; i++) {
			AvatarBorder box = AvatarBorder.values()[i];
			int slotId = i + 1;
			boolean isPlaying = UserManager.getAvatarBoxId() == slotId;
			final AvatarBorderPage page = new AvatarBorderPage(slotId, box.border.j() < 1, box.nameKey, UserManager.getAvatarBoxId() == slotId);
			this.tabContainer.addActor(page);
			if (isPlaying) {
				this.selectedTab = page;
			}

			int col = i % 4;
			page.setPosition(this.startX + (float)col * stepX, slotY);
			page.selectListener = new ValueCallback<Integer>() {
				@Override
				public void onResult(Integer callback) {
					// Only a different, previously selected page is turned off, so pressing the
					// current page again leaves it selected; the callback value is the border id
					// given to the preview and stored in UserManager.
					if (AvatarSelectPage.this.selectedTab != null && AvatarSelectPage.this.selectedTab != page) {
						AvatarSelectPage.this.selectedTab.setSelected(false);
					}

					AvatarSelectPage.this.avatarPreview.setBorder(callback);
					UserManager.setAvatarBoxId(callback);
					AvatarSelectPage.this.selectedTab = page;
					ScreenManager.dispatchEvent(TravelTierConstants.tierOne);
				}
			};
			this.tabs[i] = page;
			if (col == 3) {
				slotY -= stepY;
			}
		}
	}

	/**
	 * Wires the name editor, stacks a disabled HighlightedLabel right after the name label and
	 * centred on it, and fills avatarBox with the AvatarWidget used as avatarPreview; it must run
	 * before selectAvatarSlot, which draws into that preview.
	 */
	private void setupPlayerView() {
		GameUtils.addActorListener(this.nameEditBox, new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				SettingDialog.refreshPlayerName(AvatarSelectPage.this.playerNameLabel);
			}
		});
		this.playerNameLabel.setText(UserManager.getNickName());
		this.playerAvatar = new HighlightedLabel(this.playerNameLabel);
		this.playerNameLabel.getParent().addActorAfter(this.playerNameLabel, this.playerAvatar);
		GameUtil.disableActor(this.playerAvatar);
		GameUtil.centerOnBounds(this.playerAvatar, this.playerNameLabel);
		((HighlightedLabel) this.playerAvatar).autoUpdate = true;
		((HighlightedLabel) this.playerAvatar).getLabel().autoFit = true;
		this.actions.d(this.avatarBox);
		this.avatarBox.clear();
		this.avatarPreview = AvatarWidget.createAt(this.avatarBox.getWidth(), this.avatarBox.getHeight());
		this.avatarBox.addActor(this.avatarPreview);
		this.goldenNameLabel.setVisible(false);
		// When LorviDorManager reports expired, the highlighted label replaces the plain name;
		// otherwise the plain name shows and, while the manager is running, the golden-name label
		// opens a BuyVipDialog.
		if (LorviDorManager.isExpired()) {
			this.playerAvatar.setVisible(true);
			this.playerNameLabel.setVisible(false);
		} else {
			this.playerAvatar.setVisible(false);
			this.playerNameLabel.setVisible(true);
			if (LorviDorManager.isRunning()) {
				this.goldenNameLabel.setVisible(true);
				GameUtil.enableActor(this.goldenNameLabel);
				this.goldenNameLabel.addListener(new HighlightPressHandler() {
					@Override
					public void onActivate(Actor actor) {
						ui.layer.BaseDialog vipDialog = new BuyVipDialog(LorviDorManager.getInstance().getFlow(), null);
						vipDialog.showNow();
						vipDialog.addEvent(new CallOnceHideDoneTask() {
							@Override
							public void onHideDone(ui.layer.BaseDialog dialog) {
								// After the VIP dialog hides, the view switches to the highlighted
								// label only if the state became expired meanwhile, and the
								// preview is redrawn with the current avatar and border ids.
								if (LorviDorManager.isExpired()) {
									AvatarSelectPage.this.playerAvatar.setVisible(true);
									AvatarSelectPage.this.playerNameLabel.setVisible(false);
									AvatarSelectPage.this.avatarPreview
											.refresh(UserManager.getBuyerId(), UserManager.getAvatarBoxId(), true);
								}
							}
						});
					}
				});
			}
		}
	}

	/**
	 * The frame is placed at the slot position plus the offset selectedBox had from pic1 in the
	 * layout, so it keeps the designed alignment on every slot; the preview copies the slot's
	 * drawable.
	 */
	private void selectAvatarSlot(int slotId) {
		int s = clampCount(slotId);
		Actor slot = this.slots[s - 1];
		this.selectedBox.setPosition(slot.getX() + this.selectOffsetX, slot.getY() + this.selectOffsetY);
		this.avatarPreview.setAvatarDrawable(this.slots[s - 1].getDrawable());
	}

	@Override
	protected void buildContent() {
		this.hidePrevious = false;
		// The ids at opening are captured so the hide handler can tell whether either one changed.
		this.initialAvatarId = UserManager.getBuyerId();
		this.initialTabId = UserManager.getAvatarBoxId();
		this.addEvent(new CallOnceHideDoneTask() {
			@Override
			public void onHideDone(ui.layer.BaseDialog dialog) {
				if (AvatarSelectPage.this.initialAvatarId != UserManager.getBuyerId()
						|| AvatarSelectPage.this.initialTabId != UserManager.getAvatarBoxId()) {
					NetManager.updateAvatarName();
				}
			}
		});
		this.bindNodes();
		this.pic1 = (Image) (this.scrollBoxG = (Group) (this.centerBox = (Group) this.dialogBox.findActor("centerBox")).findActor("scrollBoxG"))
				.findActor("pic1");
		this.pic2 = (Image) this.scrollBoxG.findActor("pic2");
		this.pic3 = (Image) this.scrollBoxG.findActor("pic3");
		this.selectedBox = (Group) this.scrollBoxG.findActor("selectedBox");
		// selectedBoxHolder is a new group the size of scrollBoxG and centred on it, so the border
		// grid occupies the same place as the avatar grid.
		this.selectedBoxHolder = GameUtil.newGroup();
		this.selectedBoxHolder.setSize(this.scrollBoxG.getWidth(), this.scrollBoxG.getHeight());
		this.centerBox.addActor(this.selectedBoxHolder);
		GameUtil.centerOnBounds(this.selectedBoxHolder, this.scrollBoxG);
		this.nameBox = (Group) this.dialogBox.findActor("nameBox");
		this.nameEditBox = (Group) this.nameBox.findActor("nameEditBox");
		this.nameEditBoxBg = (Image) this.nameEditBox.findActor("nameEditBoxBg");
		this.playerNameLabel = (ShadowLabel) this.nameEditBox.findActor("lbPlayerName");
		this.avatarBox = (Group) this.nameBox.findActor("avatarBox");
		this.goldenNameLabel = (ShadowLabel) this.nameBox.findActor("lbTxtGetGoldenName");
		this.tabBox = (Group) this.dialogBox.findActor("tabBox");
		this.tab1On = (OverlayWidget) this.tabBox.findActor("tap1On");
		this.tab2On = (OverlayWidget) this.tabBox.findActor("tap2On");
		this.tab1Label = (ShadowLabel) this.tabBox.findActor("lbTxtTap1");
		this.tab2Label = (ShadowLabel) this.tabBox.findActor("lbTxtTap2");
		GameUtil.disableActor(this.tab1Label);
		GameUtil.disableActor(this.tab2Label);
		this.setupPlayerView();
		// Spacing must be read before the templates are removed: edgeMargin is the space above
		// pic1, spacingX the horizontal gap from pic1 to pic2, gapX the vertical gap from the top
		// of pic3 to the bottom of pic1, and the select offsets are the position of selectedBox
		// relative to pic1.
		this.edgeMargin = this.scrollBoxG.getHeight() - this.pic1.getTop();
		this.startX = this.pic1.getX();
		this.spacingX = this.pic2.getX() - this.pic1.getRight();
		this.gapX = this.pic1.getY() - this.pic3.getTop();
		this.selectOffsetX = this.selectedBox.getX() - this.pic1.getX();
		this.selectOffsetY = this.selectedBox.getY() - this.pic1.getY();
		this.pic1.remove();
		this.pic2.remove();
		this.pic3.remove();
		this.actions.d(this.scrollBoxG);
		this.slotScroll = new PagedBoardHost();
		this.slotScroll.setSize(this.scrollBoxG.getWidth(), this.scrollBoxG.getHeight());
		this.scrollBoxG.addActorBefore(this.selectedBox, this.slotScroll);
		this.slotContainer = this.slotScroll.getCurrentPageActor();
		this.buildSlots();
		this.slotScroll.setScrollingDisabled(true, false);
		this.slotScroll.layout();
		// selectedBox is added after the 40 slots, so the frame draws above them and scrolls with
		// the grid.
		this.slotContainer.addActor(this.selectedBox);
		this.selectAvatarSlot(UserManager.getBuyerId());
		this.tabScroll = new PagedBoardHost();
		this.tabScroll.setSize(this.selectedBoxHolder.getWidth(), this.selectedBoxHolder.getHeight());
		this.selectedBoxHolder.addActor(this.tabScroll);
		this.tabContainer = this.tabScroll.getCurrentPageActor();
		this.buildTabs();
		this.tabScroll.setScrollingDisabled(true, false);
		this.tabScroll.layout();
		// The dialog opens on the avatar tab; a skinned value of true marks the inactive tab
		// button, and the two press handlers swap it.
		this.scrollBoxG.setVisible(true);
		this.selectedBoxHolder.setVisible(false);
		this.tab2On.skinned = true;
		this.tab1On.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				AvatarSelectPage.this.scrollBoxG.setVisible(true);
				AvatarSelectPage.this.selectedBoxHolder.setVisible(false);
				AvatarSelectPage.this.tab2On.skinned = true;
				AvatarSelectPage.this.tab1On.skinned = false;
			}
		});
		this.tab2On.addListener(new HighlightPressHandler() {
			@Override
			public void onActivate(Actor actor) {
				AvatarSelectPage.this.scrollBoxG.setVisible(false);
				AvatarSelectPage.this.selectedBoxHolder.setVisible(true);
				AvatarSelectPage.this.tab2On.skinned = false;
				AvatarSelectPage.this.tab1On.skinned = true;
			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/setting/pageDialogAvatarSelect.json";
	}

	/**
	 * tierOne, sent by selections in both grids, reloads the preview from stored settings; tierTwo
	 * refreshes the name label from UserManager.
	 */
	@Override
	public void onLayerEvent(ResultCode code) {
		if (code == TravelTierConstants.tierOne) {
			this.avatarPreview.refreshFromSettings();
		} else if (code == TravelTierConstants.tierTwo) {
			this.playerNameLabel.setText(UserManager.getNickName());
		}

	}

	PagedBoardHost tabScroll;
	Group slotContainer;
	Image[] slots;
	Group tabContainer;
	AvatarBorderPage[] tabs;
	/**
	 * Grid measurements taken from the template pictures in buildContent; buildTabs later adds 10
	 * to startX.
	 */
	float startX;
	float spacingX;
	float gapX;
	float selectOffsetX;
	float selectOffsetY;
	float edgeMargin;
	AvatarBorderPage selectedTab;
	HighlightedLabel playerAvatar;
	AvatarWidget avatarPreview;
	int initialAvatarId;
	int initialTabId;
	Group centerBox;
	Group scrollBoxG;
	Group selectedBoxHolder;
	Image pic1;
	Image pic2;
	Image pic3;
	Group selectedBox;
	Group nameBox;
	Group nameEditBox;
	Image nameEditBoxBg;
	ShadowLabel playerNameLabel;
	Group avatarBox;
	ShadowLabel goldenNameLabel;
	Group tabBox;
	OverlayWidget tab1On;
	OverlayWidget tab2On;
	ShadowLabel tab1Label;
	ShadowLabel tab2Label;
}
