/*
 * Lays out a road from level Bezier data as a dense polyline of bridge points measured by arc
 * length, then keeps a chain of RalsaTix balls on it by distance. setTexture must run first: it
 * samples and measures the road, marks where the road passes close to itself and gives those
 * stretches their own BridgeBuilder children. moveBall turns a ball's distance into position,
 * angle and owning builder through indexAt. checkCollision, checkHit and checkHits test shots
 * against the chain, and insertBall splices a shot ball in. Per-frame work goes to the shared
 * BallBoardManager and PushController, and advanceChain drains the chain from its tail, then
 * sweeps reward effects along the remaining road.
 */
package app.ball;

import com.badlogic.gdx.math.Vector2;
import app.actor.AnimationActor;
import app.actor.PhysicsGroup;
import app.ball2.ClearType;
import app.debug.DebugConfig;
import app.graphics.path.PathRenderer;
import app.level.BezierPath;
import app.level.BezierPoint;
import app.level.LevelRoadData;
import app.push.ActorUtils;
import app.push.BallBoardManager;
import app.push.BridgeBuilder;
import app.push.BridgePoint;
import app.push.PushController;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixBaseLayer;
import app.screen.LevelScreen;
import app.skeleton.SkeletonActor;
import app.store.GameSettings;
import app.ui.widgets.RewardCoinEffect;
import app.pool.PooledAction;
import app.skill.BallProvider;
import ball.BallEffect;
import actions.CallAction;
import actions.SoundAction;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.SnapshotArray;
import exec.ActionFactory;
import exec.GameUtils;
import exec.VibrationUtil;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import level.collect.LevelCollectItem;
import state.PushState;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

/**
 * The central actor that owns the chain of RalsaTix actors forming the
 * dynamic "snake" chain in stage space.
 */
public class BallChain extends Group {
	/**
	 * Fills the final constants once when the class loads; chainLimit and ballSizeSq both come out
	 * as ballScale squared.
	 */
	static
	{
		float ballScale = BallConstants.ballScale;
		ballSizeSq = ballScale * ballScale;
		dtScale = GameConfig.smallChance;
		maxStep = GameConfig.twoThousand;
		ballDiameter = GameConfig.size512;
		ballRadius = GameConfig.size66;
		aimRange = GameConfig.fifteenHundred;
		dropDistance = GameConfig.twoThousandAlt;
		hitDistance = GameConfig.threeThousandAlt;
		chainGap = GameConfig.twelveHundred;
		chainSpeed = GameConfig.fourThousand;
		sinkLimit = GameConfig.size83;
		wallDistance = GameConfig.size64Alt;
		collisionRange = GameConfig.size32;
		chainStepMin = GameConfig.dropSpeed;
		chainStepMax = GameConfig.hitRadius;
		chainMergeBack = GameConfig.size208;
		chainMergeFront = GameConfig.slowSpeed;
		addWindow = GameConfig.tinyRatio;
		retreatAmount = GameConfig.tinyRatioAlt;
		hintOffset = GameConfig.size64;
		// Squared centre distance under which two balls overlap.
		chainLimit = ballScale * ballScale;
		// Scratch vectors shared by every BallChain; insertBall overwrites both on each call, so
		// they carry nothing between calls.
		tmpVecA = new Vector2();
		tmpVecB = new Vector2();
	}

	/**
	 * isNear compares squared centre offsets against this, so two balls touch when they are closer
	 * than one ballScale.
	 */
	public static final float ballSizeSq;
	public static final float dtScale;
	public static final float maxStep;
	public static final float ballDiameter;
	public static final float ballRadius;
	public static final float aimRange;
	public static final float dropDistance;
	public static final float hitDistance;
	public static final float chainGap;
	public static final float chainSpeed;
	public static final float sinkLimit;
	public static final float wallDistance;
	public static final float collisionRange;
	/**
	 * Tuning for groupBalls: minimum arc-length gap between a pair, the per-axis box, and how far
	 * edge and joint runs widen.
	 */
	private static final float chainStepMin;
	private static final float chainStepMax;
	private static final float chainMergeBack;
	private static final float chainMergeFront;
	/**
	 * For advanceChain: cooldown added per tail removal, cooldown added per reward step, and arc
	 * length moved per reward step.
	 */
	private static final float addWindow;
	private static final float retreatAmount;
	private static final float hintOffset;

