/*
 * Part of the backend stand-in (see BackendStandIn): a watch's information and settings kept by the
 * server (name and call name, software version and update, call setup, photo slideshow, background
 * music). Replies follow the app's beans: DeviceByIdBean, RegisterBean/CodeBean, CallsetupBean,
 * PhotoSetupBean, BackMusicBean.
 */
package standin;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.empty;
import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.message;
import static standin.BackendStandIn.ok;

class DeviceActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 单个设备的信息 (deviceid, username); isnew "0" 表示设备端已是最新版本
        b.onOwned("appUser/getDeviceById.action", "username", new Action() {
            @Override
            public Object handle(Request req) {
                synchronized (store) {
                    Store.Device d = store.device(req.get("deviceid"));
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
                if (u == null || !store.bound(u.username, deviceid)) {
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
        b.onOwned("appUser/setupDeviceName.action", "username", new Action() {
            @Override
            public Object handle(Request req) {
                String name = req.get("name");
                String callname = req.get("callname");
                if (empty(name) || empty(callname)) {
                    return fail("名称和称呼不能为空");
                }
                synchronized (store) {
                    Store.Device d = store.device(req.get("deviceid"));
                    d.name = name;
                    d.callname = callname;
                }
                return message(ok(), "修改成功");
            }
        });

        // 自动应答设置 (deviceid, userid)
        b.onOwned("appCommon/getCallsetup.action", "userid", new Action() {
            @Override
            public Object handle(Request req) {
                return ok("callsetup", store.callsetup(req.get("deviceid"), req.get("userid")));
            }
        });

        // 保存自动应答设置 (deviceid, userid, voice_set, video_set, visit_set: "0"/"1")
        b.onOwned("appCommon/callSetup.action", "userid", new Action() {
            @Override
            public Object handle(Request req) {
                String voice = req.get("voice_set");
                String video = req.get("video_set");
                String visit = req.get("visit_set");
                if (!onOff(voice) || !onOff(video) || !onOff(visit)) {
                    return fail("设置有误");
                }
                synchronized (store) {
                    Store.Callsetup c = store.callsetup(req.get("deviceid"), req.get("userid"));
                    c.voice_set = voice;
                    c.video_set = video;
                    c.visit_set = visit;
                }
                return message(ok(), "设置成功");
            }
        });

        // 幻灯片设置 (deviceid, userid)
        b.onOwned("appCommon/getPhotoSetup.action", "userid", new Action() {
            @Override
            public Object handle(Request req) {
                return ok("photoSetup", store.photoSetup(req.get("deviceid")));
            }
        });

        // 保存幻灯片设置 (deviceid, userid, step_width 秒, effect_type 0-3)
        b.onOwned("appCommon/photoSetup.action", "userid", new Action() {
            @Override
            public Object handle(Request req) {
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
                    Store.PhotoSetup p = store.photoSetup(req.get("deviceid"));
                    p.userid = req.get("userid");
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
                List<Store.SharedFile> page = PhotosMusicActions.page(store.sharedFiles(req.get("deviceid"), "audio"), req, 20);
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

    private static boolean onOff(String v) {
        return "0".equals(v) || "1".equals(v);
    }
}
