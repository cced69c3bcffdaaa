/*
 * Reads a comma-separated text table from a resource. Its first non-blank line gives the column
 * names and each later line becomes a short[] row. readColumn then pulls one column out of those
 * rows.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * DataLoader — reads the game's data tables: text, first line the column names
 * separated by commas, then one row of integers per line.
 */
public final class DataLoader {
    // returns the column names; adds each data row to rows as a short[]
    public static final String[] readTable(String path, Vector rows) {
        InputStream in = DataLoader.class.getResourceAsStream(path);
        if (in == null) {
            // A missing resource is an unchecked error, so a bad path stops loading.
            throw new RuntimeException("missing " + path);
        }
        StringBuffer text = new StringBuffer();
        try {
            byte[] buffer = new byte[512];
            int count;
            while ((count = in.read(buffer)) > 0) {
                for (int i = 0; i < count; i++) {
                    // Each byte becomes one char, so the text is read as single-byte characters.
                    text.append((char) (buffer[i] & 0xff));
                }
            }
            in.close();
        } catch (IOException e) {
            throw new RuntimeException("cannot read " + path);
        }
        String all = text.toString();
        String[] names = null;
        int start = 0;
        int length = all.length();
        while (start < length) {
            int end = all.indexOf('\n', start);
            if (end < 0) {
                end = length;
            }
            // The trim also drops a trailing '\r' from lines that end in CRLF.
            String line = all.substring(start, end).trim();
            start = end + 1;
            if (line.length() == 0) {
                continue;
            }
            Vector fields = new Vector();
            int from = 0;
            while (true) {
                int comma = line.indexOf(',', from);
                if (comma < 0) {
                    fields.addElement(line.substring(from).trim());
                    break;
                }
                fields.addElement(line.substring(from, comma).trim());
                from = comma + 1;
            }
            if (names == null) {
                names = new String[fields.size()];
                fields.copyInto(names);
            } else {
                short[] row = new short[fields.size()];
                for (int i = 0; i < row.length; i++) {
                    // A field that is not an integer throws NumberFormatException. Values outside
                    // short range wrap, so 40000 becomes -25536.
                    row[i] = (short) Integer.parseInt((String) fields.elementAt(i));
                }
                rows.addElement(row);
            }
        }
        // An empty or blank file gives no names and adds no rows.
        return names == null ? new String[0] : names;
    }

    // one column over all rows (0 where a row is short)
    public static final short[] readColumn(Vector rows, int index) {
        short[] column = new short[rows.size()];
        for (int i = 0; i < column.length; i++) {
            short[] row = (short[]) rows.elementAt(i);
            // A row shorter than index leaves that entry at 0.
            if (index < row.length) {
                column[i] = row[index];
            }
        }
        return column;
    }
}
