/*
 * Static helpers for driving the current level through Player's taps and frame passes. enter opens
 * the start dialog, and play retries the Play tap until it lands, then waits for GamePlay. shoot
 * chooses its target with target and pair, and playToEnd and lose pass frames until the play state
 * reaches an end state. Every helper except enter and play reads the running session from
 * LevelProgress, so a level must already be playing. Positions are stage coordinates from centre,
 * and the cannon is the centre of the level view's ballGroup.
 */
package testutil;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.ball.BallChain;
import app.ball.LevelSession;
import app.ball.PlayController;
import app.core.LevelProgress;
import app.ralsatix.RalsaTix;
import app.scene.ScreenManager;
import app.scene3.LayerGame;
import app.ui.dialog.LevelStartDialog;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import game.scene.BaseGameScene;
import game.util.RandomUtil;
import java.lang.reflect.Field;
import java.util.Random;
import state.PlayState;

/**
 * A level played as a player plays it, by taps on the stage, within one step of the game's thread (call these on
 * the application thread): the start dialog's play button, shots at the chain, and the level's end from its own
 * rules. The game's random numbers are seeded as the level starts, so each run plays the same shots.
 */
public final class Level {
    private Level() {
    }

    /**
     * Returns a fresh vector, so callers such as aimAt may change it in place with sub and add.
     */
    public static Vector2 centre(Actor a) {
        return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
    }

    /** The same chains and cannon balls in every run: the game's two random number generators seeded. */
    static void seed() throws ReflectiveOperationException {
        MathUtils.random.setSeed(11);
        // RandomUtil's generator is a private static field, so it is read by reflection with a
        // null receiver and reseeded with the same 11 as MathUtils.
        Field random = RandomUtil.class.getDeclaredField("random");
        random.setAccessible(true);
        ((Random) random.get(null)).setSeed(11);
    }

    static LevelSession session() {
        return LevelProgress.getCurrentLevel();
    }

    /** Taps Play on a shown start dialog once it takes the tap, and waits for the play. */
    public static BaseGameScene play(LevelStartDialog dialog) throws ReflectiveOperationException {
        // Up to 300 tries, each followed by 0.1 s of game time, so about 30 s in all. Both
        // generators are reseeded before every try, so they are in the same state at the tap that
        // starts the level however many tries it took.
        for (int i = 0; i < 300; i++) {
            seed();
            if (Player.tap(dialog.findActor("btnPlay"))) break;
            Player.pass(0.1f);
        }
        assertInstanceOf(LayerGame.class, ScreenManager.getTopScreen(), "the level opened");
        // Waits up to 300 steps of 0.1 s for the level to reach GamePlay; the assert below reports
        // a timeout.
        for (int i = 0; i < 300 && session().levelView.getPlayState() != PlayState.GamePlay; i++) Player.pass(0.1f);
        assertEquals(PlayState.GamePlay, session().levelView.getPlayState());
        return LevelProgress.getLevelGame();
    }

    /** Opens the level's start dialog and plays it. */
    public static BaseGameScene enter(app.level.LevelInfo level) throws ReflectiveOperationException {
        LevelStartDialog dialog = new LevelStartDialog(level);
        dialog.showNow();
        return play(dialog);
    }

    /** Taps the play area in line with the cannon and the given ball. */
    public static void aimAt(RalsaTix ball) {
        Vector2 cannon = centre(session().levelView.ballGroup);
        // Taps the point 150 stage units from the cannon along the line to the ball, not the ball
        // itself. For example, with the cannon at (360, 400) and the ball at (360, 1000), the tap
        // lands at (360, 550).
        Player.tapAt(centre(ball).sub(cannon).nor().scl(150).add(cannon));
    }

