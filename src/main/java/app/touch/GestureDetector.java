/*
 * Turns raw touch events for pointers 0 and 1 into GestureListener callbacks: counted taps, a
 * timer-driven long press, pans, flings and two-finger pinch/zoom. pressAt, dragTo and releaseAt,
 * also reached through the InputAdapter touch methods, share state. pressed means one finger is
 * still inside its tap square, pendingPinch means two fingers are down, handled marks a pan or
 * pinch end, and cancelled stops the rest of a gesture. A VelocityTracker collects movement
 * samples that feed pan deltas and fling velocities.
 */
package app.touch;

import app.geometry.Vector2;

import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.Timer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.utils.Timer.Task;

public class GestureDetector
  extends InputAdapter
{
  final GestureListener listener;
  /**
   * Set by cancel() or when longPress returns true. While it is set, drags and the release are
   * ignored, until the next single-finger press clears it.
   */
  boolean cancelled;
  private boolean pendingPinch;
  /**
   * True once a pan or a pinch end has been reported; releaseAt reads it and then clears it.
   */
  private boolean handled;
  private float pressX;
  private float pressY;
  /**
   * Event time in nanoseconds of the last pointer 0 press; zero once released.
   */
  private long touchDownTime;
  private final VelocityTracker velocityTracker = new VelocityTracker();
  Vector2 firstPointer = new Vector2();
  private final Vector2 secondPointer = new Vector2();
  private final Vector2 firstPointerStart = new Vector2();
  private final Vector2 secondPointerStart = new Vector2();
  
  /**
   * Fires longPressDelay seconds after a single-finger press unless movement, a second finger or
   * the release cancels it first. It reports the first pointer's latest position.
   */
  private final Task longPressTask = new Task()
  {
    @Override
    public void run()
    {
      if (!GestureDetector.this.cancelled) {
        GestureDetector.this.cancelled = GestureDetector.this.listener.longPress(GestureDetector.this.firstPointer.x, GestureDetector.this.firstPointer.y);
      }
    }
  };
  
  /**
   * These are half sizes: a point counts as inside when it is strictly less than this far from the
   * centre on each axis.
   */
  private float tapSquareWidth;
  private float tapSquareHeight;
  private long tapCountInterval;
  private float longPressDelay;
  private long maxTapDuration;
  private boolean pressed;
  private int tapCount;
  private long lastTapTime;
  private float lastTapX;
  private float lastTapY;
  private int lastButton;
  private int lastPointer;
  
  /**
   * With half width 20 and centre 100, x is accepted only if it lies strictly between 80 and 120.
   */
  private boolean isWithinTapSquare(float x, float y, float centerX, float centerY)
  {
    return (Math.abs(x - centerX) < this.tapSquareWidth) && 
      (Math.abs(y - centerY) < this.tapSquareHeight);
  }
  
  /**
   * Square tap area: the same half size is used for width and height.
   */
  public GestureDetector(float tapSquareSize, float tapCountInterval, float longPressDelay, float maxFlingDelay, GestureListener listener)
  {
    this(tapSquareSize, tapSquareSize, tapCountInterval, longPressDelay, maxFlingDelay, listener);
  }
  
  public GestureDetector(float halfTapSquareWidth, float halfTapSquareHeight, float tapCountInterval, float longPressDelay, float maxFlingDelay, GestureListener listener)
  {
    if (listener == null) {
      throw new IllegalArgumentException("listener cannot be null.");
    }
    this.tapSquareWidth = halfTapSquareWidth;
    this.tapSquareHeight = halfTapSquareHeight;
    // Seconds become nanoseconds: 0.4 gives 400,000,000 ns, the unit of TimeUtils.nanoTime and
    // Gdx.input.getCurrentEventTime.
    this.tapCountInterval = ((long)(tapCountInterval * 1.0E9F));
    // Kept in seconds, as Timer.schedule expects.
    this.longPressDelay = longPressDelay;
    // Longest press-to-release time that still allows a fling, in nanoseconds.
    this.maxTapDuration = ((long)(maxFlingDelay * 1.0E9F));
    this.listener = listener;
  }
  
  /**
   * Ends a touch. A press still inside its tap square becomes a counted tap through touchUp,
   * lifting one of two fingers ends a pinch, and otherwise tap and fling may be reported. Pointers
   * above 1 are ignored.
   */
  public boolean releaseAt(float x, float y, int pointer, int button)
  {
    if (pointer > 1) {
      return false;
    }
    if ((this.pressed) && (!isWithinTapSquare(x, y, this.pressX, this.pressY))) {
      this.pressed = false;
    }
    // handled is saved before it is cleared, because the tap check below needs to know whether the
    // gesture panned.
    boolean wasPanning = this.handled;
    this.handled = false;
    this.longPressTask.cancel();
    if (this.cancelled) {
      return false;
    }
    if (this.pressed)
    {
      // The count restarts when the button or pointer changed, the interval elapsed, or the
      // release is outside the previous tap's square. With a 0.4 s interval, taps 0.2 s apart in
      // one spot give counts 1 then 2, and a third tap 0.5 s later gives 1.
      if ((this.lastButton != button) || (this.lastPointer != pointer) || (TimeUtils.nanoTime() - this.lastTapTime > this.tapCountInterval) || (!isWithinTapSquare(x, y, this.lastTapX, this.lastTapY))) {
        this.tapCount = 0;
      }
      this.tapCount += 1;
      this.lastTapTime = TimeUtils.nanoTime();
      this.lastTapX = x;
      this.lastTapY = y;
      this.lastButton = button;
      this.lastPointer = pointer;
      this.touchDownTime = 0L;
      return this.listener.touchUp(x, y, this.tapCount, button);
    }
    // Lifting one of two fingers resets the tracker to the finger still down: the second finger if
    // pointer 0 lifted, otherwise the first. A following pan then measures from that finger's
    // position.
    if (this.pendingPinch)
    {
      this.pendingPinch = false;
      this.listener.pinchStop();
      this.handled = true;
      if (pointer == 0) {
        this.velocityTracker.reset(this.secondPointer.x, this.secondPointer.y, Gdx.input.getCurrentEventTime());
      } else {
        this.velocityTracker.reset(this.firstPointer.x, this.firstPointer.y, Gdx.input.getCurrentEventTime());
      }
      return false;
    }
    boolean tapped = false;
    // handled was cleared above, so tap is called exactly when the gesture had panned.
    if ((wasPanning) && (!this.handled)) {
      tapped = this.listener.tap(x, y, pointer, button);
    }
    boolean result = tapped;
    
    long time = Gdx.input.getCurrentEventTime();
    // The release point is added as a last sample before fling is asked. With maxFlingDelay 0.2, a
    // release 150 ms after the press can fling, but one at 250 ms cannot.
    if (time - this.touchDownTime <= this.maxTapDuration)
    {
      this.velocityTracker.addPoint(x, y, time);
      if ((this.listener.fling(this.velocityTracker.getVelocityX(), this.velocityTracker.getVelocityY(), button)) || (tapped)) {
        result = true;
      }
    }
    this.touchDownTime = 0L;
    return result;
  }
  
  /**
   * Stops the current gesture; pressAt clears the flag on the next single-finger press.
   */
  public void cancel()
  {
    this.longPressTask.cancel();
    this.cancelled = true;
  }
  
  public boolean wasHandled()
  {
    return this.handled;
  }
  
  @Override
  public boolean touchDown(int x, int y, int pointer, int button)
  {
    return pressAt(x, y, pointer, button);
  }
  
  @Override
  public boolean touchUp(int x, int y, int pointer, int button)
  {
    return releaseAt(x, y, pointer, button);
  }
  
  /**
   * Clears the press state. Zeroing the tracker's lastTime means the next addPoint made without a
   * reset records its whole timestamp as the time delta.
   */
  public void reset()
  {
    this.touchDownTime = 0L;
    this.handled = false;
    this.pressed = false;
    this.velocityTracker.lastTime = 0L;
  }
  
  @Override
  public boolean touchDragged(int x, int y, int pointer)
  {
    return dragTo(x, y, pointer);
  }
  
  /**
   * Starts a touch. A first finger while pointer 1 is down, or a second finger, begins a pinch:
   * both current positions become the pinch start and the long press is cancelled. A lone first
   * finger begins a possible tap with a fresh tap square and schedules the long press. For
   * pointers 0 and 1 the listener's touchDown result is returned.
   */
  public boolean pressAt(float x, float y, int pointer, int button)
  {
    if (pointer > 1) {
      return false;
    }
    if (pointer == 0)
    {
      this.firstPointer.set(x, y);
      this.touchDownTime = Gdx.input.getCurrentEventTime();
      this.velocityTracker.reset(x, y, this.touchDownTime);
      // Gdx.input.isTouched(1) reports whether pointer 1 is down at this moment.
      if (Gdx.input.isTouched(1))
      {
        this.pressed = false;
        this.pendingPinch = true;
        this.firstPointerStart.set(this.firstPointer);
        this.secondPointerStart.set(this.secondPointer);
        this.longPressTask.cancel();
      }
      else
      {
        this.pressed = true;
        this.pendingPinch = false;
        this.cancelled = false;
        this.pressX = x;
        this.pressY = y;
        // A long press that is still pending is not scheduled a second time.
        if (!this.longPressTask.isScheduled()) {
          Timer.schedule(this.longPressTask, this.longPressDelay);
        }
      }
    }
    else
    {
      this.secondPointer.set(x, y);
      this.pressed = false;
      this.pendingPinch = true;
      this.firstPointerStart.set(this.firstPointer);
      this.secondPointerStart.set(this.secondPointer);
      this.longPressTask.cancel();
    }
    return this.listener.touchDown(x, y, pointer, button);
  }
  
  /**
   * Moves a pointer. With two fingers down it reports pinch and zoom and returns true if either
   * call did. Otherwise it samples velocity and, once the finger has left its tap square, reports
   * each move as a pan.
   */
  public boolean dragTo(float x, float y, int pointer)
  {
    if (pointer > 1) {
      return false;
    }
    if (this.cancelled) {
      return false;
    }
    if (pointer == 0) {
      this.firstPointer.set(x, y);
    } else {
      this.secondPointer.set(x, y);
    }
    if (this.pendingPinch)
    {
      boolean result = false;
      if (this.listener != null)
      {
        boolean pinched = this.listener.pinch(this.firstPointerStart, this.secondPointerStart, this.firstPointer, this.secondPointer);
        // zoom gets the start and current finger distances: fingers that started 100 apart and are
        // now 150 apart give zoom(100, 150).
        boolean zoomed = this.listener.zoom(this.firstPointerStart.dst(this.secondPointerStart), this.firstPointer.dst(this.secondPointer));
        result = (pinched) || (zoomed);
      }
      return result;
    }
    this.velocityTracker.addPoint(x, y, Gdx.input.getCurrentEventTime());
    // Leaving the tap square ends tap and long-press candidacy; from then until release every move
    // is a pan.
    if ((this.pressed) && (!isWithinTapSquare(x, y, this.pressX, this.pressY)))
    {
      this.longPressTask.cancel();
      this.pressed = false;
    }
    if (!this.pressed)
    {
      this.handled = true;
      // tracker.deltaX and deltaY hold the step from the previous sample, just set by addPoint.
      VelocityTracker tracker = this.velocityTracker;return this.listener.pan(x, y, tracker.deltaX, tracker.deltaY);
    }
    return false;
  }
  
  /**
   * Every callback returns false or does nothing, so a subclass overrides only the gestures it
   * needs.
   */
  public static class NoopGestureListener
    implements GestureDetector.GestureListener
  {
    @Override
    public boolean touchDown(float x, float y, int pointer, int button)
    {
      return false;
    }
    
    @Override
    public boolean tap(float x, float y, int pointer, int button)
    {
      return false;
    }
    
    @Override
    public boolean longPress(float x, float y)
    {
      return false;
    }
    
    @Override
    public boolean fling(float velocityX, float velocityY, int button)
    {
      return false;
    }
    
    @Override
    public boolean pan(float x, float y, float deltaX, float deltaY)
    {
      return false;
    }
    
    @Override
    public boolean zoom(float initialDistance, float distance)
    {
      return false;
    }
    
    @Override
    public boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2)
    {
      return false;
    }
    
    @Override
    public void pinchStop() {}
    
    @Override
    public boolean touchUp(float x, float y, int count, int button)
    {
      return false;
    }
  }
  
  /**
   * A true from touchDown, touchUp, pan, pinch or zoom is passed back as the input result. A true
   * from tap or fling makes releaseAt return true, and a true from longPress cancels the rest of
   * the gesture.
   */
  public static abstract interface GestureListener
  {
    public abstract boolean touchDown(float x, float y, int pointer, int button);
    
    public abstract boolean tap(float x, float y, int pointer, int button);
    
    public abstract boolean longPress(float x, float y);
    
    public abstract boolean fling(float velocityX, float velocityY, int button);
    
    public abstract boolean pan(float x, float y, float deltaX, float deltaY);
    
    public abstract boolean zoom(float initialDistance, float distance);
    
    public abstract boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2);
    
    public abstract void pinchStop();
    
    /**
     * count is the number of consecutive taps, starting at 1.
     */
    public abstract boolean touchUp(float x, float y, int count, int button);
  }
  
  /**
   * Ring buffer of the last maxSamples (10) movement samples. Velocity is the mean position delta
   * divided by the mean time delta in seconds.
   */
  static class VelocityTracker
  {
    int maxSamples = 10;
    float lastX;
    float lastY;
    float deltaX;
    float deltaY;
    long lastTime;
    int numSamples;
    float[] deltaXSamples = new float[this.maxSamples];
    float[] deltaYSamples = new float[this.maxSamples];
    long[] deltaTimeSamples = new long[this.maxSamples];
    
    /**
     * Averages the first min(maxSamples, numSamples) entries, so once ten samples exist the whole
     * buffer is used.
     */
    private float getAverage(float[] values, int numSamples)
    {
      float sum = 0.0F;
      numSamples = Math.min(this.maxSamples, numSamples);
      for (int i = 0; i < numSamples; i++) {
        sum += values[i];
      }
      return sum / numSamples;
    }
    
    private long getAverage(long[] values, int numSamples)
    {
      long sum = 0L;
      numSamples = Math.min(this.maxSamples, numSamples);
      for (int i = 0; i < numSamples; i++) {
        sum += values[i];
      }
      if (numSamples == 0) {
        return 0L;
      }
      return sum / numSamples;
    }
    
    /**
     * Deltas of 5 px taking 16,000,000 ns each give 5 / 0.016 = 312.5 per second. With no samples
     * the mean time is 0, and 0 is returned.
     */
    public float getVelocityX()
    {
      float meanX = getAverage(this.deltaXSamples, this.numSamples);
      float meanTime = getAverage(this.deltaTimeSamples, this.numSamples) / 1.0E9F;
      if (meanTime == 0.0F) {
        return 0.0F;
      }
      return meanX / meanTime;
    }
    
    public float getVelocityY()
    {
      float meanY = getAverage(this.deltaYSamples, this.numSamples);
      float meanTime = getAverage(this.deltaTimeSamples, this.numSamples) / 1.0E9F;
      if (meanTime == 0.0F) {
        return 0.0F;
      }
      return meanY / meanTime;
    }
    
    /**
     * Starts a new track at (x, y) and the given time, clearing every sample.
     */
    public void reset(float x, float y, long time)
    {
      this.lastX = x;
      this.lastY = y;
      this.deltaX = 0.0F;
      this.deltaY = 0.0F;
      this.numSamples = 0;
      for (int i = 0; i < this.maxSamples; i++)
      {
        this.deltaXSamples[i] = 0.0F;
        this.deltaYSamples[i] = 0.0F;
        this.deltaTimeSamples[i] = 0L;
      }
      this.lastTime = time;
    }
    
    public void addPoint(float x, float y, long timeStamp)
    {
      this.deltaX = (x - this.lastX);
      this.deltaY = (y - this.lastY);
      this.lastX = x;
      this.lastY = y;
      long deltaTime = timeStamp - this.lastTime;
      this.lastTime = timeStamp;
      // numSamples keeps counting past 10, and the modulo makes each new sample overwrite the
      // oldest slot.
      int index = this.numSamples % this.maxSamples;
      this.deltaXSamples[index] = this.deltaX;
      this.deltaYSamples[index] = this.deltaY;
      this.deltaTimeSamples[index] = deltaTime;
      this.numSamples += 1;
    }
  }
}
