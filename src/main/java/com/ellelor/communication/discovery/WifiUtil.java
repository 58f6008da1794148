/*
 * Discovers devices over Wi-Fi with UDP broadcast probes and listens for their replies on a
 * receive thread. It has two modes that share one Timer and one socket. Fast discovery sends a
 * probe every second. Slow broadcast sends one every five seconds and also counts down a timer for
 * each MAC, reporting through eventListener any MAC not heard from for six ticks. Each reply goes
 * through packetListener, which resets that MAC's countdown and, outside slow mode, passes the MAC
 * and payload to every SearchCallback. init must run first, because sending and socket setup use
 * the context and ConnectivityManager it sets.
 */
package com.ellelor.communication.discovery;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import com.ellelor.communication.base.callback.AbstractResultListener;
import com.ellelor.communication.base.dispatch.ByteDataCallback;
import com.ellelor.communication.base.dispatch.UdpSearchThread;
import com.ellelor.communication.remotelog.SdkConfig;
import com.ellelor.communication.utils.ByteBufferUtil;
import com.ellelor.communication.utils.Log;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

class WifiUtil {
    private AbstractResultListener eventListener;
    private Context context;
    private DatagramSocket socket;
    private UdpSearchThread receiveThread = null;
    /**
     * Because this is a HashSet, adding the same listener twice leaves a single entry, so it is
     * called once per packet.
     */
    private Set<SearchCallback> listeners = new HashSet();
    /**
     * Runs on the receive thread. The MAC is the hex form of the bytes bytesCutt takes between
     * offsets length-7 and length-2. For a 20-byte packet, those offsets are 13 and 18.
     */
    private ByteDataCallback packetListener = new ByteDataCallback() {
        @Override
        public void onDataReceived(byte[] data) {
            String udpNotify = ByteBufferUtil.Bytes2HexString(ByteBufferUtil.bytesCutt(data.length - 7, data.length - 2, data));
            Log.d(WifiUtil.TAG, "searchUdpNotify() mac = " + udpNotify);
            // The countdown is refreshed in both modes, but only the slow-broadcast task ever
            // decrements it.
            WifiUtil.this.macCountdown.put(udpNotify, 6);
            // In slow broadcast, a reply only keeps its MAC alive and is not forwarded.
            if (!WifiUtil.this.slowBroadcast) {
                Iterator it = WifiUtil.this.listeners.iterator();
                while (it.hasNext()) {
                    SearchCallback listener = (SearchCallback) it.next();
                    listener.onPacket(udpNotify, ByteBufferUtil.bytesCutt(6, data.length - 8, data));
                }
            }
        }
    };
    /**
     * A single Timer runs at most one task from this class at a time, because each start method
     * cancels the previous task before scheduling a new one.
     */
    private Timer timer = new Timer();
    private TimerTask timerTask = null;
    /**
     * Concurrent because the receive thread writes here while the timer thread iterates,
     * decrements and removes entries.
     */
    private Map<String, Integer> macCountdown = new ConcurrentHashMap();
    /**
     * Set only by startSlowBroadcast and cleared only by stopByDisconnect. While it is set,
     * startDiscovery and stopDiscovery return early.
     */
    private boolean slowBroadcast = false;
    private ConnectivityManager connectivityManager = null;
    private static final byte[] DISCOVERY_PACKET = {-80, 4, 0, 0, -1, -48, -49};
    private static final String TAG = WifiUtil.class.getSimpleName();

    private WifiUtil() {
    }

    public static WifiUtil getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        static final WifiUtil INSTANCE = new WifiUtil();

