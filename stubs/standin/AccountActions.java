/*
 * Part of the backend stand-in (see BackendStandIn): the account actions (advert, sms code,
 * register, has-registered, login, user update). Replies follow the app's beans: AdvertBean,
 * GetCodeBean, RegisterBean, HasRegistBean, LoginBean, UpdateUserBean.
 */
package standin;

import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.empty;
import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.message;
import static standin.BackendStandIn.ok;

class AccountActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 启动页广告 (pic_type)
        b.on("appCommon/getAdvert.action", new Action() {
            @Override
            public Object handle(Request req) {
                String type = req.get("pic_type");
                List<Store.Advert> advs = store.adverts(type == null ? "" : type);
                if (advs.isEmpty()) {
                    return fail("暂无广告");
                }
                return ok("advs", advs);
            }
        });

        // 最新的应用版本
        b.on("appCommon/getAppVersion.action", new Action() {
            @Override
            public Object handle(Request req) {
                return ok("version", store.appVersion);
            }
        });

        // 发送验证码 (mobile)
        b.on("appUser/getCode.action", new Action() {
            @Override
            public Object handle(Request req) {
                String mobile = req.get("mobile");
                if (empty(mobile)) {
                    return fail("手机号不能为空");
                }
                return message(ok("smsCode", store.sendCode(mobile)), "验证码已发送");
            }
        });

        // 注册 (username, password md5, smsCode)
        b.on("appUser/register.action", new Action() {
            @Override
            public Object handle(Request req) {
                String username = req.get("username");
                String password = req.get("password");
                if (empty(username) || empty(password)) {
                    return fail("手机号和密码不能为空");
                }
                if (store.user(username) != null) {
                    return fail("该手机号已注册");
                }
                if (!store.useCode(username, req.get("smsCode"))) {
                    return fail("验证码错误");
                }
                store.addUser(username, password);
                return message(ok(), "注册成功");
            }
        });

        // 手机号是否已注册 (username)
        b.on("appUser/hasRegist.action", new Action() {
            @Override
            public Object handle(Request req) {
                String username = req.get("username");
                if (empty(username)) {
                    return fail("手机号不能为空");
                }
                return ok("hasRegist", store.user(username) != null);
            }
        });

        // 登录 (username, password md5)
        b.on("appUser/login.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.User u = store.user(req.get("username"));
                if (u == null) {
                    return fail("用户不存在");
                }
                if (!u.password.equals(req.get("password"))) {
                    return fail("密码错误");
                }
                Map<String, Object> user = new LinkedHashMap<>();
                user.put("userid", u.userid);
                user.put("is_admin", u.isAdmin);
                user.put("uuid", u.uuid);
                user.put("avatar", u.avatar);
                user.put("name", u.username);
                user.put("nickname", u.nickname);
                user.put("bindDeviceNum", store.devices(u.username).size());
                return message(ok("Authorization", store.issueToken(u), "user", user), "登录成功");
            }
        });

        // 修改用户资料 (userid, then findpwd="true" + password: reset a forgotten password;
        // otherwise, signed: nickname, avatar (base64 PNG) or oldpwd + password)
        b.on("appUser/updateUser.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.User u = store.user(req.get("userid"));
                if ("true".equals(req.get("findpwd"))) {
                    if (u == null) {
                        return fail("用户不存在");
                    }
                    if (empty(req.get("password"))) {
                        return fail("密码不能为空");
                    }
                    u.password = req.get("password");
                    return ok();
                }
                // the other changes need a login
                Object refused = b.checkSign(req);
                if (refused != null) {
                    return refused;
                }
                if (u == null) {
                    return fail("用户不存在");
                }
                if (req.get("nickname") != null) {
                    u.nickname = req.get("nickname");
                    return message(ok(), "昵称已修改");
                }
                if (req.get("avatar") != null) {
                    // 头像: base64 的 PNG, 存为文件, 回复新头像的地址
                    byte[] png;
                    try {
                        png = Base64.getMimeDecoder().decode(req.get("avatar"));
                    } catch (IllegalArgumentException e) {
                        return fail("头像格式不对");
                    }
                    if (png.length == 0) {
                        return fail("头像不能为空");
                    }
                    u.avatar = store.putFile("avatar-" + u.userid + "-" + System.nanoTime() + ".png", png);
                    Map<String, Object> user = new LinkedHashMap<>();
                    user.put("userid", u.userid);
                    user.put("avatar", u.avatar);
                    return ok("user", user);
                }
                if (req.get("oldpwd") != null) {
                    // 修改密码 (oldpwd, password: md5)
                    if (!u.password.equals(req.get("oldpwd"))) {
                        return fail("原密码错误");
                    }
                    if (empty(req.get("password"))) {
                        return fail("密码不能为空");
                    }
                    u.password = req.get("password");
                    return message(ok(), "密码已修改");
                }
                return fail("没有要修改的资料");
            }
        });
    }
}
