// Stand-in for the licence server SDKAuthPermissions asks: an HTTP server on loopback that reads
// the app id of each request, records it and refuses it. While it runs, SDKAuthPermissions.serverUrl
// points at it.
package com.ellelor.communication.base.auth;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LicenseServer implements AutoCloseable {
    /** App ids asked about, in order. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final String previousUrl = SDKAuthPermissions.serverUrl;

    public LicenseServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/license", exchange -> {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(body);
            }
            String appId;
            try {
                appId = new JSONObject(body.toString(StandardCharsets.UTF_8)).getString("appid");
            } catch (Exception e) {
                appId = "";
            }
            requests.add(appId);
            byte[] reply = ("{\"appid\":" + JSONObject.quote(appId) + ",\"status\":\"INVALID\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(403, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        SDKAuthPermissions.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/license";
    }

    @Override
    public void close() {
        SDKAuthPermissions.serverUrl = previousUrl;
        server.stop(0);
    }
}
