/*
 * Runs one HTTP GET at a time on a background thread and stores the response body in result as a
 * String. fetch polls every 50 ms until busy clears, shuts down any earlier request, and then
 * starts run on a new thread; callers then poll busy, failed and result. Every path out of run
 * passes through cancel, which closes the stream and connection and clears busy. busy turning
 * false therefore marks the end of a request, whether it succeeded, failed or was cancelled.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpFetcher implements Runnable {
   private String url;
   private InputStream input;
   private Thread thread;
   public String result;
   private HttpConnection connection;
   /**
    * run checks this between steps and once per chunk. Once it is true, cancel does nothing more
    * until fetch clears it.
    */
   private boolean cancelled = false;
   private int responseCode;
   /**
    * Set on a null url, on a status other than 200, or on any exception. result is assigned only
    * after the whole body has been read.
    */
   public boolean failed = false;
   boolean busy = false;

   public HttpFetcher(byte tag) {
      this();
   }

   private HttpFetcher() {
   }

   public final synchronized void cancel() {
      // Guarded by cancelled, so when both run's finally block and a later fetch call this, only
      // the first call closes anything.
      if (!this.cancelled) {
         this.cancelled = true;
         if (this.connection != null) {
            if (this.input != null) {
               try {
                  // Closing under the connection lock keeps this from overlapping run's
                  // openInputStream, which holds the same lock.
                  synchronized(this.connection) {
                     this.input.close();
                  }
               } catch (Exception e) {
               }
            }

            if (this.connection != null) {
               try {
                  synchronized(this.connection) {
                     this.connection.close();
                  }
               } catch (Exception e) {
               }
            }
         }

         this.input = null;
         this.connection = null;
         this.busy = false;
         this.thread = null;
         System.gc();
      }

   }

   public final void fetch(String base, String params) {
      System.gc();

      while(this.busy) {
         try {
            synchronized(this) {
               this.wait(50L);
            }
         } catch (Exception e) {
         }
      }

      // cancel runs before cancelled is reset, so any request still in progress is shut down.
      // After a finished run cancelled is already true, and this call does nothing.
      this.cancel();
      this.result = null;
      this.busy = true;
      this.cancelled = false;
      this.url = (new StringBuffer()).append(base).append(params).toString();
      this.failed = false;
      this.thread = new Thread(this);
      this.thread.start();
   }

   public final void run() {
      if (this.url == null) {
         this.cancel();
         this.failed = true;
         this.busy = false;
      } else {
         try {
            this.failed = false;
            if (this.cancelled) {
               this.busy = false;
               return;
            }

            // Mode 3 is Connector.READ_WRITE.
            this.connection = (HttpConnection)Connector.open(this.url, 3);
            this.connection.setRequestMethod("GET");
            this.connection.setRequestProperty("Connection", "close");
            this.responseCode = this.connection.getResponseCode();
            this.connection.getResponseMessage();
            this.connection.getDate();
            // Any status other than 200 counts as a failure, and no body is read.
            if (this.responseCode != 200) {
               this.cancel();
               this.failed = true;
               this.busy = false;
               return;
            }

            if (this.cancelled) {
               this.busy = false;
               return;
            }

            synchronized(this.connection) {
               this.input = this.connection.openInputStream();
            }

            Thread.yield();
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            byte[] buffer = new byte[16];

            // The write in the update clause runs after the chunk length is fixed below. End of
            // stream breaks out of the loop before that write.
            for(int len = 0; len != -1; stream.write(buffer, 0, len)) {
               if (this.cancelled) {
                  this.busy = false;
                  return;
               }

               for(int k = 0; k < 16; k++) {
                  buffer[k] = 0;
               }

               // The count returned by read is used only to detect end of stream. The length that
               // is written comes from the zero scan below.
               if ((len = this.input.read(buffer, 0, 16)) == -1) {
                  break;
               }

               // trailing zero bytes of the chunk are dropped
               for(len = 15; len >= 0 && buffer[len] == 0; --len) {
               }

               // len now counts up to the last nonzero byte. A 5-byte chunk followed by zeros
               // gives 5, and an all-zero chunk gives 0 and writes nothing.
               ++len;
            }

            // The bytes are decoded with the platform's default encoding.
            this.result = stream.toString();
            stream.toByteArray();
            return;
         } catch (Exception e) {
            this.failed = true;
            this.busy = false;
         } finally {
            this.cancel();
         }
      }
   }
}
