/**
 * Small view helpers: they draw the quest page for the current quest state, move the camera by a
 * delta kept inside the map, and fetch text, loading the English locale chunk on a miss.
 */
public final class ViewportHelper {

    public static void drawQuestPage() {
        // Quest states other than 4, 5 and 6 draw nothing.
        switch (GameState.questState) {
            case 4:
                PageRenderer.drawPage(GameState.screenGraphics, 6, 0, 0);
                break;
            case 5:
                PageRenderer.drawPage(GameState.screenGraphics, 7, 0, 0);
                break;
            case 6:
                PageRenderer.drawPage(GameState.screenGraphics, 8, 0, 0);
        }

    }

    public static void scrollCamera(int deltaX, int deltaY) {

        int newX = GameState.cameraX + deltaX;
        int newY = GameState.cameraY + deltaY;
        // The view is 128 wide and 160 high. For example, with mapWidth 300, cameraX 150 and
        // deltaX 50, newX 200 is clamped to 172.
        if (newX < 0) {
            newX = 0;
        } else if (newX > GameState.mapWidth - 128) {
            newX = GameState.mapWidth - 128;
        }

        if (newY < 0) {
            newY = 0;
        } else if (newY > GameState.mapHeight - 160) {
            newY = GameState.mapHeight - 160;
        }

        // viewX and viewY are updated only when the clamped position actually moved.
        if (GameState.cameraX != newX || GameState.cameraY != newY) {
            GameState.cameraX = newX;
            GameState.cameraY = newY;
            GameState.viewX = GameState.cameraX;
            GameState.viewY = GameState.cameraY;
        }

    }

    public static String getLocalizedText(int textId) {
        String text;
        if ((text = GameState.getText(textId)) == null) {
            // Text ids are grouped by 1024 per locale chunk
            GameState.loadLocale("/EN", textId >> 10);
            text = GameState.getText(textId);
        }

        return text;
    }
}
