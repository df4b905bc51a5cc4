// Server stand-in (test-only replacement for the app's backend): multipart/form-data and form parsing.
package stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Small, byte-exact parsers for request bodies. */
public final class Multipart {
    private Multipart() {
    }

    /** One part of a multipart body. filename is null for a text field. */
    public static final class Part {
        public final String name;
        public final String filename;
        public final String contentType;
        public final byte[] data;

        Part(String name, String filename, String contentType, byte[] data) {
            this.name = name;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }

        public String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** The boundary parameter of a multipart Content-Type, or null. */
    public static String boundary(String contentType) {
        if (contentType == null) return null;
        for (String p : contentType.split(";")) {
            String t = p.trim();
            if (t.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
                String b = t.substring(9).trim();
                if (b.length() >= 2 && b.startsWith("\"") && b.endsWith("\"")) b = b.substring(1, b.length() - 1);
                return b.isEmpty() ? null : b;
            }
        }
        return null;
    }

    /** Splits body at "--boundary" lines; each part's bytes are kept exactly (no trailing CRLF). */
    public static List<Part> parse(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] dash = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, dash, 0);
        if (pos < 0) return parts;
        pos += dash.length;
        while (true) {
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') break; // closing delimiter
            pos = skipLine(body, pos); // rest of the delimiter line (CRLF)
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
            if (headerEnd < 0) break;
            String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
            int start = headerEnd + 4;
            int end = indexOf(body, next, start);
            if (end < 0) break;
            parts.add(makePart(headers, Arrays.copyOfRange(body, start, end)));
            pos = end + next.length;
        }
        return parts;
    }

    private static Part makePart(String headers, byte[] data) {
        String name = null, filename = null, type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = param(value, "name");
                filename = param(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        return new Part(name, filename, type, data);
    }

    /** A parameter of a header value such as: form-data; name="image0"; filename="a.jpg". */
    static String param(String header, String key) {
        int i = 0;
        while (i < header.length()) {
            int semi = header.indexOf(';', i);
            if (semi < 0) return null;
            int j = semi + 1;
            while (j < header.length() && header.charAt(j) == ' ') j++;
            int eq = header.indexOf('=', j);
            if (eq < 0) return null;
            String k = header.substring(j, eq).trim();
            String v;
            int after;
            if (eq + 1 < header.length() && header.charAt(eq + 1) == '"') {
                StringBuilder sb = new StringBuilder();
                int q = eq + 2;
                while (q < header.length() && header.charAt(q) != '"') {
                    char ch = header.charAt(q);
                    if (ch == '\\' && q + 1 < header.length()) ch = header.charAt(++q);
                    sb.append(ch);
                    q++;
                }
                v = sb.toString();
                after = q + 1;
            } else {
                int s = header.indexOf(';', eq);
                after = s < 0 ? header.length() : s;
                v = header.substring(eq + 1, after).trim();
            }
            if (k.equalsIgnoreCase(key)) return v;
            i = after;
        }
        return null;
    }

    /** Decodes application/x-www-form-urlencoded text (also a URL query). Later keys win. */
    public static Map<String, String> form(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return out;
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static int skipLine(byte[] b, int pos) {
        while (pos < b.length && b[pos] != '\n') pos++;
        return pos + 1;
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) if (hay[i + j] != needle[j]) continue outer;
            return i;
        }
        return -1;
    }
}
