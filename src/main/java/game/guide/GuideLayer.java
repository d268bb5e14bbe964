/*
 * Places a highlight box over a tutorial target and runs one guide step through a fixed cycle.
 * showStep sizes and positions root for the step type, chooses an optional pointer image and
 * places the text box. startStep waits step.startDelay and then attaches either the tap-anywhere
 * skip listener or the continue listener on root. A touch then runs completeStep or
 * completeStepCentered, which remove the layer, increment the level's guideStep and call
 * advanceStage after the step's hold time. showStep must run before startStep and the complete
 * methods, because they all read the step field.
 */
package game.guide;

import com.badlogic.gdx.math.Vector2;
import app.ball.BallChain;
import app.ball.LevelSession;
import app.config.ConfigNode;
import app.core.LevelProgress;
import app.debug.DebugConfig;
import app.guide.GuideStep;
import app.layout.json.BindingRegistry;
import app.ralsatix.BallConstants;
import app.ralsatix.RalsaTix;
import app.scene.ScreenManager;
import app.skill.HomingPlane;
import app.ui.UiHelper;
import app.ui.text.ShadowLabel;
import app.ui.widgets.HelpImageBox;
import actions.CallAction;
import exec.GameUtils;
import game.manager.GameCache;
import game.util.GameUtil;
import game.util.ParseUtil;
import ui.layer.BaseLayer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;

public class GuideLayer extends Group {

	/**
	 * Set by showStep and read later by startStep and both complete methods, so it is null until
	 * showStep has run.
	 */
	GuideStep step;
	/**
	 * Added to the whole layer when the step does not use continue. Returning false means this
	 * listener asks for no later touchUp or drag events for the touch.
	 */
	InputListener skipListener=new InputListener()
	{
		@Override
		public boolean touchDown(InputEvent event,float x,float y,int pointer,int button)
		{
			completeStep();
			return false;
		}
	};
	/**
	 * Added only to root when step.useContinue is set; besides finishing the step, it replays the
	 * touch at root's center to the game.
	 */
	InputListener continueListener=new InputListener()
	{
		@Override
		public boolean touchDown(InputEvent event,float x,float y,int pointer,int button)
		{
			completeStepCentered();
			return false;
		}
	};
	
	/**
	 * Highlight box sized and placed for each step; its center is the anchor for the pointer and
	 * the text box.
	 */
	HelpImageBox root;
	Image handPic, arrowPic;
	Group textBox;
	ShadowLabel label;
	/**
	 * Filled by attachPage; the three actors that this class positions in code are unbound from it
	 * in the constructor.
	 */
	BindingRegistry hintGroup;

	/**
	 * root is added before the page is attached, so the page's actors are drawn above it. The page
	 * must contain picHand, picArrow and txtBox, with lbTxt inside txtBox.
	 */
	public GuideLayer()
	{
		setTransform(false);
		hintGroup=new BindingRegistry();
		addActor(root=new HelpImageBox());
		UiHelper.attachPage("ui_pages/guide/pageGuide.json",this,hintGroup,true);
		handPic=(Image)findActor("picHand");
		arrowPic=(Image)findActor("picArrow");
		textBox=(Group)findActor("txtBox");
		label=(ShadowLabel)textBox.findActor("lbTxt");
		hintGroup.unbind(handPic,false);
		hintGroup.unbind(arrowPic,false);
		hintGroup.unbind(textBox,false);
		GameUtil.disableActor(handPic);
		GameUtil.disableActor(arrowPic);
		GameUtil.disableActor(textBox);
	}

	private void showCharger()
	{
		// Centers root over the roll layer when the level has one; otherwise root keeps the
		// centered position set in showStep.
		if (LevelProgress.getCurrentLevel().game.rollLayer!=null)
		{
			GameUtil.alignCentersAcross(LevelProgress.getCurrentLevel().game.rollLayer,root);
		}
	}

	private void showFlyPlant()
	{
		Array champs=LevelProgress.getCurrentLevel().game.homingPlanes;
		// Only the first homing plane is used; with none, root stays centered.
		if (champs.size>0)
		{
			GameUtil.alignCentersAcross((HomingPlane)champs.get(0),root);
		}
	}

	private void showGpButton(int slot)
	{
		// slot is 1-based and maps to card index slot-1; values outside 1..4 leave root centered.
		// The card is made infinite and its count refreshed before root moves over it.
		if (slot<1||slot>4) return;
		ItemButton button=LevelProgress.getLevelGame().getCard(slot-1);
		button.setInfinite(true);
		button.refreshCount();
		GameUtil.alignCentersAcross(button,root);
	}

