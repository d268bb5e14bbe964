/*
 * Decides which balls feed the level's tracks and the shooter, and keeps count of how many remain
 * to be generated. LevelSession.start calls loadConfig, which sets the chain-extension chances and
 * queues later chance sets keyed by build count. Each onBallBuilt then lowers the supply and may
 * swap in the next set. Track requests go through nextBall and createBall, which draw from
 * pushed-back balls, then per-track pending balls, then the spawner, and colour new balls with
 * pickColor so that runs of one colour grow by chance. Shooter colours come from nextShooterColor,
 * which first rebuilds colorMask from the balls on the lanes via refreshColors.
 */
package app.ball;

import java.util.Comparator;
import java.util.Iterator;

import app.ralsatix.RalsaTix;
import core.BallColors;
import core.GameManager;
import app.debug.Log;
import difficulty.AutoDifficulty;
import com.badlogic.gdx.utils.Array;
import app.level.BallColor;
import app.level.LevelConfig;
import paint.BallPaint;
import app.torravan.BallConfigParser;
import game.spawn.CustomBallSequence;
import game.spawn.LevelBallSpawner;
import util.Rand;
import ball.BallLayer;

public class BallGenerator
{
    /**
     * Bitmask of colours the shooter may draw from. It is rebuilt by refreshColors and narrowed
     * for one draw by the streak rule in nextShooterColor.
     */
    public int colorMask;
    public final LevelSession level;
    public final LevelConfig levelConfig;
    private boolean frozen;
    /**
     * Counts onBallBuilt calls made while baseColorQueue still holds entries, and is compared with
     * each entry's first element.
     */
    private int tickCount;
    /**
     * Balls still to generate: the level's ballCount, or 100 when that is 0. onBallBuilt lowers it
     * with no floor, finish clamps it to 0, and hasRemaining may refill it.
     */
    private int remainBalls;
    /**
     * Id passed to the spawner for the next ball; it starts at 1 and rises with each onBallBuilt.
     */
    private int buildBallId;
    /**
     * Set for targetScore 2 to 5. While it is set and the generator is not frozen, hasRemaining
     * refills the supply instead of reporting it spent.
     */
    private boolean specialLevel;
    /**
     * Pending chance sets, sorted by loadConfig so the smallest threshold is first. Element 0 is
     * the build count at which the set applies; the rest are copied into colorChances.
     */
    private Array<int[]> baseColorQueue;
    /**
     * Six percentages: entry i is the chance that a run of i+1 same-coloured balls is extended by
     * one more (see rollChain).
     */
    private final int[] colorChances;
    /**
     * Balls handed back through pushBalls; createBall pops these before any other source.
     */
    private Array<RalsaTix> reusableBalls;
    public final LevelBallSpawner ballSource;
    public final CustomBallSequence patternGenerator;
    /**
     * Last non-zero colorMask, reused when neither the lanes nor the supply yield a colour.
     */
    int lastColorMask;
    /**
     * Holds the mask value of the last shooter colour, not an index; the next pick is compared
     * with it to count streaks.
     */
    int lastColorIndex;
    int sameColorStreak;
    boolean finished;
    final boolean colorEnabled[] = new boolean[BallColor.values().length];
    final int colorCounts[] = new int[BallColor.values().length];
    /**
     * Orders int arrays by their first element; loadConfig sorts baseColorQueue with it.
     */
    public static final Comparator<int[]> FIRST_ELEMENT_ORDER = new Comparator<int[]>() {
        
        @Override 
        public int compare(final int[] lhs, final int[] rhs) {
            return Integer.compare(lhs[0], rhs[0]);
        }
    };
   
    /**
     * Counts BallColor values that share at least one bit with the mask, so a mask covering two
     * colours' bits yields 2.
     */
    private int countColors(final int backgroundColor) {
        final BallColor[] values = BallColor.values();

        int count = 0;
        for (final BallColor color : values) {
            if ((color.value & backgroundColor) > 0) {
                ++count;
            }
        }
        return count;
    }
    