	public final LevelRoadData roadData;
	public final int roadType;
	public final LevelSession session;
	final PlayController playController;
	public BallBoardManager boardManager;
	public PushController pushController;
	/**
	 * Raw samples feed the path mesh; bridge points hold the same positions plus arc length,
	 * segment length, angle and owning builder, filled once by setTexture.
	 */
	final Array<Vector2> sampledPoints;
	final Array<BridgePoint> bridgePoints;
	/**
	 * Index 0 is the ball furthest along the road and distances fall towards the tail at the end;
	 * insertBall, the break in triggerSkill and advanceChain's tail removal rely on this order.
	 */
	final SnapshotArray<RalsaTix> balls;
	/**
	 * Index 0 is the default builder from setTexture; groupBalls appends one per stretch where the
	 * road nears itself.
	 */
	final Array<BridgeBuilder> bridgeBuilders;
	Image holeImage;
	Image entranceImage;
	TextureRegion bridgeRegion;
	PathRenderer pathRenderer;
	float totalLength;
	PushState pushState;
	public final Array<RalsaTix> pendingBalls;
	public boolean ready;
	/**
	 * Set by advanceChain to the last removed ball's distance, then stepped forward by hintOffset
	 * until it reaches totalLength.
	 */
	public float lastProgress;
	/**
	 * Time left before advanceChain takes its next step; it may go below zero, and the overshoot
	 * carries into the next step.
	 */
	float spawnCooldown;
	/**
	 * Read once here; when on, insertBall also plays a hit particle.
	 */
	boolean useNewShootDt;
	public static final float chainLimit;
	// The same board operations under the names other callers use.
	public BallBoardManager ballOps;
	public BallBoardManager effects;
	public BallBoardManager eliminator;
	public BallBoardManager ballClearer;
	// Where balls pulled back off the start go to be pushed again.
	public LevelBoard ballPool;
	// The road index (0 main, 1 secondary); once-per-level pushes are counted on road 0 only.
	public final int mode;
	// True while the chain is pulled back.
	public boolean chainMoving;
	public static final Vector2 tmpVecA;
	public static final Vector2 tmpVecB;

	/**
	 * Creates empty containers only; the road is built later by setTexture, which must run before
	 * any distance lookup. Every board alias points at the single manager made here.
	 */
	public BallChain(LevelSession session, LevelRoadData roadData, int roadType, float speed) {
		sampledPoints = new Array<>(512);
		bridgePoints = new Array<>(512);
		balls = new SnapshotArray<>(true, 128, RalsaTix.class);
		bridgeBuilders = new Array<>(8);
		pushState = PushState.NormalPush;
		pendingBalls = new Array<>(32);
		useNewShootDt = GameSettings.getUseNewShootDt().isOn();
		setTransform(false);
		{
			this.roadData = roadData;
			this.roadType = roadType;
			this.session = session;
			this.playController = session.levelView;
			this.boardManager = new BallBoardManager(this);
			this.ballOps = this.boardManager;
			this.effects = this.boardManager;
			this.eliminator = this.boardManager;
			this.ballClearer = this.boardManager;
			this.ballPool = session.board;
			this.mode = roadType;
			this.pushController = new PushController(this, speed);
			if ((DebugConfig.active) && (DebugConfig.locked)) {
				debug();
			}
		}
	}