	private void showRoadEnd()
	{
		// Converts the last path point of the first chain from chain-local to stage to this
		// layer's coordinates, then centers root there (alignment 1 is center).
		BallChain chain=LevelProgress.getCurrentLevel().chains[0];
		Vector2 end=chain.pointAt(chain.getLength());
		chain.localToStageCoordinates(end);
		stageToLocalCoordinates(end);
		root.setPosition(end.x,end.y,1);
	}

	private void showRoadStart()
	{
		BallChain chain=LevelProgress.getCurrentLevel().chains[0];
		// Same conversion as showRoadEnd, using the path start at progress 0.
		Vector2 start=chain.pointAt(0);
		chain.localToStageCoordinates(start);
		stageToLocalCoordinates(start);
		root.setPosition(start.x,start.y,1);
	}

	private void showRoadBall(float offset)
	{
		BallChain chain=LevelProgress.getCurrentLevel().chains[0];
		Array queue=chain.getChain();
		if (queue.size>0)
		{
			// Offset 1 targets the first ball's own roll progress, and each extra unit moves back
			// one ballScale. Example: offset 3 gives progress minus 2*ballScale. With an empty
			// chain, root is not moved.
			Vector2 pos=chain.pointAt(((RalsaTix)queue.first()).getRollProgress()-(offset-1f)*BallConstants.ballScale);
			chain.localToStageCoordinates(pos);
			stageToLocalCoordinates(pos);
			root.setPosition(pos.x,pos.y,1);
		}
	}

	// Maps a point given for a 720x1600 layout onto the current screen size
	private void showScreen(String arg)
	{
		// arg is "x,y" split on commas; missing entries default to 0, and intValue drops any
		// fraction.
		ConfigNode args=new ConfigNode(arg,",");
		float centerX=args.getOrDefault(0,0).intValue();
		float centerY=args.getOrDefault(1,0).intValue();
		BaseLayer layer=ScreenManager.getTopScreen();
		// Each axis scales around the layout center (360,800), so that point maps to itself.
		// Example: on a screen 1080 wide, scale is 1.5 and x=560 becomes (560-360)*1.5+360=660.
		float scale=layer.getWidth()/720f;
		centerX=(centerX-360f)*scale+360f;
		float yScale=layer.getHeight()/1600f;
		centerY=(centerY-800f)*yScale+800f;
		root.setPosition(centerX,centerY,1);
	}

	private void showShooter(String name)
	{
		// "0" uses the single shooter field and "1" the first entry of shooters. "2" uses the
		// second entry when there are two or more, otherwise the first. Any other value leaves
		// root centered.
		if ("0".equals(name))
		{
			GameUtil.alignCentersAcross(LevelProgress.getCurrentLevel().game.shooter,root);
		}
		else if ("1".equals(name))
		{
			GameUtil.alignCentersAcross(LevelProgress.getCurrentLevel().game.shooters[0],root);
		}
		else if ("2".equals(name))
		{
			if (LevelProgress.getCurrentLevel().game.shooters.length>1)
			{
				GameUtil.alignCentersAcross(LevelProgress.getCurrentLevel().game.shooters[1],root);
			}
			else
			{
				GameUtil.alignCentersAcross(LevelProgress.getCurrentLevel().game.shooters[0],root);
			}
		}
	}

	private void showUi(String name)
	{
		// An unknown name leaves root where showStep centered it.
		Actor target=ScreenManager.getTopScreen().findActor(name);
		if (target!=null)
		{
			GameUtil.alignCentersAcross(target,root);
		}
	}

	// Passes a simulated touch at the given position to the game underneath the guide
	private void tapAt(int x,int y)
	{
		// removeBlocking is called with this layer before the touchDown, and T2 after it. The
		// touchUp is sent from an action queued on the camera, so it runs when the camera next
		// acts.
		ScreenManager.getTopScreen().removeBlocking(this);
		GameCache.camera.touchDown(x,y,0,0);
		ScreenManager.getTopScreen().T2(this);
		GameCache.camera.addAction(new CallAction()
		{
			@Override
			public void invoke()
			{
				// Blocking is checked again at release time, and removeBlocking and T2 are wrapped
				// around touchUp only if the screen reports isBlocked then.
				boolean wasBlockingUi=ScreenManager.getTopScreen().isBlocked();
				if (wasBlockingUi)
				{
					ScreenManager.getTopScreen().removeBlocking(GuideLayer.this);
				}
				GameCache.camera.touchUp(x,y,0,0);
				if (wasBlockingUi)
				{
					ScreenManager.getTopScreen().T2(GuideLayer.this);
				}
			}
		});
	}

