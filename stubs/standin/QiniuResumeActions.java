/*
 * Part of the backend stand-in (see BackendStandIn): the qiniu SDK's resumable upload, which it
 * uses instead of the form upload (QiniuActions) for files over its put threshold (512 KB: songs).
 * The file goes up in 4 MB blocks, each sent in chunks: POST /mkblk/<block size> with the first
 * chunk, POST /bput/<ctx>/<offset> with each next one, each answered with the block's new ctx and
 * the chunk's crc32; then POST /mkfile/<file size>[/key/<base64 key>...] with the blocks' last ctxs
 * joins them and keeps the file under its key (Store.putFile, served at Store.fileUrl), answering
 * {hash, key}. Every request carries "Authorization: UpToken <token>", a token QiniuActions handed out.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

class QiniuResumeActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;
        // the blocks being uploaded, by their latest ctx
        final Map<String, byte[]> blocks = new LinkedHashMap<>();
        final SecureRandom random = new SecureRandom();

        // 创建块并上传第一片 (/mkblk/<块大小>)
        b.on("/mkblk", new Action() {
            @Override
            public Object handle(Request req) throws Exception {
                checkToken(store, req);
                return chunk(blocks, random, new byte[0], req.body);
            }
        });

        // 上传块中的下一片 (/bput/<ctx>/<块内偏移>)
        b.on("/bput", new Action() {
            @Override
            public Object handle(Request req) throws Exception {
                checkToken(store, req);
                String[] path = req.path.split("/");
                byte[] block;
                synchronized (blocks) {
                    block = blocks.remove(path[2]);
                }
                if (block == null || block.length != Long.parseLong(path[3])) {
                    throw new IllegalArgumentException("no block at " + req.path);
                }
                return chunk(blocks, random, block, req.body);
            }
        });

        // 合成文件 (/mkfile/<文件大小>/key/<base64 key>/...，正文为各块最后的 ctx)
        b.on("/mkfile", new Action() {
            @Override
            public Object handle(Request req) throws Exception {
                checkToken(store, req);
                String[] path = req.path.split("/");
                String key = null;
                // Only the key parameter is read; the mime type, file name and custom variables
                // that the real service takes from this path are ignored.
                for (int i = 3; i + 1 < path.length; i += 2) {
                    if (path[i].equals("key")) {
                        key = new String(Base64.getUrlDecoder().decode(path[i + 1]), StandardCharsets.UTF_8);
                    }
                }
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                synchronized (blocks) {
                    for (String ctx : new String(req.body, StandardCharsets.UTF_8).split(",")) {
                        byte[] block = blocks.remove(ctx);
                        if (block == null) {
                            throw new IllegalArgumentException("no block " + ctx);
                        }
                        file.write(block);
                    }
                }
                if (file.size() != Long.parseLong(path[2])) {
                    throw new IllegalArgumentException("size " + file.size() + " is not " + path[2]);
                }
                return QiniuActions.keep(store, key, file.toByteArray());
            }
        });
    }

    /** Appends the chunk to the block, keeps it under a new ctx and answers as the SDK checks it. */
    private static Map<String, Object> chunk(Map<String, byte[]> blocks, SecureRandom random, byte[] block, byte[] chunk) {
        byte[] grown = new byte[block.length + chunk.length];
        System.arraycopy(block, 0, grown, 0, block.length);
        System.arraycopy(chunk, 0, grown, block.length, chunk.length);
        String ctx = new BigInteger(96, random).toString(16);
        synchronized (blocks) {
            blocks.put(ctx, grown);
        }
        CRC32 crc = new CRC32();
        crc.update(chunk);
        // Only ctx, crc32 and offset are answered; the real service also returns fields such as
        // checksum and host.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ctx", ctx);
        m.put("crc32", crc.getValue());
        m.put("offset", grown.length);
        return m;
    }

    /** The request's "UpToken <token>" must be one QiniuActions handed out, not yet expired. */
    private static void checkToken(Store store, Request req) throws Exception {
        String auth = req.get("Authorization");
        if (auth == null || !auth.startsWith("UpToken ")) {
            throw new SecurityException("no upload token");
        }
        QiniuActions.checkToken(store, auth.substring(8));
    }
}