	/**
	 * Marks where the road comes back close to itself. A pair counts when the later point is at
	 * least chainStepMin further along, within chainStepMax on both axes and within
	 * collisionRange: the earlier becomes a joint, the later an edge, and the search for that
	 * point stops at its first match. Needs heights already filled and a builder at index 0.
	 */
	private void groupBalls() {
		BridgeBuilder currentBuilder = bridgeBuilders.get(0);
		float collisionRangeSq = collisionRange * collisionRange;
		for (int i = 0; i < bridgePoints.size; i++) {
			BridgePoint bp = bridgePoints.get(i);
			for (int j = i + 1; j < bridgePoints.size; j++) {
				BridgePoint bp2 = bridgePoints.get(j);
				float dh = bp2.height - bp.height;
				if (dh < chainStepMin) {
					continue;
				}
				// Box test before the squared distance, so far points are dropped without
				// computing len2.
				if (Math.abs(bp2.x - bp.x) > chainStepMax) {
					continue;
				}
				if (Math.abs(bp2.y - bp.y) > chainStepMax) {
					continue;
				}
				float distSq = Vector2.len2(bp.x - bp2.x, bp.y - bp2.y);
				if (distSq > collisionRangeSq) {
					continue;
				}
				bp.isJoint = true;
				bp2.isEdge = true;
				break;
			}
		}
		float mergeBack = chainMergeBack;
		float mergeFront = chainMergeFront;
		boolean inGroup = false;
		for (int i = 0; i < bridgePoints.size; i++) {
			BridgePoint bp = bridgePoints.get(i);
			// Entering an edge run: earlier points less than mergeBack of arc length behind it
			// join the run.
			if (!inGroup && bp.isEdge) {
				for (int j = i - 1; j >= 0; j--) {
					BridgePoint prev = bridgePoints.get(j);
					float dh = bp.height - prev.height;
					if (dh >= mergeBack) {
						break;
					}
					prev.isEdge = true;
				}
				inGroup = true;
				continue;
			}
			// Leaving a run: this first outside point and the points after it within mergeBack of
			// it join as well.
			if (inGroup && !bp.isEdge) {
				bp.isEdge = true;
				// extend forward; the first point out of range is skipped by the outer loop
				i++;
				while (i < bridgePoints.size) {
					BridgePoint next = bridgePoints.get(i);
					float dh = next.height - bp.height;
					if (dh >= mergeBack) {
						break;
					}
					next.isEdge = true;
					i++;
				}
				inGroup = false;
			}
		}
		boolean inJoint = false;
		// Same widening for joints with the forward reach; joints make moveBall set finished, so
		// isNear and isNearWithin find nothing there.
		for (int i = 0; i < bridgePoints.size; i++) {
			BridgePoint bp = bridgePoints.get(i);
			if (!inJoint && bp.isJoint) {
				for (int j = i - 1; j >= 0; j--) {
					BridgePoint prev = bridgePoints.get(j);
					float dh = bp.height - prev.height;
					if (dh >= mergeFront) {
						break;
					}
					prev.isJoint = true;
				}
				inJoint = true;
				continue;
			}
			if (inJoint && !bp.isJoint) {
				bp.isJoint = true;
				i++;
				while (i < bridgePoints.size) {
					BridgePoint next = bridgePoints.get(i);
					float dh = next.height - bp.height;
					if (dh >= mergeFront) {
						break;
					}
					next.isJoint = true;
					i++;
				}
				inJoint = false;
			}
		}
		// starts from the state left by the edge pass
		boolean inEdge = inGroup;
		int edgeStart = 0;
		// Each contiguous edge run gets a new builder whose bridge spans edgeStart to the first
		// non-edge index. Points keep the current builder as owner, so points after a run stay
		// with that run's builder until the next run, and points before the first run stay with
		// the default.
		for (int i = 0; i < bridgePoints.size; i++) {
			BridgePoint bp = bridgePoints.get(i);
			if (!inEdge) {
				if (bp.isEdge) {
					currentBuilder = new BridgeBuilder();
					bridgeBuilders.add(currentBuilder);
					addActor(currentBuilder);
					edgeStart = i;
					inEdge = true;
				}
			} else if (!bp.isEdge) {
				currentBuilder.generate(bridgeRegion, bridgePoints, edgeStart, i);
				inEdge = false;
			}
			bp.owner = currentBuilder;
		}
		// A run reaching the road's end is closed at the last index.
		if (inEdge) {
			currentBuilder.generate(bridgeRegion, bridgePoints, edgeStart, bridgePoints.size - 1);
		}
	}

	/**
	 * Flies a coin from a road position to the collect item and credits one on arrival; does
	 * nothing outside LevelScreen or without an item. startPos is converted to stage coordinates
	 * in place, so the caller's vector changes.
	 */
	private void spawnCoinEffect(final Vector2 startPos) {
		if (!(session.getScene() instanceof LevelScreen)) {
			return;
		}
		final LevelScreen levelScreen = (LevelScreen) session.getScene();
		final LevelCollectItem firstItem = levelScreen.getCollectBar().getCollectItem();
		if (firstItem == null) {
			return;
		}
		session.levelView.speedLevel++;
		GameUtils.localToStageCoordinates(this, startPos);
		final Group coinProxy = firstItem.getParent();
		GameUtils.setStagePosition(coinProxy, startPos);
		final AnimationActor coinEffect = new AnimationActor(RewardCoinEffect.loadCoinFrames());
		coinEffect.setOrigin(1);
		coinEffect.looping = true;
		// Scales are fitted to the frame width: a 128-wide frame gives 0.5 for the small pose and
		// 0.9375 while flying.
		float smallTargetSize = 64.0f;
		final float smallScale = smallTargetSize / coinEffect.getWidth();
		float collectTargetSize = 120.0f;
		final float collectScale = collectTargetSize / coinEffect.getWidth();
		coinProxy.addActor(coinEffect);
		coinEffect.setPosition(startPos.x, startPos.y, 1);
		// Starts at zero scale and grows in only after the sound and a 0.2 s delay.
		coinEffect.setScale(0.0f);

		coinEffect.addAction(Actions.sequence(
				new CallAction() {
					@Override
					public void invoke() {
						SoundManager.playEffect("sound/coin.mp3");
					}
				},

				Actions.delay(0.2f),
				Actions.scaleTo(smallScale, smallScale, 0.2f),
				Actions.delay(0.1f),

				Actions.parallel(
						// flies towards the collect item
						ActionFactory.moveAlong(
								firstItem.getX(1) / 2.0f - startPos.x,
								-60.0f,
								firstItem.getX(1),
								firstItem.getY(1),
								0.4f,
								1,
								Interpolation.sineIn
						),

						Actions.scaleTo(collectScale, collectScale, 0.2f)
				),

				Actions.scaleTo(0.0f, 0.0f, 0.1f),
				new CallAction() {
					@Override
					public void invoke() {
						// Credit and optional vibration come at the very end, after the flight and
						// shrink.
						firstItem.collect(1);
						if (GameSettings.isShakeOn().isOn())
							VibrationUtil.vibrate();
					}
				},
				Actions.removeActor()
		));

	}