	/**
	 * Replays a tap at root's center in screen coordinates, then finishes like completeStep, but
	 * with a minimum hold of 0.25 s instead of 0.1 s.
	 */
	protected void completeStepCentered()
	{
		BaseLayer layer=ScreenManager.getTopScreen();
		// tempVector is a shared scratch vector, so its values are copied into the final ints
		// before anything else can reuse it.
		Vector2 center=GameUtil.tempVector;
		center.set(root.getWidth()/2f,root.getHeight()/2f);
		root.localToScreenCoordinates(center);
		final int targetX=(int)center.x;
		final int targetY=(int)center.y;
		// The tap is queued on the top screen rather than sent now, so it runs on a later act of
		// that screen, after remove() below has taken this layer off.
		layer.addAction(new CallAction()
		{
			@Override
			public void invoke()
			{
				tapAt(targetX,targetY);
			}
		});
		layer.T2(this);
		// Example: holdTime 0.1 still waits 0.25 s, while holdTime 1 waits 1 s. After the wait,
		// guideStep is incremented before advanceStage is called.
		layer.addAction(Actions.delay(Math.max(0.25f,step.holdTime),new CallAction()
		{
			@Override
			public void invoke()
			{
				ScreenManager.getTopScreen().removeBlocking(GuideLayer.this);
				LevelProgress.getCurrentLevel().guideStep++;
				LevelProgress.getCurrentLevel().advanceStage();
			}
		}));
		// The game stays disabled until the next startStep enables it again.
		LevelProgress.getCurrentLevel().game.setEnabled(false);
		remove();
	}

