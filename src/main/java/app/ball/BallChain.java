package app.ball;

import app.geometry.l_2;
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
import b4.q_2;
import exec.w0_2;
import exec.ActionFactory;
import exec.GameUtils;
import exec.Haptics;
import game.config.GameConfig;
import game.manager.ResourceManager;
import game.manager.SoundManager;
import game.util.GameUtil;
import level.collect.LevelCollectItem;
import pushmode.PushState;

/**
 * The central actor that owns the chain of RalsaTix actors forming the
 * dynamic "snake" chain in stage space.
 */
public class BallChain extends d6.e_2 {
	static
	{
		float ballScale = BallConstants.ballScale;
		// Squared ball scale, compared against squared distances in isNear.
		ballSizeSq = ballScale * ballScale;
		smallChance = GameConfig.smallChance;
		twoThousand = GameConfig.twoThousand;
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
		tmpVecA = new l_2();
		tmpVecB = new l_2();
	}

	public static final float ballSizeSq;
	public static final float smallChance;
	public static final float twoThousand;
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
	private static final float chainStepMin;
	private static final float chainStepMax;
	private static final float chainMergeBack;
	private static final float chainMergeFront;
	private static final float addWindow;
	private static final float retreatAmount;
	private static final float hintOffset;

	public final LevelRoadData roadData;
	public final int roadType;
	public final LevelSession session;
	final PlayController playController;
	public BallBoardManager boardManager;
	public PushController pushController;
	final d7.c_2<l_2> sampledPoints;
	final d7.c_2<BridgePoint> bridgePoints;
	final w0_2<RalsaTix> balls;
	final d7.c_2<BridgeBuilder> bridgeBuilders;
	f6.d_2 holeImage;
	f6.d_2 entranceImage;
	q_2 bridgeRegion;
	PathRenderer pathRenderer;
	float totalLength;
	PushState pushState;
	public final d7.c_2<RalsaTix> rollBalls;
	public boolean ready;
	public float lastProgress;
	float spawnCooldown;
	boolean useNewShootDt;
	public static final l_2 tmpVecA;
	public static final l_2 tmpVecB;

	public BallChain(LevelSession session, LevelRoadData roadData, int roadType, float speed) {
		sampledPoints = new d7.c_2<>(512);
		bridgePoints = new d7.c_2<>(512);
		balls = new w0_2<>(true, 128, RalsaTix.class);
		bridgeBuilders = new d7.c_2<>(8);
		pushState = PushState.NormalPush;
		rollBalls = new d7.c_2<>(32);
		useNewShootDt = GameSettings.getUseNewShootDt().isOn();
		R2(false);
		{
			this.roadData = roadData;
			this.roadType = roadType;
			this.session = session;
			this.playController = session.levelView;
			this.boardManager = new BallBoardManager(this);
			this.pushController = new PushController(this, speed);
			if ((DebugConfig.active) && (DebugConfig.locked)) {
				Y0();
			}
		}
	}

