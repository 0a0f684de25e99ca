/*
 * Stand-in for the game's server, which is not here: a loopback HTTPS server, certificate in gameserver.p12.
 * It answers the route config (cfg.php, routes back to itself) and the routes SplashModel calls from what
 * the client sent; the posts are decrypted as DefaultHttp encrypts them.
 */
package gameserver;

import android.text.TextUtils;
import android.util.Base64;

import com.solnenix.opalyer.network.orgokhttp.webfac.DefaultHttp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.net.ssl.SSLContext;

public class GameServer implements HttpHandler {

    private static final String[] ROUTES = {"create_order", "get_code", "get_token_and_ts",
            "android_huantv_callback", "get_goods_report", "android_google_callback"};

    private final Map<String, String> codeUids = new HashMap<>();
    private final Map<String, String> orderUids = new HashMap<>();
    private final Map<String, Integer> reports = new HashMap<>();
    private int made;

    /**
     * Starts on a free loopback port with its certificate, which this JVM then trusts, and points the JVM's
     * HTTPS proxy at a tunnel to it, so that any host reaches it.
     */
    public static void start() throws Exception {
        for (String store : new String[] {"keyStore", "trustStore"}) {
            System.setProperty("javax.net.ssl." + store, "stubs/gameserver/gameserver.p12");
            System.setProperty("javax.net.ssl." + store + "Password", "gameserver");
        }
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", new GameServer());
        server.start();
        ServerSocket tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                try {
                    Socket client = tunnel.accept();
                    InputStream in = client.getInputStream();
                    // skips the CONNECT request up to its blank line
                    for (int last = 0; last != 0x0d0a0d0a && last != -1; last = last << 8 | in.read()) {
                    }
                    client.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.UTF_8));
                    Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                    pipe(in, target.getOutputStream());
                    pipe(target.getInputStream(), client.getOutputStream());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        System.setProperty("https.proxyHost", InetAddress.getLoopbackAddress().getHostAddress());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
    }

    private static void pipe(InputStream in, OutputStream out) {
        new Thread(() -> {
            try (out) {
                in.transferTo(out);
            } catch (IOException e) {
                // the other side closed
            }
        }).start();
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
                    cfg.put(name, "https://" + exchange.getRequestHeaders().getFirst("Host") + "/m/" + name);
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
                return new JSONObject().put("token", "token" + ++made).put("ts", p.get("time"));
            case "create_order":
                String buyer = codeUids.get(p.get("code"));
                if (buyer == null) {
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