	public void showStep(GuideStep step)
	{
		this.step=step;
		root.colorMaskOff=step.colorMaskOff;
		root.setSize(step.width,step.height);
		// root starts centered on the layer; each target method below moves it, and a target that
		// is not found leaves it there.
		GameUtil.centerOnActor(root,this);
		switch (step.type)
		{
			case Screen:
				showScreen(step.arg);
				break;
			case GPBtn:
				showGpButton(ParseUtil.parseIntOr(step.arg,1));
				break;
			case RoadBall:
				showRoadBall(ParseUtil.parseFloatOr(step.arg,1f));
				break;
			case RoadStart:
				showRoadStart();
				break;
			case RoadEnd:
				showRoadEnd();
				break;
			case Charger:
				showCharger();
				break;
			case FlyPlant:
				showFlyPlant();
				break;
			case Shooter:
				showShooter(step.arg);
				break;
			case UI:
				showUi(step.arg);
				break;
		}
		// Pop-in effect: root starts five times larger around its center, then shrinks to normal
		// over 0.3 s after a 0.2 s delay.
		root.setOrigin(1);
		root.setScale(5);
		root.addAction(Actions.delay(0.2f,Actions.scaleTo(1,1,0.3f,Interpolation.sineOut)));
		// Both pointers are hidden first so that only the one chosen below shows; a pointerIndex
		// outside 1..4 shows none.
		handPic.setVisible(false);
		arrowPic.setVisible(false);
		// 1/2: bobbing hand/arrow, 3/4: static hand/arrow
		Actor pointer;
		int orientation;
		switch (step.pointerIndex)
		{
			case 1:
				pointer=handPic;
				orientation=0;
				break;
			case 2:
				pointer=arrowPic;
				orientation=0;
				break;
			case 3:
				pointer=handPic;
				orientation=1;
				break;
			case 4:
				pointer=arrowPic;
				orientation=1;
				break;
			default:
				pointer=null;
				orientation=0;
				break;
		}
		if (pointer!=null)
		{
			pointer.setVisible(true);
			// Alignment 10 (2 top + 8 left) puts the pointer's top-left corner at root's center
			// plus the step offset.
			pointer.setPosition(root.getX(1)+step.offsetX,root.getY(1)+step.offsetY,10);
			pointer.setOrigin(1);
			pointer.setRotation(step.rotation);
			if (orientation==0)
			{
				// Bobbing moves 50 units toward rotation-90 degrees and back, 0.25 s each way,
				// forever. Example: rotation 0 gives direction -90, a move straight down by 50.
				float bob=step.rotation-90f;
				float dx=MathUtils.cosDeg(bob)*50f;
				float dy=MathUtils.sinDeg(bob)*50f;
				pointer.addAction(Actions.forever(Actions.sequence(Actions.moveBy(dx,dy,0.25f),Actions.moveBy(-dx,-dy,0.25f))));
			}
		}
		// The text box is hidden only when both sizes are below 1; if either is 1 or more, the
		// text is shown.
		if (step.textWidth<1f&&step.textHeight<1f)
		{
			textBox.setVisible(false);
			return;
		}
		textBox.setSize(step.textWidth,step.textHeight);
		label.setText(GameUtils.unescapeNewlines(step.text));
		hintGroup.detachChildren(textBox);
		// Zero for both positions selects automatic placement; any other pair is used as the text
		// box center.
		if (step.positionX==0&&step.positionY==0)
		{
			// Place the text box on the side of the highlight that faces the screen center
			float originX=root.getX(1);
			float originY=root.getY(1);
			// The offset is root's half-width along the direction from root's center toward the
			// layer center. The alignment puts the box corner nearest root, so the box extends
			// toward the screen center. Example: a lower-left highlight gives offX and offY >= 0,
			// so align is 8|4 and the box grows up and right.
			float angle=MathUtils.atan2(getHeight()/2f-originY,getWidth()/2f-originX);
			float distance=root.getWidth()/2f;
			float offX=MathUtils.cos(angle)*distance;
			float offY=MathUtils.sin(angle)*distance;
			// alignment bits: 8 left, 16 right, 4 bottom, 2 top
			int align=offX>=0? (8):(16);
			if (offY>=0)
			{
				align|=4;
			}
			else
			{
				align|=2;
			}
			textBox.setPosition(originX+offX,originY+offY,align);
		}
		else
		{
			textBox.setPosition(step.positionX,step.positionY,1);
		}
		// The four clamps pull the box back inside the layer, each axis on its own. If the box is
		// wider than the layer, the right-edge check runs last and leaves its left side negative.
		if (textBox.getX()<0)
		{
			textBox.moveBy(0-textBox.getX(),0);
		}
		if (textBox.getRight()>getWidth())
		{
			textBox.moveBy(getWidth()-textBox.getRight(),0);
		}
		if (textBox.getY()<0)
		{
			textBox.moveBy(0,0-textBox.getY());
		}
		if (textBox.getTop()>getHeight())
		{
			textBox.moveBy(0,getHeight()-textBox.getTop());
		}
	}

	/**
	 * Ends the step without passing the touch on: calls T2, removes this layer, then after
	 * max(0.1, holdTime) seconds calls removeBlocking, increments guideStep and calls
	 * advanceStage.
	 */
	protected void completeStep()
	{
		BaseLayer layer=ScreenManager.getTopScreen();
		layer.T2(this);
		layer.addAction(Actions.delay(Math.max(0.1f,step.holdTime),new CallAction()
		{
			@Override
			public void invoke()
			{
				ScreenManager.getTopScreen().removeBlocking(GuideLayer.this);
				LevelProgress.getCurrentLevel().guideStep++;
				LevelProgress.getCurrentLevel().advanceStage();
			}
		}));
		LevelProgress.getCurrentLevel().game.setEnabled(false);
		remove();
	}

	public void startStep()
	{
		// Listeners are attached only after startDelay, so touches during the delay do not finish
		// the step.
		LevelProgress.getCurrentLevel().game.setEnabled(true);
		ScreenManager.getTopScreen().T2(this);
		addAction(Actions.delay(step.startDelay,new CallAction()
		{
			@Override
			public void invoke()
			{
				ScreenManager.getTopScreen().removeBlocking(GuideLayer.this);
				if (step.useContinue)
				{
					root.addListener(continueListener);
				}
				else
				{
					GameUtils.addActorListener(GuideLayer.this,skipListener);
				}
				LevelSession.markGuideSeen(step);
				// With DebugConfig.ready set, the step finishes at once, through the same method a
				// touch would call.
				if (DebugConfig.ready)
				{
					if (step.useContinue)
					{
						completeStepCentered();
					}
					else
					{
						completeStep();
					}
				}
			}
		}));
	}
}
