// Server stand-in (the app's server can't be had): a tiny JSON writer for its replies.
package standin.server;

import java.util.List;
import java.util.Map;

/** Writes maps, lists, strings, numbers and booleans as JSON text. */
final class Json {
    private Json() {
    }

    /**
     * Builds the text in one StringBuilder that the private overload fills recursively, so nested
     * maps and lists cost no intermediate strings.
     */
    static String write(Object value) {
        StringBuilder sb = new StringBuilder();
        write(sb, value);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof Number || value instanceof Boolean) {
            // Numbers and booleans go out bare through their toString, so Integer 3 gives 3 and
            // Double 2.5 gives 2.5.
            sb.append(value);
        } else if (value instanceof Map) {
            sb.append('{');
            boolean first = true;
            // Keys come out in the map's own iteration order, so a LinkedHashMap keeps insertion
            // order in the text.
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                // Each key is turned into a string first, so a key of 5 is written as "5".
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<?>) value) {
                if (!first) sb.append(',');
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else {
            // Any other object is written as the quoted text of its toString.
            sb.append('"');
            for (char c : value.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
