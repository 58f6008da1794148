// Device stand-in: the ECG3 recorder over BLE (EcgCommandHandler frames, TYPE 0xAB).
package com.ellelor.standin;

/**
 * Stands in for the ECG3 recorder over BLE, in the frames of the project's EcgCommandHandler
 * (TYPE 0xAB; carried by a BlePeripheral): it acknowledges the time (0xA1) and streams the
 * waveform the run gives (microvolts at 250 Hz) as 0xA3 packets of 6 big-endian 16-bit samples.
 * The phone's battery and start-measuring requests reach it as empty frames (their command bytes
 * are not in the project), so it answers the first empty frame with its battery (0xA6) and a later
 * one by starting to measure (0xA2, then the stream).
 */
public class Ecg3Peer extends DevicePeer {
    private final int battery;
    private final int[] wave;
    private boolean batterySent;

    public Ecg3Peer(int battery, int[] wave) {
        super((byte) 0xAB, "ECG3");
        this.battery = battery;
        this.wave = wave;
    }

    @Override
    protected void onCommand(int command, byte[] params) {
        if (command == 0xA1 && params.length == 6) {
            reply(0xA1, new byte[0]);
        } else if (command == -1 && !batterySent) {
            batterySent = true;
            reply(0xA6, new byte[] {(byte) battery});
        } else if (command == -1) {
            reply(0xA2, new byte[0]);
            for (int i = 0; i + 6 <= wave.length; i += 6) {
                byte[] packet = new byte[12];
                for (int j = 0; j < 6; j++) {
                    packet[2 * j] = (byte) (wave[i + j] >> 8);
                    packet[2 * j + 1] = (byte) wave[i + j];
                }
                reply(0xA3, packet);
            }
        }
    }
}
