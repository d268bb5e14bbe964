/*
 * Shows the startup screen, loads shared resources and then opens the first real screen. initScene
 * draws a white background and a logo and, in debug mode, binds speed keys. onReset runs
 * synchronous setup and adds two delayed actions: loading art at 2 s, and at 0.5 s a per-frame
 * action that waits for the asset manager and a 4.5 s timer. That action warms sounds on a worker
 * thread, opens either level 1 on the game page or the main stage, and dismisses this layer.
 * onHideAll redoes the layout for the current stage size.
 */
package app.scene3;

import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import app.card.CardManager;
import app.core.AdManager;
import app.core.BallConfigManager;
import app.core.LevelManager;
import app.core.LevelProgress;
import app.core.PaymentManager;
import app.core.ShopManager;
import app.core.UnlockManager;
import app.core.UserManager;
import app.debug.DebugConfig;
import app.debug.DebugFontManager;
import app.debug.DebugMenuScreen;
import app.debug.Log;
import app.facebook.FacebookSessionHolder;
import app.net.NetManager;
import app.prefs2.BoolPreference;
import app.scene.SceneLayers;
import app.scene.ScreenManager;
import app.skeleton.SpineManager;
import app.store.GameSettings;
import app.store.StoreRegistry;
import app.ui.UiHelper;
import ui.widget.ImageActor;
import ui.layer.BaseDialog;
import ui.layer.BaseLayer;

import com.badlogic.gdx.scenes.scene2d.Action;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import audio.MusicPlayer;

import actions.CallAction;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Align;

import com.badlogic.gdx.Application;
import engine.GameTime;
import com.badlogic.gdx.Gdx;

import exec.GameUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Scaling;

import com.badlogic.gdx.files.FileHandle;

import game.config.SoundPaths;
import game.manager.GameCache;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.manager.ThreadManager;
import game.util.GameUtil;
import game.util.PlatformUtil;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import stats.DateRecord;

import java.lang.reflect.Field;
import java.util.Date;
import com.badlogic.gdx.Application.ApplicationType;

/**
 * 起始页加载图片
 * 资源加载.
 * 加载完成后打开主框架.
 */
public class LoadingLayer extends BaseLayer {
	/**
	 * Requested with a false flag in loadResources and again with a true flag from the scene
	 * switch action; a path whose file is missing is logged and skipped both times.
	 */
	static final String[] atlases = {
			"image/packgame.atlas",
			"image/packui.atlas",
			"image/packcard.atlas",
			"image/packeffect.atlas",
			"image/packframes.atlas",
			"image/packminigame.atlas"
	};
	ImageActor background;
	ImageActor logo;
	ImageActor loadingBg;
	ImageActor logoImage;
	ImageActor loadingText;
	/**
	 * Kept in the system store and read with default false. The scene switch writes true on the
	 * run that finds it unset, so only that run starts straight in level 1.
	 */
	BoolPreference firstGameFlag = new BoolPreference("isFirstGame", StoreRegistry.getSysStore());
	Array<String> soundQueue = new Array<String>(128);

	public LoadingLayer() {
		interactive = true;
	}

	/**
	 * Reads static String fields by reflection through get with a null receiver. It keeps values
	 * ending in ".mp3" that contain no '%', and each kept path is both queued and preloaded;
	 * access errors are printed and that field is skipped.
	 */
	private void preloadSounds(Field[] fields) {
		for (Field f : fields) {
			if (f.getType() == String.class) {
				try {
					String v = (String) f.get(null);
					if (v.endsWith(".mp3") && v.indexOf('%') < 0) {
						soundQueue.add(v);
						SoundManager.preload(v);
					}
				} catch (IllegalArgumentException | IllegalAccessException e1) {
					e1.printStackTrace();
				}
			}
		}
	}

