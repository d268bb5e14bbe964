/*
 * Events are markers told apart by identity. The code only serves getCode and toString. Because
 * the constructor is public, a new ResultCode(1005) would not match Refresh under identity
 * comparison, so listeners must use the shared constants.
 */
package fenvatix;

import game.manager.EventDispatcher;

/**
 * Screen lifecycle and broadcast event. Instances are compared by identity, so every event is one
 * shared constant (see also app.travel.tier.TravelTierConstants).
 */
public class ResultCode implements EventDispatcher.Event {
   /** A screen was pushed onto the ScreenManager stack. */
   public static final ResultCode CODE_1001 = new ResultCode(1001);
   /** A screen became the active (top) screen. */
   public static final ResultCode CODE_1003 = new ResultCode(1003);
   /** A screen was removed from the stack. */
   public static final ResultCode CODE_1004 = new ResultCode(1004);
   /** The banner was shown or removed; the main group lays itself out again. */
   public static final ResultCode CODE_2001 = new ResultCode(2001);
   /** Screens and open dialogs refresh their content. */
   public static final ResultCode Refresh = new ResultCode(1005);
   /** The stage size changed; screens and dialogs lay themselves out again. */
   public static final ResultCode Resize = new ResultCode(1006);

   private final int code;

   public ResultCode(int code) {
      this.code = code;
   }

   public int getCode() {
      return this.code;
   }

   @Override
   public String toString() {
      // Shows the numeric code, so log lines name the event.
      return "ResultCode[" + this.code + "]";
   }
}
