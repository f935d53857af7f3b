/*
 * Part of the backend stand-in (see BackendStandIn): the main tabs' actions. The home tab's latest
 * data of each health user on a watch (appPad/getAllHealthUsersInfo, read from the accounts,
 * bracelets and readings kept on the watch), and the chat tab's users, friends and groups
 * (appUser/searchUsers, addFriend, getFriends; appGroup/register, addUser, getGroupInfo,
 * updateGroupName). Replies follow the app's beans: UserhealthDataBean, AddFriendBean, RegisterBean,
 * FriendsInfo, GroupsInfoBean.
 */
package standin;

import java.util.ArrayList;
import java.util.Calendar;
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

class HomeActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 设备上每个健康用户今天的最新数据 (deviceid)：手环和目标、心率（最新、最低、最高）、计步、睡眠、
        // 血压和血糖（最新一次，及今天的最高最低）；没有的项不给
        b.onSigned("appPad/getAllHealthUsersInfo.action", new Action() {
            @Override
            public Object handle(Request req) {
                String deviceid = req.get("deviceid");
                if (blank(deviceid)) {
                    return fail("设备号不能为空");
                }
                List<Map<String, Object>> users = new ArrayList<>();
                Calendar today = Calendar.getInstance();
                synchronized (store) {
                    Store.Device d = store.device(deviceid);
                    for (Store.Account a : d.accounts) {
                        users.add(healthUser(store, d, a, today));
                    }
                }
                return ok("users", users);
            }
        });

        // 按手机号或昵称搜索用户 (username: 要找的内容, pageno 从 1 起, pagesize)
        b.onSigned("appUser/searchUsers.action", new Action() {
            @Override
            public Object handle(Request req) {
                String text = req.get("username");
                if (blank(text)) {
                    return fail("请输入要查找的用户");
                }
                int size = number(req.get("pagesize"), 20);
                int from = (Math.max(1, number(req.get("pageno"), 1)) - 1) * size;
                List<Map<String, Object>> found = new ArrayList<>();
                synchronized (store) {
                    for (Store.User u : store.users()) {
                        if (u.username.contains(text.trim()) || text.trim().equals(u.nickname)) {
                            found.add(user(u));
                        }
                    }
                }
                if (found.isEmpty()) {
                    return fail("无此用户");
                }
                return ok("user", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size())));
            }
        });

        // 加好友 (username 发起者, fusername 对方的 userid, type)：双方互为好友
        b.onSigned("appUser/addFriend.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.User me = store.user(req.get("username"));
                Store.User friend = store.user(req.get("fusername"));
                if (me == null || friend == null) {
                    return fail("用户不存在");
                }
                if (me == friend) {
                    return fail("不能添加自己为好友");
                }
                if (!store.befriend(me, friend)) {
                    return fail("对方已是你的好友");
                }
                return message(ok(), "添加好友成功");
            }
        });

        // 联系人 (username)：好友 type "0"，所在的群 type "1"
        b.onSigned("appUser/getFriends.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.User me = store.user(req.get("username"));
                if (me == null) {
                    return fail("用户不存在");
                }
                List<Map<String, Object>> friends = new ArrayList<>();
                synchronized (store) {
                    for (String name : me.friends) {
                        Store.User u = store.user(name);
                        Map<String, Object> f = new LinkedHashMap<>();
                        f.put("userid", u.userid);
                        f.put("name", u.nickname);
                        f.put("uuid", u.uuid);
                        f.put("avatar", u.avatar);
                        f.put("type", "0");
                        friends.add(f);
                    }
                    for (Store.Group g : store.groupsOf(me.username)) {
                        Map<String, Object> f = new LinkedHashMap<>();
                        f.put("userid", g.groupid);
                        f.put("name", g.name);
                        f.put("uuid", g.groupid);
                        f.put("avatar", "");
                        f.put("type", "1");
                        friends.add(f);
                    }
                }
                return ok("friends", friends);
            }
        });

        // 建群 (name, username 群主, uuid 群主的 uuid, users "userid|uuid,...")
        b.onSigned("appGroup/register.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.User owner = store.user(req.get("username"));
                if (owner == null) {
                    return fail("用户不存在");
                }
                if (blank(req.get("name"))) {
                    return fail("群名称不能为空");
                }
                List<String> members = members(store, req.get("users"));
                if (members == null || members.isEmpty()) {
                    return fail("请选择群成员");
                }
                synchronized (store) {
                    Store.Group g = store.addGroup(req.get("name"), owner.username);
                    join(g, members);
                    return message(ok("groupid", g.groupid), "创建群聊成功");
                }
            }
        });

        // 群里加人 (groupid, users "userid|uuid,...")
        b.onSigned("appGroup/addUser.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.Group g = store.group(req.get("groupid"));
                if (g == null) {
                    return fail("群不存在");
                }
                List<String> members = members(store, req.get("users"));
                if (members == null || members.isEmpty()) {
                    return fail("请选择群成员");
                }
                synchronized (store) {
                    join(g, members);
                }
                return message(ok(), "添加群成员成功");
            }
        });

        // 群信息 (groupid)：群名称和成员
        b.onSigned("appGroup/getGroupInfo.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.Group g = store.group(req.get("groupid"));
                if (g == null) {
                    return fail("群不存在");
                }
                List<Map<String, Object>> users = new ArrayList<>();
                synchronized (store) {
                    for (String m : g.members) {
                        users.add(user(store.user(m)));
                    }
                    return ok("name", g.name, "users", users);
                }
            }
        });

        // 改群名称 (groupid, name)
        b.onSigned("appGroup/updateGroupName.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.Group g = store.group(req.get("groupid"));
                if (g == null) {
                    return fail("群不存在");
                }
                if (blank(req.get("name"))) {
                    return fail("群名称不能为空");
                }
                synchronized (store) {
                    g.name = req.get("name");
                }
                return message(ok(), "修改群名称成功");
            }
        });
    }

    /** The user names in "userid|uuid,..." whose userid and uuid both match a user; null if one does not. */
    private static List<String> members(Store store, String users) {
        List<String> out = new ArrayList<>();
        if (blank(users)) {
            return out;
        }
        for (String item : users.split(",")) {
            String[] parts = item.split("\\|");
            Store.User u = store.user(parts[0].trim());
            if (u == null || parts.length < 2 || !u.uuid.equals(parts[1].trim())) {
                return null;
            }
            out.add(u.username);
        }
        return out;
    }

    /** Adds the users to the group, each once. */
    private static void join(Store.Group g, List<String> members) {
        for (String m : members) {
            if (!g.members.contains(m)) {
                g.members.add(m);
            }
        }
    }

    private static Map<String, Object> user(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("nickname", u.nickname);
        m.put("userid", u.userid);
        m.put("uuid", u.uuid);
        m.put("avatar", u.avatar);
        return m;
    }

    /** One health user as UserHealthDataDetailBean reads it. */
    private static Map<String, Object> healthUser(Store store, Store.Device d, Store.Account a, Calendar today) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("sequancenum", a.sequancenum);
        m.put("nickname", a.nickname);
        m.put("accountid", a.accountid);
        m.put("deviceid", d.deviceid);
        m.put("record_time", a.record_time);
        String braceletid = null;
        for (Store.Bracelet br : d.bracelets) {
            if (a.accountid.equals(br.accountid)) {
                braceletid = br.braceletid;
                Map<String, Object> bracelet = new LinkedHashMap<>();
                bracelet.put("braceletid", br.braceletid);
                bracelet.put("steps", String.valueOf(br.steps));
                bracelet.put("sleeptime", String.valueOf(br.sleeptime));
                bracelet.put("accountid", br.accountid);
                m.put("bracelet", bracelet);
            }
        }
        Store.Health h = store.health(a.accountid);

        Store.Heart last = null;
        int min = Integer.MAX_VALUE, max = 0;
        for (Store.Heart r : h.hearts) {
            if (HealthActions.inDay(r.recordtime, today)) {
                min = Math.min(min, Math.round(r.heartrate));
                max = Math.max(max, Math.round(r.heartrate));
                if (last == null || r.recordtime >= last.recordtime) {
                    last = r;
                }
            }
        }
        if (last != null) {
            Map<String, Object> heart = new LinkedHashMap<>();
            heart.put("braceletid", last.braceletid);
            heart.put("heartrate", Math.round(last.heartrate));
            heart.put("lastHeart", Math.round(last.heartrate));
            heart.put("minrate", min);
            heart.put("maxrate", max);
            heart.put("recordtime", last.recordtime);
            m.put("heartrate", heart);
        }

        Store.Steps steps = null;
        for (Store.Steps s : h.steps) {
            if (HealthActions.inDay(s.recordtime, today) && (steps == null || s.recordtime >= steps.recordtime)) {
                steps = s;
            }
        }
        if (steps != null) {
            Map<String, Object> step = new LinkedHashMap<>();
            step.put("braceletid", braceletid);
            step.put("recordtime", steps.recordtime);
            step.put("step", steps.sumstep);
            step.put("distance", Math.round(steps.sumdistance));
            step.put("calorie", Math.round(steps.sumcalorie));
            m.put("step", step);
        }

        Store.Sleep sleep = null;
        for (Store.Sleep s : h.sleeps) {
            if (sleep == null || s.recordtime >= sleep.recordtime) {
                sleep = s;
            }
        }
        if (sleep != null) {
            Map<String, Object> sl = new LinkedHashMap<>();
            sl.put("braceletid", braceletid);
            sl.put("totalsleep", sleep.total);
            sl.put("deepsleep", sleep.deep);
            sl.put("lightsleep", sleep.light);
            sl.put("insleeptime", sleep.insleeptime);
            sl.put("getuptime", sleep.getuptime);
            sl.put("recordtime", sleep.recordtime);
            m.put("sleep", sl);
        }

        Store.Pressure pressure = null;
        Map<String, Object> pressureRange = null;
        for (Store.Pressure p : h.pressures) {
            if (pressure == null || p.record_time >= pressure.record_time) {
                pressure = p;
            }
            if (HealthActions.inDay(p.record_time, today)) {
                if (pressureRange == null) {
                    pressureRange = new LinkedHashMap<>();
                    pressureRange.put("maxsysp", p.systolic_pressure);
                    pressureRange.put("minsysp", p.systolic_pressure);
                    pressureRange.put("maxdisp", p.diastolic_pressure);
                    pressureRange.put("mindisp", p.diastolic_pressure);
                }
                pressureRange.put("maxsysp", Math.max((Float) pressureRange.get("maxsysp"), p.systolic_pressure));
                pressureRange.put("minsysp", Math.min((Float) pressureRange.get("minsysp"), p.systolic_pressure));
                pressureRange.put("maxdisp", Math.max((Float) pressureRange.get("maxdisp"), p.diastolic_pressure));
                pressureRange.put("mindisp", Math.min((Float) pressureRange.get("mindisp"), p.diastolic_pressure));
            }
        }
        if (pressure != null) {
            m.put("pressures", pressure);
        }
        if (pressureRange != null) {
            m.put("maxAndMinPressure", pressureRange);
        }

        Store.Sugar sugar = null;
        Map<String, Object> sugarRange = null;
        for (Store.Sugar s : h.sugars) {
            if (sugar == null || s.record_time >= sugar.record_time) {
                sugar = s;
            }
            if (HealthActions.inDay(s.record_time, today)) {
                if (sugarRange == null) {
                    sugarRange = new LinkedHashMap<>();
                    sugarRange.put("maxsugar", s.sugar);
                    sugarRange.put("minsugar", s.sugar);
                }
                sugarRange.put("maxsugar", Math.max((Float) sugarRange.get("maxsugar"), s.sugar));
                sugarRange.put("minsugar", Math.min((Float) sugarRange.get("minsugar"), s.sugar));
            }
        }
        if (sugar != null) {
            m.put("sugars", sugar);
        }
        if (sugarRange != null) {
            m.put("maxAndMinSugar", sugarRange);
        }
        return m;
    }
}
