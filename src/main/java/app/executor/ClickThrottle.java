/*
 * Reports whether a click comes less than 1000 ms after the last accepted one, under a class-wide
 * lock so concurrent callers share one timestamp.
 */
package app.executor;

public abstract class ClickThrottle {
   public static long lastClickTime = 0L;

   public static boolean isRapidClick() {
      synchronized(ClickThrottle.class) {
         long currentTime = System.currentTimeMillis();
         long elapsed = currentTime - lastClickTime;
         // A rapid click does not move lastClickTime, so the window runs from the last accepted
         // click: accepted at 5000, calls at 5600 and 5900 are rapid, and one at 6000 is accepted.
         // A zero or negative gap also counts as accepted.
         if (elapsed > 0L && elapsed < 1000L) {
            return true;
         } else {
            lastClickTime = currentTime;
            return false;
         }
      }
   }
}