	private void groupBalls() {
		BridgeBuilder currentBuilder = bridgeBuilders.get(0);
		float collisionRangeSq = collisionRange * collisionRange;
		// A later point within collisionRange of an earlier one, but at least chainStepMin further
		// along the path, means the path passes back over itself. The earlier point becomes a
		// joint and the later one an edge. The per-axis chainStepMax tests reject far pairs before
		// the distance test.
		for (int i = 0; i < bridgePoints.b; i++) {
			BridgePoint bp = bridgePoints.get(i);
			for (int j = i + 1; j < bridgePoints.b; j++) {
				BridgePoint bp2 = bridgePoints.get(j);
				float dh = bp2.height - bp.height;
				if (dh < chainStepMin) {
					continue;
				}
				if (Math.abs(bp2.a - bp.a) > chainStepMax) {
					continue;
				}
				if (Math.abs(bp2.b - bp.b) > chainStepMax) {
					continue;
				}
				float distSq = l_2.h(bp.a - bp2.a, bp.b - bp2.b);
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
		// Widens each run of edge points backward by the points within chainMergeBack of its first
		// point, and forward past its end by the same amount.
		for (int i = 0; i < bridgePoints.b; i++) {
			BridgePoint bp = bridgePoints.get(i);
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
			if (inGroup && !bp.isEdge) {
				bp.isEdge = true;
				// extend forward; the first point out of range is skipped by the outer loop
				i++;
				while (i < bridgePoints.b) {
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
		// The same widening for joint runs, using chainMergeFront.
		boolean inJoint = false;
		for (int i = 0; i < bridgePoints.b; i++) {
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
				while (i < bridgePoints.b) {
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
		// Every edge run gets its own BridgeBuilder, and each point is owned by the builder
		// current when it is reached. Points before the first run keep the default builder at
		// index 0. Points after a run keep that run's builder.
		for (int i = 0; i < bridgePoints.b; i++) {
			BridgePoint bp = bridgePoints.get(i);
			if (!inEdge) {
				if (bp.isEdge) {
					currentBuilder = new BridgeBuilder();
					bridgeBuilders.a(currentBuilder);
					u2(currentBuilder);
					edgeStart = i;
					inEdge = true;
				}
			} else if (!bp.isEdge) {
				currentBuilder.generate(bridgeRegion, bridgePoints, edgeStart, i);
				inEdge = false;
			}
			bp.owner = currentBuilder;
		}
		// A run that reaches the last point is closed at the last index instead of at the first
		// non-edge point.
		if (inEdge) {
			currentBuilder.generate(bridgeRegion, bridgePoints, edgeStart, bridgePoints.b - 1);
		}
	}

	private void spawnCoinEffect(final l_2 startPos) {
		if (!(session.getScene() instanceof LevelScreen)) {
			return;
		}
		final LevelScreen levelScreen = (LevelScreen) session.getScene();
		final LevelCollectItem firstItem = levelScreen.getCollectBar().getCollectItem();
		if (firstItem == null) {
			return;
		}
		// Raised only when a collect item exists to fly to.
		session.levelView.speedLevel++;
		// Mutates the caller's vector.
		GameUtils.localToStageCoordinates(this, startPos);
		final d6.e_2 coinProxy = firstItem.k1();
		GameUtils.setStagePosition(coinProxy, startPos);
		final AnimationActor coinEffect = new AnimationActor(RewardCoinEffect.loadCoinFrames());
		coinEffect.V1(1);
		coinEffect.looping = true;
		float smallTargetSize = 64.0f;
		final float smallScale = smallTargetSize / coinEffect.t1();
		float collectTargetSize = 120.0f;
		final float collectScale = collectTargetSize / coinEffect.t1();
		coinProxy.u2(coinEffect);
		coinEffect.a2(startPos.a, startPos.b, 1);
		coinEffect.c2(0.0f);

		coinEffect.O0(e6.a_2.K(
				new CallAction() {
					@Override
					public void invoke() {
						SoundManager.playEffect("sound/coin.mp3");
					}
				},

				e6.a_2.e(0.2f),
				e6.a_2.C(smallScale, smallScale, 0.2f),
				e6.a_2.e(0.1f),

				e6.a_2.s(
						// flies towards the collect item
						ActionFactory.moveAlong(
								firstItem.F(1) / 2.0f - startPos.a,
								-60.0f,
								firstItem.F(1),
								firstItem.f0(1),
								0.4f,
								1,
								a5.e_2.y
						),

						e6.a_2.C(collectScale, collectScale, 0.2f)
				),

				e6.a_2.C(0.0f, 0.0f, 0.1f),
				new CallAction() {
					@Override
					public void invoke() {
						firstItem.collect(1);
						if (GameSettings.isShakeOn().isOn())
							Haptics.vibrate();
					}
				},
				e6.a_2.u()
		));

	}

	public static boolean areOverlapping(RalsaTix a, RalsaTix b) {
		float dx = a.u1() - b.u1();
		float dy = a.v1() - b.v1();
		float dist = l_2.f(dx, dy);
		// The 2 units of slack let touching balls count as overlapping.
		return dist <= BallConstants.ballScale + 2.0f;
	}

	public void collectNear(BallProvider actorProvider) {
		float px = actorProvider.F(1);
		float py = actorProvider.f0(1);
		float range = BallConstants.ballScale;
		float threshold = l_2.h(range / 2, range / 2);
		RalsaTix[] data = balls.y();
		int count = balls.b;
		for (int i = 0; i < count; i++) {
			RalsaTix ball = data[i];
			if ((!ball.stopped) && (!ball.rollingIntoHole) && (!actorProvider.canHit(ball, true))) {
				float dist = l_2.h(ball.F(1) - px, ball.f0(1) - py);
				if (dist < threshold) {
					actorProvider.removeBall(ball);
					boardManager.clearNearestEffect(ball, -1);
				}
			}
		}
		balls.z();
	}

	public void advance(float dt) {
		boardManager.update(dt);
		pushController.update(dt);
	}

	public void shootHammer() {
		SkeletonActor hammerAnimActor = ResourceManager.getSoundLoader().find("image/game/elems/skill_hammer/chuizi.json");
		session.levelView.pendingActors.a(hammerAnimActor);
		k1().u2(hammerAnimActor);
		hammerAnimActor.playAnimation(0, false);
		hammerAnimActor.O0(
				e6.a_2.G(
						e6.a_2.e(hammerAnimActor.getAnimationDuration(0)),
						new CallAction() {
							@Override
							public void invoke() {
								hammerAnimActor.L1();
								session.levelView.pendingActors.n(hammerAnimActor, true);
								// The busy flag is released only when the hammer animation has
								// finished.
								session.levelView.setBusy(false);
							}
						}
				)
		);
		float soundDelay = 0.4f;
		hammerAnimActor.O0(e6.a_2.f(soundDelay, SoundAction.create("sound/skill/chuizi-posui.mp3")));
		float animDuration = 0.5f;
		RalsaTix first = firstFreeBall();
		if (first == null) {
			l_2 pos = pointAt(0.0f);
			hammerAnimActor.a2(pos.a, pos.b, 1);
		} else {
			float targetOffset = RewardConstants.smallSize;
			// After the animation delay, live balls are cleared from the start of the list until
			// the first one closer than this distance.
			final float threshold = first.getDistance() - targetOffset;
			l_2 pos = pointAt(first.getDistance() - targetOffset * 0.5f);
			hammerAnimActor.a2(pos.a, pos.b, 1);
			O0(
					e6.a_2.f(animDuration, new CallAction() {
						@Override
						public void invoke() {
							RalsaTix[] ballSnapshot = balls.y();
							int bc = balls.b;
							for (int i = 0; i < bc; i++) {
								RalsaTix ball = ballSnapshot[i];
								if ((!ball.stopped) && (!ball.rollingIntoHole)) {
									if (ball.getDistance() >= threshold) {
										boardManager.clearNearestEffect(ball, -1);
									} else {
										break;
									}
								}
							}
							balls.z();
						}
					})
			);
		}
	}

	/**
	 * Returns null when no ball is free of being stopped, detached or rolling into a hole.
	 */
	public RalsaTix firstFreeBall() {
		if (balls.isEmpty()) {
			return null;
		}
		for (int i = 0; i < balls.b; i++) {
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
	 * Scans live balls from the last index back. It returns totalLength minus the distance of the
	 * last same-colour ball seen before a colour change. A lone ball of that colour leaves the
	 * result at totalLength.
	 */
	public float computeTailGap() {
		float fallback = totalLength;
		int chainSize = balls.b;
		if (chainSize < 1) {
			return fallback;
		}
		int tailColor = -1;
		for (int i = chainSize - 1; i >= 0; i--) {
			RalsaTix ball = balls.get(i);
			if ((ball.stopped) || (ball.rollingIntoHole) || (!ball.C1())) {
				continue;
			}
			if (tailColor < 0) {
				tailColor = ball.color;
			} else {
				if (ball.color != tailColor) {
					return fallback;
				}
				fallback = totalLength - ball.getDistance();
			}
		}
		return fallback;
	}

	/**
	 * Path length left after the last live ball, minus one ball spacing for every live ball.
	 */
	public float computeTailSpan() {
		float fallback = totalLength;
		int chainSize = balls.b;
		if (chainSize < 1) {
			return fallback;
		}
		boolean started = false;
		for (int i = chainSize - 1; i >= 0; i--) {
			RalsaTix ball = balls.get(i);
			if ((ball.stopped) || (ball.rollingIntoHole) || (!ball.C1())) {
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

	public l_2 pointAt(float distance) {
		// The result is the shared GameUtil.tempVector. Read or copy it before the next call,
		// because the next call overwrites it.
		l_2 result = GameUtil.tempVector;
		float rawIdx = indexAt(distance);
		int floorIdx = (int) rawIdx;
		float frac = rawIdx - floorIdx;
		// Distances before the start clamp to the first point, and distances past the end clamp to
		// the last point.
		if (floorIdx < 0) {
			return result.o(bridgePoints.get(0));
		}
		if (floorIdx >= bridgePoints.b - 1) {
			return result.o(bridgePoints.peek());
		}
		BridgePoint from = bridgePoints.get(floorIdx);
		BridgePoint to = bridgePoints.get(floorIdx + 1);
		float outX = a5.e_2.a.b(from.a, to.a, frac);
		float outY = a5.e_2.a.b(from.b, to.b, frac);
		return result.n(outX, outY);
	}

	public d7.c_2<RalsaTix> getChain() {
		return balls;
	}

	public float getLength() {
		return totalLength;
	}

	public void buildChain(q_2 regionHolder) {
		bridgeRegion = regionHolder;
		BezierPath previousPath = null;
		BezierPoint[] pointData = roadType == 0 ? this.roadData.primaryRoad : this.roadData.secondaryRoad;
		int pointCount = pointData.length;
		BezierPath[] pathList = new BezierPath[pointCount];
		for (int i = 0; i < pointData.length; i++) {
			BezierPath currentPath = new BezierPath();
			pathList[i] = currentPath;
			currentPath.setPoint(pointData[i]);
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
			d7.c_2<l_2> subSamples = pathList[i].getSamples();
			sampledPoints.b(subSamples);
			for (int j = 0; j < subSamples.b; j++) {
				bridgePoints.a(new BridgePoint(subSamples.get(j)));
			}
		}
		// Height is the cumulative path length up to each point, weight is the length of the
		// segment starting there, and leftGap is the segment angle in degrees. Both ends of a
		// segment get its angle, so a point keeps the angle of the segment that ends at it.
		float accumulatedHeight = 0.0f;
		for (int i = 1; i < bridgePoints.b; i++) {
			BridgePoint startBp = bridgePoints.get(i - 1);
			BridgePoint endBp = bridgePoints.get(i);
			float deltaX = endBp.a - startBp.a;
			float deltaY = endBp.b - startBp.b;
			startBp.height = accumulatedHeight;
			float segmentLength = l_2.f(deltaX, deltaY);
			startBp.weight = segmentLength;
			float angleDegrees = a5.f_2.a(deltaY, deltaX) * 57.295776f;
			startBp.leftGap = angleDegrees;
			accumulatedHeight += segmentLength;
			endBp.height = accumulatedHeight;
			endBp.leftGap = angleDegrees;
		}
		// Must be set before groupBalls and before triggerDistance, which is half this length.
		totalLength = accumulatedHeight;
		l_2 firstPoint = bridgePoints.first();
		l_2 lastPoint = bridgePoints.peek();
		String entryKey = session.musicEnabled ? "image/ui/ingame/nei-newchukou2.png" : "image/ui/ingame/nei-chukou2.png";
		d6.b_2 entryIcon = GameUtil.newImage(entryKey);
		u2(entryIcon);
		entryIcon.a2(firstPoint.a, firstPoint.b, 1);
		// Needs at least two bridge points.
		entryIcon.b2(90.0f + bridgePoints.get(1).leftGap);
		pathRenderer = new PathRenderer(regionHolder);
		u2(pathRenderer);
		pathRenderer.buildMesh(sampledPoints);
		String holeKey = session.musicEnabled ? "image/ui/ingame/nei-newdongkou.png" : "image/ui/ingame/nei-dongkou.png";
		holeImage = GameUtil.newImage(holeKey);
		holeImage.a2(lastPoint.a, lastPoint.b, 1);
		u2(holeImage);
		// groupBalls reads bridgeBuilders.get(0) as its starting builder, so the default builder
		// must be added first.
		BridgeBuilder defaultBridge = new BridgeBuilder();
		bridgeBuilders.a(defaultBridge);
		u2(defaultBridge);
		groupBalls();
		String exitKey = session.musicEnabled ? "image/ui/ingame/nei-newchukou1.png" : "image/ui/ingame/nei-chukou1.png";
		entranceImage = GameUtil.newImage(exitKey);
		entranceImage.a2(firstPoint.a, firstPoint.b, 1);
		entranceImage.b2(entryIcon.m1());
		u2(entranceImage);
		pushController.triggerDistance = totalLength / 2.0f;
	}

	public void insertBall(int insertAt, RalsaTix neighborBall, RalsaTix newBall) {
		l_2 forward = tmpVecB.o(neighborBall.direction);
		l_2 toBall = tmpVecA.n(newBall.u1() - neighborBall.u1(), newBall.v1() - neighborBall.v1());
		// A non-negative dot product means the new ball lies ahead of the neighbour along its
		// direction. It is then inserted at the neighbour's index, otherwise just after it.
		boolean insertFront = forward.c(toBall) >= 0.0f;
		RalsaTix pushedBall = null;
		if (insertFront) {
			if (insertAt > 0) {
				pushedBall = balls.get(insertAt - 1);
			}
			balls.i(insertAt, newBall);
		} else {
			if (insertAt < balls.b - 1) {
				pushedBall = balls.get(insertAt + 1);
			}
			balls.i(insertAt + 1, newBall);
		}
		PooledAction chainAction = PooledAction.obtain(neighborBall, insertFront);
		newBall.trackOwner = chainAction;
		chainAction.actions.o(newBall.direction);
		chainAction.owner = pushedBall;
		float oldAngle = neighborBall.getAngle();
		float targetAngle;
		if (insertFront) {
			// The inserted ball sits one ball spacing ahead of or behind the neighbour on the
			// path.
			newBall.setDistance(neighborBall.getDistance() + BallConstants.ballScale);
		} else {
			newBall.setDistance(neighborBall.getDistance() - BallConstants.ballScale);
			oldAngle -= 180.0f;
		}
		tmpVecA.j().m(BallConstants.ballScale).a(neighborBall.u1(), neighborBall.v1());
		newBall.Z1(tmpVecA.a, tmpVecA.b);
		targetAngle = a5.f_2.a(newBall.v1() - neighborBall.v1(), newBall.u1() - neighborBall.u1()) * 57.295776f;
		newBall.setAngle(targetAngle, false);
		float diff = GameUtil.angleDistance(targetAngle, oldAngle);
		// How much the impact angle differs from the neighbour's heading. A difference of 0 gives
		// 1, 45 gives 0.5 and 90 gives 0.
		chainAction.elapsed = 1.0f - diff / 90.0f;
		if (useNewShootDt) {
			PhysicsGroup hitParticle = ResourceManager.getParticleLoader().get("image/game/balls/basecolor/hit/hit.particle");
			hitParticle.setAngle(targetAngle - 90.0f);
			session.getScene().getWorld().u2(hitParticle);
			hitParticle.Z1(a5.e_2.a.b(newBall.F(1), neighborBall.F(1), 0.5f),
					a5.e_2.a.b(newBall.f0(1), neighborBall.f0(1), 0.5f));
			hitParticle.start(true);
		}
		session.levelView.touching = false;
	}

	public boolean isNear(RalsaTix a, d6.b_2 b) {
		if (a.finished) {
			return false;
		}
		if (a.stopped) {
			return false;
		}
		return l_2.h(b.u1() - a.u1(), b.v1() - a.v1()) < ballSizeSq;
	}

	public boolean isNearWithin(RalsaTix a, d6.b_2 b, float range) {
		if (a.finished) {
			return false;
		}
		if (a.stopped) {
			return false;
		}
		return l_2.h(b.F(1) - a.F(1), b.f0(1) - a.f0(1)) < range;
	}

	public boolean canFire() {
		return pushController.canFire();
	}

	public boolean canFinish() {
		return pushController.canFinish();
	}

	/**
	 * Converts a path distance into a fractional index into bridgePoints: whole part is the
	 * segment, fraction is the position inside it. With heights 0, 10, 25 and weights 10, 15,
	 * distance 16 gives 1 + 6/15 = 1.4. Negative distances give -1; distances at or past the end
	 * give the point count plus 0.1, which callers treat as past the last segment.
	 */
	public float indexAt(float distance) {
		float index;
		if (distance >= totalLength) {
			index = bridgePoints.b;
		} else if (distance < 0.0f) {
			return -1.0f;
		} else {
			for (int i = 0; i < bridgePoints.b; i++) {
				BridgePoint point = bridgePoints.get(i);
				if (point.height + point.weight > distance) {
					return i + (distance - point.height) / point.weight;
				}
			}
			index = bridgePoints.b;
		}
		return index + 0.1f;
	}

	public void pause() {
		pushController.pause();
	}

	public void resume() {
		pushController.resume();
	}

	public boolean checkCollision(RalsaTix movingBall) {
		RalsaTix[] snapshot = balls.y();
		int batchSize = balls.b;
		for (int i = 0; i < batchSize; i++) {
			RalsaTix fixedBall = snapshot[i];
			if ((!fixedBall.isHittable()) || (fixedBall.getDistance() < sinkLimit) || (!isNear(fixedBall, movingBall))) {
				continue;
			}
			SoundManager.playEffect("sound/collision.mp3");
			float angle = ActorUtils.angleBetween(fixedBall, movingBall);
			fixedBall.setHitAngle(angle - fixedBall.m1());
			movingBall.setHitAngle(angle + 180.0f - movingBall.m1());
			boardManager.shootHit(movingBall.getColorType(), false, movingBall, fixedBall);
			if (!boardManager.advanceBall(fixedBall, i, movingBall.getColorType(), 0.0f)) {
				insertBall(i, fixedBall, movingBall);
				balls.z();
				return true;
			}
			// When advanceBall returns true, the same index is examined again instead of
			// inserting.
			i--;
			if (movingBall.k1() == null) {
				balls.z();
				return true;
			}
		}
		balls.z();
		return false;
	}

	public boolean checkHit(RalsaTixBaseLayer bulletLayer) {

		// Compared against a squared distance in isNearWithin. A ball scale of 60 and a bullet
		// radius of 10 give 40, passed as 1600.
		float hitRadius = BallConstants.ballScale / 2.0f + bulletLayer.getRadius();
		float hitRadiusSq = hitRadius * hitRadius;
		RalsaTix[] snapshot = balls.y();
		int batchSize = balls.b;
		for (int i = 0; i < batchSize; i++) {
			RalsaTix ball = snapshot[i];
			if ((!ball.isHittable()) || (ball.getDistance() < sinkLimit) || (!isNearWithin(ball, bulletLayer, hitRadiusSq))) {
				continue;
			}
			session.levelView.touching = false;
			bulletLayer.hitBall(ball);
			balls.z();
			return true;
		}
		balls.z();
		return false;
	}

	/**
	 * Returns true only when no balls remain and the hint has reached the end of the path.
	 * Otherwise it removes at most one tail ball per addWindow of cooldown.
	 */
	public boolean advanceChain(float dt) {
		if (spawnCooldown > 0.0f) {
			spawnCooldown -= dt;
			return false;
		}
		if (balls.b > 0) {
			RalsaTix tail = this.balls.l(balls.b - 1);
			// A stopped tail ball is removed without effects or cooldown, and the next tail is
			// tried at once.
			if ((tail.stopped) || (!tail.C1())) {
				tail.L1();
				return advanceChain(0.0f);
			}
			lastProgress = tail.getDistance();
			if (tail.getBallType() == 28) {
				boardManager.applyBuildOthers(tail, tail.getBallData(), tail.getBallData().info.build.getTargets());
			}
			if (tail.getBallData().info.effect != null) {
				BallEffect ballEffect = new BallEffect(tail, tail.getBallData().info, -1, ClearType.Custom);
				u2(ballEffect);
				GameUtil.centerOnBounds(ballEffect, tail);
			}
			tail.L1();
			spawnCooldown += addWindow;
			if (spawnCooldown <= 0.0f) {
				return advanceChain(0.0f);

			}
			return false;
		}
		// Once the chain is empty, a hint and a coin effect step forward by hintOffset for every
		// retreatAmount of cooldown.
		if (lastProgress < totalLength) {
			spawnCooldown += retreatAmount;
			lastProgress = lastProgress + hintOffset;
			l_2 hintPos = pointAt(lastProgress);
			PhysicsGroup rewardFx = ResourceManager.getParticleLoader().get("image/ui/ingame/hint/win-guidaotishilizi");
			u2(rewardFx);
			rewardFx.a2(hintPos.a, hintPos.b, 1);
			rewardFx.start(true);
			// spawnCoinEffect converts hintPos to stage coordinates in place.
			spawnCoinEffect(hintPos);
			if (spawnCooldown <= 0.0f) {
				return advanceChain(0.0f);

			}
			return false;
		}
		return true;
	}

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
		// A ball before the start of the path is updated with false and not positioned.
		if (floorIndex < 0) {
			ball.j2(false);
			return;
		}
		// A ball past the last segment keeps its last position.
		if (floorIndex >= bridgePoints.b - 1) {
			return;
		}
		ball.j2(true);
		BridgePoint startPoint = bridgePoints.get(floorIndex);
		BridgePoint endPoint = bridgePoints.get(floorIndex + 1);
		ball.a2(a5.e_2.a.b(startPoint.a, endPoint.a, frac),
				a5.e_2.a.b(startPoint.b, endPoint.b, frac), 1);
		float diff = GameUtil.signedAngleDiff(startPoint.leftGap, endPoint.leftGap);
		ball.setAngle(startPoint.leftGap + diff * frac, true);
		if (ball.k1() != startPoint.owner) {
			startPoint.owner.addBall(ball);
		}
		startPoint.owner.updateBall(ball);

		if (ball.container.k1() == null) {
			int ownerIndex = bridgeBuilders.h(startPoint.owner, true);
			// The default builder at index 0 has no predecessor to update.
			if (ownerIndex > 0)
				bridgeBuilders.get(ownerIndex - 1).updateBall(ball);
		}

		// Direction and the joint flag are refreshed only when the ball enters a new segment.
		if (ball.startX != floorIndex) {
			ball.startX = floorIndex;
			ball.finished = startPoint.isJoint;
			ball.direction.o(endPoint).q(startPoint);
		}
	}
}
