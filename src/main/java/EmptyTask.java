/**
 * Runnable whose run() returns at once without doing anything.
 */
final class EmptyTask implements Runnable {
   public final void run() {
   }
}
