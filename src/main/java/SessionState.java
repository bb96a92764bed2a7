/**
 * Static state of the single pending action and its target.
 */
public final class SessionState
{

    // set when a transition targets an index
    public static boolean hasTarget = false;
    // true while a pending action is set
    public static boolean dialogOpen = false;
    // kind/type ID of the current pending action
    public static int dialogKind = 0;
    // display name string for the pending action (or null)
    public static String dialogText = null;
    // index of the current target (-1 = none)
    public static int dialogTextId = -1;
    // toggle: 0 or UiLayout.answerYes
    public static int answer = 0;
    // set before the menu panels (layers 13, 18, 19) open confirmations 11312, 11287 and 11288; no file reads it
    public static boolean pending = false;

    // toggle the answer, mark the viewport dirty and play a sound when it changed
    public static void toggleAnswer() {
        int previousMode = SessionState.answer;
        // With answerYes = 1 the answer flips between 0 and 1.
        SessionState.answer = (SessionState.answer == 0) ? UiLayout.answerYes : 0;
        SpriteManager.dirty = true;
        // The sound plays only on an actual change and not while pending kind is 1.
        if ((previousMode != SessionState.answer) && (1 != dialogKind)) {
            SoundManager.playSoundOf(20);
        }
    }

    public static void showDialog(int kind, int index) {
        GameState.sceneTimer = 0;
        // Any index other than -1 sets hasTarget, but only indexes from 0 up set the pending
        // action.
        if (index != -1) {
            hasTarget = true;
        }
        GameFlow.clearKeys();
        GameState.needsRedraw = true;
        if (index >= 0) {
            dialogTextId = index;
            showDialogText(kind, ViewportHelper.getLocalizedText(index));
            if (GameState.screenId != 12) {
                GameState.cursorPosition = -1;
            }
        }
    }

    public static void showDialogText(int kind, String name) {
        GameState.sceneTimer = 0;
        GameState.needsRedraw = true;
        dialogOpen = true;
        dialogKind = kind;
        dialogText = name;
        SpriteManager.dirty = true;
        // Screens 14, 27, 29 and 33 force answer 0; 18 forces 0 only for an active screen of type 1
        // and otherwise keeps the answer, as does 32; all others use answerYes.
        switch (GameState.screenId) {
            case 14:
            case 27:
            case 29:
            case 33:
                answer = 0;
                return;
            case 18:
                if (1 == GameFlow.getActiveScreen().screenType) {
                    answer = 0;
                    return;
                }
                break;
            case 32:
                return;
            default:
                answer = UiLayout.answerYes;
                break;
        }
    }

    public static void reset() {
        dialogOpen = false;
        hasTarget = false;
        dialogKind = 0;
        answer = 0;
        dialogTextId = -1;
        dialogText = null;
    }

}
