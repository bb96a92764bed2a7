/**
 * Reads a table resource into rows[rowCount][columnCount]. load() opens the pack, reads the
 * resource and closes it, then hands the bytes to parse(). parse() reads a header and one type
 * byte per column, then, after an 'H' marker, reads each cell row by row through readCell().
 */
public final class TableReader {
   private int columnCount;
   public int rowCount;
   public int[][] rows;
   private int cellWidth;

   public final TableReader load(String path, int resourceId) {
      GameState.openPack(path);
      byte[] data = GameState.readResource(resourceId);
      GameState.closeResource();
      parse(data);
      return this;
   }

   private void parse(byte[] data) {
      int offset = 0;
      // The first four bytes are skipped; the column and row counts follow as shorts.
      offset += 2;
      offset += 2;
      this.columnCount = GameState.readShort(data, offset);
      offset += 2;
      this.rowCount = GameState.readShort(data, offset);
      offset += 2;
      this.rows = new int[this.rowCount][this.columnCount];
      // With no rows, no type bytes or marker are read and rows stays empty.
      if (this.rowCount > 0) {
         byte[] rowTypes = new byte[this.columnCount];

         for (int i = 0; i < this.columnCount; ++i) {
            rowTypes[i] = data[offset];
            ++offset;
         }

         char marker = (char)data[offset];
         ++offset;
         // 'H' marks a table whose rows follow
         if (marker == 72) {
            for (int row = 0; row < this.rowCount; ++row) {
               for (int col = 0; col < this.columnCount; ++col) {
                  this.rows[row][col] = this.readCell(data, offset, rowTypes[col]);
                  // readCell() only reads at offset, so the cursor moves by the width it recorded
                  // in cellWidth.
                  offset += this.cellWidth;
               }
            }
         }
      }

   }

   /**
    * Types 1 and 8 read one byte, 2 and 16 read two, and 4 and 32 read four. Type 8 casts through
    * char, so a byte of -1 gives 65535 where type 1 gives -1. An unknown type returns -1 and
    * leaves cellWidth as the previous cell set it.
    */
   private int readCell(byte[] data, int offset, byte type) {
      int value = -1;
      switch(type) {
      case 1:
         this.cellWidth = 1;
         value = data[offset++];
         break;
      case 2:
         this.cellWidth = 2;
         value = GameState.readShort(data, offset);
         break;
      case 4:
         this.cellWidth = 4;
         value = GameState.readInt(data, offset);
         break;
      case 8:
         this.cellWidth = 1;
         value = (char)data[offset++];
         break;
      case 16:
         this.cellWidth = 2;
         value = GameState.readShort(data, offset);
         break;
      case 32:
         this.cellWidth = 4;
         value = GameState.readInt(data, offset);
      }

      return value;
   }
}
