// Device stand-in: a blood-pressure monitor's firmware side of the A1 protocol (TYPE 0xA1).
package com.ellelor.standin;

/**
 * Stands in for a blood-pressure monitor speaking the A1 protocol (TYPE 0xA1: KN-550BT, BP7S,
 * BP5, ...). It answers function info (0x21) from its capability flags and stays silent on
 * commands it does not handle; BP stand-ins extend onCommand for measuring and memory.
 */
public class A1Peer extends DevicePeer {
    private final int functionFlags;
    private final int extraFlags;

    /**
     * keyName is the model the device is keyed for; the flags are bytes 1 and 6 of its function
     * info (bit 0x01 upper-arm, 0x02 arm, 0x04 angle sensor, 0x10 offline memory, 0x40 HSD; byte
     * 6: 0x01 angle set, 0x02 mutable upload, 0x04 self update).
     */
    public A1Peer(String keyName, int functionFlags, int extraFlags) {
        super((byte) 0xA1, keyName);
        this.functionFlags = functionFlags;
        this.extraFlags = extraFlags;
    }

    @Override
    protected void onCommand(int command, byte[] params) {
        if (command == 0x21) {
            reply(0x21, new byte[] {0, (byte) functionFlags, 0, 0, 0, 0, (byte) extraFlags});
        }
    }
}
