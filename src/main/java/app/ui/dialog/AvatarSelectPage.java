package app.ui.dialog;

import app.ui2.BaseDialog;

import app.board.PagedBoardHost;

import app.callbacks.CallOnceHideDoneTask;

import app.lorvidor.LorviDorManager;

import app.core.UserManager;

import app.net.NetManager;

import app.popup.Popup;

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

/**
 * Holds two switchable grids, four cells per row: 40 avatar slots and one border page per
 * AvatarBorder value.
 */
public class AvatarSelectPage extends BaseDialog {
	PagedBoardHost slotScroll;

	/**
	 * Keeps a slot id within 1..40 so that slots[id - 1] stays in bounds. For example, 0 gives 1
	 * and 55 gives 40. The 40 must match the slot array size in buildSlots.
	 */
	public static int clampCount(int val) {
		if (val < 1) {
			val = 1;
		}

		return val > 40 ? 40 : val;
	}

	private void buildSlots() {
		// s is the row count. With 40 slots and 4 per row, s = 10. The extent is two edge margins,
		// plus s cell sizes, plus s - 1 gaps.
		int s = GameUtils.ceilDiv((this.slots = new f6.d_2[40]).length, 4);
		float width = this.edgeMargin * 2.0F + this.pic1.f1() * (float)s + (this.gapX) * (float)(s + -1);
		this.slotContainer.f2(this.slotScroll.t1(), width);
		// The first row starts one margin and one cell in from the container's far edge. slotY
		// then drops by stepY after every fourth column.
		float slotY = this.slotContainer.f1() - this.edgeMargin - this.pic1.f1();
		float stepX = this.pic1.t1() + this.spacingX;
		float stepY = this.pic1.f1() + this.gapX;
		int i = 0;

		while (i < this.slots.length) {
			// Slot ids are 1-based. The listener captures slotId, and slotId also advances the
			// loop.
			int slotId = i + 1;
			f6.d_2 slot = GameUtil.newImage(AvatarWidget.avatarPath(slotId));
			slot.f2(this.pic1.t1(), this.pic1.f1());
			this.slotContainer.u2(slot);
			int col = i % 4;
			slot.Z1(this.startX + (float)col * stepX, slotY);
			slot.Q0(new HighlightPressHandler() {
				@Override
				public void onActivate(d6.b_2 actor) {
					// Dispatching tierOne makes onLayerEvent refresh the avatar preview.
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

	private void buildTabs() {
		int s = GameUtils.ceilDiv((this.tabs = new AvatarBorderPage[AvatarBorder.values().length]).length, 4);
		float width = this.edgeMargin * 2.0F + this.pic1.f1() * (float)s + (this.gapX) * (float)(s + -1);
		// The border grid is never smaller than its holder.
		width = width < this.selectedBoxHolder.f1() ? this.selectedBoxHolder.f1() : width;
		// This changes the shared startX field. buildTabs must therefore run after buildSlots, and
		// only once, or the offset piles up.
		this.startX = this.startX + 10.0F;
		this.tabContainer.f2(this.tabScroll.t1(), width);
		float slotY = this.tabContainer.f1() - this.edgeMargin - this.pic1.f1();
		float stepX = this.pic1.t1() + this.spacingX;
		float stepY = this.pic1.f1() + this.gapX;

		for (int i = 0; i < this.tabs.length; i++) {
			AvatarBorder box = AvatarBorder.values()[i];
			int slotId = i + 1;
			// The border matching the stored avatar box id becomes the initially selected tab.
			boolean isPlaying = UserManager.getAvatarBoxId() == slotId;
			final AvatarBorderPage page = new AvatarBorderPage(slotId, box.border.j() < 1, box.nameKey, UserManager.getAvatarBoxId() == slotId);
			this.tabContainer.u2(page);
			if (isPlaying) {
				this.selectedTab = page;
			}

			int col = i % 4;
			page.Z1(this.startX + (float)col * stepX, slotY);
			page.onSelect = new ValueCallback<Integer>() {
				@Override
				public void onResult(Integer callback) {
					// Only a different previously selected page is deselected.
					if (AvatarSelectPage.this.selectedTab != null && AvatarSelectPage.this.selectedTab != page) {
						AvatarSelectPage.this.selectedTab.setSelected(false);
					}

					// The callback value is the border id. It is applied to the preview and stored
					// for the user.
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

	private void setupPlayerView() {
		GameUtils.addActorListener(this.nameEditBox, new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 actor) {
				SettingDialog.refreshPlayerName(AvatarSelectPage.this.playerNameLabel);
			}
		});
		this.playerNameLabel.J2(UserManager.getNickName());
		this.playerAvatar = new HighlightedLabel(this.playerNameLabel);
		this.playerNameLabel.k1().v2(this.playerNameLabel, this.playerAvatar);
		GameUtil.disableActor(this.playerAvatar);
		GameUtil.centerOnBounds(this.playerAvatar, this.playerNameLabel);
		((HighlightedLabel) this.playerAvatar).autoUpdate = true;
		((HighlightedLabel) this.playerAvatar).T2().W = true;
		this.actions.d(this.avatarBox);
		this.avatarBox.S0();
		this.avatarPreview = AvatarWidget.createAt(this.avatarBox.t1(), this.avatarBox.f1());
		this.avatarBox.u2(this.avatarPreview);
		this.goldenNameLabel.j2(false);
		// If the battle pass is expired, the highlighted label replaces the plain name label.
		// Otherwise the plain label shows, and the golden-name prompt is shown only while the pass
		// is running.
		if (LorviDorManager.isExpired()) {
			this.playerAvatar.j2(true);
			this.playerNameLabel.j2(false);
		} else {
			this.playerAvatar.j2(false);
			this.playerNameLabel.j2(true);
			if (LorviDorManager.isRunning()) {
				this.goldenNameLabel.j2(true);
				GameUtil.enableActor(this.goldenNameLabel);
				this.goldenNameLabel.Q0(new HighlightPressHandler() {
					@Override
					public void onActivate(d6.b_2 actor) {
						Popup vipDialog = new BuyVipDialog(LorviDorManager.getInstance().X(), null);
						vipDialog.showNow();
						vipDialog.addEvent(new CallOnceHideDoneTask() {
							@Override
							public void onHideDone(Popup dialog) {
								// When the VIP dialog closes, the pass state is checked again and
								// the labels and preview are updated if it has expired.
								if (LorviDorManager.isExpired()) {
									AvatarSelectPage.this.playerAvatar.j2(true);
									AvatarSelectPage.this.playerNameLabel.j2(false);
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

	private void selectAvatarSlot(int slotId) {
		// Out-of-range ids fall back to slot 1 or slot 40. The selection box keeps the same offset
		// from the slot as it had from pic1 in the layout.
		int s = clampCount(slotId);
		d6.b_2 slot = this.slots[s - 1];
		this.selectedBox.Z1(slot.u1() + this.selectOffsetX, slot.v1() + this.selectOffsetY);
		this.avatarPreview.setAvatarDrawable(this.slots[s - 1].v2());
	}

	@Override
	protected void buildContent() {
		this.hidePrevious = false;
		// The starting ids are recorded so that closing the dialog calls updateAvatarName only if
		// the avatar or border actually changed.
		this.initialAvatarId = UserManager.getBuyerId();
		this.initialTabId = UserManager.getAvatarBoxId();
		this.addEvent(new CallOnceHideDoneTask() {
			@Override
			public void onHideDone(Popup dialog) {
				if (AvatarSelectPage.this.initialAvatarId != UserManager.getBuyerId()
						|| AvatarSelectPage.this.initialTabId != UserManager.getAvatarBoxId()) {
					NetManager.updateAvatarName();
				}
			}
		});
		this.bindNodes();
		this.pic1 = (f6.d_2) (this.scrollBoxG = (d6.e_2) (this.centerBox = (d6.e_2) this.dialogBox.H2("centerBox")).H2("scrollBoxG"))
				.H2("pic1");
		this.pic2 = (f6.d_2) this.scrollBoxG.H2("pic2");
		this.pic3 = (f6.d_2) this.scrollBoxG.H2("pic3");
		this.selectedBox = (d6.e_2) this.scrollBoxG.H2("selectedBox");
		this.selectedBoxHolder = GameUtil.newGroup();
		this.selectedBoxHolder.f2(this.scrollBoxG.t1(), this.scrollBoxG.f1());
		this.centerBox.u2(this.selectedBoxHolder);
		GameUtil.centerOnBounds(this.selectedBoxHolder, this.scrollBoxG);
		this.nameBox = (d6.e_2) this.dialogBox.H2("nameBox");
		this.nameEditBox = (d6.e_2) this.nameBox.H2("nameEditBox");
		this.nameEditBoxBg = (f6.d_2) this.nameEditBox.H2("nameEditBoxBg");
		this.playerNameLabel = (ShadowLabel) this.nameEditBox.H2("lbPlayerName");
		this.avatarBox = (d6.e_2) this.nameBox.H2("avatarBox");
		this.goldenNameLabel = (ShadowLabel) this.nameBox.H2("lbTxtGetGoldenName");
		this.tabBox = (d6.e_2) this.dialogBox.H2("tabBox");
		this.tab1On = (OverlayWidget) this.tabBox.H2("tap1On");
		this.tab2On = (OverlayWidget) this.tabBox.H2("tap2On");
		this.tab1Label = (ShadowLabel) this.tabBox.H2("lbTxtTap1");
		this.tab2Label = (ShadowLabel) this.tabBox.H2("lbTxtTap2");
		GameUtil.disableActor(this.tab1Label);
		GameUtil.disableActor(this.tab2Label);
		this.setupPlayerView();
		// Margins, spacing and offsets are measured from the pic1, pic2 and pic3 layout positions.
		// They must be read before buildSlots and buildTabs use them.
		this.edgeMargin = this.scrollBoxG.f1() - this.pic1.q1();
		this.startX = this.pic1.u1();
		this.spacingX = this.pic2.u1() - this.pic1.l1();
		this.gapX = this.pic1.v1() - this.pic3.q1();
		this.selectOffsetX = this.selectedBox.u1() - this.pic1.u1();
		this.selectOffsetY = this.selectedBox.v1() - this.pic1.v1();
		this.pic1.L1();
		this.pic2.L1();
		this.pic3.L1();
		this.actions.d(this.scrollBoxG);
		this.slotScroll = new PagedBoardHost();
		this.slotScroll.f2(this.scrollBoxG.t1(), this.scrollBoxG.f1());
		this.scrollBoxG.x2(this.selectedBox, this.slotScroll);
		this.slotContainer = this.slotScroll.getCurrentPageActor();
		this.buildSlots();
		this.slotScroll.u3(true, false);
		this.slotScroll.T2();
		// The selection box moves into the slot container before selectAvatarSlot positions it
		// against a slot.
		this.slotContainer.u2(this.selectedBox);
		this.selectAvatarSlot(UserManager.getBuyerId());
		this.tabScroll = new PagedBoardHost();
		this.tabScroll.f2(this.selectedBoxHolder.t1(), this.selectedBoxHolder.f1());
		this.selectedBoxHolder.u2(this.tabScroll);
		this.tabContainer = this.tabScroll.getCurrentPageActor();
		this.buildTabs();
		this.tabScroll.u3(true, false);
		this.tabScroll.T2();
		// The avatar grid is shown first. The skinned flags are set the same way the tab1 handler
		// sets them.
		this.scrollBoxG.j2(true);
		this.selectedBoxHolder.j2(false);
		this.tab2On.skinned = true;
		this.tab1On.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 actor) {
				AvatarSelectPage.this.scrollBoxG.j2(true);
				AvatarSelectPage.this.selectedBoxHolder.j2(false);
				AvatarSelectPage.this.tab2On.skinned = true;
				AvatarSelectPage.this.tab1On.skinned = false;
			}
		});
		this.tab2On.Q0(new HighlightPressHandler() {
			@Override
			public void onActivate(d6.b_2 actor) {
				AvatarSelectPage.this.scrollBoxG.j2(false);
				AvatarSelectPage.this.selectedBoxHolder.j2(true);
				AvatarSelectPage.this.tab2On.skinned = false;
				AvatarSelectPage.this.tab1On.skinned = true;
			}
		});
	}

	@Override
	public String getLayoutPath() {
		return "ui_pages/main_stage/setting/pageDialogAvatarSelect.json";
	}

	@Override
	public void onLayerEvent(ResultCode code) {
		if (code == TravelTierConstants.tierOne) {
			this.avatarPreview.refreshFromSettings();
		} else if (code == TravelTierConstants.tierTwo) {
			this.playerNameLabel.J2(UserManager.getNickName());
		}

	}

	PagedBoardHost tabScroll;
	d6.e_2 slotContainer;
	f6.d_2[] slots;
	d6.e_2 tabContainer;
	AvatarBorderPage[] tabs;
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
	d6.e_2 centerBox;
	d6.e_2 scrollBoxG;
	d6.e_2 selectedBoxHolder;
	f6.d_2 pic1;
	f6.d_2 pic2;
	f6.d_2 pic3;
	d6.e_2 selectedBox;
	d6.e_2 nameBox;
	d6.e_2 nameEditBox;
	f6.d_2 nameEditBoxBg;
	ShadowLabel playerNameLabel;
	d6.e_2 avatarBox;
	ShadowLabel goldenNameLabel;
	d6.e_2 tabBox;
	OverlayWidget tab1On;
	OverlayWidget tab2On;
	ShadowLabel tab1Label;
	ShadowLabel tab2Label;
}