	/**
	 * Compares getX/getY corners, which equals the centre distance only for actors of equal size;
	 * up to 2 units beyond one ballScale still counts.
	 */
	public static boolean areOverlapping(RalsaTix a, RalsaTix b) {
		float dx = a.getX() - b.getX();
		float dy = a.getY() - b.getY();
		float dist = Vector2.len(dx, dy);
		return dist <= BallConstants.ballScale + 2.0f;
	}

	/**
	 * Removes each free ball whose centre lies within ballScale/√2 of the provider's centre:
	 * len2(r/2, r/2) is r²/2, so r = 60 gives 1800, about 42.4 units. begin/end iterate a
	 * snapshot, so removals inside the loop do not shift indices.
	 */
	public void checkHits(BallProvider actorProvider) {
		float px = actorProvider.getX(1);
		float py = actorProvider.getY(1);
		float range = BallConstants.ballScale;
		float threshold = Vector2.len2(range / 2, range / 2);
		RalsaTix[] data = balls.begin();
		int count = balls.size;
		for (int i = 0; i < count; i++) {
			RalsaTix ball = data[i];
			if ((!ball.stopped) && (!ball.rollingIntoHole) && (!actorProvider.wasHit(ball, true))) {
				float dist = Vector2.len2(ball.getX(1) - px, ball.getY(1) - py);
				if (dist < threshold) {
					actorProvider.removeBall(ball);
					boardManager.clearNearestEffect(ball, -1);
				}
			}
		}
		balls.end();
	}

	/**
	 * Board manager first, then push controller, both with the same dt.
	 */
	public void update(float dt) {
		boardManager.update(dt);
		pushController.update(dt);
	}

	/**
	 * Plays the hammer animation; it sits in pendingActors until the animation ends, then removes
	 * itself and clears the busy flag. With no free ball it lands at the road start and clears
	 * nothing. Otherwise it lands half a smallSize behind the head and, after 0.5 s, clears free
	 * balls within one smallSize of the head: head 1000 and smallSize 100 place it at 950 and
	 * clear balls at 900 or more.
	 */
	public void triggerSkill() {
		SkeletonActor hammerAnimActor = ResourceManager.getSoundLoader().find("image/game/elems/skill_hammer/chuizi.json");
		session.levelView.pendingActors.add(hammerAnimActor);
		getParent().addActor(hammerAnimActor);
		hammerAnimActor.playAnimation(0, false);
		hammerAnimActor.addAction(
				Actions.sequence(
						Actions.delay(hammerAnimActor.getAnimationDuration(0)),
						new CallAction() {
							@Override
							public void invoke() {
								hammerAnimActor.remove();
								session.levelView.pendingActors.removeValue(hammerAnimActor, true);
								session.levelView.setBusy(false);
							}
						}
				)
		);
		float soundDelay = 0.4f;
		hammerAnimActor.addAction(Actions.delay(soundDelay, SoundAction.create("sound/skill/chuizi-posui.mp3")));
		float animDuration = 0.5f;
		RalsaTix first = firstFreeBall();
		if (first == null) {
			Vector2 pos = pointAt(0.0f);
			hammerAnimActor.setPosition(pos.x, pos.y, 1);
		} else {
			float targetOffset = RewardConstants.smallSize;
			final float threshold = first.getDistance() - targetOffset;
			Vector2 pos = pointAt(first.getDistance() - targetOffset * 0.5f);
			hammerAnimActor.setPosition(pos.x, pos.y, 1);
			addAction(
					Actions.delay(animDuration, new CallAction() {
						@Override
						public void invoke() {
							RalsaTix[] ballSnapshot = balls.begin();
							int bc = balls.size;
							for (int i = 0; i < bc; i++) {
								RalsaTix ball = ballSnapshot[i];
								// Stops at the first free ball below the threshold, on the
								// front-first order of balls.
								if ((!ball.stopped) && (!ball.rollingIntoHole)) {
									if (ball.getDistance() >= threshold) {
										boardManager.clearNearestEffect(ball, -1);
									} else {
										break;
									}
								}
							}
							balls.end();
						}
					})
			);
		}
	}

	/**
	 * Front-most ball not stopped, detached or rolling into a hole; null when none qualifies.
	 */
	public RalsaTix firstFreeBall() {
		if (balls.isEmpty()) {
			return null;
		}
		for (int i = 0; i < balls.size; i++) {
			RalsaTix ball = balls.get(i);
			if ((!ball.stopped)
					&& (!ball.isDetached())
					&& (!ball.rollingIntoHole)) {
				return ball;
			}
		}
		return null;
	}

