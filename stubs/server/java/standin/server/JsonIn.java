// Server stand-in (the app's server can't be had): reads the JSON text the app sends, also in the
// lenient form it writes (single-quoted values, bare keys).
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Parses objects (Map), arrays (List), strings, numbers (Double), true/false and null. */
final class JsonIn {
    private final String s;
    private int i;

    private JsonIn(String s) {
        this.s = s;
    }

    static Object parse(String text) {
        JsonIn in = new JsonIn(text);
        Object value = in.value();
        in.skip();
        if (in.i < text.length()) throw in.error();
        return value;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> object(String text) {
        return (Map<String, Object>) parse(text);
    }

    @SuppressWarnings("unchecked")
    static List<Object> array(String text) {
        return (List<Object>) parse(text);
    }

    private IllegalArgumentException error() {
        return new IllegalArgumentException("bad JSON at " + i + ": " + s);
    }

    private void skip() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private Object value() {
        skip();
        if (i >= s.length()) throw error();
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            skip();
            if (s.charAt(i) == '}') { i++; return m; }
            while (true) {
                skip();
                String key = s.charAt(i) == '"' || s.charAt(i) == '\'' ? string() : word();
                skip();
                if (s.charAt(i++) != ':') throw error();
                m.put(key, value());
                skip();
                c = s.charAt(i++);
                if (c == '}') return m;
                if (c != ',') throw error();
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            skip();
            if (s.charAt(i) == ']') { i++; return l; }
            while (true) {
                l.add(value());
                skip();
                c = s.charAt(i++);
                if (c == ']') return l;
                if (c != ',') throw error();
            }
        }
        if (c == '"' || c == '\'') return string();
        String w = word();
        if (w.equals("true")) return Boolean.TRUE;
        if (w.equals("false")) return Boolean.FALSE;
        if (w.equals("null")) return null;
        try {
            // Double.valueOf accepts more than JSON number syntax, so words such as NaN, Infinity,
            // +5, 007, 1f or 0x10p0 are read here as numbers, while a strict JSON parser rejects
            // them.
            return Double.valueOf(w);
        } catch (NumberFormatException e) {
            throw error();
        }
    }

    private String word() {
        int start = i;
        while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "_-+.".indexOf(s.charAt(i)) >= 0)) i++;
        if (start == i) throw error();
        return s.substring(start, i);
    }

    private String string() {
        char quote = s.charAt(i++);
        StringBuilder sb = new StringBuilder();
        while (s.charAt(i) != quote) {
            char c = s.charAt(i++);
            if (c == '\\') {
                c = s.charAt(i++);
                switch (c) {
                    case 'n': sb.append('\n'); break;
                    case 't': sb.append('\t'); break;
                    case 'r': sb.append('\r'); break;
                    case 'b': sb.append('\b'); break;
                    case 'f': sb.append('\f'); break;
                    case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: sb.append(c);
                }
            } else {
                sb.append(c);
            }
        }
        i++;
        return sb.toString();
    }
}
