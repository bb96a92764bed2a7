/*
 * Turns each folder of a source tree into one binary pack file in an output folder. main walks the
 * folders and hands each one to entries, or to texts for the folder named EN. Each of these
 * returns an ordered list of byte arrays, and main writes the list as an int count followed by
 * each entry's int length and bytes. entries reads every file through lines and passes the rows to
 * encode by the file's ending. No state is shared between calls.
 */
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import javax.imageio.ImageIO;

/**
 * Build step: encodes the readable data sources of src/data into the game's resource packs.
 *
 * Each folder of src/data is one pack, named as the game opens it ("/9" is folder 9). Each file
 * in it is one entry, named by its index, and its ending says how it is written: .table (the
 * TableReader format), .layout (LevelLoader records), .sprite (Sprite.load), .dir (the sprite
 * directory), .shorts, .ints, .png (a blank image "w h rrggbb") and .midi (a silent tune). The folder
 * EN holds the texts as "id text" lines, packed 1024 ids to an entry. All numbers are big-endian.
 * Lines may end in a # comment, except text lines.
 *
 * Usage: java PackBuilder.java src/data target/classes
 */
public class PackBuilder {

    /**
     * args[0] is the source folder and args[1] the output folder, which is created if missing.
     */
    public static void main(String[] args) throws IOException {
        File out = new File(args[1]);
        out.mkdirs();
        for (File dir : new File(args[0]).listFiles()) {
            if (dir.isDirectory()) {
                List<byte[]> entries = dir.getName().equals("EN") ? texts(dir) : entries(dir);
                // The pack file takes the folder's name and replaces any file already there.
                DataOutputStream pack = new DataOutputStream(new FileOutputStream(new File(out, dir.getName())));
                // This is the layout GameState.readPack reads back: the count, then each entry
                // with its length before it.
                pack.writeInt(entries.size());
                for (byte[] entry : entries) {
                    pack.writeInt(entry.length);
                    pack.write(entry);
                }
                pack.close();
            }
        }
    }

    /**
     * A file name is its index, a dot, then its kind, so "3.table" becomes entry 3 of kind
     * "table"; every file name needs that dot.
     */
    static List<byte[]> entries(File dir) throws IOException {
        TreeMap<Integer, byte[]> byIndex = new TreeMap<>();
        for (File f : dir.listFiles()) {
            String name = f.getName();
            int dot = name.indexOf('.');
            // Files that share an index keep only the one listed last.
            byIndex.put(Integer.parseInt(name.substring(0, dot)), encode(name.substring(dot + 1), lines(f)));
        }
        List<byte[]> list = new ArrayList<>();
        // Missing indexes get empty entries so that position matches index: files 0 and 3 give
        // four entries, 1 and 2 empty. An empty folder gives none, and the size check keeps
        // lastKey from being called on it.
        for (int i = 0; byIndex.size() > 0 && i <= byIndex.lastKey(); i++) {
            list.add(byIndex.containsKey(i) ? byIndex.get(i) : new byte[0]);
        }
        return list;
    }

