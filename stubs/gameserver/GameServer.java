/*
 * Stand-in for the game's server, which is not here: a small loopback HTTP server for runs and tests.
 * It answers the route config (cfg.php, routes pointing back at itself) and the routes SplashModel calls,
 * from what the client sent; the posts are decrypted as DefaultHttp encrypts them.
 */
package gameserver;

import android.text.TextUtils;
import android.util.Base64;

import com.solnenix.opalyer.network.orgokhttp.webfac.DefaultHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;

public class GameServer implements HttpHandler {

    private static final String[] ROUTES = {"create_order", "get_code", "get_token_and_ts",
            "android_huantv_callback", "get_goods_report", "android_google_callback"};

    private final Map<String, String> codeUids = new HashMap<>();
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, String> orderUids = new HashMap<>();
    private final Map<String, Integer> reports = new HashMap<>();
    private int made;

    /** Starts on a free loopback port and points this JVM's HTTP proxy at it, so that any host reaches it. */
    public static void start() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new GameServer());
        server.start();
        System.setProperty("http.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @Override
    public synchronized void handle(HttpExchange exchange) {
        try {
            Map<String, String> p = parse(exchange.getRequestURI().getRawQuery());
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (body.length > 0) {
                byte[] form = DefaultHttp.aes(Cipher.DECRYPT_MODE, Base64.decode(body, Base64.DEFAULT));
                p.putAll(parse(new String(form, StandardCharsets.UTF_8)));
            }
            String path = exchange.getRequestURI().getPath();
            String route = path.substring(path.lastIndexOf('/') + 1);
            Object answer;
            if (route.equals("cfg.php")) {
                JSONObject cfg = new JSONObject();
                for (String name : ROUTES) {
                    cfg.put(name, "http://" + exchange.getRequestHeaders().getFirst("Host") + "/m/" + name);
                }
                answer = cfg;
            } else {
                Object data = answer(route, p);
                answer = new JSONObject().put("status", data == null ? 0 : 1).put("data", data);
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, out.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** The route's data, or null when it refuses the request. */
    private Object answer(String route, Map<String, String> p) throws Exception {
        String uid = p.get("uid");
        switch (route) {
            case "get_code":
                if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(p.get("channel_id"))) {
                    return null;
                }
                String code = "code" + ++made;
                codeUids.put(code, uid);
                return new JSONObject().put("code", code);
            case "get_token_and_ts":
                if (TextUtils.isEmpty(p.get("channel_id"))) {
                    return null;
                }
                String token = "token" + ++made;
                tokens.add(token);
                return new JSONObject().put("token", token).put("ts", p.get("time"));
            case "create_order":
                String buyer = codeUids.get(p.get("code"));
                if (buyer == null || !tokens.contains(p.get("token"))) {
                    return null;
                }
                int goodsNum = Integer.parseInt(p.get("goods_num"));
                String order = "order" + ++made;
                orderUids.put(order, buyer);
                return new JSONObject().put("order", order).put("price", goodsNum * 100)
                        .put("goods_name", goodsNum + " flowers");
            case "android_google_callback":
                String reporter = p.get("ext");
                if (reporter == null || !reporter.equals(orderUids.get(p.get("cg_order_id")))) {
                    return null;
                }
                orderUids.remove(p.get("cg_order_id"));
                reports.merge(reporter, 1, Integer::sum);
                return "";
            case "get_goods_report":
                return TextUtils.isEmpty(uid) ? null : new JSONArray().put(String.valueOf(reports.getOrDefault(uid, 0)));
            default:
                return null;
        }
    }

    private static Map<String, String> parse(String query) throws Exception {
        Map<String, String> values = new HashMap<>();
        for (String pair : TextUtils.isEmpty(query) ? new String[0] : query.split("&")) {
            int eq = pair.indexOf('=');
            values.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return values;
    }
}
