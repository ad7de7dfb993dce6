/*
 * Concatenates byte arrays into one buffer: a first pass sums the lengths to size the result
 * exactly, a second copies each part at the running offset.
 */
package com.alroro.upclspotbilling.mNewAmigo;

public class DataUtils {

    /**
     * Joins the arrays in order into one, e.g. {{1, 2}, {3}} gives {1, 2, 3}.
     */
    public static byte[] byteArraysToBytes(byte[][] data) {
        int length = 0;
        for (byte[] part : data) {
            length += part.length;
        }
        byte[] bytes = new byte[length];
        int offset = 0;
        for (byte[] part : data) {
            System.arraycopy(part, 0, bytes, offset, part.length);
            offset += part.length;
        }
        return bytes;
    }
}
