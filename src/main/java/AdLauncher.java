/**
 * Opens GameState.getAdUrl(), or a fixed URL when that is null or "0", through platformRequest,
 * then waits one second. On screen 30 in quest mode it resets slot state, then ends the MIDlet.
 */
final class AdLauncher implements Runnable {
    public final void run() {
        try {
            String url;
            if ((url = GameState.getAdUrl()) == null || url.equals("0")) {
                url = "http://ads.example/redir/?from=MIB3&op=BFLL&ctg=SUPPORT";
            }

            GameState.midlet.platformRequest(url);
            Thread.sleep(1000L);
            if (QuestScript.active && GameState.screenId == 30) {
                SaveSlotStore.resetSlotState();
            }

            GameState.midlet.notifyDestroyed();
        } catch (Exception e) {
        }
    }
}
