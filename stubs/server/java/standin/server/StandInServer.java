// Server stand-in (the app's server can't be had): a small working replacement of the app's server.
// RPC over hprose TCP (the calls in Rpc) on port P+1 and the JDK HTTP server for files on port P,
// both on one host; the app's setting KEY_SERVER_ADDRESS names "host:P".
// Start: mvn -q compile exec:java -Dexec.mainClass=standin.server.StandInServer [-Dexec.args="PORT [DATA_DIR]"]
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import hprose.server.HproseTcpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class StandInServer {
    public static final String HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 18122;

    final Store store;
    /** The map tiles served on the HTTP port. */
    public final Tiles tiles = new Tiles();
    final int port;
    private HttpServer http;
    private HproseTcpServer rpc;
    /** What the app uploaded while this server runs. */
    public Uploads uploads;

    public StandInServer(Path dataDir, int port) {
        this.store = new Store(dataDir);
        this.port = port;
    }

    /** A stand-in on a port P where P (HTTP) and P+1 (RPC) are both free. */
    public static StandInServer startOnFreePort() throws IOException {
        while (true) {
            int p;
            try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getByName(HOST))) {
                p = s.getLocalPort();
            }
            if (p < 65535 && free(p + 1)) {
                StandInServer s = new StandInServer(Paths.get("stubs/server/data"), p);
                s.start();
                return s;
            }
        }
    }

    private static boolean free(int port) {
        try (ServerSocket s = new ServerSocket(port, 1, InetAddress.getByName(HOST))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** The value of the app's setting KEY_SERVER_ADDRESS for this server. */
    public String address() {
        return HOST + ":" + port;
    }

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, port), 0);
        uploads = new Uploads();
        String fileUrl = "http://" + address() + "/files/";
        http.createContext("/files/", this::serveFile);
        tiles.register(http);
        http.createContext("/upload", ex -> {
            if (ex.getRequestURI().getPath().equals("/upload/head")) uploads.uploadHead(ex, fileUrl);
            else uploads.upload(ex);
        });
        http.createContext("/appserver/expert/", ex -> uploads.serveUpdate(ex, store));
        http.start();
        try {
            rpc = new HproseTcpServer("tcp://" + HOST + ":" + (port + 1));
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        Rpc calls = new Rpc(store, fileUrl);
        calls.uploads = uploads;
        rpc.add(calls, Rpc.class);
        rpc.add(new SyncRpc(store, uploads, fileUrl), SyncRpc.class);
        rpc.start();
    }

    public void stop() {
        rpc.stop();
        http.stop(0);
    }

    private void serveFile(HttpExchange ex) throws IOException {
        Path f = store.file(ex.getRequestURI().getPath().substring("/files/".length()));
        if (f == null) f = uploads.file(ex.getRequestURI().getPath().substring("/files/".length()));
        if (f == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        byte[] body = Files.readAllBytes(f);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path data = Paths.get(args.length > 1 ? args[1] : "stubs/server/data");
        StandInServer server = new StandInServer(data, port);
        server.start();
        System.out.println("server stand-in: files http://" + server.address() + "/files/, rpc tcp://" + HOST + ":" + (port + 1)
                + " (data " + data.toAbsolutePath() + ")");
    }
}
