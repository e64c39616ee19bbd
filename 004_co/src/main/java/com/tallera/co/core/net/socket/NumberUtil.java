/*
 * Decodes little-endian integers from byte arrays.
 */
package com.tallera.co.core.net.socket;

public class NumberUtil {

    /**
     * 低字节在前的 4 字节整数（SocketHeader.toLH 的逆运算）
     */
    public static int byte2Int4C(byte[] buf, int off) {
        // Each byte is masked to stop sign extension; bytes 01 02 00 00 give 513.
        return (buf[off] & 0xff) | (buf[off + 1] & 0xff) << 8 | (buf[off + 2] & 0xff) << 16 | (buf[off + 3] & 0xff) << 24;
    }
}
