final class GameLoop implements Runnable {
   public final void run() {
      // Calls tickClock about once a second until GameState.running turns false. An interrupted sleep
      // only shortens that wait.
      while(GameState.running) {
         GameState.tickClock();

         try {
            Thread.sleep(1000L);
         } catch (Exception e) {
            ;
         }
      }

   }
}