	/**
	 * Measures from the front of the tail's same-colour run to the road end. The tail itself only
	 * sets the colour, so a one-ball run returns totalLength. Example: length 5000, red tail at
	 * 300, red at 360, then blue, returns 4640.
	 */
	public float computeTailGap() {
		float fallback = totalLength;
		int chainSize = balls.size;
		if (chainSize < 1) {
			return fallback;
		}
		int tailColor = -1;
		for (int i = chainSize - 1; i >= 0; i--) {
			RalsaTix ball = balls.get(i);
			if ((ball.stopped) || (ball.rollingIntoHole) || (!ball.isVisible())) {
				continue;
			}
			if (tailColor < 0) {
				tailColor = ball.getColorIndex();
			} else {
				if (ball.getColorIndex() != tailColor) {
					return fallback;
				}
				fallback = totalLength - ball.getDistance();
			}
		}
		return fallback;
	}

	/**
	 * Tail gap minus one ballScale per active ball, the tail included. Example: length 5000, tail
	 * at 300, three active balls, ballScale 60, gives 4520; many balls drive it negative.
	 */
	public float getDistanceToEnd() {
		float fallback = totalLength;
		int chainSize = balls.size;
		if (chainSize < 1) {
			return fallback;
		}
		boolean started = false;
		for (int i = chainSize - 1; i >= 0; i--) {
			RalsaTix ball = balls.get(i);
			if ((ball.stopped) || (ball.rollingIntoHole) || (!ball.isVisible())) {
				continue;
			}
			if (!started) {
				fallback = totalLength - ball.getDistance();
				started = true;
			}
			fallback -= BallConstants.ballScale;
		}
		return fallback;
	}

	/**
	 * Returns the shared GameUtil.tempVector, so copy it before the next call. Distances before
	 * the start clamp to the first point, and those on or past the last segment to the last point.
	 */
	public Vector2 pointAt(float distance) {
		Vector2 result = GameUtil.tempVector;
		float rawIdx = indexAt(distance);
		int floorIdx = (int) rawIdx;
		float frac = rawIdx - floorIdx;
		if (floorIdx < 0) {
			return result.set(bridgePoints.get(0));
		}
		if (floorIdx >= bridgePoints.size - 1) {
			return result.set(bridgePoints.peek());
		}
		BridgePoint from = bridgePoints.get(floorIdx);
		BridgePoint to = bridgePoints.get(floorIdx + 1);
		float outX = Interpolation.linear.apply(from.x, to.x, frac);
		float outY = Interpolation.linear.apply(from.y, to.y, frac);
		return result.set(outX, outY);
	}

	public Array<RalsaTix> getChain() {
		return balls;
	}

	public float getLength() {
		return totalLength;
	}