    // Number of extra same-colour balls to add after a short chain at the head of the neighbours.
    private int countReplenish(final BallChain track, final Array<RalsaTix> neighbors) {
        final boolean empty = neighbors.isEmpty();
        int count = 0;
        if (empty) {
            return 0;
        }
        // Only a normal, non-purple head colour inside the level's background mask counts. The run
        // behind the head is measured along nextBall; runs longer than 2 give nothing. Otherwise
        // rollChain is rolled from the run length upward, adding one ball per success. Example: a
        // run of 1 rolls colorChances[0], and on success colorChances[1], and so on until a roll
        // fails or all six are used.
        RalsaTix node = neighbors.peek();
        final int color = node.getColorIndex();
        if (node.isNormal() && node.getColorIndex() != BallColor.Purple.value) {
            if ((this.levelConfig.backgroundColor & color) == 0) {
                return 0;
            }
            int chain = 1;
            while (true) {
                final RalsaTix next = node.nextBall;
                if (next == null || next.getColorIndex() != color) {
                    break;
                }
                node = node.nextBall;
                ++chain;
            }
            if (chain > 2) {
                return 0;
            }
            for (; chain <= this.colorChances.length && this.rollChain(chain - 1); ++chain) {
                ++count;
            }
            return count;
        }
        return count;
    }

    
    
    /**
     * Reads the ball count, the mode and the custom-sequence strings. A non-empty csball_loop wins
     * over csball_rand, and CustomBallSequence gets true only for the loop string. Colour chances
     * are left at zero until loadConfig.
     */
    public BallGenerator(final LevelSession level) {
        this.remainBalls = 0;
        this.buildBallId = 1;
        this.baseColorQueue = new Array<int[]>();
        this.colorChances = new int[6];
        this.reusableBalls = new Array<RalsaTix>();
        this.level = level;
        this.levelConfig = level.gameContext.getConfig();
        this.colorMask = this.levelConfig.backgroundColor;
        if ((this.remainBalls = level.levelConfig.ballCount) == 0) {
            Log.debug(":GameData", "RemainBall lvSet==0 , setDefault 100");
            this.remainBalls = 100;
        }

        this.specialLevel = false;
        final int targetScore = this.levelConfig.targetScore;
        if (targetScore == 2 || targetScore == 3 || targetScore == 4 || targetScore == 5) {
            this.specialLevel = true;
        }

        this.ballSource = new LevelBallSpawner();
        final String loop = this.levelConfig.getString("csball_loop");
        final String rand = this.levelConfig.getString("csball_rand");
        if (loop.isEmpty() && rand.isEmpty()) {
            this.patternGenerator = null;
        }
        else if (!loop.isEmpty()) {
            this.patternGenerator = new CustomBallSequence(loop, true);
        }
        else {
            this.patternGenerator = new CustomBallSequence(rand, false);
        }
    }

    // Copies chain chances from source starting at offset, then applies difficulty adjustments.
    private void applyColorChances(final int[] source, int offset) {
        for (int i = 0; i < this.colorChances.length; ++i) {
            this.colorChances[i] = 0;
        }
        // Missing source values stay zero, which disables the longer-run chances. Example: source
        // {30,10} at offset 0 with a difficulty bonus of 5 gives {35,15,0,0,0,0}; a stuck streak
        // then lifts the first entry to 55.
        for (int i = 0; i < this.colorChances.length && offset < source.length; ++i, ++offset) {
            this.colorChances[i] = source[offset];
        }
        final int bonus = AutoDifficulty.getBallBonus(this.level.gameContext);
        if (bonus != 0) {
            Log.debug(":AutoDifficultUpdateM", "\u5e94\u7528\u96be\u5ea6\u63a7\u5236[" + AutoDifficulty.describe() + "] PBs[" + bonus + "]");
            // The difficulty bonus only touches the chances for runs of one and two.
            for (int i = 0; i < this.colorChances.length && i < 2; ++i) {
                this.colorChances[i] += bonus;
            }
        }
        if (GameManager.isStuckStreak()) {
            this.colorChances[0] += 20;
            Log.debug(":GameM",
                    "\u5e94\u7528\u8fde\u7eed3\u5929\u5361\u5173,2\u8fde\u6982\u7387\u589e\u52a020% ->" + this.colorChances[0]);
        }
    }

    private boolean allPendingEmpty() {
        // Looks at the pending balls of every lane; hasRemaining uses this, whereas hasMoreBalls
        // checks a single track.
        for (final BallChain track : this.level.lanes) {
            if (!track.pendingBalls.isEmpty()) {
                return false;
            }
        }
        return true;
    }

    // Rolls whether a chain of the given length should be extended by one more ball.
    private boolean rollChain(final int index) {
        // Indexes past the six chances never extend a run. The first two chances also get the
        // controller's reviveAddChance, and the sum is compared against Rand.nextInt(100).
        if (this.colorChances.length > index) {
            if (index < 2) {
                return Rand.nextInt(100) < this.colorChances[index] + this.level.levelView.reviveAddChance;
            }
            return Rand.nextInt(100) < this.colorChances[index];
        }
        return false;
    }

