// Server stand-in (the app's server can't be had): what the app uploads (surveys, files, tracks,
// statistics, achievements, evaluations), kept while the server runs; files go to a folder of
// their own, served back under /files/ beside the data files.
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/** Uploaded state, and the HTTP upload handlers. */
public final class Uploads {
    public final Path dir;
    /** Surveys by DYID, as the app sent them, plus "CJSJ" (time received). */
    public final Map<String, Map<String, Object>> surveys = new LinkedHashMap<>();
    public final List<Map<String, Object>> tracks = new ArrayList<>();
    /** Daily statistics by "user|yyyy-MM-dd|type": USERID, RQ, Type, Value. */
    public final Map<String, Map<String, Object>> statistics = new LinkedHashMap<>();
    /** Achievements by "user|code": USERID, BM, LX (type), RKSJ. */
    public final Map<String, Map<String, Object>> achievements = new LinkedHashMap<>();
    /** Evaluations by PGID, as the app sent them. */
    public final Map<String, Map<String, Object>> evaluations = new LinkedHashMap<>();
    /** Attachments by score id: FJ (list of ID, MC, LX) and BZ (note). */
    public final Map<String, Map<String, Object>> attachments = new LinkedHashMap<>();

    Uploads() throws IOException {
        dir = Files.createTempDirectory("standin-uploads");
        dir.toFile().deleteOnExit();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** An uploaded file by name, or null. */
    Path file(String name) {
        Path p = dir.resolve(name).normalize();
        return p.startsWith(dir) && Files.isRegularFile(p) ? p : null;
    }

    /** POST /upload: multipart "file" stored under a new id; answers [{"guid":id}]. */
    void upload(HttpExchange ex) throws IOException {
        String guid = UUID.randomUUID().toString();
        byte[] body = filePart(ex);
        if (body == null) {
            send(ex, 400, "no file");
            return;
        }
        Files.write(dir.resolve(guid), body);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("guid", guid);
        List<Object> l = new ArrayList<>();
        l.add(m);
        send(ex, 200, Json.write(l));
    }

    /** POST /upload/head?name=N: the head image of user N, served as /files/N.jpg. */
    void uploadHead(HttpExchange ex, String fileUrl) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String name = query == null || !query.startsWith("name=") ? "" : URLDecoder.decode(query.substring(5), "UTF-8");
        byte[] body = filePart(ex);
        Map<String, Object> m = new LinkedHashMap<>();
        if (body == null || name.isEmpty() || name.contains("/")) {
            m.put("state", 1);
        } else {
            Files.write(dir.resolve(name + ".jpg"), body);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("filePath", fileUrl + name + ".jpg");
            List<Object> l = new ArrayList<>();
            l.add(f);
            m.put("state", 0);
            m.put("result", l);
        }
        send(ex, 200, Json.write(m));
    }

    /** GET /appserver/expert/version: "code:apk name:note" (app_version.txt); else the apk of that name. */
    void serveUpdate(HttpExchange ex, Store store) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/appserver/expert/".length());
        if (name.equals("version")) {
            send(ex, 200, new String(Files.readAllBytes(store.dir.resolve("app_version.txt")), StandardCharsets.UTF_8).trim());
            return;
        }
        Path f = store.file(name);
        if (f == null) {
            send(ex, 404, "");
            return;
        }
        byte[] body = Files.readAllBytes(f);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void send(HttpExchange ex, int code, String text) throws IOException {
        byte[] b = text.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    /** The bytes of the first part of a multipart/form-data body, or null. */
    private static byte[] filePart(HttpExchange ex) throws IOException {
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        if (type == null || !type.contains("boundary=")) return null;
        byte[] boundary = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, headerEnd, 0);
        if (start < 0) return null;
        start += headerEnd.length;
        int end = indexOf(body, boundary, start);
        if (end < 0) return null;
        byte[] part = new byte[end - start];
        System.arraycopy(body, start, part, 0, part.length);
        return part;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
