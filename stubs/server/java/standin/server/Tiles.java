// Server stand-in: the map tiles the app's server serves (WMTS GetTile, XYZ and WMS GetMap), each a
// 256 px PNG drawn from the tile's own address (layer colour, tile border, z/x/y or bbox text), so
// adjacent tiles and layers can be told apart. Every request is kept in `requests`.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class Tiles {
    /** The tile requests answered so far (path and query). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    void register(HttpServer http) {
        for (String path : new String[]{"/wmts", "/maps/vt", "/geoserver/wms"}) {
            http.createContext(path, this::serve);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        requests.add(ex.getRequestURI().getPath() + "?" + query);
        Map<String, String> q = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        for (String kv : (query == null ? "" : query).split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) {
                q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
        }
        String layer = q.getOrDefault("layer", q.getOrDefault("layers", q.getOrDefault("lyrs", "")));
        String where = q.containsKey("bbox") ? q.get("bbox")
                : q.getOrDefault("tilematrix", q.getOrDefault("z", "")) + "/" + q.getOrDefault("tilecol", q.getOrDefault("x", ""))
                + "/" + q.getOrDefault("tilerow", q.getOrDefault("y", ""));
        // WIDTH, HEIGHT and FORMAT of the query are never read, so every answer is a 256 by 256
        // PNG. A WMS server instead draws GetMap at the requested WIDTH and HEIGHT, in the
        // requested FORMAT.
        byte[] body = draw(layer, where);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] draw(String layer, String where) throws IOException {
        BufferedImage img = new BufferedImage(256, 256, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(Color.HSBtoRGB((layer.hashCode() & 0xff) / 255f, 0.35f, 0.9f)));
        g.fillRect(0, 0, 256, 256);
        g.setColor(Color.DARK_GRAY);
        g.drawRect(0, 0, 255, 255);
        g.drawString(layer, 8, 20);
        g.drawString(where, 8, 40);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