    /**
     * One shot at the nearest ball of the cannon ball's colour, best one beside another of it; a swap first where
     * only the next ball has such a pair, or where no ball has the cannon ball's colour.
     */
    public static void shoot() {
        PlayController play = session().levelView;
        // Without a loaded cannon ball, or while the view refuses touches, no tap is made and the
        // frame simply passes.
        if (!play.canAcceptTouch() || play.ballGroup.getCurrentBall() == null) return;
        RalsaTix best = target(play.ballGroup.getCurrentBall().getColorIndex());
        RalsaTix next = play.ballGroup.getNextBall() == null ? null : target(play.ballGroup.getNextBall().getColorIndex());
        // Tapping the cannon's centre swaps the current and next balls. For example, a red cannon
        // ball whose nearest red has no red neighbour, with a blue next ball whose target sits
        // beside another blue, gives a swap; a missing next ball never causes a swap unless no red
        // is hittable.
        if (best == null || (!pair(best) && next != null && pair(next))) Player.tapAt(centre(play.ballGroup));
        else aimAt(best);
    }

    /** The chain ball of the colour to shoot at: the nearest beside another of it, else the nearest. */
    static RalsaTix target(int colour) {
        Vector2 cannon = centre(session().levelView.ballGroup);
        RalsaTix best = null;
        float bestScore = Float.MAX_VALUE;
        for (BallChain lane : session().lanes) {
            for (RalsaTix ball : lane.getChain()) {
                if (!ball.isHittable() || ball.getColorIndex() != colour) continue;
                // The 2000 bonus makes any ball with a same-coloured neighbour beat any without
                // one, since no two points of a 720x1280 stage are 2000 apart (the diagonal is
                // about 1469). Within each group the nearer ball wins, and on a tie the first one
                // met is kept, because the comparison is strict.
                float score = centre(ball).dst(cannon) - (pair(ball) ? 2000 : 0);
                if (score < bestScore) {
                    bestScore = score;
                    best = ball;
                }
            }
        }
        return best;
    }

    /** The ball has a neighbour of its colour in its chain. */
    static boolean pair(RalsaTix ball) {
        for (BallChain lane : session().lanes) {
            // indexOf with identity true matches the same object, not an equal one. The method
            // answers from the first lane that holds the ball, and gives false when no lane does.
            int i = lane.getChain().indexOf(ball, true);
            if (i < 0) continue;
            int colour = ball.getColorIndex();
            return (i > 0 && lane.getChain().get(i - 1).getColorIndex() == colour)
                    || (i + 1 < lane.getChain().size && lane.getChain().get(i + 1).getColorIndex() == colour);
        }
        return false;
    }

    /** The chain ball nearest the cannon, on screen. */
    public static RalsaTix nearest() {
        Vector2 cannon = centre(session().levelView.ballGroup);
        RalsaTix best = null;
        // Looks only at the first lane, unlike target, which searches every lane. Gives null when
        // no ball there is hittable.
        for (RalsaTix ball : session().lanes[0].getChain()) {
            if (ball.isHittable() && (best == null || centre(ball).dst(cannon) < centre(best).dst(cannon))) best = ball;
        }
        return best;
    }

    /** Shoots until the level is won, then lets its end play out. */
    public static void playToEnd() {
        PlayController play = session().levelView;
        // t counts 0.1 s steps up to 300, so at most about 3000 shots with a frame pass after
        // each. The loop ends at either win state; Player.pass(6) after it runs the win sequence
        // whether or not the win came.
        for (float t = 0; t < 300 && play.getPlayState() != PlayState.GameWinWait
                && play.getPlayState() != PlayState.GameWinShowWin; t += 0.1f) {
            // Checked before every shot, so a loss stops the run at once instead of shooting on
            // through the revive prompt.
            assertFalse(session().levelView.getPlayState() == PlayState.GameOverWaitRevive, "the chain reached the hole");
            shoot();
            Player.pass(0.1f);
        }
        Player.pass(6);
    }

    /** No shot: the chain rolls on until it reaches the hole and the game asks for a revive. */
    public static void lose() {
        PlayController play = session().levelView;
        // Up to 300 s of game time with no taps at all; the assert fails if the revive prompt
        // never came.
        for (float t = 0; t < 300 && play.getPlayState() != PlayState.GameOverWaitRevive; t += 0.1f) Player.pass(0.1f);
        assertEquals(PlayState.GameOverWaitRevive, play.getPlayState(), "the chain reached the hole");
    }
}
