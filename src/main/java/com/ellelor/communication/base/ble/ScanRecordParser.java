package com.ellelor.communication.base.ble;

import android.os.ParcelUuid;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Parses raw advertising data (length, type, data structures) for the service UUIDs and the
 * manufacturer specific data.
 */
public class ScanRecordParser {
    private static final String BASE_UUID = "-0000-1000-8000-00805f9b34fb";
    private final List<ParcelUuid> serviceUuids;
    private final SparseArray<byte[]> manufacturerData;

    private ScanRecordParser(List<ParcelUuid> serviceUuids, SparseArray<byte[]> manufacturerData) {
        this.serviceUuids = serviceUuids;
        this.manufacturerData = manufacturerData;
    }

    /**
     * Each structure is a length byte L, a type byte and L-1 data bytes; the next one starts L+1
     * bytes on. A zero length (padding) or a structure running past the array ends parsing.
     */
    public static ScanRecordParser parseFromBytes(byte[] scanRecord) {
        List<ParcelUuid> uuids = new ArrayList<>();
        SparseArray<byte[]> manufacturer = new SparseArray<>();
        int i = 0;
        while (scanRecord != null && i < scanRecord.length) {
            int len = scanRecord[i] & 0xff;
            if (len == 0 || i + len >= scanRecord.length) {
                break;
            }
            int type = scanRecord[i + 1] & 0xff;
            int start = i + 2;
            int dataLen = len - 1;
            switch (type) {
                // 16-bit UUID lists, little-endian, on the Bluetooth base UUID. Bytes 0x0d 0x18
                // give 0x180d, i.e. 0000180d-0000-1000-8000-00805f9b34fb.
                case 0x02:
                case 0x03:
                    for (int j = start; j + 2 <= start + dataLen; j += 2) {
                        int v = (scanRecord[j] & 0xff) | (scanRecord[j + 1] & 0xff) << 8;
                        uuids.add(ParcelUuid.fromString(String.format("%08x", v) + BASE_UUID));
                    }
                    break;
                // 32-bit UUID lists, also little-endian on the base UUID.
                case 0x04:
                case 0x05:
                    for (int j = start; j + 4 <= start + dataLen; j += 4) {
                        long v = (scanRecord[j] & 0xffL) | (scanRecord[j + 1] & 0xffL) << 8
                                | (scanRecord[j + 2] & 0xffL) << 16 | (scanRecord[j + 3] & 0xffL) << 24;
                        uuids.add(ParcelUuid.fromString(String.format("%08x", v) + BASE_UUID));
                    }
                    break;
                // 128-bit UUIDs, fully little-endian: the first 8 bytes are the low half.
                case 0x06:
                case 0x07:
                    for (int j = start; j + 16 <= start + dataLen; j += 16) {
                        long lsb = 0;
                        long msb = 0;
                        for (int k = 0; k < 8; k++) {
                            lsb |= (scanRecord[j + k] & 0xffL) << (8 * k);
                            msb |= (scanRecord[j + 8 + k] & 0xffL) << (8 * k);
                        }
                        uuids.add(new ParcelUuid(new UUID(msb, lsb)));
                    }
                    break;
                // Company id is the first two bytes, little-endian. A later entry with the same id
                // replaces the earlier one.
                case 0xff:
                    if (dataLen >= 2) {
                        int id = (scanRecord[start] & 0xff) | (scanRecord[start + 1] & 0xff) << 8;
                        byte[] value = new byte[dataLen - 2];
                        System.arraycopy(scanRecord, start + 2, value, 0, value.length);
                        manufacturer.put(id, value);
                    }
                    break;
                default:
                    break;
            }
            i += len + 1;
        }
        // No UUIDs gives null, not an empty list. The manufacturer array is never null.
        return new ScanRecordParser(uuids.isEmpty() ? null : uuids, manufacturer);
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    public SparseArray<byte[]> getManufacturerSpecificData() {
        return manufacturerData;
    }
}