    private void advanceTick() {
        // Once the queue is empty nothing happens, so tickCount stops there. Only the head entry
        // is checked, so at most one set is applied per call. Example: entry {20,40,25} is applied
        // on the 20th built ball and sets the chances to {40,25,0,0,0,0} plus bonuses.
        if (this.baseColorQueue.isEmpty()) {
            return;
        }
        ++this.tickCount;
        final int[] entry = this.baseColorQueue.first();
        if (entry[0] <= this.tickCount) {
            this.baseColorQueue.removeIndex(0);
            this.applyColorChances(entry, 1);
            Log.debug(":GameData", "\u5e94\u7528\u57fa\u7840\u989c\u8272\u6982\u7387{", entry, "}");
        }
    }

    public void refreshColors() {
        // The mask starts from the background colours minus purple while balls remain to generate,
        // and starts empty once the supply is spent. Each allowed colour found on the lanes is
        // then ORed in.
        this.colorMask = 0;
        final int allowed = this.levelConfig.backgroundColor & ~BallColor.Purple.value;
        if (this.remainBalls > 0) {
            this.colorMask = allowed;
        }
        for (int i = 0; i < this.colorCounts.length; ++i) {
            this.colorCounts[i] = 0;
        }
        for (final BallChain track : this.level.lanes) {
            final Iterator iterator = track.balls.iterator();
            while (iterator.hasNext()) {
                final int color = ((RalsaTix) iterator.next()).getColorIndex();
                if (color > 0 && (color & allowed) > 0) {
                    this.colorMask |= color;
                }
                // Every ball whose index is above 0 is counted, whatever its colour.
                // colorCounts[i] holds index i+1, which getDominantColor reads back as
                // BallColor.values()[i].
                int index = BallColor.indexOf(color);
                if (index > 0) {
                    --index;
                    this.colorCounts[index]++;
                }
            }
        }
        // When no colour qualifies, the previous non-zero mask is kept so the shooter still has
        // colours.
        if (this.colorMask > 0) {
            this.lastColorMask = this.colorMask;
        }
        else {
            this.colorMask = this.lastColorMask;
        }
    }

    protected RalsaTix createBall(final BallChain track, final Array<RalsaTix> neighbors) {
        // Sources are tried in order: pushed-back balls, this track's pending balls, then a new
        // ball from the spawner. Only a new ball is coloured here, counted, and possibly held back
        // behind fillers.
        if (!this.reusableBalls.isEmpty()) {
            return this.reusableBalls.pop();
        }
        final Array<RalsaTix> pending = track.pendingBalls;
        if (!pending.isEmpty()) {
            return pending.pop();
        }
        RalsaTix ball = this.ballSource.spawn(this.buildBallId, neighbors, this);
        // A ball with a special type takes its colour from pickColor and counts as one built ball.
        if (ball.getSpecialType() != 0) {
            ball.setPaint(this.pickColor(track, neighbors));
            this.onBallBuilt();
        }
        if (!ball.isNormal()) {
            final int extra = this.countReplenish(track, neighbors);
            if (extra > 0) {
                Log.debug(":GameData", "\u8865\u7403:" + extra);
                final RalsaTix head = neighbors.peek();
                // The spawned ball is parked in pending and the first filler is returned now. The
                // other fillers go on top of the parked ball, and because pending is popped from
                // the end they come out before it. Example: extra 2 gives pending [ball, filler]
                // and returns a filler; the next two calls yield the other filler, then the ball.
                // Fillers copy the head's paint and do not call onBallBuilt.
                if (head != null && head.getAppearance() != null) {
                    pending.add(ball);
                    for (int i = 0; i < extra; ++i) {
                        final RalsaTix filler = new RalsaTix(4);
                        filler.setPaint(head.getAppearance().paint);
                        if (i == 0) {
                            ball = filler;
                        }
                        else {
                            pending.add(filler);
                        }
                    }
                    Log.debug(":GameData", "\u8865\u8db3\u989c\u8272\u7403:", head);
                }
            }
        }
        return ball;
    }

    public void pushBalls(final RalsaTix... balls) {
        // The balls are added in reverse so that pops return them in argument order: pushBalls(a,
        // b, c) stores [c, b, a], and createBall then yields a, then b, then c.
        for (int i = balls.length - 1; i >= 0; --i) {
            this.reusableBalls.add(balls[i]);
        }
    }

    /**
     * Called for each generated ball, either directly or through advanceBuildIndex. The tick here
     * is what moves through baseColorQueue.
     */
    public void onBallBuilt() {
        ++this.buildBallId;
        --this.remainBalls;
        this.advanceTick();
        Log.debug(":GameData", "BuildBallIndex+1 buildBallId[" + (this.buildBallId - 1) + "] remain[" + this.remainBalls + "]");
    }

