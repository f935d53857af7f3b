/*
 * Part of the backend stand-in (see BackendStandIn): stands in for the cloud storage the app
 * uploads to through the qiniu SDK. appCommon/getQiniuToken hands out an upload token in the form
 * the SDK parses ("<access key>:<signature>:<url-safe base64 of {scope, deadline}>", signed with
 * the stand-in's own key); the SDK's form upload (a multipart POST of file, key and token to its
 * upload host, which the proxy setting sends here) is checked against it, the file kept under its
 * key (Store.putFile, served at Store.fileUrl) and {hash, key} returned.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.ok;

class QiniuActions {

    private static final String ACCESS_KEY = "standin";
    /** How long a token may be used. */
    private static final long TOKEN_SECONDS = 3600;

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 上传凭证 (bucket)
        b.onSigned("appCommon/getQiniuToken.action", new Action() {
            @Override
            public Object handle(Request req) throws Exception {
                String bucket = req.get("bucket");
                if (bucket == null || bucket.isEmpty()) {
                    bucket = "files";
                }
                String policy = "{\"scope\":\"" + bucket + "\",\"deadline\":"
                        + (System.currentTimeMillis() / 1000 + TOKEN_SECONDS) + "}";
                String encoded = base64(policy.getBytes(StandardCharsets.UTF_8));
                return ok("token", ACCESS_KEY + ":" + sign(store, encoded) + ":" + encoded);
            }
        });

        // the SDK's form upload to its upload host's root (file, key, token)
        b.on("/", new Action() {
            @Override
            public Object handle(Request req) throws Exception {
                byte[] data = req.files.get("file");
                String token = req.get("token");
                if (data == null || token == null) {
                    return fail("not an upload");
                }
                checkToken(store, token);
                return keep(store, req.get("key"), data);
            }
        });
    }

    /** The token must be one getQiniuToken handed out (signed with the stand-in's key) and not yet expired. */
    static void checkToken(Store store, String token) throws Exception {
        String[] parts = token.split(":");
        // Only the signature and the deadline are checked; the bucket named in the scope is never
        // read, so every upload goes into the one store whatever bucket the token names, whereas
        // the real service keeps the file in that bucket.
        if (parts.length != 3 || !parts[0].equals(ACCESS_KEY) || !parts[1].equals(sign(store, parts[2]))) {
            throw new SecurityException("bad token");
        }
        JsonObject policy = JsonParser.parseString(
                new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            throw new SecurityException("expired token");
        }
    }

    /** Keeps an uploaded file under its key (its SHA-1 hash when none is given) and answers {hash, key} as the SDK reads it. */
    static Map<String, Object> keep(Store store, String key, byte[] data) throws Exception {
        // The hash is the SHA-1 digest in hex, not the service's own etag, so it differs from the
        // hash a real upload of the same bytes answers with.
        String hash = hex(MessageDigest.getInstance("SHA-1").digest(data));
        if (key == null) {
            key = hash;
        }
        store.putFile(key, data);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hash", hash);
        m.put("key", key);
        return m;
    }

    private static String sign(Store store, String encodedPolicy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(store.uploadSecret, "HmacSHA1"));
        return base64(mac.doFinal(encodedPolicy.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte x : data) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