	/**
	 * Warms each queued sound off the render thread by playing it at zero volume. Outside desktop
	 * apps a negative play id is retried up to 10 times 100 ms apart, so one sound can hold the
	 * worker about a second, plus 50 ms after each sound. Only a positive id counts as a success.
	 * Desktop apps count every loaded sound without playing it.
	 */
	private void playSoundEffects() {
		ThreadManager.execute(new Runnable() {
			@Override
			public void run() {
				Log.debug(":BaseLayer", "#soundSePerPlay..");
				int seCount = 0;
				for (int i = 0; i < soundQueue.size; i++) {
					// Leaves mid-queue once game time stops, and no summary is shown in that case.
					if (GameTime.stopped)
						return;
					final String name = soundQueue.get(i);
					Log.debug(":BaseLayer", "#soundSePerPlay..(" + i + "/" + soundQueue.size + ")[" + name + "]");
					try {
						com.badlogic.gdx.audio.Sound mp = SoundManager.getSound(name);
						if (mp != null) {
							if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
								seCount++;
							} else {
								long p = mp.play(0f);
								int count = 0;
								while (p < 0 && count < 10) {
									try {
										Thread.sleep(100);
									} catch (Exception e) {
										e.printStackTrace();
									}
									p = mp.play(0f);
									count++;
								}
								if (p > 0) {
									seCount++;
								} else {
									// Debug text is posted to the app thread instead of being
									// shown from this worker thread.
									Gdx.app.postRunnable(new Runnable() {
										@Override
										public void run() {
											GameUtils.showDebugText("soundSePerPlay faild! se:" + name);
										}
									});
								}
								Thread.sleep(50);
							}
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				final int total = seCount;
				final int size = soundQueue.size;
				Gdx.app.postRunnable(new Runnable() {
					@Override
					public void run() {
						GameUtils.showDebugText("soundSePerPlay:" + total + "/" + size);
					}
				});
			}
		});
	}

	/**
	 * Adds a per-frame listener only when DebugConfig.active. The speed keys are checked in a
	 * fixed order, so when several are held the last match wins (10 over 2 over 1 over 0). The
	 * scale is set only when it differs from the current one.
	 */
	private void bindSpeedKeys() {
		// 调试按键: 调整游戏速度, 切换自动测试
		if (DebugConfig.active) {
			GameCache.updateListeners.add(new GameCache.UpdateListener() {
				@Override
				public void onUpdate(float delta) {
					float speed = GameTime.timeScale.getScale();
					float demandSpeed = -1;// 不改变速度
					if (Gdx.input.isKeyPressed(45)) {
						demandSpeed = 0;
					}
					if (Gdx.input.isKeyPressed(51)) {
						demandSpeed = 1;
					}
					if (Gdx.input.isKeyPressed(33)) {
						demandSpeed = 2;
					}
					if (Gdx.input.isKeyPressed(46)) {
						demandSpeed = 10;
					}
					if (demandSpeed >= 0 && speed != demandSpeed) {
						GameTime.timeScale.setScale(demandSpeed);
						GameUtils.showDebugText("Speed: x" + demandSpeed);
					}
					// Flips on every frame the key is held, not once per press; switching auto
					// test off also resets the speed to 1.
					if (Gdx.input.isKeyPressed(47)) {
						DebugConfig.ready = !DebugConfig.ready;
						if (DebugConfig.ready) {
							GameUtils.showDebugText("AutoTest:On");
						} else {
							GameTime.timeScale.setScale(1f);
							GameUtils.showDebugText("AutoTest:Off");
						}
					}
				}
			});
		}
	}

	/**
	 * Requests the atlases and initialises UI helpers, then preloads sounds and applies stored
	 * volumes, then calls the ball, shop, player, card and unlock managers in that order.
	 */
	private void loadResources() {
		for (String atlas : atlases) {
			if (ResourceManager.getAsset(atlas).exists()) {
				ResourceManager.getLoader().loadAtlas(atlas, false);
			} else {
				Log.error("ResourceManager", "资源[", atlas, "] 不存在,不进行图集加载!");
			}
		}
		UiHelper.init();

		this.scanSoundFields();
		GameSettings.refreshVolumes();

		app.core.BallConfigManager.reloadBallLayers();
		ShopManager.getShopItemsByProductId();
		UserManager.getPlayer();
		CardManager.init();
		UnlockManager.init();
	}

	private void scanSoundFields() {
		this.preloadSounds(SoundPaths.class.getDeclaredFields());
		this.preloadSounds(SoundPaths.BallSounds.class.getDeclaredFields());
		this.preloadSounds(SoundPaths.SkillSounds.class.getDeclaredFields());
		this.preloadSounds(SoundPaths.UiSounds.class.getDeclaredFields());
	}

	protected void playButtonSound() {
		ResourceManager.getCache().playEffect("sound/button.mp3");
	}

	protected void initTimer() {
		NetManager.startSession();
	}

	protected void flushFirstGameFlag() {
		this.firstGameFlag.putBoolean(true).flush();
	}

	/**
	 * Runs 2 s after onReset, so loadingBg and the other loading images are null before then,
	 * which is why onHideAll checks loadingBg. The offsets used here (40 from the left, 110 below
	 * the top, 100 above the bottom) are repeated in onHideAll and must change together.
	 */
	protected void createLoadingScreen() {
		this.loadingBg = GameUtil.newImage("image/ui/loading.jpg");
		this.loadingBg.setScaling(Scaling.fill);
		loadingBg.setZIndex(4);
		GameUtil.tempPoolA.applyDefaults(this.loadingBg);
		addActor(this.loadingBg);

		GameUtil.centerOnActor(loadingBg, this);
		this.logoImage = GameUtil.newImage("image/ui/LOGO.png");
		this.addActor(this.logoImage);
		this.logoImage.setPosition(40, this.getStageHeight() - 110, Align.topLeft);

		this.loadingText = GameUtil.newImage("image/ui/zairu-loadingzi.png");
		this.addActor(this.loadingText);
		this.loadingText.setPosition(this.getStageWidth() / 2, 100, Align.bottom);
	}

	/**
	 * Added 0.5 s after onReset. Each frame it pumps the asset manager and returns false until
	 * loading completes. After that it requests the atlases again on every frame and starts the
	 * sound warm-up and button sound once. It keeps waiting until 4.5 s of its own time have
	 * passed, about 5 s after onReset, and returning true ends it.
	 */
	protected void scheduleSceneSwitch() {
		this.addAction(new Action() {
			float elapsed = 0;
			boolean soundsStarted = false;

			@Override
			public boolean act(float delta) {
				elapsed += delta;
				if (!ResourceManager.getLoader().getAssetManager().update()) {
					return false;
				}
				for (String atlas : atlases) {
					if (ResourceManager.getAsset(atlas).exists()) {
						ResourceManager.getLoader().loadAtlas(atlas, true);
					} else {
						Log.error("ResourceManager", "资源[", atlas, "] 不存在,不进行图集加载!");
					}
				}
				if (!soundsStarted) {
					soundsStarted = true;
					playSoundEffects();
					playButtonSound();
				}
				// 等待loading动画指定时间后
				if (elapsed < 4.5f) {
					return false;
				}
				Log.debug("DEBUG", "资源载入完成,创建主场景...");
				AdManager.preloadAds();
				// 打开主场景
				BaseLayer loadingScreen;
				float delay = 0.0f;
				// An unset flag means first launch: the flag is stored, two settings are forced
				// on, level 1 is entered and the game page opens with both date records set.
				// Otherwise the main stage opens, with a debug menu in debug font mode, and
				// dismissal waits 0.3 s.
				if (!isFirstGame()) {
					flushFirstGameFlag();
					GameSettings.setUseNewSkinSr(true);
					GameSettings.getUseNewShootDt().putBoolean(true).flush();
					LevelProgress.enterLevel(app.core.LevelManager.getLevelConfig(1));
					loadingScreen = ScreenManager.getScreen(LayerGame.class);
					DateRecord.setStart(new Date());
					DateRecord.setShow(new Date());
				} else {
					loadingScreen = ScreenManager.getScreen(MainStageScreen.class);
					if (DebugFontManager.isDebugMode()) {
						BaseDialog dlg = new DebugMenuScreen();
						loadingScreen.addActor(dlg);
						dlg.show();
					}
					DateRecord.setShow(new Date());
					delay = 0.3f;
				}
				// The next screen is activated before this layer is dismissed.
				loadingScreen.activate();
				Log.debug("DEBUG", "主场景切换动画.");
				LoadingLayer.this.addAction(Actions.sequence(Actions.delay(delay), new CallAction() {
					@Override
					public void invoke() {
						ScreenManager.dismissScreen(LoadingLayer.this);
					}
				}));
				GameUtils.showDebugText("Debug Mode ON!");
				return true;
			}
		});
	}

	@Override
	protected void onReset() {
		SceneLayers.setScale(0.2f);
		PaymentManager.registerAllDeliveries();
		AdManager.preloadAds();
		LevelManager.reloadLevels();
		this.loadResources();
		ResourceManager.put(SpineManager.class, SpineManager.getInstance());
		SpineManager.ensureSettings();
		// Spine region lookups go through the resource manager's sound loader, and atlas files go
		// through its asset lookup.
		SpineManager.setRegionResolver(new SpineManager.RegionResolver() {
			@Override
			public TextureRegion resolveRegion(SkeletonData t, Skin u, String name, String path) {
				return ResourceManager.getSoundLoader().resolveRegion(t, u, name, path);
			}

			@Override
			public FileHandle findAtlasData(String s) {
				return ResourceManager.getAsset(s);
			}
		});
		this.initTimer();
		this.addAction(Actions.delay(0.5f, Actions.run(new Runnable() {
			@Override
			public void run() {
				LoadingLayer.this.updateDebugHandler();
				LoadingLayer.this.scheduleSceneSwitch();
			}
		})));
		this.addAction(Actions.delay(2f, new CallAction() {
			@Override
			public void invoke() {
				LoadingLayer.this.createLoadingScreen();
			}
		}));
	}

	@Override
	public void initScene() {
		// 创建界面
		// 场景加载动画的背景图片
		this.background = GameUtil.createColorImage(Color.WHITE, this.getStageWidth(), this.getStageHeight());
		this.addActor(this.background);
		// 公司logo
		this.logo = GameUtil.newImage("gongsi-logo.png");
		// The cast requires the logo drawable to be a TextureRegionDrawable; its region is passed
		// to the loader's setSkin.
		TextureRegionDrawable skinResource = (TextureRegionDrawable)this.logo.getDrawable();
		ResourceManager.getLoader().setSkin(skinResource.getRegion());
		this.addActor(this.logo);
		this.bindSpeedKeys();
	}

	@Override
	public void onHideAll() {
		this.background.setSize(this.getStageWidth(), this.getStageHeight());
		GameUtil.centerOnActor(this.logo, this);
		// Keeps the logo 60 units above the stage centre.
		this.logo.moveBy(0, 60);
		if (this.loadingBg != null) {
			GameUtil.tempPoolA.applyDefaults(this.loadingBg);
			GameUtil.centerOnActor(this.loadingBg, this);
			this.logoImage.setPosition(40, this.getStageHeight() - 110, Align.topLeft);
			this.loadingText.setPosition(this.getStageWidth() / 2, 100, Align.bottom);
		}
	}

	/**
	 * Refreshes the stored session, if there is one, and notifies the player when the session
	 * reports logged in.
	 */
	protected void updateDebugHandler() {
		if (FacebookSessionHolder.getSession() != null) {
			FacebookSessionHolder.getSession().refresh();
			if (FacebookSessionHolder.getSession().isLoggedIn()) {
				UserManager.getPlayer().onSessionActive();
			}
		}
		PlatformUtil.isAndroid();
	}

	protected boolean isFirstGame() {
		return this.firstGameFlag.getBooleanOrDefault(false);
	}
}
