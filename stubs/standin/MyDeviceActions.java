/*
 * Part of the backend stand-in (see BackendStandIn): the user's own devices (list, bind, unbind),
 * kept in Store. Replies follow DevicesBean (getDevices) and RegisterBean (addDevice, delDevice).
 */
package standin;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.empty;
import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.message;
import static standin.BackendStandIn.ok;

class MyDeviceActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 设备列表 (username)
        b.onSigned("appUser/getDevices.action", new Action() {
            @Override
            public Object handle(Request req) {
                String username = req.get("username");
                if (store.user(username) == null) {
                    return fail("用户不存在");
                }
                return ok("devices", store.devices(username));
            }
        });

        // 添加（绑定）设备 (username, deviceid, type)
        b.onSigned("appUser/addDevice.action", new Action() {
            @Override
            public Object handle(Request req) {
                String username = req.get("username");
                String deviceid = req.get("deviceid");
                if (store.user(username) == null) {
                    return fail("用户不存在");
                }
                if (empty(deviceid)) {
                    return fail("设备号不能为空");
                }
                if (!store.bind(username, deviceid)) {
                    return fail("该设备已绑定");
                }
                return message(ok(), "绑定成功");
            }
        });

        // 删除（解绑）设备 (username, deviceid)
        b.onSigned("appUser/delDevice.action", new Action() {
            @Override
            public Object handle(Request req) {
                if (!store.unbind(req.get("username"), req.get("deviceid"))) {
                    return fail("没有绑定该设备");
                }
                return message(ok(), "删除成功");
            }
        });
    }
}
