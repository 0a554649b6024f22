/*
 * Stand-in for the game server, which is not part of this project: on 127.0.0.1 it issues
 * logins, orders and recharges. Every reply is a URL-encoded JSON object whose "code" is 0 on
 * success, else "message" says why. Start by hand: see README.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
    private final HttpServer server;
    /** "channel:sdkUserId" to the user it logs in as. */
    private final Map<String, String> accounts = new HashMap<>();
    /** Issued order numbers: false until settled. */
    private final Map<String, Boolean> orders = new HashMap<>();
    private int nextUser = 1;
    private int nextOrder = 1;

    public GameServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        JSONObject reply;
        try {
            Map<String, String> form = readForm(exchange.getRequestBody());
            if (path.length == 3 && "login".equals(path[2])) {
                reply = login(path[1], form);
            } else if (path.length == 3 && "order".equals(path[2])) {
                reply = order(form);
            } else if (path.length == 4 && "recharge".equals(path[2])) {
                reply = recharge(form);
            } else {
                reply = error(404, "unknown request " + exchange.getRequestURI().getPath());
            }
        } catch (JSONException | RuntimeException e) {
            reply = error(400, String.valueOf(e.getMessage()));
        }
        byte[] body = URLEncoder.encode(reply.toString(), "utf-8").getBytes("utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Issues the account for the sdkUserId; an ext with bindId links it to that user. */
    private JSONObject login(String channel, Map<String, String> form) throws JSONException {
        String sdkUserId = form.get("sdkUserId");
        if (isEmpty(sdkUserId)) return error(1, "sdkUserId is missing");
        String ext = decode(form.get("ext"));
        String bindId = isEmpty(ext) ? "" : new JSONObject(ext).optString("bindId");
        String key = channel + ":" + sdkUserId;
        boolean isNew = !accounts.containsKey(key);
        if (!isEmpty(bindId)) {
            accounts.put(key, bindId);
        } else if (isNew) {
            accounts.put(key, "user" + nextUser++);
        }
        return ok().put("username", accounts.get(key)).put("token", UUID.randomUUID().toString())
                .put("isNew", isNew ? 1 : 0).put("ext", ext).put("channel", Integer.parseInt(channel));
    }

    private JSONObject order(Map<String, String> form) throws JSONException {
        if (isEmpty(form.get("sdkUserId"))) return error(2, "not logged in");
        String orderNO = "order" + nextOrder++;
        orders.put(orderNO, false);
        return ok().put("orderNO", orderNO).put("orderTime", (int) (System.currentTimeMillis() / 1000))
                .put("ext", decode(form.get("ext")));
    }

    private JSONObject recharge(Map<String, String> form) throws JSONException {
        String orderNO = decode(form.get("gameOrderNO"));
        Boolean settled = orders.get(orderNO);
        if (settled == null) return error(3, "order " + orderNO + " not found");
        if (settled) return error(4, "order " + orderNO + " already settled");
        orders.put(orderNO, true);
        return ok().put("message", "order " + orderNO + " settled");
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("code", code).put("message", message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> readForm(InputStream in) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(in.readAllBytes(), "utf-8").split("&")) {
            if (pair.isEmpty()) continue;
            String[] nameValue = pair.split("=", 2);
            form.put(decode(nameValue[0]), nameValue.length > 1 ? decode(nameValue[1]) : "");
        }
        return form;
    }

    /** The client URL-encodes some values itself before the form encoding. */
    private static String decode(String value) {
        try {
            return value == null ? "" : URLDecoder.decode(value, "utf-8");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
