// Stand-in for the utility's back end, which can't be had: one request's parameters, merged from
// the query string and an application/x-www-form-urlencoded or multipart/form-data body.

import com.sun.net.httpserver.HttpExchange;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    /** Text parameters, keys as sent; a body value replaces a query value of the same key. */
    public final Map<String, String> params = new LinkedHashMap<>();
    /** File parts of a multipart body, by part name. */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final byte[] body;
    public final String path;
    public final String httpMethod;

    Request(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath();
        httpMethod = exchange.getRequestMethod();
        body = exchange.getRequestBody().readAllBytes();
        parseForm(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String lower = type == null ? "" : type.toLowerCase();
        if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (lower.startsWith("multipart/form-data")) {
            parseMultipart(boundary(type));
        }
    }

    /** The value of a parameter whose name matches without case, or null. */
    public String get(String name) {
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) {
                return e.getValue();
            }
        }
        return null;
    }

    /** Like get, but "" when absent, and trimmed. */
    public String text(String name) {
        String value = get(name);
        return value == null ? "" : value.trim();
    }

    private void parseForm(String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (!key.isEmpty()) {
                params.put(decode(key), decode(value));
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException badEscape) {
            return s;
        }
    }

    private static String boundary(String contentType) {
        for (String part : contentType.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                return p.substring(9).replace("\"", "");
            }
        }
        throw new IllegalArgumentException("multipart body without boundary");
    }

    private void parseMultipart(String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int partStart = start + delimiter.length;
            if (partStart + 1 < body.length && body[partStart] == '-' && body[partStart + 1] == '-') {
                return;
            }
            int next = indexOf(body, delimiter, partStart);
            if (next < 0) {
                return;
            }
            parsePart(Arrays.copyOfRange(body, skipLineEnd(partStart), trimLineEnd(next)));
            start = next;
        }
    }

    private void parsePart(byte[] part) {
        byte[] gap = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int split = indexOf(part, gap, 0);
        if (split < 0) {
            return;
        }
        String headers = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, split + gap.length, part.length);
        String name = headerAttribute(headers, "name");
        if (name == null) {
            return;
        }
        if (headerAttribute(headers, "filename") != null) {
            files.put(name, content);
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    /** Reads name="value" from the part's Content-Disposition header. */
    private static String headerAttribute(String headers, String attribute) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String item : line.split(";")) {
                String p = item.trim();
                if (p.startsWith(attribute + "=")) {
                    return p.substring(attribute.length() + 1).replace("\"", "");
                }
            }
        }
        return null;
    }

    private int skipLineEnd(int i) {
        return i + 1 < body.length && body[i] == '\r' && body[i + 1] == '\n' ? i + 2 : i;
    }

    private int trimLineEnd(int i) {
        return i >= 2 && body[i - 2] == '\r' && body[i - 1] == '\n' ? i - 2 : i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