    /**
     * A line is cut at its first '#', trimmed, skipped if blank, then split on runs of whitespace.
     */
    static List<String[]> lines(File f) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            line = (hash >= 0 ? line.substring(0, hash) : line).trim();
            if (line.length() > 0) {
                rows.add(line.split("\\s+"));
            }
        }
        return rows;
    }

    static int num(String s) {
        // A "0x" value is parsed as a long so that values up to 0xFFFFFFFF fit, then cast:
        // "0xFFFFFFFF" becomes -1. Other values are decimal and may be negative.
        return s.startsWith("0x") ? (int) Long.parseLong(s.substring(2), 16) : Integer.parseInt(s);
    }

    static byte[] encode(String kind, List<String[]> rows) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(bytes);
        switch (kind) {
            case "table": {
                // first line: the column types (1 s8, 8 u8, 2/16 s16, 4/32 s32); then one line a row
                String[] types = rows.get(0);
                // The header holds two zero shorts, the column count, the row count (the type line
                // not counted), one byte per column type, and then the byte 'H'.
                o.writeShort(0);
                o.writeShort(0);
                o.writeShort(types.length);
                o.writeShort(rows.size() - 1);
                for (String t : types) {
                    o.writeByte(num(t));
                }
                o.writeByte('H');
                for (int r = 1; r < rows.size(); r++) {
                    for (int c = 0; c < types.length; c++) {
                        int t = num(types[c]);
                        int v = num(rows.get(r)[c]);
                        // Types 1 and 8 take one byte and 2 and 16 take two; any other type takes
                        // four. writeByte and writeShort keep only the low bits.
                        if (t == 1 || t == 8) {
                            o.writeByte(v);
                        } else if (t == 2 || t == 16) {
                            o.writeShort(v);
                        } else {
                            o.writeInt(v);
                        }
                    }
                }
                break;
            }
            case "layout":
                // type x y flags value...
                for (String[] r : rows) {
                    o.writeByte(num(r[0]));
                    o.writeShort(num(r[1]));
                    o.writeShort(num(r[2]));
                    o.writeByte(num(r[3]));
                    // The count of trailing values: "1 10 20 0 5 6" writes 1+2+2+1+1 bytes plus
                    // two shorts, 11 bytes in all.
                    o.writeByte(r.length - 4);
                    for (int i = 4; i < r.length; i++) {
                        o.writeShort(num(r[i]));
                    }
                }
                break;
            case "sprite": {
                // "palette c...", "frame x y w h [part x y w h]...", "anim frame ticks dx dy [...]"
                List<String[]> palettes = new ArrayList<>(), frames = new ArrayList<>(), anims = new ArrayList<>();
                for (String[] r : rows) {
                    (r[0].equals("palette") ? palettes : r[0].equals("frame") ? frames : anims).add(r);
                }
                // Only the first palette line is written: a byte count of colours, then each
                // colour as an int.
                o.writeByte(palettes.get(0).length - 1);
                for (int i = 1; i < palettes.get(0).length; i++) {
                    o.writeInt(num(palettes.get(0)[i]));
                }
                o.writeShort(frames.size());
                for (String[] r : frames) {
                    for (int i = 1; i < 5; i++) {
                        o.writeShort(num(r[i]));
                    }
                    // The parts are written in groups of four after the four frame numbers.
                    o.writeByte((r.length - 5) / 4);
                    for (int i = 5; i < r.length; i++) {
                        o.writeShort(num(r[i]));
                    }
                }
                o.writeShort(anims.size());
                for (String[] r : anims) {
                    // Each step is four numbers (frame short, ticks byte, dx and dy shorts), so
                    // "anim 0 5 1 0 1 5 -1 0" gives two steps.
                    o.writeByte((r.length - 1) / 4);
                    for (int i = 1; i < r.length; i += 4) {
                        o.writeShort(num(r[i]));
                        o.writeByte(num(r[i + 1]));
                        o.writeShort(num(r[i + 2]));
                        o.writeShort(num(r[i + 3]));
                    }
                }
                break;
            }
            case "dir":
                // slot n: resource id, pack name, event (-1 = none)
                o.writeInt(rows.size());
                for (String[] r : rows) {
                    // Each slot is written as an int 0, the id, a byte 0, the name length as a
                    // byte, the ASCII name, and the event.
                    o.writeInt(0);
                    o.writeInt(num(r[0]));
                    o.writeByte(0);
                    o.writeByte(r[1].length());
                    o.write(r[1].getBytes(StandardCharsets.US_ASCII));
                    o.writeInt(num(r[2]));
                }
                break;
            case "shorts":
            case "ints":
                // All tokens form one flat list in reading order, so where the lines break does
                // not matter.
                for (String[] r : rows) {
                    for (String v : r) {
                        if (kind.equals("ints")) {
                            o.writeInt(num(v));
                        } else {
                            o.writeShort(num(v));
                        }
                    }
                }
                break;
            case "png": {
                // Only the first line is used. The colour goes through num, so a hex colour needs
                // the 0x prefix.
                BufferedImage image = new BufferedImage(num(rows.get(0)[0]), num(rows.get(0)[1]), BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < image.getHeight(); y++) {
                    for (int x = 0; x < image.getWidth(); x++) {
                        image.setRGB(x, y, num(rows.get(0)[2]));
                    }
                }
                // ImageIO writes straight into bytes; nothing was written through o, so closing it
                // adds nothing.
                ImageIO.write(image, "png", bytes);
                break;
            }
            case "midi":
                // a format 0 file with one track that only ends
                o.writeBytes("MThd");
                o.writeInt(6);
                o.writeShort(0);
                o.writeShort(1);
                o.writeShort(96);
                o.writeBytes("MTrk");
                o.writeInt(4);
                o.writeInt(0x00FF2F00);
                break;
            default:
                throw new IOException("unknown entry kind " + kind);
        }
        // Closing flushes o into bytes before they are copied.
        o.close();
        return bytes.toByteArray();
    }

    static List<byte[]> texts(File dir) throws IOException {
        TreeMap<Integer, String> all = new TreeMap<>();
        for (File f : dir.listFiles()) {
            for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
                int space = line.indexOf(' ');
                // Lines without a space after a non-empty id, and lines starting with '#', are
                // skipped. A later line with the same id replaces an earlier one.
                if (space > 0 && !line.startsWith("#")) {
                    all.put(Integer.parseInt(line.substring(0, space)), line.substring(space + 1).replace("\\n", "\n"));
                }
            }
        }
        List<byte[]> chunks = new ArrayList<>();
        // There are lastKey >> 10, plus one, chunks, so ids up to 2050 give chunks 0 to 2. The
        // folder needs at least one text, or lastKey fails.
        for (int chunk = 0; chunk <= all.lastKey() >> 10; chunk++) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream o = new DataOutputStream(bytes);
            // A chunk's count runs to its highest id: ids 1024 and 1030 give chunk 1 a count of 7,
            // and the gaps are written as empty strings. A chunk with no ids gets 0.
            int count = all.subMap(chunk << 10, (chunk + 1) << 10).isEmpty() ? 0 : (all.subMap(chunk << 10, (chunk + 1) << 10).lastKey() & 1023) + 1;
            o.writeShort(count);
            for (int i = 0; i < count; i++) {
                String text = all.get((chunk << 10) + i);
                // writeUTF writes a 2-byte length and then modified UTF-8, which
                // GameState.loadLocale reads with readUTF. A text is limited to 65535 encoded
                // bytes.
                o.writeUTF(text == null ? "" : text);
            }
            o.close();
            chunks.add(bytes.toByteArray());
        }
        return chunks;
    }
}
