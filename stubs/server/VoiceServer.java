/*
 * Stand-in for the voice server, which is not part of this project: on 127.0.0.1 it stores
 * uploaded voices and returns them. It shares the XXTEA key with the client (a setting: the
 * second argument). Start by hand: see README.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.Deflater;

import org.json.JSONException;
import org.json.JSONObject;
import org.xxtea.XXTEA;

public class VoiceServer {
    private final HttpServer server;
    private final String key;
    /** "date/id" to the stored bytes. */
    private final Map<String, byte[]> voices = new HashMap<>();
    private int nextId = 1;

    public VoiceServer(int port, String key) throws IOException {
        this.key = key;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/upload", this::upload);
        server.createContext("/query", this::query);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new VoiceServer(Integer.parseInt(args[0]), args[1]);
    }

    /** Stores the raw bytes under a new date and id; answers {"md5","date","id"}, zlib then XXTEA. */
    private synchronized void upload(HttpExchange exchange) throws IOException {
        byte[] voice = exchange.getRequestBody().readAllBytes();
        if (voice.length == 0) {
            send(exchange, 400, null);
            return;
        }
        String date = new SimpleDateFormat("yyyyMMdd").format(new Date());
        String id = String.valueOf(nextId++);
        voices.put(date + "/" + id, voice);
        try {
            JSONObject reply = new JSONObject().put("md5", md5(voice)).put("date", date).put("id", id);
            send(exchange, 200, XXTEA.encrypt(deflate(reply.toString().getBytes("utf-8")), key));
        } catch (JSONException e) {
            send(exchange, 500, null);
        }
    }

    /** The body is the XXTEA-encrypted {"date","id"}; answers the stored bytes, or 500. */
    private synchronized void query(HttpExchange exchange) throws IOException {
        byte[] request = XXTEA.decrypt(exchange.getRequestBody().readAllBytes(), key);
        byte[] voice = null;
        try {
            if (request != null) {
                JSONObject json = new JSONObject(new String(request, "utf-8"));
                voice = voices.get(json.getString("date") + "/" + json.getString("id"));
            }
        } catch (JSONException e) {
            voice = null;
        }
        send(exchange, voice == null ? 500 : 200, voice);
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (body != null) out.write(body);
        }
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return out.toByteArray();
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
