/*
 * Timer task that, unless the payment has completed, marks PaySms as timed out and closes its
 * connection, ignoring any close failure.
 */
import java.util.TimerTask;

import javax.microedition.io.Connection;

final class ConnectionCloser extends TimerTask {
   public final void run() {
      if(!PaySms.completed) {
         try {
            PaySms.timedOut = true;
            ((Connection)PaySms.connection).close();
         } catch (Exception e) {
            (new StringBuffer()).append("PaySMS.buy: Failed to close connection in timer. Exception: ").append(e.toString());
         }

      }
   }
}
