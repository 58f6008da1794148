package com.ellelor.communication.instruction;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;

/**
 * Static XXTEA block routine over 32-bit words with a 4-word key. The byte and ByteBuffer
 * overloads all lead to the IntBuffer version.
 */
public final class Xxtea {

    /**
     * Runs the XXTEA block transform in place over a ByteBuffer with a 128 bit
     * (16 bytes) key ByteBuffer. Data must be a multiple of 4 bytes (int)
     * because XXTEA works with uint32.
     *
     * @return the same ByteBuffer, transformed
     */
    public static ByteBuffer decrypt(ByteBuffer data, ByteBuffer key) {
        // asIntBuffer views the bytes from the current position using the buffer's byte order, so
        // changes write through to data. Trailing bytes that do not fill an int are left
        // untouched.
        decrypt(data.asIntBuffer(), key.asIntBuffer());
        return data;
    }// decrypt

    /**
     * Runs the XXTEA block transform over a byte array with a 128 bit
     * (16 bytes) key. Data must be a multiple of 4 bytes (int) because XXTEA
     * works with uint32.
     *
     * @return transformed data
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
        // Works on a copy of data, so the caller's array is not modified. The key array's length
        // must be 16 for the key check to pass.
        return decryptRemaining(ByteBuffer.wrap(data), ByteBuffer.wrap(key))
                .array();
    }// decrypt

    /**
     * Copies the bytes from data.position to data.limit into a new buffer and
     * runs the XXTEA block transform over it with a 16 bytes (128 bits) key.
     * The position of data is advanced to its limit.
     *
     * @return new ByteBuffer holding the transformed copy
     */
    public static ByteBuffer decryptRemaining(ByteBuffer data, ByteBuffer key) {
        // Copies exactly the remaining bytes. The copy's byte order is the ByteBuffer default, not
        // data's.
        byte[] b = new byte[data.limit() - data.position()];
        data.get(b);
        return decrypt(ByteBuffer.wrap(b), key);
    }// decryptRemaining

    /**
     * Runs the XXTEA block transform in place over an IntBuffer with a key
     * IntBuffer of 128 bits (4 int = 4 * 32 bits)
     *
     * @return the same IntBuffer, transformed
     */
    public static IntBuffer decrypt(final IntBuffer data, final IntBuffer key) {

        final int DELTA = 0x9e3779b9;

        // The key must be exactly 4 ints, which is 16 bytes. Any other size throws.
        if (key.limit() != 4) {
            throw new IllegalArgumentException("XXTEA needs a 128-bits key");
        }

        if (data.limit() < 2) {
            // fewer than two 32 bit words: returned unchanged
            return data;
        }

        // n is the word count. For n=2 the round count is 6 + 52/2 = 32. For n=13 it is 6 + 4 =
        // 10.
        final int n = data.limit();

        // Java ints are signed, so >>> is used where an unsigned right shift is needed.
        int y;
        int sum = 0;
        int z = data.get(n - 1);
        int e;
        int p;

        // 6 + 52/n rounds
        for (int q = 6 + 52 / n; q > 0; q--) {

            sum += DELTA;
            e = (sum >>> 2) & 3;

            for (p = 0; p < n - 1; p++) {
                y = data.get(p + 1);
                // p & 3 ^ e groups as (p & 3) ^ e, because & binds tighter than ^ in Java. Each
                // step uses the word just written as z, so words must be processed in ascending
                // order.
                z = data.get(p) + ((((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (key.get(p & 3 ^ e) ^ z)));
                data.put(p, z);
            }
            y = data.get(0);
            // After the inner loop p equals n - 1, so this updates the last word using the freshly
            // updated word 0 as y.
            z = data.get(n - 1) + (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4)) ^ ((sum ^ y) + (key.get((p & 3) ^ e) ^ z)));
            data.put(p, z);
        }
        return data;
    }// decrypt

}
