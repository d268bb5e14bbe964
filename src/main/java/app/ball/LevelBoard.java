/*
 * Wraps one LevelSession's view and BallGenerator, so the chains and the cannon ask a single
 * object for balls, colours and progress. prepare must run after the generator is configured: it
 * resets the goal flag, initialises the level view and takes the cannon and its aim line from it.
 * Most methods forward straight to the generator, and the ball and effect lists are the level
 * view's own arrays, shared rather than copied.
 */
package app.ball;

import app.ralsatix.RalsaTix;
import app.ralsatix.RalsaTixBaseLayer;
import com.badlogic.gdx.utils.Array;
import ball.BallLayer;
import ingame.Cannon;

/**
 * The ball supply and board state of one level session: it hands the chains and the cannon
 * their balls from the session's BallGenerator, holds the loose balls and effects in play, and
 * records whether the level's goal condition has been met.
 */
public class LevelBoard {
    public final LevelSession session;
    // The level's cannon, once prepare has built it.
    public Cannon shooter;
    // Balls and effects flying over the board (the controller's sprite lists).
    public final Array<RalsaTix> activeBalls;
    public final Array<RalsaTixBaseLayer> effects;
    private boolean conditionMet;

    public LevelBoard(LevelSession session) {
        this.session = session;
        // These are the same Array objects the view holds, so changes made through this board
        // appear in the view's lists.
        this.activeBalls = session.levelView.sprites;
        this.effects = session.levelView.fadeSprites;
    }

    /** Sets up the controller for the level (targets, cannons) once the generator is configured. */
    public void prepare() {
        // Cleared on every prepare, not only in the constructor.
        this.conditionMet = false;
        this.session.levelView.initLevel();
        // Taken after initLevel has run; until prepare is called, shooter is null.
        this.shooter = this.session.levelView.ballGroup;
        // The session's hud is the cannon's aim line.
        this.session.hud = this.shooter.getAimLine();
    }

    public void setInputLocked(boolean locked) {
        this.session.levelView.setInputBlocked(locked);
    }

    /** Whether the chain may still take new balls; timed modes first refill a spent supply. */
    public boolean canAccept(BallChain chain) {
        this.session.generator.hasRemaining();
        return this.session.generator.hasMoreBalls(chain);
    }

    /** The next ball to push onto the chain; neighbors are the chain's balls, head last. */
    public RalsaTix pickBall(BallChain chain, Array<RalsaTix> neighbors) {
        return this.session.generator.nextBall(chain, neighbors);
    }

    /** Hands a ball back to be pushed again before new ones. */
    public void addRalsaTix(RalsaTix ball) {
        this.session.generator.pushBalls(ball);
    }

    /** A ball that left the road behind its start goes back to be pushed again. */
    public void release(RalsaTix ball) {
        // Handled exactly like addRalsaTix: the ball goes back to the generator.
        this.addRalsaTix(ball);
    }

    /** Share of the level's balls still to come, 1 at the start and 0 when all are out. */
    public float getProgress() {
        return this.session.generator.getRemainRatio();
    }

    /** True while balls are still to come (timed modes refill, see BallGenerator.hasRemaining). */
    public boolean isPending() {
        return this.session.generator.hasRemaining();
    }

    /** Time is up: no more balls are generated. */
    public void onTimeUp() {
        this.session.generator.finish();
    }

    public boolean isConditionMet() {
        return this.conditionMet;
    }

    public void setConditionMet(boolean met) {
        // This only stores the flag; nothing here reacts when it changes.
        this.conditionMet = met;
    }

    /** Recounts the colours on the tracks; call before getUsedMask. */
    public void update() {
        this.session.generator.refreshColors();
    }

    /** Colour mask the shooter may use. */
    public int getUsedMask() {
        return this.session.generator.getColorMask();
    }

    /** The base layer of a random colour the shooter may use, to repaint a held ball. */
    public BallLayer allocateLayerId() {
        // Uses getUsedMask, so the rule to call update first applies here too; only the chosen
        // colour's layer is returned.
        return this.session.generator.randomColor(this.getUsedMask(), 0).layer;
    }

    /** A new ball for the cannon. */
    public RalsaTix createBall() {
        return this.session.generator.nextShooterBall();
    }

    /** The chain-growth chances (percent per run length) currently in force. */
    public int[] getRange() {
        return this.session.generator.getColorChances();
    }
}
