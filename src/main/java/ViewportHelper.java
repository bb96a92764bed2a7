public final class ViewportHelper {

    public static void runPendingEffect() {
        switch (Game.effectState) {
            case 4:
                Pages.drawPage(Game.graphics, 6, 0, 0);
                break;
            case 5:
                Pages.drawPage(Game.graphics, 7, 0, 0);
                break;
            case 6:
                Pages.drawPage(Game.graphics, 8, 0, 0);
        }

    }

    /**
     * Clamps the camera so a 128×160 view stays on the map. With mapWidth 300, x is limited to
     * 0–172.
     */
    public static void scrollCamera(int deltaX, int deltaY) {

        int newX = Game.cameraX + deltaX;
        int newY = Game.cameraY + deltaY;
        if (newX < 0) {
            newX = 0;
        } else if (newX > Game.mapWidth - 128) {
            newX = Game.mapWidth - 128;
        }

        if (newY < 0) {
            newY = 0;
        } else if (newY > Game.mapHeight - 160) {
            newY = Game.mapHeight - 160;
        }

        // The view is updated only when the camera actually moves.
        if (Game.cameraX != newX || Game.cameraY != newY) {
            Game.cameraX = newX;
            Game.cameraY = newY;
            Game.viewX = Game.cameraX;
            Game.viewY = Game.cameraY;
        }

    }

    public static String getLocalizedText(int textId) {
        String text;
        // A missing text triggers one locale load, then a single retry.
        if ((text = Game.getText(textId)) == null) {
            // Text ids are grouped by 1024 per locale chunk
            Game.loadLocale("/EN", textId >> 10);
            text = Game.getText(textId);
        }

        return text;
    }
}
