/**
 * Tracks a scroll position pos[0], kept within 0 to pos[1]. setup() fixes the limit, and
 * handleInput() reacts to move (3) and release (2) inputs. After a release that follows a move,
 * state becomes 3 to snap to a step boundary, or 4 to coast with decaying speed when snapping is
 * off. animate() then eases pos[0] on each call and returns true while it is still moving.
 */
public final class ScrollController {

  private static int[] args = new int[4];
  private static int orientation;
  private static int snapEnabled;
  public static int state;
  public static int total;
  static int step;
  public static int viewSize;
  public static int stepSize;
  private static int target;
  public static int[] pos = new int[2];
  static int dragDistance;
  private static int[][] samples = new int[2][2];

  public static void setup(int first, int second, int third, int fourth, int total, int viewSize, int stepSize) {
    args[0] = first;
    args[1] = second;
    args[2] = third;
    args[3] = fourth;
    orientation = 1;
    snapEnabled = 1;
    state = 0;
    ScrollController.total = total;
    step = 1;
    ScrollController.viewSize = viewSize;
    ScrollController.stepSize = stepSize;
    target = 0;
    pos[0] = 0;
    // With step 1 the limit is (total - viewSize) * stepSize, never below 0; for example, total
    // 10, viewSize 4 and stepSize 20 give 120.
    pos[1] = Math.max((ScrollController.total / step + (0 == ScrollController.total % step ? 0 : 1) - ScrollController.viewSize / step) * ScrollController.stepSize, 0);
    if (ScrollController.total > ScrollController.viewSize) {
      // orientation is 1 here, so third is subtracted: with third 30 the limit becomes 120 + 80 -
      // 30 = 170.
      pos[1] += ScrollController.viewSize / step * ScrollController.stepSize - (orientation == 0 ? fourth : third);
    }
    for (int k = 0; k < 2; k++) {
      setPair(samples[k], -1, -1);
    }
  }

  public static void scrollBy(int delta) {
    pos[0] = Math.min(Math.max(0, pos[0] + delta), pos[1]);
  }

  static boolean handleInput(int input) {
    switch (input) {
      case 1:
        return false;
      case 2: {
        if (state != 0 && 1 != state) {
          int prev;
          if (orientation == 0) {
            prev = samples[0][1] >= 0 ? samples[0][1] : 0;
          } else {
            prev = samples[0][0] >= 0 ? samples[0][0] : 0;
          }
          if (snapEnabled == 0) {
            state = 4;
            target = Math.min(Math.max(-200, prev), 200);
          } else {
            state = 3;
            // Snap example: pos 45 with stepSize 20 floors to 40, a non-negative sample rounds it
            // up to 60, and the result is then clamped to the limits.
            target = pos[0] / stepSize * stepSize;
            if (prev >= 0 && 0 != pos[0] % stepSize) {
              target += stepSize;
            }
            target = Math.min(Math.max(0, target), pos[1]);
          }
          // Returns true only for a release after a drag of at least 10.
          if (ScrollController.dragDistance >= 10) {
            return true;
          }
        } else {
          state = 0;
        }
        return false;
      }
      case 3: {
        if (state != 0) {
          state = 2;
          int prev = pos[0];
          pos[0] = Math.min(Math.max(0, pos[0]), pos[1]);
          ScrollController.dragDistance += Math.abs(0);
          if (samples[0][0] < 0) {
            setPair(samples[0], 0, 0);
          } else {
            if (samples[1][0] >= 0) {
              setPair(samples[0], samples[1][0], samples[1][1]);
            }
            setPair(samples[1], 0, 0);
          }
          if (prev != pos[0]) {
            return true;
          }
        }
        return false;
      }
    }
    return false;
  }

  public static boolean animate() {
    if (3 == state) {
      // Halves the gap on each call: from 40 toward 60, pos goes 50, 55, 57, 58, then jumps to 60
      // once the gap is 2 or less.
      pos[0] += target - pos[0] >> 1;
      if (Math.abs(target - pos[0]) <= 2) {
        pos[0] = target;
        state = 0;
        target = 0;
      }
      return true;
    } else if (4 == state) {
      pos[0] = Math.min(Math.max(0, pos[0] + target), pos[1]);
      // The speed keeps 90 percent on each call; coasting stops at either end or once the speed is
      // 2 or less.
      target = target * 90 / 100;
      if (0 == pos[0] || pos[1] == pos[0] || Math.abs(target) <= 2) {
        state = 0;
        target = 0;
      }
      return true;
    } else {
      return false;
    }
  }

  private static void setPair(int[] pair, int first, int second) {
    pair[0] = first;
    pair[1] = second;
  }
}
