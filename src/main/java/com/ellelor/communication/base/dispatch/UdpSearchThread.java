package com.ellelor.communication.base.dispatch;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.ellelor.communication.utils.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.Arrays;

/**
 * Receives the replies to the Wi-Fi discovery broadcast on the given socket and hands each packet
 * to the callback, holding a multicast lock so broadcast replies are not filtered, until
 * stopSearch or the socket closes.
 */
public class UdpSearchThread extends Thread {
    private final ByteDataCallback callback;
    private final DatagramSocket socket;
    private final WifiManager.MulticastLock lock;
    private volatile boolean running = true;

    /**
     * The context is not used. Daemon, so the thread does not keep the process alive.
     */
    public UdpSearchThread(ByteDataCallback callback, Context context, DatagramSocket socket, WifiManager wifiManager) {
        super("UdpSearchThread");
        setDaemon(true);
        this.callback = callback;
        this.socket = socket;
        this.lock = wifiManager == null ? null : wifiManager.createMulticastLock("UdpSearchThread");
    }

    @Override
    public void run() {
        if (lock != null) {
            lock.acquire();
        }
        // One buffer for every receive. Each packet is copied out before the next overwrites it.
        // Longer datagrams are cut to 1024 bytes.
        byte[] buffer = new byte[1024];
        try {
            // interrupt() does not wake a blocked DatagramSocket.receive. After stopSearch the
            // loop ends at the next packet or when the socket is closed.
            while (running && socket != null && !socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // A packet arriving after stopSearch is dropped.
                if (running) {
                    callback.onDataReceived(Arrays.copyOfRange(packet.getData(), packet.getOffset(),
                            packet.getOffset() + packet.getLength()));
                }
            }
        } catch (IOException e) {
            Log.d("UdpSearchThread", "receive ended: " + e.getMessage());
        } finally {
            // Releases the lock on every exit, including a closed socket.
            if (lock != null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    public void stopSearch() {
        running = false;
        interrupt();
    }
}
