/*
 * Part of the backend stand-in (see BackendStandIn): a watch's health users and bracelets
 * (appPad/getOnlyHealthUsers, bracelet/querybindbracelets, updateBraceletInfo), a bracelet's
 * medicine reminders (bracelet/queryMedicineRemind, insert-, update-, deleteMedicineRemind) and an
 * account's sit reminder (bracelet/queryBraceletSit, updateBraceletSit), kept in Store on the
 * device. Replies follow the app's beans: AccountListBean, BraceletsBean, MedicineRemindBean,
 * SitBean, RegisterBean.
 */
package standin;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.empty;
import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.number;
import static standin.BackendStandIn.ok;

class BraceletActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 设备上的健康用户 (deviceid)
        b.onDevice("appPad/getOnlyHealthUsers.action", new Action() {
            @Override
            public Object handle(Request req) {
                synchronized (store) {
                    return ok("users", store.device(req.get("deviceid")).accounts);
                }
            }
        });

        // 设备绑定的手环 (deviceid)
        b.onDevice("bracelet/querybindbracelets.action", new Action() {
            @Override
            public Object handle(Request req) {
                synchronized (store) {
                    return ok("bracelets", store.device(req.get("deviceid")).bracelets);
                }
            }
        });

        // 手环设置 (braceletid, accountid, nickname, steps, sleeptime 秒)：名称也是戴它的人（账户）的昵称
        b.onSigned("bracelet/updateBraceletInfo.action", new Action() {
            @Override
            public Object handle(Request req) {
                String nickname = req.get("nickname");
                int steps = number(req.get("steps"), -1);
                int sleeptime = number(req.get("sleeptime"), -1);
                if (empty(nickname)) {
                    return fail("名称不能为空");
                }
                if (steps < 0 || sleeptime < 0) {
                    return fail("参数错误");
                }
                synchronized (store) {
                    Store.Bracelet bracelet = store.bracelet(req.get("braceletid"));
                    if (bracelet == null) {
                        return fail("手环不存在");
                    }
                    bracelet.nickname = nickname;
                    bracelet.steps = steps;
                    bracelet.sleeptime = sleeptime;
                    Store.Account account = store.account(req.get("accountid"));
                    if (account != null) {
                        account.nickname = nickname;
                    }
                }
                return ok();
            }
        });

        // 手环的服药提醒 (braceletid)
        b.onSigned("bracelet/queryMedicineRemind.action", new Action() {
            @Override
            public Object handle(Request req) {
                synchronized (store) {
                    Store.Bracelet bracelet = store.bracelet(req.get("braceletid"));
                    if (bracelet == null) {
                        return fail("手环不存在");
                    }
                    return ok("reminds", bracelet.reminds);
                }
            }
        });

        // 新增服药提醒 (braceletid, remindtype, remindtime, statu, userid)
        b.onSigned("bracelet/insertMedicineRemind.action", new Action() {
            @Override
            public Object handle(Request req) {
                String refused = checkRemind(req);
                if (refused != null) {
                    return fail(refused);
                }
                synchronized (store) {
                    Store.Bracelet bracelet = store.bracelet(req.get("braceletid"));
                    if (bracelet == null) {
                        return fail("手环不存在");
                    }
                    set(store.addMedicineRemind(bracelet), req);
                }
                return ok();
            }
        });

        // 修改服药提醒 (Id, remindtype, remindtime, statu, userid)
        b.onSigned("bracelet/updateMedicineRemind.action", new Action() {
            @Override
            public Object handle(Request req) {
                String refused = checkRemind(req);
                if (refused != null) {
                    return fail(refused);
                }
                synchronized (store) {
                    Store.MedicineRemind r = store.medicineRemind(number(req.get("Id"), -1));
                    if (r == null) {
                        return fail("提醒不存在");
                    }
                    set(r, req);
                }
                return ok();
            }
        });

        // 删除服药提醒 (Id, userid)
        b.onSigned("bracelet/deleteMedicineRemind.action", new Action() {
            @Override
            public Object handle(Request req) {
                return store.deleteMedicineRemind(number(req.get("Id"), -1)) ? ok() : fail("提醒不存在");
            }
        });

        // 久坐提醒 (accountid)：没设过的不带 sit
        b.onSigned("bracelet/queryBraceletSit.action", new Action() {
            @Override
            public Object handle(Request req) {
                synchronized (store) {
                    Store.Account account = store.account(req.get("accountid"));
                    if (account == null) {
                        return fail("用户不存在");
                    }
                    return account.sit == null ? ok() : ok("sit", account.sit);
                }
            }
        });

        // 设置久坐提醒 (accountid, braceletid 可无, sittime 秒, statu 1 开 2 关, userid)
        b.onSigned("bracelet/updateBraceletSit.action", new Action() {
            @Override
            public Object handle(Request req) {
                int sittime = number(req.get("sittime"), -1);
                String statu = req.get("statu");
                if (sittime < 0 || !("1".equals(statu) || "2".equals(statu))) {
                    return fail("参数错误");
                }
                synchronized (store) {
                    Store.Account account = store.account(req.get("accountid"));
                    if (account == null) {
                        return fail("用户不存在");
                    }
                    Store.Sit sit = store.sit(account);
                    sit.sittime = sittime;
                    sit.statu = statu;
                    if (!empty(req.get("braceletid"))) {
                        sit.braceletid = req.get("braceletid");
                    }
                }
                return ok();
            }
        });
    }

    /** Why a medicine reminder's fields are refused, or null: remindtime "yyyy-MM-dd HH:mm", remindtype 0-3, statu 1/2. */
    private static String checkRemind(Request req) {
        String time = req.get("remindtime");
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        format.setLenient(false);
        try {
            if (time == null || !time.equals(format.format(format.parse(time)))) {
                return "提醒时间格式错误";
            }
        } catch (ParseException e) {
            return "提醒时间格式错误";
        }
        String type = req.get("remindtype");
        if (type == null || !type.matches("[0-3]")) {
            return "重复方式错误";
        }
        String statu = req.get("statu");
        if (!("1".equals(statu) || "2".equals(statu))) {
            return "状态错误";
        }
        return null;
    }

    private static void set(Store.MedicineRemind r, Request req) {
        r.remindtime = req.get("remindtime");
        r.remindtype = req.get("remindtype");
        r.statu = req.get("statu");
        r.recordtime = System.currentTimeMillis();
    }
}
