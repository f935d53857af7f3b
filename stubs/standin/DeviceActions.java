/*
 * Part of the backend stand-in (see BackendStandIn): a watch's information and settings kept by the
 * server (name and call name, software version and update, call setup, photo slideshow, background
 * music). Replies follow the app's beans: DeviceByIdBean, RegisterBean/CodeBean, CallsetupBean,
 * PhotoSetupBean, BackMusicBean.
 */
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.ok;

class DeviceActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 单个设备的信息 (deviceid, username); isnew "0" 表示设备端已是最新版本
        b.onSigned("appUser/getDeviceById.action", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                if (!boundTo(store, deviceid, req.get("username"))) {
                    return fail("没有绑定该设备");
                }
                synchronized (store) {
                    Store.Device d = store.device(deviceid);
                    Map<String, Object> device = new LinkedHashMap<>();
                    device.put("deviceid", d.deviceid);
                    device.put("uuid", d.uuid);
                    device.put("name", d.name);
                    device.put("callname", d.callname);
                    device.put("avatar", d.avatar);
                    device.put("hardvare_version", d.hardvare_version);
                    device.put("app_version", d.app_version);
                    device.put("online", d.online);
                    device.put("qrcode_url", d.qrcode_url);
                    device.put("isnew", store.deviceAppVersion.equals(d.app_version) ? "0" : "1");
                    return ok("device", device);
                }
            }
        });

        // 让设备更新程序 (uuid 手机, deviceid)
        b.onSigned("appUser/sendUpdateMesg.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.User u = store.userForToken(req.get("Authorization"));
                String deviceid = req.get("deviceid");
                if (u == null || !boundTo(store, deviceid, u.username)) {
                    return fail("没有绑定该设备");
                }
                synchronized (store) {
                    Store.Device d = store.device(deviceid);
                    if (store.deviceAppVersion.equals(d.app_version)) {
                        return fail("已是最新版本");
                    }
                    d.updateRequestedBy = req.get("uuid");
                }
                return ok();
            }
        });

        // 修改设备名称和称呼 (deviceid, username, name, callname)
        b.onSigned("appUser/setupDeviceName.action", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                if (!boundTo(store, deviceid, req.get("username"))) {
                    return fail("没有绑定该设备");
                }
                String name = req.get("name");
                String callname = req.get("callname");
                if (empty(name) || empty(callname)) {
                    return fail("名称和称呼不能为空");
                }
                synchronized (store) {
                    Store.Device d = store.device(deviceid);
                    d.name = name;
                    d.callname = callname;
                }
                return message(ok(), "修改成功");
            }
        });

        // 自动应答设置 (deviceid, userid)
        b.onSigned("appCommon/getCallsetup.action", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                String userid = req.get("userid");
                if (!boundTo(store, deviceid, userid)) {
                    return fail("没有绑定该设备");
                }
                return ok("callsetup", store.callsetup(deviceid, userid));
            }
        });

        // 保存自动应答设置 (deviceid, userid, voice_set, video_set, visit_set: "0"/"1")
        b.onSigned("appCommon/callSetup.action", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                String userid = req.get("userid");
                if (!boundTo(store, deviceid, userid)) {
                    return fail("没有绑定该设备");
                }
                String voice = req.get("voice_set");
                String video = req.get("video_set");
                String visit = req.get("visit_set");
                if (!onOff(voice) || !onOff(video) || !onOff(visit)) {
                    return fail("设置有误");
                }
                synchronized (store) {
                    Store.Callsetup c = store.callsetup(deviceid, userid);
                    c.voice_set = voice;
                    c.video_set = video;
                    c.visit_set = visit;
                }
                return message(ok(), "设置成功");
            }
        });

        // 幻灯片设置 (deviceid, userid)
        b.onSigned("appCommon/getPhotoSetup.action", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                if (!boundTo(store, deviceid, req.get("userid"))) {
                    return fail("没有绑定该设备");
                }
                return ok("photoSetup", store.photoSetup(deviceid));
            }
        });

        // 保存幻灯片设置 (deviceid, userid, step_width 秒, effect_type 0-3)
        b.onSigned("appCommon/photoSetup.action", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                String userid = req.get("userid");
                if (!boundTo(store, deviceid, userid)) {
                    return fail("没有绑定该设备");
                }
                long step;
                try {
                    step = Long.parseLong(req.get("step_width"));
                } catch (NumberFormatException e) {
                    return fail("播放间隔有误");
                }
                String effect = req.get("effect_type");
                if (step <= 0 || effect == null || !effect.matches("[0-3]")) {
                    return fail("设置有误");
                }
                synchronized (store) {
                    Store.PhotoSetup p = store.photoSetup(deviceid);
                    p.userid = userid;
                    p.step_width = step;
                    p.effect_type = effect;
                }
                return message(ok(), "设置成功");
            }
        });

        // 设备上的音乐 (deviceid, pageno 从1起, pagesize); 没有时不带 files
        b.onSigned("appUser/getMusicFiles.action", new Action() {
            @Override
            public Object handle(Request req) {
                int pageno = number(req.get("pageno"), 1);
                int pagesize = number(req.get("pagesize"), 20);
                List<Store.SharedFile> all = store.sharedFiles(req.get("deviceid"), "audio");
                List<Store.SharedFile> page = new ArrayList<>();
                for (int i = (pageno - 1) * pagesize; i >= 0 && i < all.size() && page.size() < pagesize; i++) {
                    page.add(all.get(i));
                }
                if (page.isEmpty()) {
                    return fail("没有音乐");
                }
                return ok("files", page);
            }
        });

        // 设为幻灯片背景音乐 (deviceid, Id): 只有一首
        b.onSigned("appUser/setBGMusic.action", new Action() {
            @Override
            public Object handle(Request req) {
                String id = req.get("Id");
                List<Store.SharedFile> songs = store.sharedFiles(req.get("deviceid"), "audio");
                Store.SharedFile chosen = null;
                for (Store.SharedFile f : songs) {
                    if (String.valueOf(f.Id).equals(id)) {
                        chosen = f;
                    }
                }
                if (chosen == null) {
                    return fail("没有这首音乐");
                }
                synchronized (store) {
                    for (Store.SharedFile f : songs) {
                        f.is_backgroup = f == chosen ? "1" : "0";
                    }
                }
                return message(ok(), "设置成功");
            }
        });
    }

    private static boolean boundTo(Store store, String deviceid, String username) {
        if (empty(deviceid) || empty(username)) {
            return false;
        }
        synchronized (store) {
            return store.device(deviceid).owners.contains(username);
        }
    }

    private static Map<String, Object> message(Map<String, Object> reply, String msg) {
        reply.put("retMsg", msg);
        return reply;
    }

    private static boolean onOff(String v) {
        return "0".equals(v) || "1".equals(v);
    }

    private static int number(String v, int otherwise) {
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
