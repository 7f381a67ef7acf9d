// Stand-in for the m.villas.example server: a small HTTP server on this machine that answers the
// app's requests when the JVM's http proxy setting points at it, from the data in stubs/villas.json.
package example.villas;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.solnelio.gallery.common.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class VillasServer {

    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        final JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get("stubs/villas.json")), "UTF-8"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/gallery/search/allcity", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Zero-padded to whole AES blocks, as Encryption.desEncrypt opens it.
                byte[] plain = new JSONObject().fluentPut("data", data.get("allcity")).toJSONString().getBytes("UTF-8");
                try {
                    Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
                    cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Encryption.KEY.getBytes("UTF-8"), "AES"),
                            new IvParameterSpec(Encryption.IV.getBytes("UTF-8")));
                    reply(exchange, Base64.getEncoder().encodeToString(cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16))));
                } catch (Exception e) {
                    throw new IOException(e);
                }
            }
        });
        server.createContext("/gallery/search/index", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // resource=<text>: villas whose title contains it, in any case.
                String resource = URLDecoder.decode(exchange.getRequestURI().getRawQuery().substring(9), "UTF-8").toLowerCase();
                JSONArray villas = new JSONArray();
                for (Object villa : data.getJSONArray("villas")) {
                    if (((JSONObject) villa).getString("title").toLowerCase().contains(resource)) {
                        villas.add(villa);
                    }
                }
                reply(exchange, new JSONObject().fluentPut("data", villas).toJSONString());
            }
        });
        server.start();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public static void reply(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