        private Holder() {
        }
    }

    /**
     * Sends the probe to port 10000 from the socket bound to port 8000. I/O errors are printed
     * rather than thrown, so an uncaught exception cannot end the Timer thread that calls this.
     */
    private void sendUdpPacket() {
        // getNetworkInfo may return null where no wifi network exists, which is treated the same
        // as not connected.
        NetworkInfo wifiInfo = this.connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo == null || wifiInfo.getState() != NetworkInfo.State.CONNECTED) {
            Log.d(TAG, "Wifi is disabled, so not send UDP package.");
        } else if (this.socket == null) {
            Log.e(TAG, "sendUDPPackage() udp package is null.");
        } else {
            try {
                InetAddress broadcastAddress = InetAddress.getByName(SdkConfig.UDP_BROADCAST);
                DatagramPacket packet = new DatagramPacket(DISCOVERY_PACKET, DISCOVERY_PACKET.length, broadcastAddress, 10000);
                this.socket.send(packet);
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void init(Context mContext, AbstractResultListener eventListener) {
        if (mContext == null) {
            throw new NullPointerException("WifiUtil init(), context is null.");
        }
        // The application context is kept so that this singleton does not hold on to the caller's
        // shorter-lived context.
        this.context = mContext.getApplicationContext();
        this.connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        this.eventListener = eventListener;
    }

    public void addListener(SearchCallback listener) {
        this.listeners.add(listener);
    }

    /**
     * Seeds the given name with a countdown of 6, so it is reported if nothing answers under that
     * key within six ticks. It then reopens the socket and probes immediately, and again every
     * 5000 ms.
     */
    public void startSlowBroadcast(final String CURRENT_NAME) {
        Log.d(TAG, "startSlowBroadcast()");
        this.slowBroadcast = true;
        this.macCountdown.put(CURRENT_NAME, 6);
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        restartSocket();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                WifiUtil.this.sendUdpPacket();
                // Every tick lowers each countdown; entries that run out are reported and dropped
                Iterator iterator = WifiUtil.this.macCountdown.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry entry = (Map.Entry) iterator.next();
                    // Example: a value of 1 becomes 0, so the key is reported with the type and
                    // status values passed below and then removed through the iterator. Higher
                    // values are only stored back.
                    int v = ((Integer) entry.getValue()).intValue() - 1;
                    if (v > 0) {
                        entry.setValue(Integer.valueOf(v));
                    } else {
                        if (WifiUtil.this.eventListener != null) {
                            WifiUtil.this.eventListener.notifyResult((String) entry.getKey(), "HS5", 2, 0, null);
                        }
                        iterator.remove();
                    }
                }
            }
        };
        this.timer.schedule(this.timerTask, 0L, 5000L);
    }

    /**
     * The only path that clears slow broadcast. It stops the receiver, the timer task and the
     * socket together. The closed socket stays in the field until restartSocket replaces it.
     */
    public void stopByDisconnect() {
        Log.d(TAG, "stopByDisconnect()");
        this.slowBroadcast = false;
        stopReceiveThread();
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        if (this.socket != null) {
            this.socket.close();
        }
    }

    /**
     * The old receive thread is stopped before its socket is closed. A new socket is then bound to
     * port 8000 and a new thread is started on it. If binding fails, the exception is printed and
     * the thread starts with whatever socket the field still holds.
     */
    public void restartSocket() {
        if (this.receiveThread != null) {
            this.receiveThread.stopSearch();
        }
        try {
            if (this.socket != null) {
                this.socket.close();
            }
            this.socket = new DatagramSocket(8000);
        } catch (SocketException e3) {
            e3.printStackTrace();
        }
        WifiManager mWifiManager = (WifiManager) this.context.getApplicationContext().getSystemService("wifi");
        this.receiveThread = new UdpSearchThread(this.packetListener, this.context, this.socket, mWifiManager);
        this.receiveThread.start();
    }

    /**
     * Clears the reference after stopping, so a second call does nothing.
     */
    public void stopReceiveThread() {
        if (this.receiveThread != null) {
            this.receiveThread.stopSearch();
            this.receiveThread = null;
        }
    }

    public UdpSearchThread getReceiveThread() {
        return this.receiveThread;
    }

    /**
     * Does nothing during slow broadcast, so a fast scan cannot replace the slow task and its
     * countdown. It probes every 1000 ms with no countdown.
     */
    public void startDiscovery() {
        Log.d(TAG, "startDiscovery()");
        if (this.slowBroadcast) {
            Log.d(TAG, "startDiscovery() is in slow broadcast, so not start discovery.");
            return;
        }
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        restartSocket();
        this.timerTask = new TimerTask() {
            @Override
            public void run() {
                WifiUtil.this.sendUdpPacket();
            }
        };
        this.timer.schedule(this.timerTask, 0L, 1000L);
    }

    /**
     * Returns early during slow broadcast, so ending a fast scan does not close the socket or stop
     * the receiver that slow mode relies on.
     */
    public void stopDiscovery() {
        Log.d(TAG, "stopDiscovery()");
        if (this.slowBroadcast) {
            Log.d(TAG, "stopDiscovery() is in slow broadcast, so not stop thread.");
            return;
        }
        stopReceiveThread();
        if (this.timerTask != null) {
            this.timerTask.cancel();
        }
        if (this.socket != null) {
            this.socket.close();
        }
    }

    /**
     * Receives the hex MAC and the payload that bytesCutt takes between offsets 6 and length-8 of
     * each reply, outside slow broadcast only.
     */
    public interface SearchCallback {
        void onPacket(String mac, byte[] data);
    }
}