	/**
	 * Builds the road once: primary points for roadType 0, secondary otherwise. Bezier segments
	 * are linked to their neighbours before subdividing, then all samples become bridge points.
	 * The arrays are appended to, not cleared, and at least two samples are needed for get(1).
	 */
	public void setTexture(TextureRegion regionHolder) {
		bridgeRegion = regionHolder;
		BezierPath previousPath = null;
		BezierPoint[] pointData = roadType == 0 ? this.roadData.primaryRoad : this.roadData.secondaryRoad;
		int pointCount = pointData.length;
		BezierPath[] pathList = new BezierPath[pointCount];
		for (int i = 0; i < pointData.length; i++) {
			BezierPath currentPath = new BezierPath();
			pathList[i] = currentPath;
			currentPath.copyFrom(pointData[i]);
			if (i > 0) {
				previousPath = pathList[i - 1];
				currentPath.setPrevious(previousPath);
				previousPath.setNext(currentPath);
			}
		}
		for (int i = 0; i < pointCount; i++) {
			pathList[i].subdivide();
		}
		for (int i = 0; i < pointCount; i++) {
			Array<Vector2> subSamples = pathList[i].getSamples();
			sampledPoints.addAll(subSamples);
			for (int j = 0; j < subSamples.size; j++) {
				bridgePoints.add(new BridgePoint(subSamples.get(j)));
			}
		}
		// Each point gets its arc length from the start, its outgoing segment length as weight,
		// and its outgoing angle in degrees (180/π conversion); the last point keeps the incoming
		// angle. Points (0,0), (3,4), (3,10) give heights 0, 5, 11 and weights 5, 6.
		float accumulatedHeight = 0.0f;
		for (int i = 1; i < bridgePoints.size; i++) {
			BridgePoint startBp = bridgePoints.get(i - 1);
			BridgePoint endBp = bridgePoints.get(i);
			float deltaX = endBp.x - startBp.x;
			float deltaY = endBp.y - startBp.y;
			startBp.height = accumulatedHeight;
			float segmentLength = Vector2.len(deltaX, deltaY);
			startBp.weight = segmentLength;
			float angleDegrees = MathUtils.atan2(deltaY, deltaX) * 57.295776f;
			startBp.leftGap = angleDegrees;
			accumulatedHeight += segmentLength;
			endBp.height = accumulatedHeight;
			endBp.leftGap = angleDegrees;
		}
		totalLength = accumulatedHeight;
		Vector2 firstPoint = bridgePoints.first();
		Vector2 lastPoint = bridgePoints.peek();
		// The flag picks between two sets of road images.
		String entryKey = session.musicEnabled ? "image/ui/ingame/nei-newchukou2.png" : "image/ui/ingame/nei-chukou2.png";
		Actor entryIcon = GameUtil.newImage(entryKey);
		addActor(entryIcon);
		entryIcon.setPosition(firstPoint.x, firstPoint.y, 1);
		entryIcon.setRotation(90.0f + bridgePoints.get(1).leftGap);
		pathRenderer = new PathRenderer(regionHolder);
		addActor(pathRenderer);
		pathRenderer.buildMesh(sampledPoints);
		String holeKey = session.musicEnabled ? "image/ui/ingame/nei-newdongkou.png" : "image/ui/ingame/nei-dongkou.png";
		holeImage = GameUtil.newImage(holeKey);
		holeImage.setPosition(lastPoint.x, lastPoint.y, 1);
		addActor(holeImage);
		// Must be added before groupBalls, which starts from index 0.
		BridgeBuilder defaultBridge = new BridgeBuilder();
		bridgeBuilders.add(defaultBridge);
		addActor(defaultBridge);
		groupBalls();
		String exitKey = session.musicEnabled ? "image/ui/ingame/nei-newchukou1.png" : "image/ui/ingame/nei-chukou1.png";
		// Added after the bridges so it draws above them.
		entranceImage = GameUtil.newImage(exitKey);
		entranceImage.setPosition(firstPoint.x, firstPoint.y, 1);
		entranceImage.setRotation(entryIcon.getRotation());
		addActor(entranceImage);
		// The push controller gets half the road length as its trigger.
		pushController.triggerDistance = totalLength / 2.0f;
	}

	/**
	 * Splices a shot ball next to the ball it hit, one ballScale ahead of or behind that ball on
	 * the road.
	 */
	public void insertBall(int insertAt, RalsaTix neighborBall, RalsaTix newBall) {
		Vector2 forward = tmpVecB.set(neighborBall.chainList);
		Vector2 toBall = tmpVecA.set(newBall.getX() - neighborBall.getX(), newBall.getY() - neighborBall.getY());
		// In front when the shot sits on the forward side of the neighbour's segment direction.
		boolean insertFront = forward.dot(toBall) >= 0.0f;
		RalsaTix pushedBall = null;
		if (insertFront) {
			// The ball pushed aside is the one ahead when inserting in front, the one behind
			// otherwise; null at either end.
			if (insertAt > 0) {
				pushedBall = balls.get(insertAt - 1);
			}
			balls.insert(insertAt, newBall);
		} else {
			if (insertAt < balls.size - 1) {
				pushedBall = balls.get(insertAt + 1);
			}
			balls.insert(insertAt + 1, newBall);
		}
		PooledAction chainAction = PooledAction.obtain(neighborBall, insertFront);
		newBall.trackOwner = chainAction;
		chainAction.actions.set(newBall.chainList.x, newBall.chainList.y);
		chainAction.owner = pushedBall;
		float oldAngle = neighborBall.getAngle();
		float targetAngle;
		if (insertFront) {
			newBall.setDistance(neighborBall.getDistance() + BallConstants.ballScale);
		} else {
			newBall.setDistance(neighborBall.getDistance() - BallConstants.ballScale);
			oldAngle -= 180.0f;
		}
		// Snaps the shot exactly one ballScale from the neighbour along the direction it came
		// from.
		tmpVecA.nor().scl(BallConstants.ballScale).add(neighborBall.getX(), neighborBall.getY());
		newBall.setPosition(tmpVecA.x, tmpVecA.y);
		targetAngle = MathUtils.atan2(newBall.getY() - neighborBall.getY(), newBall.getX() - neighborBall.getX()) * 57.295776f;
		newBall.setAngle(targetAngle, false);
		// Smaller angle differences start the action further on: 30° gives 0.667, 0° gives 1, 90°
		// gives 0.
		float diff = GameUtil.angleDistance(targetAngle, oldAngle);
		chainAction.elapsed = 1.0f - diff / 90.0f;
		if (useNewShootDt) {
			PhysicsGroup hitParticle = ResourceManager.getParticleLoader().get("image/game/balls/basecolor/hit/hit.particle");
			hitParticle.setAngle(targetAngle - 90.0f);
			session.getScene().getWorld().addActor(hitParticle);
			hitParticle.setPosition(Interpolation.linear.apply(newBall.getX(1), neighborBall.getX(1), 0.5f),
					Interpolation.linear.apply(newBall.getY(1), neighborBall.getY(1), 0.5f));
			hitParticle.start(true);
		}
		session.levelView.touching = false;
	}

