/*
 * Part of the backend stand-in (see BackendStandIn): the photos and songs shared to a watch. A file
 * is first uploaded through the qiniu SDK (QiniuActions, QiniuResumeActions keep it under its key),
 * then shared to a device by key (appShare/shareFiles); the album lists a device's photos page by
 * page, grouped by the day shared (appPad/getShareFilesByDate, ShareFilesByDateBean), the music page
 * its songs (appPad/getAllShareFiles, ShareMusicBean); appShare/updateFiles marks files deleted
 * (status "1": kept, no longer listed) or sets and clears background pictures. The files are served
 * back at Store.fileUrl(key).
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.blank;
import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.message;
import static standin.BackendStandIn.number;
import static standin.BackendStandIn.ok;

class PhotosMusicActions {

    /** Photos per album page when the app gives no pagesize. */
    static final int ALBUM_PAGE = 12;

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 分享文件到设备 (username, name, text, deviceid, files=已上传的key用逗号分隔, filetype, filenames)
        b.onOwned("appShare/shareFiles.action", "username", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                String files = req.get("files");
                String filetype = req.get("filetype");
                if (blank(files) || blank(filetype)) {
                    return fail("没有要分享的文件");
                }
                String[] keys = files.split(",");
                String[] names = blank(req.get("filenames")) ? keys : req.get("filenames").split(",");
                for (String key : keys) {
                    if (store.file(key) == null) {
                        return fail("文件未上传");
                    }
                }
                synchronized (store) {
                    for (int i = 0; i < keys.length; i++) {
                        Store.SharedFile f = store.shareFile(deviceid, filetype, i < names.length ? names[i] : keys[i],
                                Store.fileUrl(keys[i]));
                        f.text = req.get("text");
                    }
                }
                return message(ok(), "分享成功");
            }
        });

        // 相册：按分享日期分组，新的在前 (deviceid, userid, filetype, pageno 从1起, is_backgroup=1 只要背景图)
        b.onOwned("appPad/getShareFilesByDate.action", "userid", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                List<Map<String, Object>> groups = new ArrayList<>();
                synchronized (store) {
                    List<Store.SharedFile> all = new ArrayList<>();
                    for (Store.SharedFile f : store.sharedFiles(deviceid, req.get("filetype"))) {
                        if (!"1".equals(req.get("is_backgroup")) || "1".equals(f.is_backgroup)) {
                            all.add(f);
                        }
                    }
                    Collections.reverse(all);
                    Map<String, List<Map<String, Object>>> byDate = new LinkedHashMap<>();
                    for (Store.SharedFile f : page(all, req, ALBUM_PAGE)) {
                        List<Map<String, Object>> day = byDate.get(f.put_date);
                        if (day == null) {
                            day = new ArrayList<>();
                            byDate.put(f.put_date, day);
                        }
                        Map<String, Object> detail = new LinkedHashMap<>();
                        detail.put("Id", f.Id);
                        detail.put("name", f.filename);
                        detail.put("url", f.url);
                        detail.put("thumbnail", f.url);
                        detail.put("is_backgroup", f.is_backgroup);
                        detail.put("put_date", f.put_date);
                        day.add(detail);
                    }
                    for (Map.Entry<String, List<Map<String, Object>>> e : byDate.entrySet()) {
                        Map<String, Object> group = new LinkedHashMap<>();
                        group.put("put_date", e.getKey());
                        group.put("deviceid", deviceid);
                        group.put("detailfiles", e.getValue());
                        groups.add(group);
                    }
                }
                return ok("files", groups);
            }
        });

        // 设备上所有分享的文件，新的在前 (deviceid, userid, filetype, pageno, pagesize); 没有时不带 files
        b.onOwned("appPad/getAllShareFiles.action", "userid", new Action() {
            @Override
            public Object handle(Request req) {
                List<Store.SharedFile> all = store.sharedFiles(req.get("deviceid"), req.get("filetype"));
                Collections.reverse(all);
                List<Store.SharedFile> page = page(all, req, 20);
                if (page.isEmpty()) {
                    return fail("没有文件");
                }
                return ok("files", page);
            }
        });

        // 修改分享的文件 (ids 逗号分隔; status 1 删除 / 0 可用, 否则 is_backgroup 1 设为背景 / 0 取消背景)
        b.onSigned("appShare/updateFiles.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.User user = store.userForToken(req.get("Authorization"));
                if (user == null) {
                    return fail("请先登录");
                }
                if (blank(req.get("ids"))) {
                    return fail("请选择文件");
                }
                String status = req.get("status");
                String background = req.get("is_backgroup");
                synchronized (store) {
                    List<Long> ids = new ArrayList<>();
                    for (String id : req.get("ids").split(",")) {
                        long fileId;
                        try {
                            fileId = Long.parseLong(id.trim());
                        } catch (NumberFormatException e) {
                            return fail("文件不存在");
                        }
                        Store.Device d = store.deviceSharing(fileId);
                        if (d == null || !d.owners.contains(user.username)) {
                            return fail("文件不存在");
                        }
                        ids.add(fileId);
                    }
                    for (long id : ids) {
                        for (Store.SharedFile f : store.deviceSharing(id).files) {
                            if (f.Id != id) {
                                continue;
                            }
                            if ("0".equals(status) || "1".equals(status)) {
                                f.status = status;
                            } else if ("0".equals(background) || "1".equals(background)) {
                                f.is_backgroup = background;
                            }
                        }
                    }
                }
                if ("1".equals(status)) {
                    return message(ok(), "删除成功");
                }
                return message(ok(), "1".equals(background) ? "已设为背景" : "已取消背景");
            }
        });
    }

    /** The request's page (pageno from 1, pagesize or the given default) of the list. */
    static List<Store.SharedFile> page(List<Store.SharedFile> all, Request req, int defaultSize) {
        int pageno = number(req.get("pageno"), 1);
        int pagesize = number(req.get("pagesize"), defaultSize);
        List<Store.SharedFile> page = new ArrayList<>();
        for (int i = (pageno - 1) * pagesize; i >= 0 && i < all.size() && page.size() < pagesize; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
