// Server stand-in (the app's server can't be had): its data, read from the tab-separated files
// under stubs/server/data (one record a line, '#' starts a comment line).
package standin.server;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/** The stand-in's data: users, heritage sites and index types, plus its files folder. */
final class Store {
    final Path dir;

    Store(Path dir) {
        this.dir = dir;
    }

    /** Rows of data file {@code name}, each split at tabs. */
    List<String[]> rows(String name) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(dir.resolve(name), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            rows.add(line.split("\t", -1));
        }
        return rows;
    }

    /** The file named {@code name} in the files folder, or null when it is not there. */
    Path file(String name) {
        Path p = dir.resolve("files").resolve(name).normalize();
        return p.startsWith(dir.resolve("files")) && Files.isRegularFile(p) ? p : null;
    }

    /** The digest the app sends for account, password and device: MD5, lower-case hex. */
    static String hash(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
