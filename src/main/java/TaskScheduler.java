/**
 * Builds draw lists from the current screen's units. collect() empties both lists, puts mode 1
 * units in the queued list and mode 2, mode 4 and on-screen mode 3 units in the active list, then
 * sorts the active list by sortKey. The draw and marker methods only walk what the last collect()
 * left in these lists. drawQueuedUnits draws on-screen queued units, drawUnits draws active mode 2
 * units, drawFocusUnits draws units whose mirroredCommand is 1 or 4, and checkUnitsReady updates
 * markers.
 */
public final class TaskScheduler {

  static int activeCount;
  private static int queuedCount;
  /**
   * Has 150 slots, filled by add(); only the first activeCount entries are current.
   */
  static MapObject[] activeList = new MapObject[150];
  private static MapObject[] queuedUnits = new MapObject[150];

  static void reset() {
    queuedCount = 0;
    activeCount = 0;
    activeList = new MapObject[150];
    queuedUnits = new MapObject[150];
  }

  static void drawQueuedUnits() {
    for (int i = 0; i < queuedCount; i++) {
      // mode 1 units draw through the render queue (the mode 1 branch of Unit.draw)
      if (queuedUnits[i] != null && queuedUnits[i].isOnScreen()) {
        queuedUnits[i].draw();
      }
    }
  }

  static void collect() {
    activeCount = 0;
    queuedCount = 0;
    Unit[] units;
    if (GameState.currentScreen.units != null && (units = GameState.currentScreen.units) != null) {
      int length = units.length;
      for (int i = 0; i < length; i++) {
        MapObject unit;
        if ((unit = units[i]) != null) {
          switch (unit.mode) {
            case 1:
              // The queued list keeps at most 149 units; later mode 1 units are left out of that
              // pass.
              if (queuedCount < 149) {
                queuedUnits[queuedCount++] = unit;
              }
              break;
            case 2:
              add(units[i]);
              break;
            case 3:
              // Mode 3 units are listed only while on screen.
              if (unit.isOnScreen()) {
                add(units[i]);
              }
              break;
            case 4:
              add(units[i]);
              break;
          }
        }
      }
    }
    if (activeCount > 0) {
      quickSort(activeList, 0, activeCount - 1);
    }
  }

  // Sorts by depth; null slots are skipped.
  private static void quickSort(MapObject[] items, int lo, int hi) {
    // Recurses on the left part and loops on the right one; the pivot is the middle item's
    // sortKey.
    do {
      int left = lo;
      int right = hi;
      int pivot = items[lo + hi >> 1].sortKey;
      do {
        while (items[left] == null || (left < hi && items[left].sortKey < pivot)) {
          left++;
        }
        while (items[right] == null || (right > lo && items[right].sortKey > pivot)) {
          right--;
        }
        if (left <= right) {
          MapObject tmp = items[left];
          items[left] = items[right];
          items[right] = tmp;
          left++;
          right--;
        }
      } while (left < right);
      if (lo < right) {
        quickSort(items, lo, right);
      }
      lo = left;
    } while (hi > lo);
  }

  private static void add(MapObject unit) {
    if (activeCount < 150) {
      // updateSortKey runs when the unit is listed, before sorting.
      unit.updateSortKey();
      activeList[activeCount++] = unit;
    }
  }

  static void drawUnits() {
    for (int i = 0; i < activeCount; i++) {
      if (activeList[i] != null && activeList[i].mode == 2) {
        // A unit whose draw throws is skipped, and the loop goes on to the rest.
        try {
          activeList[i].draw();
        } catch (Throwable e) {
        }
      }
    }
  }

  static void drawFocusUnits() {
    for (int i = 0; i < activeCount; i++) {
      // tick mirrors the unit's command: units drawn at the focus object (commands 1 and 4) go last
      if (activeList[i] != null && (activeList[i].mirroredCommand == 1 || activeList[i].mirroredCommand == 4)) {
        activeList[i].draw();
      }
    }
  }

  /**
   * Each on-screen unit gets updateMarker once, and on-screen mode 4 units get it a second time in
   * the later loop.
   */
  static void checkUnitsReady() {
    for (int i = 0; i < activeCount; i++) {
      if (activeList[i] != null && activeList[i] instanceof Unit && activeList[i].isOnScreen()) {
        ((Unit)activeList[i]).updateMarker();
      }
    }
    for (int i = 0; i < activeCount; i++) {
      if (activeList[i] != null
          && activeList[i] instanceof Unit
          && activeList[i].isOnScreen()
          && activeList[i].mode == 4) {
        ((Unit)activeList[i]).updateMarker();
      }
    }
  }
}
