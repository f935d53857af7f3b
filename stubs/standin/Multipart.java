/*
 * Part of the backend stand-in (see BackendStandIn): reads a multipart/form-data body (xUtils sends
 * one when a request carries a file; string-only requests come url-encoded). Fields go into
 * req.params as UTF-8 strings, parts with a filename into req.files by field name.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

class Multipart {

    static void parse(byte[] body, String contentType, BackendStandIn.Request req) {
        String boundary = param(contentType, "boundary");
        if (boundary == null || boundary.isEmpty()) {
            return;
        }
        byte[] first = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, first, 0);
        if (pos < 0) {
            return;
        }
        pos += first.length;
        while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
            // the rest of the delimiter line
            int start = indexOf(body, new byte[] {'\r', '\n'}, pos);
            if (start < 0) {
                return;
            }
            start += 2;
            int end = indexOf(body, delim, start);
            if (end < 0) {
                return;
            }
            part(body, start, end, req);
            pos = end + delim.length;
        }
    }

    private static void part(byte[] body, int start, int end, BackendStandIn.Request req) {
        int headEnd = indexOf(body, new byte[] {'\r', '\n', '\r', '\n'}, start);
        if (headEnd < 0 || headEnd > end) {
            return;
        }
        String name = null;
        String filename = null;
        for (String line : new String(body, start, headEnd - start, StandardCharsets.UTF_8).split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Content-Disposition")) {
                String value = line.substring(colon + 1);
                name = param(value, "name");
                filename = param(value, "filename");
            }
        }
        if (name == null) {
            return;
        }
        byte[] data = Arrays.copyOfRange(body, headEnd + 4, end);
        // Of several parts carrying a filename under one field name, only the last is kept,
        // because each one replaces the previous entry in req.files; multipart/form-data itself
        // allows a field name to repeat.
        if (filename != null) {
            req.files.put(name, data);
        } else {
            // A field's bytes are always decoded as UTF-8, and any charset in the part's own
            // Content-Type header is ignored, since only Content-Disposition is read from the part
            // headers.
            req.params.put(name, new String(data, StandardCharsets.UTF_8));
        }
    }

    /** A "; key=value" parameter of a header value; the value may be a quoted string with \ escapes. */
    static String param(String header, String key) {
        int len = header.length();
        int i = 0;
        while (i < len) {
            int semi = header.indexOf(';', i);
            if (semi < 0) {
                return null;
            }
            int eq = header.indexOf('=', semi);
            if (eq < 0) {
                return null;
            }
            String k = header.substring(semi + 1, eq).trim();
            String v;
            int next;
            int j = eq + 1;
            while (j < len && header.charAt(j) == ' ') {
                j++;
            }
            if (j < len && header.charAt(j) == '"') {
                StringBuilder sb = new StringBuilder();
                j++;
                while (j < len && header.charAt(j) != '"') {
                    if (header.charAt(j) == '\\' && j + 1 < len) {
                        j++;
                    }
                    sb.append(header.charAt(j));
                    j++;
                }
                v = sb.toString();
                next = j + 1;
            } else {
                next = header.indexOf(';', j);
                if (next < 0) {
                    next = len;
                }
                v = header.substring(j, next).trim();
            }
            if (k.equalsIgnoreCase(key)) {
                return v;
            }
            i = next;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
