/*
 * Drives the bracelet screens against the backend's in-memory store, seeding a bound device, its
 * health accounts and their bracelets, then following the intents each tap starts. The bracelet
 * list is the entry point: opened with no reminder mode it leads to the settings screen, and
 * opened as "fuyao" or "jiuzuo" it leads to the reminder screen. The app's requests are answered
 * asynchronously, so tests poll the store objects the backend mutates and only then check widgets.
 * Each test uses its own phone number and device id. One test holds a backend action on a latch
 * and must restore it in a finally block.
 */
package com.eltevio.ibama_children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.ToggleButton;

import com.eltevio.ibama_children.activity.BraceletInformationActivity;
import com.eltevio.ibama_children.activity.BraceletsActivity;
import com.eltevio.ibama_children.activity.RemindActivity;
import com.eltevio.ibama_children.activity.RemindEditActivity;
import com.eltevio.ibama_children.domain.BraceletsBean;
import com.eltevio.ibama_children.utils.TimeUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import standin.BackendStandIn;
import standin.Store;

/** A watch's bracelets, their settings, and the medicine and sit reminders. */
public class BraceletsTest extends AppTestBase {

    /** A signed-in user whose device has one health user wearing one bracelet; returns the account. */
    private Store.Account wearer(String phone, String deviceid, String nickname, String braceletid) {
        // Order matters: the phone is signed in and bound before the account is added to the
        // device, and the bracelet is linked to that account through accountid. The bracelet's own
        // nickname becomes "手环b3011", which is different from the account name the list shows.
        signedIn(phone);
        backend.store.bind(phone, deviceid);
        // The returned account is the live store record, so tests can later assert on fields that
        // the backend changes.
        Store.Account a = backend.store.addAccount(deviceid, nickname);
        backend.store.addBracelet(deviceid, braceletid, a.accountid).nickname = "手环" + braceletid;
        return a;
    }

