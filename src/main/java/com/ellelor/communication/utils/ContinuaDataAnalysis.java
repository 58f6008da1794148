package com.ellelor.communication.utils;

import java.util.Locale;

/**
 * Sequential little-endian reader of standard (Bluetooth SIG / IEEE 11073) characteristic values:
 * each read takes the next bytes of the value.
 */
public class ContinuaDataAnalysis {
    private final byte[] data;
    private final int length;
    private int offset;

    public ContinuaDataAnalysis(byte[] data, int length) {
        this.data = data;
        this.length = length;
    }

    private int next() {
        // Bounded by length, not data.length, so bytes in the buffer past the value can't be read.
        if (offset >= length) {
            throw new IndexOutOfBoundsException("value has " + length + " bytes");
        }
        // Unsigned, 0 to 255; callers that need a sign apply it themselves.
        return data[offset++] & 0xff;
    }

    public byte read8ByteValue() {
        return (byte) next();
    }

    public byte readUInt8Value() {
        return (byte) next();
    }

    public short read16ByteValue() {
        return (short) readUInt16Value();
    }

    public int readUInt16Value() {
        // Java evaluates operands left to right, so the first byte is the low one, e.g. 0x34 0x12
        // gives 0x1234.
        return next() | next() << 8;
    }

    public int read24ByteValue() {
        return next() | next() << 8 | next() << 16;
    }

    /**
     * 32-bit FLOAT: 24-bit signed mantissa, 8-bit signed exponent (base 10).
     */
    public float readFloatValue() {
        int mantissa = read24ByteValue();
        // The byte cast makes the exponent signed, e.g. 0xFE gives -2.
        int exponent = (byte) next();
        // 24-bit two's complement, e.g. 0xFFFFFF gives -1.
        if (mantissa >= 0x800000) {
            mantissa -= 0x1000000;
        }
        return (float) (mantissa * Math.pow(10, exponent));
    }

    /**
     * 16-bit SFLOAT: 12-bit signed mantissa, 4-bit signed exponent (base 10).
     */
    public float readSFloatValue() {
        int raw = readUInt16Value();
        int mantissa = raw & 0x0fff;
        // raw is at most 0xFFFF, so the shift leaves the top 4 bits, 0 to 15, before the sign step
        // below.
        int exponent = raw >> 12;
        if (mantissa >= 0x800) {
            mantissa -= 0x1000;
        }
        if (exponent >= 0x8) {
            exponent -= 0x10;
        }
        // e.g. raw 0xF072 gives mantissa 114 and exponent -1, so 11.4.
        return (float) (mantissa * Math.pow(10, exponent));
    }

    /**
     * Date Time (year, month, day, hours, minutes, seconds) as "yyyy-MM-dd HH:mm:ss".
     */
    public String readDateValue() {
        int year = readUInt16Value();
        // The arguments are evaluated left to right, so the bytes fill month, day, hours, minutes
        // and seconds in that order.
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, next(), next(), next(), next(), next());
    }
}