    /**
     * Runs only once. It zeroes the supply and clears specialLevel, so hasRemaining can no longer
     * refill it, and it stops the spawner.
     */
    public void finish() {
        if (!this.finished) {
            this.finished = true;
            if (this.remainBalls > 0) {
                this.remainBalls = 0;
            }
            if (this.specialLevel) {
                this.specialLevel = false;
            }
            this.ballSource.stop();
        }
    }

    public BallPaint pickColor(final BallChain track, final Array<RalsaTix> neighbors) {
        RalsaTix node;
        // peek takes the last neighbour as the head of the run to extend.
        if (!neighbors.isEmpty()) {
            node = neighbors.peek();
        }
        else {
            node = null;
        }
        if (node != null && node.getAppearance() != null) {
            final BallPaint paint = node.getAppearance().paint;
            // A non-normal head gets any background colour.
            if (!node.isNormal()) {
                return this.randomColorExcluding(0);
            }
            final int color = node.getColorIndex();
            // The guard caps the walk along nextBall at 500 steps.
            int guard = 500;
            int chain = 1;
            while (true) {
                final RalsaTix next = node.nextBall;
                if (next == null || next.getColorIndex() != color || guard <= 0) {
                    break;
                }
                node = node.nextBall;
                ++chain;
                --guard;
            }
            // A run of n rolls colorChances[n-1]. On success the head's paint is kept; otherwise
            // any background colour except the head's is used. Runs of 7 or more always change
            // colour, because rollChain has no chance for them.
            if (this.rollChain(chain - 1)) {
                return paint;
            }
            return this.randomColorExcluding(color);
        }
        return this.randomColorExcluding(0);
    }

    public int[] getColorChances() {
        return this.colorChances;
    }

    public int getRemainBalls() {
        return this.remainBalls;
    }

    // Returns the colour most present on the tracks, or a random allowed colour if none.
    public int getDominantColor() {
        this.refreshColors();
        int best = -1;
        int bestCount = 0;
        // The strict comparison keeps the lowest index on ties. When all counts are zero, best
        // stays -1 and a random colour from colorMask is returned.
        for (int i = 0; i < this.colorCounts.length; ++i) {
            final int count = this.colorCounts[i];
            if (bestCount < count) {
                best = i;
                bestCount = count;
            }
        }
        if (best < 0) {
            return this.randomColor(this.colorMask, 0).color.getMask();
        }
        return BallColor.values()[best].value;
    }

    public RalsaTix nextBall(final BallChain track, final Array<RalsaTix> neighbors) {
        // A preset script that is present and unfinished overrides generation.
        final RalsaTix head = neighbors.size > 0 ? neighbors.peek() : null;
        final RalsaTix scripted = this.level.nextTrackBall(head);
        if (scripted != null) {
            return scripted;
        }
        return this.createBall(track, neighbors);
    }

    public RalsaTix nextShooterBall() {
        final RalsaTix scripted = this.level.nextShooterBall();
        if (scripted != null) {
            return scripted;
        }
        // Without a scripted ball, the shooter gets a new type-5 ball coloured by
        // nextShooterColor.
        final RalsaTix ball = new RalsaTix(5);
        ball.setPaint(this.nextShooterColor());
        return ball;
    }

    public BallPaint nextShooterColor() {
        this.refreshColors();
        // A custom sequence replaces both the random pick and the streak rule.
        final CustomBallSequence pattern = this.patternGenerator;
        if (pattern != null) {
            return pattern.next(this);
        }
        // With fewer than three colours available, the streak is reset and never limits the pick.
        // Otherwise, after three picks of one colour, that colour is removed from colorMask for
        // this draw, and the mask stays narrowed until the next refreshColors. Example: three reds
        // in a row with red, blue and green available forces blue or green, and the streak
        // restarts at 1.
        if (this.countColors(this.colorMask) < 3) {
            this.sameColorStreak = 0;
        }
        else if (this.sameColorStreak >= 3) {
            this.colorMask &= ~this.lastColorIndex;
            Log.debug(":GameData",
                    "\u8fde\u7eed\u751f\u6210\u540c\u8272\u5c04\u51fb\u989c\u8272\u8d85\u8fc73\u6b21,\u6362\u4e0b\u4e00\u79cd\u989c\u8272.");
        }
        final BallPaint paint = this.randomColor(this.colorMask, 0);
        if (this.lastColorIndex == paint.color.getMask()) {
            ++this.sameColorStreak;
        }
        else {
            this.lastColorIndex = paint.color.getMask();
            this.sameColorStreak = 1;
        }
        return paint;
    }