	/**
	 * Corner-to-corner squared distance below ballSizeSq; balls that are finished (at a joint) or
	 * stopped never match.
	 */
	public boolean isNear(RalsaTix a, Actor b) {
		if (a.finished) {
			return false;
		}
		if (a.stopped) {
			return false;
		}
		return Vector2.len2(b.getX() - a.getX(), b.getY() - a.getY()) < ballSizeSq;
	}

	/**
	 * Centre test; range must already be squared, as checkHit passes it.
	 */
	public boolean isNearWithin(RalsaTix a, Actor b, float range) {
		if (a.finished) {
			return false;
		}
		if (a.stopped) {
			return false;
		}
		return Vector2.len2(b.getX(1) - a.getX(1), b.getY(1) - a.getY(1)) < range;
	}

	public boolean isReviveReady() {
		return pushController.canFire();
	}

	public boolean isPushDone() {
		return pushController.canFinish();
	}

	/**
	 * Fractional bridge-point index by linear search: point 3 at height 100, weight 20, distance
	 * 110 gives 3.5. Negative distance gives -1; at or beyond totalLength, or with no match, size
	 * + 0.1.
	 */
	public float indexAt(float distance) {
		float index;
		if (distance >= totalLength) {
			index = bridgePoints.size;
		} else if (distance < 0.0f) {
			return -1.0f;
		} else {
			for (int i = 0; i < bridgePoints.size; i++) {
				BridgePoint point = bridgePoints.get(i);
				if (point.height + point.weight > distance) {
					return i + (distance - point.height) / point.weight;
				}
			}
			index = bridgePoints.size;
		}
		return index + 0.1f;
	}

	// Distance of the first ball on the road that is free to move (0 without one).
	public float getHeadDistance() {
		RalsaTix head = firstFreeBall();
		return head == null ? 0.0f : head.getDistance();
	}

	/**
	 * One step of advanceChain; true once the whole sequence has finished.
	 */
	public boolean tickClear(float dt) {
		return advanceChain(dt);
	}

	public void revive() {
		pushController.resetRevive();
	}

	public void resetPush() {
		pushController.resetGameOver();
	}

	public void runAction(com.badlogic.gdx.scenes.scene2d.Action action) {
		addAction(action);
	}

	public void pause() {
		pushController.pause();
	}

	public void resume() {
		pushController.resume();
	}

	/**
	 * Finds the first hittable ball touching the moving ball, skipping balls nearer the start than
	 * sinkLimit. Hit angles are set relative to each ball's rotation, the moving ball's reversed.
	 * If advanceBall refuses, the shot is inserted beside the ball. Returns true on insertion or
	 * once the moving ball has left its parent.
	 */
	public boolean checkCollision(RalsaTix movingBall) {
		RalsaTix[] snapshot = balls.begin();
		int batchSize = balls.size;
		for (int i = 0; i < batchSize; i++) {
			RalsaTix fixedBall = snapshot[i];
			if ((!fixedBall.isHittable()) || (fixedBall.getDistance() < sinkLimit) || (!isNear(fixedBall, movingBall))) {
				continue;
			}
			SoundManager.playEffect("sound/collision.mp3");
			float angle = ActorUtils.angleBetween(fixedBall, movingBall);
			fixedBall.setHitAngle(angle - fixedBall.getRotation());
			movingBall.setHitAngle(angle + 180.0f - movingBall.getRotation());
			boardManager.shootHit(movingBall.getColorType(), false, movingBall, fixedBall);
			if (!boardManager.advanceBall(fixedBall, i, movingBall.getColorType(), 0.0f)) {
				insertBall(i, fixedBall, movingBall);
				balls.end();
				return true;
			}
			// Re-tests the same snapshot slot after advanceBall has handled the hit.
			i--;
			if (movingBall.getParent() == null) {
				balls.end();
				return true;
			}
		}
		balls.end();
		return false;
	}

	/**
	 * Binds the bullet to the first hittable ball, front first, within half a ball plus the bullet
	 * radius: ballScale 60 and radius 10 give 40, compared as 1600.
	 */
	public boolean checkHit(RalsaTixBaseLayer bulletLayer) {

		float hitRadius = BallConstants.ballScale / 2.0f + bulletLayer.getRadius();
		float hitRadiusSq = hitRadius * hitRadius;
		RalsaTix[] snapshot = balls.begin();
		int batchSize = balls.size;
		for (int i = 0; i < batchSize; i++) {
			RalsaTix ball = snapshot[i];
			if ((!ball.isHittable()) || (ball.getDistance() < sinkLimit) || (!isNearWithin(ball, bulletLayer, hitRadiusSq))) {
				continue;
			}
			session.levelView.touching = false;
			bulletLayer.onBind(ball);
			balls.end();
			return true;
		}
		balls.end();
		return false;
	}

