package com.ellelor.communication.remotelog;

/**
 * Build and run settings of the communication layer. The server and broadcast addresses the code
 * names are read through here, so a run can point them at this machine: system property
 * "ellelor.server" (e.g. "http://127.0.0.1:8089") replaces the scheme, host and port of every
 * server URL, and "ellelor.udp.broadcast" (e.g. "127.0.0.1") replaces the Wi-Fi discovery
 * broadcast address.
 */
public class SdkConfig {

    /** Built into a third party's app: its licence decides whether device logs are uploaded. */
    public static boolean THIRD = true;

    /**
     * Read once when the class loads, so setting the property later has no effect.
     */
    public static final String UDP_BROADCAST = System.getProperty("ellelor.udp.broadcast", "255.255.255.255");

    /**
     * The URL with its scheme, host and port taken from "ellelor.server" when that is set.
     */
    public static String server(String url) {
        String server = System.getProperty("ellelor.server", "");
        if (server.isEmpty()) {
            return url;
        }
        // A URL without "://" makes indexOf return -1, so the path search starts at index 2.
        int start = url.indexOf("://") + 3;
        int path = url.indexOf('/', start);
        // A URL with no path after the host gives the server value alone; otherwise the path and
        // any query follow it unchanged.
        return server + (path < 0 ? "" : url.substring(path));
    }
}
