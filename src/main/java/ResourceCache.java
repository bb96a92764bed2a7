/*
 * Keeps a 56-slot table of sprites that are loaded on demand from resource packs and shared
 * through reference counts. loadEntryTable must run first, because it fills each slot's pack path
 * and entry id and files slots under event ids. loadSprite creates a slot's sprite on the first
 * request and counts every request. releaseSprite and releaseWrapper each undo one request and
 * dispose the sprite when its count reaches zero, so the next request reloads it. loadEventSprite
 * and createWrapper reach slots through the sorted per-event lists, and createWrapper wraps the
 * result in a SoundPlayer for animation.
 */
import java.util.Vector;

public final class ResourceCache
{

    // loaded sprite slots (indexed by slot id)
    public static Sprite[] slots = new Sprite[56];
    // reference count for each loaded slot
    private static short[] slotUseCounts = new short[56];
    // resource file path for each slot (e.g. "/12")
    private static String[] slotPaths = new String[56];
    // resource entry id within that file for each slot
    private static short[] slotEntryIds = new short[56];
    // per event id: sorted vector of packed (resourceId*1000 + slot)
    private static Vector[] slotsByEvent = new Vector[29];

    public static void reset() {
        // Only the sprite array is replaced; counts, paths, entry ids and event lists keep their
        // values.
        slots = new Sprite[56];
    }

    public static void clearOutOfRange() {
        for (int i = 0; i < 56; i++) {
            // Keeps slots 1 to 33 and clears slot 0 and slots 34 to 55.
            if ((i <= 0) || (34 <= i)) {
                slots[i] = null;
            }
        }
    }

    public static void loadEntryTable() {
        GameState.openPack("/10");
        byte[] data = GameState.readResource(0);
        GameState.closeResource();
        int pos = 0;
        // The table starts with a 4-byte record count. Each record then holds a skipped 4-byte
        // field, a 4-byte resource id, two length-prefixed byte strings of which only the second
        // (the file name) is kept, and a 4-byte event id.
        int count = GameState.readInt(data, 0);
        // Records fill slots in file order, so record n describes slot n.
        int index = 0;
        pos += 4;
        for (int i = 0; i < count; i++) {
            int resId;

            pos += 4;               // skip field 1
            resId = GameState.readInt(data, pos); // read resource id
            pos += 4;
            byte[] nameBytes = null;
            try {
                byte len = GameState.readByte(data, pos);
                pos += 1;
                byte[] buf = new byte[len];
                for (int k = 0; k < len; k++) {
                    buf[k] = 0;
                }
                GameState.readBytes(data, pos, buf, len);
                pos += len;
                len = GameState.readByte(data, pos);
                pos += 1;
                nameBytes = new byte[len];
                GameState.readBytes(data, pos, nameBytes, len);
                pos += len;
            } catch (Exception e) {
            }
            int eventId = GameState.readInt(data, pos);
            pos += 4;
            // The kept name is prefixed with a slash to form the pack path later passed to
            // GameState.openPack.
            String path = new StringBuffer().append("/").append(new String(nameBytes)).toString();
            slotPaths[index] = path;
            slotEntryIds[index] = (short) resId;
            // An event id of -1 leaves the slot out of every event list.
            if (eventId != -1) {
                addSlotToEvent(eventId, index, resId);
            }
            index++;
        }
        // These keys are appended after the sorted entries without re-sorting, and loadEventSprite
        // takes key % 1000, so they resolve to slots 26, 25, 24 and 23. The vector for event 5
        // must already exist from the table.
        slotsByEvent[5].addElement(new Integer(2026));
        slotsByEvent[5].addElement(new Integer(3025));
        slotsByEvent[5].addElement(new Integer(4024));
        slotsByEvent[5].addElement(new Integer(5023));
    }

    private static void addSlotToEvent(int event, int index, int value) {
        if (slotsByEvent[event] == null) {
            slotsByEvent[event] = new Vector();
        }
        // Packing id * 1000 + slot orders entries by resource id and then by slot, and keeps slots
        // below 1000 recoverable with % 1000.
        int key = (value * 1000) + index;
        int insertAt = slotsByEvent[event].size();
        // Inserting before the first larger key keeps the list ascending, and an equal key goes
        // after its twins. Example: with [1002, 3005], key 2010 is inserted at position 1.
        for (int n = 0; n < slotsByEvent[event].size(); n++) {
            if (((Integer) slotsByEvent[event].elementAt(n)).intValue() > key) {
                insertAt = n;
                break;
            }
        }
        slotsByEvent[event].insertElementAt(new Integer(key), insertAt);
    }