    public int getColorMask() {
        return this.colorMask;
    }

    public boolean hasMoreBalls(final BallChain track) {
        // An unfinished preset script keeps the track supplied. Otherwise the track is out only
        // when the supply, the pushed-back balls, the spawner and this track's pending balls are
        // all spent.
        final BallConfigParser script = this.level.presetBalls;
        if (script != null && !script.isFinished()) {
            return true;
        }
        return !(this.remainBalls <= 0 && this.reusableBalls.size <= 0 && this.ballSource.isExhausted() && track.pendingBalls.size <= 0);
    }

    public boolean hasRemaining() {
        // Unlike hasMoreBalls, this ignores the spawner and checks the pending balls of every
        // lane. When the supply is spent in a special level that is not frozen, it is refilled to
        // ballTotal, buildBallId restarts at 1 and the spawner restarts. tickCount and the chance
        // queue are not reset.
        final boolean remaining = !(this.remainBalls <= 0 && this.reusableBalls.size <= 0 && this.allPendingEmpty());
        if (!remaining && this.specialLevel && !this.frozen) {
            this.remainBalls = this.ballTotal();
            this.buildBallId = 1;
            this.ballSource.restart();
            return true;
        }
        return remaining;
    }

    public void loadConfig() {
        // Base chances come from ballColors starting at index 0, before any queued set applies.
        this.applyColorChances(this.levelConfig.ballColors, 0);
        this.ballSource.init(this.levelConfig);
        // Each config key starting with bcball_lpb contributes its non-empty int array. Sorting by
        // the first element puts the sets in threshold order for advanceTick, whatever order the
        // map gives.
        for (final String key : this.levelConfig.dataMap.keySet()) {
            if (key.startsWith("bcball_lpb")) {
                final int[] entry = this.levelConfig.getIntArray(key);
                if (entry != null && entry.length > 0) {
                    this.baseColorQueue.add(entry);
                }
            }
        }
        this.baseColorQueue.sort(FIRST_ELEMENT_ORDER);
    }

    public boolean isFrozen() {
        return this.frozen;
    }

    // Picks a random colour contained in include and not in exclude; falls back to the first candidate.
    public BallPaint randomColor(final int include, final int exclude) {
        // colorEnabled marks the colours in include and not in exclude, and a uniform pick among
        // them is found by counting down. Example: with colours 0, 2 and 3 enabled and a pick of
        // 1, colour 0 is skipped and forIndex(3) is returned for i = 2. The forIndex argument is
        // always the values() index plus one.
        int candidates = 0;
        int firstIndex = 1;
        for (int i = 0; i < this.colorEnabled.length; ++i) {
            final BallColor color = BallColor.values()[i];
            this.colorEnabled[i] = color.isIn(include) && !color.isIn(exclude);
            if (this.colorEnabled[i] && ++candidates == 1) {
                firstIndex = i + 1;
            }
        }
        int pick = Rand.nextInt(candidates);
        for (int i = 0; i < this.colorEnabled.length; ++i) {
            if (this.colorEnabled[i] && --pick < 0) {
                return BallColors.forIndex(i + 1);
            }
        }
        return BallColors.forIndex(firstIndex);
    }

    /** The value (BallColor.value) of a random colour still on the board. */
    public int randomColor() {
        return this.randomColor(this.getColorMask(), 0).color.value;
    }

    // The base ball layer of a random colour (see randomColor), for custom sequences.
    public BallLayer selectBall(final int include, final int exclude) {
        return this.randomColor(include, exclude).layer;
    }

    // A spawner built a ball with a fixed base layer: it counts like a generated one.
    public void advanceBuildIndex() {
        this.onBallBuilt();
    }

    public BallPaint randomColorExcluding(final int exclude) {
        return this.randomColor(this.levelConfig.backgroundColor, exclude);
    }

    public float getRemainRatio() {
        // Example: 25 left of a ballTotal of 100 gives 0.25, and after setFrozen(true) the ratio
        // is 5/100.
        return (float) this.remainBalls / this.ballTotal();
    }

    /** The level's ball count; 0 means 100, as in the constructor. */
    private int ballTotal() {
        return this.level.levelConfig.ballCount == 0 ? 100 : this.level.levelConfig.ballCount;
    }

    public void setFrozen(final boolean frozen) {
        // Freezing finishes the generator, which zeroes the supply, and then sets exactly 5 balls
        // left. Unfreezing only clears the flag.
        this.frozen = frozen;
        if (frozen) {
            this.finish();
            this.remainBalls = 5;
        }
    }
}
