/*
 * A plain stand-in for the ad network's server, which is not rebuilt here. It serves the ads of
 * stubs/ads/<app_id>.json to the library's calls and a one-colour PNG for each /img/ path.
 * JDK only: java stubs/AdServer.java [port]   (default 8088; 0 takes a free one)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

public class AdServer {

    private static final Pattern APP_ID = Pattern.compile("app_id=(\\d+)");

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", AdServer::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        System.out.println("ad server at http://localhost:" + server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String base = "http://localhost:" + exchange.getLocalAddress().getPort();
        if (path.startsWith("/img/")) {
            send(exchange, "image/png", png(new Color(path.hashCode() & 0xffffff)));
            return;
        }
        Matcher m = APP_ID.matcher(String.valueOf(exchange.getRequestURI().getQuery()));
        String id = m.find() ? m.group(1) : "";
        Path ad = Path.of("stubs", "ads", id + ".json");
        String op = path.substring(1);
        String answer;
        if (!Files.exists(ad))
            answer = "{\"ret_cd\": 2}";
        else if (op.equals("info"))
            answer = Files.readString(ad).replace("\"/img/", "\"" + base + "/img/");
        else if (op.equals("promotion"))
            answer = "{\"ret_cd\": 0, \"url\": \"" + base + "/landing?app_id=" + id + "\"}";
        else if (op.equals("join") || op.equals("install") || op.equals("video"))
            answer = "{\"ret_cd\": 0}";
        else {
            // the participation page that promotion hands out
            send(exchange, "text/plain", ("Participation page of ad " + id + "\n").getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, "application/json", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] png(Color color) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        for (int px = 0; px < 48 * 48; px++)
            image.setRGB(px % 48, px / 48, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
