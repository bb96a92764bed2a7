interface Settings {
    int baseWidth = UiLayout.tileWidth;
    int baseHeight = UiLayout.tileHeight;
    int width = UiLayout.tileWidth;
    int height = UiLayout.tileHeight;
    /**
     * The halves round down, so a width of 175 gives 87.
     */
    int halfWidth = Settings.width / 2;
    int halfHeight = Settings.height / 2;
    /**
     * Computed when the interface is initialized. Steps.prepare() always returns true.
     */
    boolean ready = Steps.prepare();

    // a nested class holds prepare(), since an interface of CLDC's Java has no method bodies
    final class Steps {
        static boolean prepare() {
            int[] rowSteps = new int[]{
                    2, 2, 2, 2, 2, 3, 4, 3
            };
            int[] colSteps = new int[]{
                    2, 2, 2, 2, 2, 2, 3, 3
            };
            int[] offsets = new int[]{
                    2, 0, -3, -3, 0, 0
            };
            int[] spans = new int[]{
                    3, 3, 4, 4, 4, 4
            };
            return true;
        }
    }
}
