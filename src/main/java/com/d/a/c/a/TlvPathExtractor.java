package com.d.a.c.a;

import com.d.a.c.a.a.BerTlvReader;
import com.d.a.c.b.HexUtil;

/**
 * Extracts the values of BER-TLV objects by path: "/77/94" is the value of tag 94 inside the
 * constructed tag 77 at the top level.
 */
public class TlvPathExtractor {

    /**
     * @param reader the TLV data
     * @param offset where the top-level objects start
     * @param paths  the tag paths, e.g. "/5A", "/77/9F10"
     * @return for each path the value in hexadecimal, or null where the path is not found
     */
    public static String[] extractValues(BerTlvReader reader, int offset, String[] paths) {
        String[] values = new String[paths.length];
        byte[] data = reader.getData();
        for (int i = 0; i < paths.length; i++) {
            try {
                int start = offset;
                int end = data.length;
                int[] found = null;
                for (String tag : paths[i].split("/")) {
                    if (tag.length() == 0) {
                        continue;
                    }
                    found = reader.find(HexUtil.fromHex(tag), start, end);
                    if (found == null) {
                        break;
                    }
                    start = found[0];
                    end = found[0] + found[1];
                }
                if (found != null) {
                    values[i] = HexUtil.toHexRange(data, found[0], found[1], "");
                }
            } catch (RuntimeException e) {
                values[i] = null;
            }
        }
        return values;
    }
}