	/**
	 * Removes one tail ball per addWindow of cooldown, running its config effect, then moves
	 * lastProgress forward by hintOffset per retreatAmount, playing a particle and a coin at each
	 * step. Returns true only once both phases are done.
	 */
	public boolean advanceChain(float dt) {
		if (spawnCooldown > 0.0f) {
			spawnCooldown -= dt;
			return false;
		}
		if (balls.size > 0) {
			RalsaTix tail = this.balls.removeIndex(balls.size - 1);
			// Stopped or hidden balls go at once, with no cooldown or effects.
			if ((tail.stopped) || (!tail.isVisible())) {
				tail.remove();
				return advanceChain(0.0f);
			}
			lastProgress = tail.getDistance();
			if (tail.getBallType() == 28) {
				boardManager.applyBuildOthers(tail, tail.getBaseBall(), tail.getBaseBall().config.effect.getParams());
			}
			if (tail.getBaseBall().config.effect != null) {
				BallEffect ballEffect = new BallEffect(tail, tail.getBaseBall().config, -1, ClearType.Custom);
				addActor(ballEffect);
				GameUtil.centerOnBounds(ballEffect, tail);
			}
			tail.remove();
			spawnCooldown += addWindow;
			// A cooldown still at or below zero after its step means dt overshot, so the next step
			// runs in the same frame.
			if (spawnCooldown <= 0.0f) {
				return advanceChain(0.0f);

			}
			return false;
		}
		if (lastProgress < totalLength) {
			spawnCooldown += retreatAmount;
			lastProgress = lastProgress + hintOffset;
			// The particle is placed before spawnCoinEffect turns hintPos into stage coordinates
			// in place.
			Vector2 hintPos = pointAt(lastProgress);
			PhysicsGroup rewardFx = ResourceManager.getParticleLoader().get("image/ui/ingame/hint/win-guidaotishilizi");
			addActor(rewardFx);
			rewardFx.setPosition(hintPos.x, hintPos.y, 1);
			rewardFx.start(true);
			spawnCoinEffect(hintPos);
			if (spawnCooldown <= 0.0f) {
				return advanceChain(0.0f);

			}
			return false;
		}
		return true;
	}

	/**
	 * Places a ball on the road from its distance and hands it to the builder owning its segment.
	 * Stopped or detached balls are not moved, balls before the start are hidden, and balls on or
	 * past the last segment stay where they are.
	 */
	public void moveBall(RalsaTix ball) {
		if (ball.stopped) {
			return;
		}
		if (ball.board != this) {
			ball.board = this;
		}
		if (ball.isDetached()) {
			return;
		}
		float rawIndex = indexAt(ball.getDistance());
		int floorIndex = (int) rawIndex;
		float frac = rawIndex - floorIndex;
		if (floorIndex < 0) {
			ball.setVisible(false);
			return;
		}
		if (floorIndex >= bridgePoints.size - 1) {
			return;
		}
		ball.setVisible(true);
		BridgePoint startPoint = bridgePoints.get(floorIndex);
		BridgePoint endPoint = bridgePoints.get(floorIndex + 1);
		ball.setPosition(Interpolation.linear.apply(startPoint.x, endPoint.x, frac),
				Interpolation.linear.apply(startPoint.y, endPoint.y, frac), 1);
		// Signed difference avoids wrapping: 350° to 10° gives +20°, so frac 0.5 yields 360°.
		float diff = GameUtil.signedAngleDiff(startPoint.leftGap, endPoint.leftGap);
		ball.setAngle(startPoint.leftGap + diff * frac, true);
		if (ball.getParent() != startPoint.owner) {
			startPoint.owner.addBall(ball);
		}
		startPoint.owner.updateBall(ball);

		// When the container has no parent, the builder before the owner also updates the ball.
		if (ball.container.getParent() == null) {
			int ownerIndex = bridgeBuilders.indexOf(startPoint.owner, true);
			if (ownerIndex > 0)
				bridgeBuilders.get(ownerIndex - 1).updateBall(ball);
		}

		// Only on entering a new segment: finished follows the segment start's joint flag, and
		// chainList becomes the segment vector that insertBall uses as forward.
		if (ball.startX != floorIndex) {
			ball.startX = floorIndex;
			ball.finished = startPoint.isJoint;
			ball.chainList.set(endPoint).sub(startPoint);
		}
	}
}