    // loads the sprite at slot 0
    static Sprite loadDefaultSprite() {
        return loadSprite(0, true, false);
    }

    // loads (or retrieves) the sprite for a slot, incrementing its reference count
    private static Sprite loadSprite(int index, boolean preload, boolean flag) {
        // Slots 1 to 19 get load mode 1, slot 0 and slots from 20 on get -1, and the check below
        // moves slots 3, 6 and 7 to -1 as well.
        if ((index != 0) && (index <= 19)) {
            GameState.loadMode = 1;
        } else {
            GameState.loadMode = -1;
        }
        if ((index == 7) || (index == 3) || (index == 6)) {
            GameState.loadMode = -1;
        }

        if (slots[index] == null) {
            byte[] data;
            // A fresh slot starts its count at 0, and the increment after this block makes the
            // first request count as 1.
            slotUseCounts[index] = 0;
            slots[index] = new CachedSprite();
            ((CachedSprite) (slots[index])).slotIndex = index;
            // On screen 28 the sprite comes from pack /1 with the slot number as entry id, and the
            // pack is left open. Other screens use the slot's table entry and close the pack after
            // loading.
            if (GameState.screenId == 28) {
                GameState.openPack("/1");
                data = GameState.readResource(index);
            } else {
                GameState.openPack(slotPaths[index]);
                data = GameState.readResource(slotEntryIds[index]);
            }
            slots[index].load(data, 0);

            if (GameState.loadMode != -1) {
                slots[index].setLoadMode(GameState.loadMode);
            }
            // A sprite that is not preloaded is marked deferred.
            if (!preload) {
                slots[index].deferred = 1;
            }
            // Mode -1 sprites get setFrame(0, 0, -1, -1) after loading.
            if (GameState.loadMode == -1) {
                slots[index].setFrame(0, 0, -1, -1);
            }
            if (GameState.screenId != 28) {
                GameState.closeResource();
            }
        }
        // Every call adds one reference that a release must balance, including a call that finds
        // the sprite already cached.
        slotUseCounts[index]++;
        return slots[index];
    }

    // loads the sprite for the eventIndex-th entry scheduled under an event
    static Sprite loadEventSprite(int event, int eventIndex, boolean preload, boolean flag) {
        try {
            // A missing event list or a negative index gives null. An index past the end throws,
            // and the exception is caught, which also gives null.
            if ((slotsByEvent[event] == null) || (eventIndex < 0)) {
                return null;
            }
            // % 1000 strips the resource id from the packed key and leaves the slot.
            return loadSprite((((Integer) slotsByEvent[event].elementAt(eventIndex)).intValue()) % 1000, preload, flag);
        } catch (Exception e) {
        }
        return null;
    }

    static SoundPlayer getWrapper(int event, int eventIndex) {
        // Always requests a preloaded sprite.
        return createWrapper(event, eventIndex, true);
    }

    // creates a SoundPlayer wrapping a (preloaded or deferred) scheduled sprite
    static SoundPlayer createWrapper(int event, int eventIndex, boolean preload) {
        // When no sprite is found, the SoundPlayer gets null and keeps animId -1, so it never
        // draws.
        return new SoundPlayer(loadEventSprite(event, eventIndex, preload, false));
    }

    // returns the slot index of a CachedSprite, or -1 if null
    private static int slotIndexOf(Sprite sprite) {
        if (sprite != null) {
            // The cast requires a sprite obtained from loadSprite.
            return ((CachedSprite) sprite).slotIndex;
        }
        return -1;
    }

    // releases one reference to the slot backing a SoundPlayer
    static int releaseWrapper(SoundPlayer wrapper) {
        if (wrapper != null) {
            int index = slotIndexOf(wrapper.sprite);
            // At zero the sprite is disposed and its slot emptied. The return value is the
            // remaining count: 0 once freed, and -1 for a null wrapper.
            slotUseCounts[index]--;
            if (slotUseCounts[index] <= 0) {
                slotUseCounts[index] = 0;
                slots[index].dispose();
                slots[index] = null;
            }
            return slotUseCounts[index];
        }
        return -1;
    }

    // releases one reference to the slot backing a Sprite
    static int releaseSprite(Sprite sprite) {
        if (sprite != null) {
            int index = slotIndexOf(sprite);
            // Works like releaseWrapper but takes the sprite directly; -1 is returned only for
            // null.
            slotUseCounts[index]--;
            if (slotUseCounts[index] <= 0) {
                slotUseCounts[index] = 0;
                slots[index].dispose();
                slots[index] = null;
            }
            return slotUseCounts[index];
        }
        return -1;
    }

}
