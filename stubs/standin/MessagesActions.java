/*
 * Part of the backend stand-in (see BackendStandIn): a device's message board (getWords, addWords,
 * deleteWords) and memos (getReminders, getReminderTemplates, addReminder, updateReminder,
 * deleteReminder). Replies follow the app's beans: BoardsBean, MemosBean, RemindersBean,
 * RegisterBean. A voice message names the key of a file uploaded through QiniuActions; its
 * voice_url is where that file is served.
 */
package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.BackendStandIn.Action;
import standin.BackendStandIn.Request;

import static standin.BackendStandIn.empty;
import static standin.BackendStandIn.fail;
import static standin.BackendStandIn.message;
import static standin.BackendStandIn.number;
import static standin.BackendStandIn.ok;

class MessagesActions {

    static void register(final BackendStandIn b) {
        final Store store = b.store;

        // 留言列表 (username, deviceid)，新的在前
        b.onDevice("appUser/getWords.action", new Action() {
            @Override
            public Object handle(Request req) {
                List<Store.Word> words = store.words(req.get("deviceid"));
                Collections.reverse(words);
                return ok("words", words);
            }
        });

        // 发留言 (username, deviceid, content, voice_url = 上传的文件 key, voice_time)
        b.onDevice("appUser/addWords.action", new Action() {
            @Override
            public Object handle(Request req) {
                String content = req.get("content");
                String voiceKey = req.get("voice_url");
                if (empty(content) && empty(voiceKey)) {
                    return fail("留言不能为空");
                }
                if (!empty(voiceKey) && store.file(voiceKey) == null) {
                    return fail("语音文件不存在");
                }
                Store.Word w = new Store.Word();
                w.deviceid = req.get("deviceid");
                w.content = empty(content) ? "" : content;
                w.voice_url = empty(voiceKey) ? "" : Store.fileUrl(voiceKey);
                w.voice_time = empty(voiceKey) ? "" : req.get("voice_time");
                Store.User u = store.user(req.get("username"));
                w.nickname = u == null ? "" : u.nickname;
                store.addWord(w);
                return ok();
            }
        });

        // 删留言 (ids，逗号分隔)
        b.onSigned("appUser/deleteWords.action", new Action() {
            @Override
            public Object handle(Request req) {
                int deleted = 0;
                for (int id : ids(req.get("ids"))) {
                    if (store.deleteWord(id)) {
                        deleted++;
                    }
                }
                return deleted > 0 ? ok() : fail("留言不存在");
            }
        });

        // 备忘列表 (username, deviceid)，新的在前
        b.onDevice("appUser/getReminders.action", new Action() {
            @Override
            public Object handle(Request req) {
                List<Store.Reminder> reminders = store.reminders(req.get("deviceid"));
                Collections.reverse(reminders);
                return ok("reminders", reminders);
            }
        });

        // 备忘模板
        b.onSigned("appUser/getReminderTemplates.action", new Action() {
            @Override
            public Object handle(Request req) {
                List<Map<String, String>> templates = new ArrayList<>();
                synchronized (store) {
                    for (String t : store.reminderTemplates) {
                        Map<String, String> m = new LinkedHashMap<>();
                        m.put("content", t);
                        templates.add(m);
                    }
                }
                return ok("templates", templates);
            }
        });

        // 新建备忘 (username, deviceid, content, date, time, template_value, repeat_type)
        b.onDevice("appUser/addReminder.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.Reminder r = reminder(req);
                if (empty(r.content)) {
                    return fail("内容不能为空");
                }
                String username = req.get("username");
                Store.User u = store.user(username);
                r.userid = username;
                r.name = u == null ? "" : u.nickname;
                store.addReminder(req.get("deviceid"), r);
                return message(ok(), "添加成功");
            }
        });

        // 修改备忘 (Id, content, date, time, template_value, repeat_type)
        b.onSigned("appUser/updateReminder.action", new Action() {
            @Override
            public Object handle(Request req) {
                Store.Reminder r = reminder(req);
                if (empty(r.content)) {
                    return fail("内容不能为空");
                }
                r.id = number(req.get("Id"), 0);
                if (!store.updateReminder(r)) {
                    return fail("备忘不存在");
                }
                return message(ok(), "修改成功");
            }
        });

        // 删备忘 (ids，逗号分隔)
        b.onSigned("appUser/deleteReminder.action", new Action() {
            @Override
            public Object handle(Request req) {
                int deleted = 0;
                for (int id : ids(req.get("ids"))) {
                    if (store.deleteReminder(id)) {
                        deleted++;
                    }
                }
                return deleted > 0 ? ok() : fail("备忘不存在");
            }
        });
    }

    /** The memo fields as posted. */
    private static Store.Reminder reminder(Request req) {
        Store.Reminder r = new Store.Reminder();
        r.content = req.get("content");
        r.date = req.get("date");
        r.time = req.get("time");
        r.template_value = req.get("template_value");
        r.repeat_type = req.get("repeat_type");
        return r;
    }

    /** The numbers in a comma-separated list; anything else in it is skipped. */
    private static List<Integer> ids(String list) {
        List<Integer> out = new ArrayList<>();
        if (list != null) {
            for (String s : list.split(",")) {
                try {
                    out.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    // not an id
                }
            }
        }
        return out;
    }
}