    private void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // The condition is met on the store side, but the app's UI callback for that response may
        // still be queued. The idle afterwards lets view assertions see it.
        waitUntil(what, condition);
        idle();
    }

    /** The device's bracelet list, opened as the given reminder ("fuyao"/"jiuzuo") or for settings (null). */
    private ListView bracelets(String deviceid, String isremindcomein, int rows) throws Exception {
        // A null isremindcomein opens the list for settings. "fuyao" or "jiuzuo" makes a row tap
        // lead to RemindActivity with that remind type.
        BraceletsActivity list = start(BraceletsActivity.class,
                new Intent().putExtra("deviceid", deviceid).putExtra("isremindcomein", isremindcomein));
        ListView lv = (ListView) list.findViewById(R.id.lv_bracelets);
        // The rows come from a backend request, so this blocks until the list holds exactly the
        // expected count.
        waitForRows(lv, rows);
        return lv;
    }

    /** Taps the bracelet's row and returns the intent it starts. */
    private static Intent tapBracelet(ListView lv, int position) {
        // The tap goes to the row's rl_bracelets_layout child, not the row view itself. The
        // position is a child index, so the row must already be laid out.
        lv.getChildAt(position).findViewById(R.id.rl_bracelets_layout).performClick();
        // The intent is read back from the list activity instead of being launched, so the caller
        // decides whether to start it.
        return started((Activity) lv.getContext());
    }

    /** Sets the hour and minute wheels under the view and taps the confirm/save view. */
    private static void pickTime(View wheels, int hour, int min, View confirm) {
        ((NumberPicker) wheels.findViewById(R.id.hour)).setValue(hour);
        ((NumberPicker) wheels.findViewById(R.id.min)).setValue(min);
        // The confirm is tapped after both wheels are set, so the save reads the final hour and
        // minute. The idle lets the click's queued work run.
        confirm.performClick();
        idle();
    }

    // ---- 1. the bracelet list ----

    @Test
    public void braceletsAreListedByTheirAccountsAndOpenSettingsOrReminders() throws Exception {
        // Two accounts on one device, each wearing one bracelet. The list is expected to show the
        // account nicknames in the order they were added.
        Store.Account a = wearer("13900000301", "dev301", "小明", "b3011");
        Store.Account b = backend.store.addAccount("dev301", "小红");
        backend.store.addBracelet("dev301", "b3012", b.accountid);

        ListView lv = bracelets("dev301", null, 2);
        assertEquals("小明", text(lv.getChildAt(0), R.id.tv_bracelets_name));
        assertEquals("小红", text(lv.getChildAt(1), R.id.tv_bracelets_name));
        // Row 1 in settings mode carries a serialized BraceletsBean holding both the bracelet id
        // and its owner's accountid.
        Intent settings = tapBracelet(lv, 1);
        assertEquals(BraceletInformationActivity.class.getName(), settings.getComponent().getClassName());
        BraceletsBean.Bracelets bean = (BraceletsBean.Bracelets) settings.getSerializableExtra("braceletbean");
        assertEquals("b3012", bean.getBraceletid());
        assertEquals(b.accountid, bean.accountid);

        // Each mode reopens a fresh list. In "fuyao" mode the intent names the bracelet and the
        // remind type.
        Intent dose = tapBracelet(bracelets("dev301", "fuyao", 2), 0);
        assertEquals(RemindActivity.class.getName(), dose.getComponent().getClassName());
        assertEquals("b3011", dose.getStringExtra("braceletid"));
        assertEquals("fuyao", dose.getStringExtra("remindtype"));

        Intent sit = tapBracelet(bracelets("dev301", "jiuzuo", 2), 0);
        assertEquals("b3011", sit.getStringExtra("braceletid"));
        // Only the "jiuzuo" path is checked for an accountid extra, because the sit setting is
        // kept per account.
        assertEquals(a.accountid, sit.getStringExtra("accountid"));
        assertEquals("jiuzuo", sit.getStringExtra("remindtype"));
    }

    // ---- 2. bracelet settings ----

    @Test
    public void braceletSettingsAreSavedAndShownAgain() throws Exception {
        final Store.Account a = wearer("13900000302", "dev302", "小明", "b3021");
        // kept is the same bracelet object the backend mutates, so the anonymous conditions below
        // poll its fields directly.
        final Store.Bracelet kept = backend.store.bracelet("b3021");
        BraceletInformationActivity info = start(BraceletInformationActivity.class, tapBracelet(bracelets("dev302", null, 1), 0));
        assertEquals("小明", text(info.getWindow().getDecorView(), R.id.tv_bracelet_title));

        // the name popup dims the screen until it is closed, also by the back key
        info.findViewById(R.id.rl_bracelet_name).performClick();
        // Opening the name popup drops the window alpha to 0.7. Dismissing it any way, here
        // without confirming, restores 1.
        assertEquals(0.7f, info.getWindow().getAttributes().alpha, 0f);
        latestPopup().dismiss();
        assertEquals(1f, info.getWindow().getAttributes().alpha, 0f);
        info.findViewById(R.id.rl_bracelet_name).performClick();
        View name = popup();
        EditText et = (EditText) name.findViewById(R.id.et_adddevice);
        assertEquals("小明", et.getText().toString());
        // An empty name is refused with a toast before any request is sent, and the same popup
        // stays usable for the retry.
        et.setText("");
        name.findViewById(R.id.iv_confirm_adddevice).performClick();
        assertEquals(info.getString(R.string.devicename_not_blank), lastToast());
        et.setText("豆豆");
        name.findViewById(R.id.iv_confirm_adddevice).performClick();
        waitFor("the new name", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "豆豆".equals(kept.nickname);
            }
        });
        // The rename also reaches the account's nickname, which is what the title and the list
        // show.
        assertEquals("豆豆", a.nickname);
        assertEquals("豆豆", text(info.getWindow().getDecorView(), R.id.tv_bracelet_title));

        info.findViewById(R.id.rl_bracelet_motion).performClick();
        View motion = popup();
        // Item 11 must resolve to 12000 in the wheel's step list. The store is polled because the
        // save is answered asynchronously.
        wheelItem(motion, 11).performClick();
        motion.findViewById(R.id.iv_confirm_wheelview).performClick();
        waitFor("the step target", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return kept.steps == 12000;
            }
        });

        info.findViewById(R.id.rl_bracelet_sleep).performClick();
        View sleep = popup();
        // Zero hours and zero minutes is refused with a toast. The same popup then takes 9:30.
        pickTime(sleep, 0, 0, sleep.findViewById(R.id.iv_confirm_wheelview));
        assertEquals("目标睡眠不能为0", lastToast());
        pickTime(sleep, 9, 30, sleep.findViewById(R.id.iv_confirm_wheelview));
        waitFor("the sleep target", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The sleep target is stored in seconds: 9 × 3600 + 30 × 60 = 34200.
                return kept.sleeptime == 9 * 3600 + 30 * 60;
            }
        });
        // The earlier step target and name must survive the sleep save, so each save changes only
        // its own field.
        assertEquals(12000, kept.steps);
        assertEquals("豆豆", kept.nickname);

        // 重新打开：列表里是新名字，设置页的滚轮停在保存的目标上
        ListView lv = bracelets("dev302", null, 1);
        assertEquals("豆豆", text(lv.getChildAt(0), R.id.tv_bracelets_name));
        // The settings screen is reopened from a fresh list. The wheels show the saved 9:30 and
        // the class's static braceletbean holds the saved steps.
        BraceletInformationActivity again = start(BraceletInformationActivity.class, tapBracelet(lv, 0));
        again.findViewById(R.id.rl_bracelet_sleep).performClick();
        assertEquals(9, ((NumberPicker) popup().findViewById(R.id.hour)).getValue());
        assertEquals(30, ((NumberPicker) popup().findViewById(R.id.min)).getValue());
        assertEquals(12000, BraceletInformationActivity.braceletbean.getSteps());
        // 步数目标 1000-100000 每次打开都是 100 项（上下各一行空白）
        again.findViewById(R.id.rl_bracelet_motion).performClick();
        // The wheelview's first child is the container of item rows, so its child count covers the
        // items plus the blank rows. Reopening must not append to it.
        assertEquals(100 + 2, ((ViewGroup) ((ViewGroup) popup().findViewById(R.id.wheelview)).getChildAt(0)).getChildCount());
    }

    // ---- 3. medicine reminders ----

    @Test
    public void medicineRemindersAreAddedChangedSwitchedAndSwipedAway() throws Exception {
        wearer("13900000303", "dev303", "小明", "b3031");
        final Store.Bracelet kept = backend.store.bracelet("b3031");
        // A controller is kept instead of a plain start, so pause().resume() can later make the
        // screen reload its list from the backend.
        ActivityController<RemindActivity> reminders = Robolectric.buildActivity(RemindActivity.class,
                tapBracelet(bracelets("dev303", "fuyao", 1), 0)).setup();
        ListView list = (ListView) reminders.get().findViewById(R.id.lv_memo);
        // A new bracelet has no medicine reminders, so the list starts empty.
        waitForRows(list, 0);

        reminders.get().findViewById(R.id.rl_editor_memo).performClick();
        // The add button starts RemindEditActivity. That screen finishes itself once the save has
        // been answered, which waitFinishing waits for.
        RemindEditActivity add = start(RemindEditActivity.class, started(reminders.get()));
        pickTime(add.findViewById(R.id.ll_timepicker), 8, 5, add.findViewById(R.id.rl_editor_remindedit));
        waitFinishing(add);
        Store.MedicineRemind r = kept.reminds.get(0);
        // remindtime is today's date plus the zero-padded time, for example 8 and 5 become
        // "08:05". A new reminder is type "1" and switched on as statu "1".
        assertEquals(TimeUtils.getDate() + " 08:05", r.remindtime);
        assertEquals("1", r.remindtype);
        assertEquals("1", r.statu);

        reminders.pause().resume();
        waitForRows(list, 1);
        assertEquals("08:05", text(list.getChildAt(0), R.id.tv_remind_time));
        // Tapping a row opens the editor preset to the stored time, so the hour wheel reads 8.
        list.performItemClick(list.getChildAt(0), 0, 0);
        RemindEditActivity edit = start(RemindEditActivity.class, started(reminders.get()));
        assertEquals(8, ((NumberPicker) edit.findViewById(R.id.hour)).getValue());
        pickTime(edit.findViewById(R.id.ll_timepicker), 21, 40, edit.findViewById(R.id.rl_editor_remindedit));
        waitFinishing(edit);
        // The edit changes the existing record at index 0 instead of adding a second reminder.
        assertEquals(TimeUtils.getDate() + " 21:40", kept.reminds.get(0).remindtime);

        reminders.pause().resume();
        // This final copy exists only so the anonymous Callable can read the list.
        final ListView rows = list;
        waitFor("the changed time", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows.getChildAt(0) != null && "21:40".equals(text(rows.getChildAt(0), R.id.tv_remind_time));
            }
        });
        final ToggleButton toggle = (ToggleButton) list.getChildAt(0).findViewById(R.id.tb_remind_item);
        assertTrue(toggle.isChecked());
        // A tap sends the new state right away. The store's statu goes to "2" for off and back to
        // "1" for on.
        toggle.performClick();
        waitFor("switched off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(kept.reminds.get(0).statu);
            }
        });
        toggle.performClick();
        waitFor("switched on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(kept.reminds.get(0).statu);
            }
        });

        // The swipe deletes on the backend, and the list then empties.
        swipeAway(list, 0);
        waitForRows(list, 0);
        assertTrue(kept.reminds.isEmpty());

        // the first two of three swiped away before the first answer: the third stays
        for (String time : new String[] {"07:00", "12:30", "18:15"}) {
            // These reminders are written straight into the store, bypassing the app, so a resume
            // must reload them before they appear.
            Store.MedicineRemind more = backend.store.addMedicineRemind(kept);
            more.remindtime = TimeUtils.getDate() + " " + time;
            more.remindtype = "1";
            more.statu = "1";
        }
        reminders.pause().resume();
        waitForRows(list, 3);
        // Both positions are resolved against the three rows still shown. 0 and 1 remove 07:00 and
        // 12:30, so 18:15 is left.
        swipeAway(list, 0, 1);
        waitForRows(list, 1);
        assertEquals("18:15", text(list.getChildAt(0), R.id.tv_remind_time));
        assertEquals(1, kept.reminds.size());
    }

    // ---- 4. the sit reminder, opened from the bracelet's settings ----

    @Test
    public void sitReminderIsShownSwitchedAndItsDurationChanged() throws Exception {
        Store.Account a = wearer("13900000304", "dev304", "小明", "b3041");
        // This time the reminder screen is reached from the bracelet's settings row instead of the
        // list.
        BraceletInformationActivity info = start(BraceletInformationActivity.class, tapBracelet(bracelets("dev304", null, 1), 0));
        info.findViewById(R.id.rl_bracelet_sit).performClick();
        // RemindActivity is built with a controller so it can be paused and resumed to reload the
        // sit setting.
        ActivityController<RemindActivity> sit = Robolectric.buildActivity(RemindActivity.class, started(info)).setup();
        final View screen = sit.get().getWindow().getDecorView();
        // The duration label is filled in only once the sit query answers, so the test waits for
        // any text.
        waitFor("the sit reminder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(screen, R.id.tv_remind_time).length() > 0;
            }
        });
        // With no stored setting the screen shows zero hours and zero minutes, note the two
        // spaces, with the switch off, and the account has no sit record yet.
        assertEquals("0小时  0分", text(screen, R.id.tv_remind_time));
        ToggleButton toggle = (ToggleButton) screen.findViewById(R.id.tb_remind_item);
        assertFalse(toggle.isChecked());
        assertNull(a.sit);

        // Switching on creates the account's sit record with statu "1".
        toggle.performClick();
        final Store.Account account = a;
        waitFor("switched on", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return account.sit != null && "1".equals(account.sit.statu);
            }
        });

        screen.findViewById(R.id.ll_remind_layout).performClick();
        RemindEditActivity edit = start(RemindEditActivity.class, started(sit.get()));
        // 1 hour 30 minutes is saved as 3600 + 1800 = 5400 seconds, keeping statu "1" and the
        // bracelet id.
        pickTime(edit.findViewById(R.id.ll_timepicker), 1, 30, edit.findViewById(R.id.rl_editor_remindedit));
        waitFinishing(edit);
        assertEquals(5400, a.sit.sittime);
        assertEquals("1", a.sit.statu);
        assertEquals("b3041", a.sit.braceletid);

        // After the reload the stored 5400 seconds is formatted back as hours and minutes.
        sit.pause().resume();
        waitFor("the new duration", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1小时  30分".equals(text(screen, R.id.tv_remind_time));
            }
        });
        assertTrue(toggle.isChecked());
        toggle.performClick();
        waitFor("switched off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "2".equals(account.sit.statu);
            }
        });
        // Switching off changes only statu and keeps the duration.
        assertEquals(5400, a.sit.sittime);
    }

    @Test
    public void sitReminderTappedBeforeItsSettingHasComeStaysOff() throws Exception {
        wearer("13900000305", "dev305", "小明", "b3051");
        BraceletInformationActivity info = start(BraceletInformationActivity.class, tapBracelet(bracelets("dev305", null, 1), 0));
        info.findViewById(R.id.rl_bracelet_sit).performClick();
        // the server holds the setting back while the switch and the row are tapped
        Map<String, BackendStandIn.Action> actions = ReflectionHelpers.getField(backend, "actions");
        final BackendStandIn.Action query = actions.get("bracelet/queryBraceletSit.action");
        final CountDownLatch held = new CountDownLatch(1);
        backend.on("bracelet/queryBraceletSit.action", new BackendStandIn.Action() {
            @Override
            public Object handle(BackendStandIn.Request req) throws Exception {
                // The backend thread blocks here, so the sit query stays unanswered while the taps
                // below happen.
                held.await();
                return query.handle(req);
            }
        });
        try {
            RemindActivity sit = start(RemindActivity.class, started(info));
            ToggleButton toggle = (ToggleButton) sit.findViewById(R.id.tb_remind_item);
            toggle.performClick();
            // Before the setting has arrived, a tap on the switch must leave it unchecked, and a
            // tap on the row must start nothing.
            assertFalse(toggle.isChecked());
            sit.findViewById(R.id.ll_remind_layout).performClick();
            assertNull(started(sit));
        } finally {
            // The latch is released and the handler restored even if an assertion fails. Otherwise
            // the held request would block and later queries would stay delayed.
            held.countDown();
            backend.on("bracelet/queryBraceletSit.action", query);
        }
    }
}
