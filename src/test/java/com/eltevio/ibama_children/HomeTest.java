/*
 * Drives the app's main screen and its chat screens under Robolectric against an in-process
 * backend whose `store` each test seeds with users, devices, people, health readings and groups
 * before the activity starts. Helpers build the common states: `homeWithWatch` seeds a bound
 * watch, `home` waits for the heart card, `groupWithMessage` and `openGroup` prepare a group's
 * screen. Watch traffic is checked through the last sent cmd message, and the watch's answer is
 * replayed with `watchReplies`. The base class's request counter (`backend.handled()`) is read
 * before each tap so `waitForRequests` can wait for exactly the requests that tap triggers.
 */
package com.eltevio.ibama_children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltevio.ibama_children.activity.AddContactActivity;
import com.eltevio.ibama_children.activity.ChatRoomDetailsActivity;
import com.eltevio.ibama_children.activity.HeartRateDetailActivity;
import com.eltevio.ibama_children.activity.MainActivity;
import com.eltevio.ibama_children.activity.MyDeviceDetailsActivity;
import com.eltevio.ibama_children.activity.NewGroupsActivity;
import com.eltevio.ibama_children.activity.PushMessageListActivity;
import com.eltevio.ibama_children.db.FriendBean;
import com.eltevio.ibama_children.db.PushMessageDao;
import com.eltevio.ibama_children.db.PushMessageSQLBean;
import com.eltevio.ibama_children.dialog.AlertDialog;
import com.eltevio.ibama_children.domain.GroupsInfoBean;
import com.eltevio.ibama_children.fragment.CardFragment1;
import com.eltevio.ibama_children.fragment.ChatAllHistoryFragment;
import com.eltevio.ibama_children.fragment.DongFragment1;
import com.eltevio.ibama_children.fragment.FindingFragment;
import com.eltevio.ibama_children.fragment.MyFragment;
import com.eltevio.ibama_children.fragment.NewsFragment;
import com.eltevio.ibama_children.zxing.android.CaptureActivity;
import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Store;

/**
 * The main screen and its tabs: the home tab's device and its people's cards, the live refresh
 * from the watch (its replies played as the cmd messages it would send), push messages, and the
 * chat tab's conversations, contacts and groups.
 */
public class HomeTest extends AppTestBase {

    /** A signed-in user, past the first-run prompt, with a watch whose two people wear bracelets with today's readings. */
    private Store.Device homeWithWatch(String phone, String deviceid) {
        // Setting isFirstBindDevice to true here keeps the first-run bind prompt, which
        // theFirstRunWithoutADeviceOffersToBindOne shows appearing when it is unset, from covering
        // the home screen.
        signedIn(phone);
        prefs().edit().putBoolean("isFirstBindDevice", true).commit();
        backend.store.bind(phone, deviceid);
        Store.Device d = backend.store.device(deviceid);
        d.name = "客厅";
        // All readings are stamped from one clock value, so each person's latest heart reading is
        // the one at `now`, with the others one and a half minutes before it.
        long now = System.currentTimeMillis();
        // The store is locked while the people and readings are added, as the other tests do when
        // they change it.
        synchronized (backend.store) {
            for (String nick : new String[]{"爷爷", "奶奶"}) {
                Store.Account a = backend.store.addAccount(deviceid, nick);
                backend.store.addBracelet(deviceid, "br-" + a.accountid, a.accountid);
                Store.Health h = backend.store.health(a.accountid);
                // The offset makes the two people's data tell apart. The first person gets hearts
                // 60, 80 and 72, 4000 steps and 120/80. The second gets 70, 90 and 82, 4010 steps
                // and 130/90. The tests rely on these values.
                int base = "爷爷".equals(nick) ? 0 : 10;
                h.hearts.add(new Store.Heart("br-" + a.accountid, 60 + base, now - 60000));
                h.hearts.add(new Store.Heart("br-" + a.accountid, 80 + base, now - 30000));
                h.hearts.add(new Store.Heart("br-" + a.accountid, 72 + base, now));
                h.steps.add(new Store.Steps(4000 + base, 2000, 140, now));
                h.pressures.add(new Store.Pressure(120 + base, 80 + base, 70, now));
                h.sugars.add(new Store.Sugar(5.5f, now));
            }
        }
        return d;
    }

    /** The main screen once the home tab has loaded the devices and the chosen device's people. */
    private MainActivity home() throws Exception {
        // Readiness is judged by the heart card's view existing, not by a fixed delay.
        final MainActivity main = start(MainActivity.class, new Intent());
        waitUntil("the cards", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card(main, CardFragment1.FRAGMENT_HEART_RATE) != null;
            }
        });
        // Once the card exists, the looper is run six more seconds so that work posted with a
        // delay has run before a test reads the cards.
        idle(6000);
        return main;
    }

    /** The card fragment of the given kind that sits on the carousel's real pages. */
    private static CardFragment1 card(MainActivity main, int index) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Several CardFragment1 of one kind can be registered. Only one whose view exists is
            // taken, and the first such match is returned. When none has a view yet, null comes
            // back, which `home` polls on.
            if (f instanceof CardFragment1 && f.getArguments().getInt("fragment_index") == index && f.getView() != null) {
                return (CardFragment1) f;
            }
        }
        return null;
    }

    /** The watch's state as it answers the deviceState command sent last, with the wearer's live heart rate and steps. */
    private static void watchAnswersDeviceState(String heartRate, String steps) {
        // Fails at once unless the last command sent was deviceState, so a reply is never played
        // against another request.
        EMMessage asked = lastSent();
        assertEquals("deviceState", action(asked));
        // The reply echoes the request's timestamp and braceletId so that it answers that very
        // request. Battery 80, wifiIsOn "1" and peopleAround "1" are fixed. Only heart rate and
        // steps vary per test, and a heart rate of "0" is used where the stored value should stay
        // on the card.
        watchReplies("deviceState", "{\"battery\":80,\"wifiIsOn\":\"1\",\"peopleAround\":\"1\",\"timestamp\":"
                + asked.getStringAttribute("timestamp", null) + ",\"braceletId\":\"" + asked.getStringAttribute("braceletId", null)
                + "\",\"braceletBattery\":\"60\",\"ifConnected\":\"1\",\"heartRate\":\"" + heartRate
                + "\",\"steps\":\"" + steps + "\",\"calories\":\"0\",\"distance\":\"0\"}");
    }

    /** Opens the card's person picker, once the watch's people have come, and picks the second. */
    private void pickSecondPerson(View card) throws Exception {
        // The counter is read before the tap because opening the picker fetches the device's
        // people, and that one request must finish before the list has rows.
        int before = backend.handled();
        card.findViewById(R.id.iv_select_bracelet).performClick();
        waitForRequests(before, 1);
        // Row indexes start at 0, so 1 is the second person.
        pickRow(R.id.lv_device, 1);
    }

    /** The message dialog (CustomDialog, PushDialog) shown last; the loading HUD may be shown after it. */
    private static Dialog messageDialog() {
        Dialog last = null;
        // Every shown dialog is scanned and the last one with a message view is kept, which skips
        // a loading HUD shown after it. When no such dialog exists, null is returned.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            if (shown.findViewById(R.id.custom_dialog_message) != null) {
                last = shown;
            }
        }
        return last;
    }

    /** Taps the row of a popup's list. */
    private static void pickRow(int list, int row) {
        // Reads the popup through the base class's `popup`, so a popup must be showing before the
        // call.
        ListView lv = (ListView) popup().findViewById(list);
        // Robolectric does not lay out a ListView on its own. Populating it creates the child
        // views that getChildAt needs.
        shadowOf(lv).populateItems();
        lv.getChildAt(row).performClick();
        idle();
    }

    // ---- 1. the main screen's tabs ----

    @Test
    public void theFiveTabsSwitch() throws Exception {
        homeWithWatch("13910000001", "home-dev-0");
        MainActivity main = start(MainActivity.class, new Intent());
        int[] tabs = {R.id.tv_tab_dong, R.id.tv_tab_chat, R.id.tv_tab_finding, R.id.tv_tab_news, R.id.tv_tab_my};
        Class<?>[] shown = {DongFragment1.class, ChatAllHistoryFragment.class, FindingFragment.class, NewsFragment.class,
                MyFragment.class};
        // The tabs are clicked from last to first, so each click leaves a different tab and the
        // default first tab is reached last. After every click, exactly the clicked tab's
        // fragment, looked up by its "tab" plus index tag, must be visible and only its button
        // selected.
        for (int i = tabs.length - 1; i >= 0; i--) {
            main.findViewById(tabs[i]).performClick();
            idle();
            for (int j = 0; j < tabs.length; j++) {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag("tab" + j);
                assertEquals(i == j, f != null && f.isVisible());
                assertEquals(i == j, main.findViewById(tabs[j]).isSelected());
            }
            // The class check pins which fragment each tab index holds.
            assertEquals(shown[i], main.getSupportFragmentManager().findFragmentByTag("tab" + i).getClass());
        }
    }

    // ---- 2. home: the device, its people and their cards ----

    @Test
    public void homeShowsTheDevicesPeopleOnTheCardsAndOpensTheirDetails() throws Exception {
        Store.Device d = homeWithWatch("13910100001", "home-dev-1");
        MainActivity main = home();
        // The device name comes from the store's name for the watch, set in homeWithWatch.
        assertEquals("客厅", text(main.getWindow().getDecorView(), R.id.tv_device_name));

        View heart = card(main, CardFragment1.FRAGMENT_HEART_RATE).getView();
        // The first person's readings 60, 80 and 72 show as the value 72, the latest, and as 60
        // and 80 on the card's two rows.
        assertEquals("72", text(heart, R.id.tv_value));
        assertEquals("60次/分", text(heart, R.id.tv_item_text1));
        assertEquals("80次/分", text(heart, R.id.tv_item_text2));

        heart.findViewById(R.id.ll_circle).performClick();
        Intent detail = started(main);
        assertEquals(HeartRateDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The details screen is told which person by accountid, here the first person the store
        // created.
        assertEquals(d.accounts.get(0).accountid, detail.getStringExtra("accountid"));

        // the watch answers the first refresh; then the other person is picked and the watch asked about her
        watchAnswersDeviceState("0", "4000");
        // The first refresh has to be answered before picking, because a switch while the last
        // load is pending is refused, as
        // switchTheDeviceReconnectTheBraceletAndAddADeviceByScanning shows.
        pickSecondPerson(heart);
        // The picked index is saved under the phone number followed by
        // health_fragment_bracerate_id, and the next deviceState command names the second person's
        // accountid.
        assertEquals(1, prefs().getInt("13910100001health_fragment_bracerate_id", 0));
        assertEquals(d.accounts.get(1).accountid, lastSent().getStringAttribute("accountid", null));
        watchAnswersDeviceState("0", "4010");
        idle(6000);
        // The reply carried heart rate 0, so the card keeps the second person's stored latest
        // reading 82 rather than the live value.
        assertEquals("82", text(heart, R.id.tv_value));
    }

    @Test
    public void thePersonPickerAndTheWatchsReplyAfterPeopleAreRemovedFromTheWatch() throws Exception {
        // The nanoTime suffix gives this run its own device id, so people removed here cannot
        // touch a device another test bound.
        Store.Device d = homeWithWatch("13910100002", "home-dev-8-" + System.nanoTime());
        MainActivity main = home();
        watchAnswersDeviceState("0", "4000");
        View heart = card(main, CardFragment1.FRAGMENT_HEART_RATE).getView();
        pickSecondPerson(heart);

        // the picked person is removed: the picker lists the one left
        synchronized (backend.store) {
            // Index 1 is the second person, the one just picked. The picker fetches the people
            // again on each opening, so it now lists one row.
            d.accounts.remove(1);
        }
        int before = backend.handled();
        heart.findViewById(R.id.iv_select_bracelet).performClick();
        waitForRequests(before, 1);
        assertEquals(1, ((ListView) popup().findViewById(R.id.lv_device)).getAdapter().getCount());
        // The picker is closed without a choice before the next opening.
        latestPopup().dismiss();

        // no one left: the picker says so, and the card takes the watch's reply
        synchronized (backend.store) {
            d.accounts.clear();
        }
        before = backend.handled();
        heart.findViewById(R.id.iv_select_bracelet).performClick();
        waitForRequests(before, 1);
        // With every person gone, the picker shows a toast and no list.
        assertEquals("该设备没有绑定任何用户", lastToast());
        watchAnswersDeviceState("80", "4000");
        // A reply arriving while the device has no people must not make an event subscriber throw.
        // The list is compared as a string so any failure shows up in the assertion message.
        assertEquals("[]", subscriberFailures().toString());
    }

    @Test
    public void afterTheSecondPersonWasPickedADeviceWithOnePersonOpensItsDetails() throws Exception {
        String phone = "13910100003";
        homeWithWatch(phone, "home-dev-10-" + System.nanoTime());
        String other = "home-dev-11-" + System.nanoTime();
        // A second device is bound with one person, 66 bpm, so that the saved pick of index 1
        // points past its people.
        backend.store.bind(phone, other);
        Store.Account alone = backend.store.addAccount(other, "外婆");
        synchronized (backend.store) {
            backend.store.addBracelet(other, "br-" + alone.accountid, alone.accountid);
            backend.store.health(alone.accountid).hearts.add(new Store.Heart("br-" + alone.accountid, 66, System.currentTimeMillis()));
        }
        MainActivity main = home();
        watchAnswersDeviceState("0", "4000");
        View heart = card(main, CardFragment1.FRAGMENT_HEART_RATE).getView();
        pickSecondPerson(heart);
        // The second refresh is answered too, so the device switch that follows is not refused.
        watchAnswersDeviceState("0", "4000");

        // the other device, whose one person's ring opens her details
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.iv_more).performClick();
        int before = backend.handled();
        popup().findViewById(R.id.rl_device_item_list).performClick();
        // Opening the device list fetches the devices, and picking row 1, the second device,
        // fetches its people. Each wait covers one request.
        waitForRequests(before, 1);
        before = backend.handled();
        pickRow(R.id.lv_device, 1);
        waitForRequests(before, 1);
        heart.findViewById(R.id.ll_circle).performClick();
        // The saved person index 1 does not exist on the one-person device, yet the ring opens the
        // details of its only person.
        assertEquals(alone.accountid, started(main).getStringExtra("accountid"));
    }

    // ---- 3. live refresh ----

    @Test
    public void theWatchsReplyFillsTheCardsAndTheBar() throws Exception {
        Store.Device d = homeWithWatch("13910200001", "home-dev-2");
        MainActivity main = home();
        EMMessage asked = lastSent();
        assertEquals("deviceState", action(asked));
        // The deviceState command goes to the device's uuid, asks about the first person, and the
        // bar shows the loading text until the watch answers.
        assertEquals(d.uuid, asked.getTo());
        assertEquals(d.accounts.get(0).accountid, asked.getStringAttribute("accountid", null));
        View root = main.getWindow().getDecorView();
        assertTrue(text(root, R.id.show_time_nuber).startsWith("咚咚努力加载中..."));

        watchAnswersDeviceState("95", "4000");
        assertEquals("实时数据同步成功", lastToast());
        // The fixed reply values map to the bar: battery 80 shows as 电量80%, wifiIsOn "1" as WiFi,
        // and peopleAround "1" as 在身边. The loading text is hidden once the reply is in.
        assertEquals("电量80%", text(root, R.id.tv_power));
        assertEquals("WiFi", text(root, R.id.tv_network));
        assertEquals("在身边", text(root, R.id.tv_location));
        assertEquals(View.GONE, root.findViewById(R.id.show_time_nuber).getVisibility());
        idle(6000);
        View heart = card(main, CardFragment1.FRAGMENT_HEART_RATE).getView();
        assertEquals("95", text(heart, R.id.tv_value));
        // The live 95 replaces 72 as the value, and 95 also takes the second row, where 80 stood.
        assertEquals("95次/分", text(heart, R.id.tv_item_text2));
    }

    @Test
    public void aLiveHeartRateOfAPersonWithoutHeartDataStaysWhenTheCardComesBack() throws Exception {
        Store.Device d = homeWithWatch("13910200003", "home-dev-9-" + System.nanoTime());
        synchronized (backend.store) {
            // With the first person's stored heart readings cleared, the live value is the card's
            // only heart data.
            backend.store.health(d.accounts.get(0).accountid).hearts.clear();
        }
        MainActivity main = home();
        watchAnswersDeviceState("95", "4000");
        idle(6000);
        View heart = card(main, CardFragment1.FRAGMENT_HEART_RATE).getView();
        assertEquals("95", text(heart, R.id.tv_value));
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_pager);
        // Paging to page 2 and back to page 1 makes the carousel show the card again. The live 95
        // must stay, not give way to empty stored data.
        pager.setCurrentItem(2);
        idle();
        pager.setCurrentItem(1);
        idle(6000);
        assertEquals("95", text(heart, R.id.tv_value));
    }

    @Test
    public void withoutAReplyTheServersDataIsShownAfter30Seconds() throws Exception {
        homeWithWatch("13910200002", "home-dev-3");
        MainActivity main = home();
        assertEquals("deviceState", action(lastSent()));
        // the fragment measures the 30 s on the wall clock, its timer on the main looper's
        Thread.sleep(30100);
        idle(30000);
        assertEquals("历史数据同步成功", lastToast());
        idle(6000);
        View sport = card(main, CardFragment1.FRAGMENT_SPORT).getView();
        // Without a live reply, the sport card shows the first person's stored 4000 steps.
        assertEquals("4000", text(sport, R.id.tv_step_value));
    }

    // ---- 4. devices from home ----

    @Test
    public void switchTheDeviceReconnectTheBraceletAndAddADeviceByScanning() throws Exception {
        Store.Device first = homeWithWatch("13910300001", "home-dev-4");
        // The second device is named, bound to the same phone and given one person, so it becomes
        // the second row of the device list.
        Store.Device second = backend.store.device("home-dev-5");
        second.name = "卧室";
        backend.store.bind("13910300001", "home-dev-5");
        backend.store.addAccount("home-dev-5", "外公");
        MainActivity main = home();
        View root = main.getWindow().getDecorView();

        // while the watch has not answered, the device stays
        root.findViewById(R.id.iv_more).performClick();
        int before = backend.handled();
        popup().findViewById(R.id.rl_device_item_list).performClick();
        waitForRequests(before, 1);
        // Row 1 is picked while the first deviceState is still unanswered, so the switch is
        // refused with a toast and the name stays.
        pickRow(R.id.lv_device, 1);
        assertEquals("上次数据没有加载完成", lastToast());
        assertEquals("客厅", text(root, R.id.tv_device_name));
        watchAnswersDeviceState("0", "4000");

        // reconnect the bracelet
        root.findViewById(R.id.ll_again_link_bracelet).performClick();
        // The reconnect command is sent only after the confirm dialog's positive button, and it
        // goes to the current device's uuid.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positiveButton).performClick();
        assertEquals("againlinkbracelet", action(lastSent()));
        assertEquals(first.uuid, lastSent().getTo());
        assertEquals("指令发送成功", lastToast());

        // switch to the other device
        root.findViewById(R.id.iv_more).performClick();
        before = backend.handled();
        popup().findViewById(R.id.rl_device_item_list).performClick();
        waitForRequests(before, 1);
        before = backend.handled();
        pickRow(R.id.lv_device, 1);
        waitForRequests(before, 1);
        assertEquals("卧室", text(root, R.id.tv_device_name));
        // After the switch, the chosen device id is saved under the phone followed by
        // health_fragment_deviceid, and the next command goes to the second device's uuid.
        assertEquals("home-dev-5", prefs().getString("13910300001health_fragment_deviceid", null));
        assertEquals(second.uuid, lastSent().getTo());

        // add a device by scanning its code
        root.findViewById(R.id.iv_more).performClick();
        popup().findViewById(R.id.rl_scan_popup).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        before = backend.handled();
        // The scanner's result carries the device id in codedContent. Binding it takes one
        // request, and after a further 3000 ms the device list is fetched again, giving three
        // devices.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "home-dev-6"));
        waitForRequests(before, 1);
        assertTrue(backend.store.device("home-dev-6").owners.contains("13910300001"));
        before = backend.handled();
        idle(3000);
        waitForRequests(before, 1);
        assertEquals(3, Constant.mDevices.size());
    }

    @Test
    public void theFirstRunWithoutADeviceOffersToBindOne() throws Exception {
        // isFirstBindDevice is left unset here, unlike the other home tests, so the bind prompt
        // appears.
        signedIn("13910300002");
        int before = backend.handled();
        MainActivity main = start(MainActivity.class, new Intent());
        Dialog prompt = messageDialog();
        assertEquals(main.getString(R.string.no_binding_device), text(prompt.findViewById(android.R.id.content), R.id.custom_dialog_message));
        // The device request is waited for after the prompt is read; with no device bound it ends
        // with a toast.
        waitForRequests(before, 1);
        assertEquals("没有可用设备", lastToast());
        prompt.findViewById(R.id.custom_dialog_positiveButton).performClick();
        assertEquals(MyDeviceDetailsActivity.class.getName(), started(main).getComponent().getClassName());
        // The flag is set once the user is sent to bind a device, which keeps the prompt from
        // returning.
        assertTrue(prefs().getBoolean("isFirstBindDevice", false));
    }

    // ---- 5. push messages ----

    @Test
    public void theInboxDotAndAPushMessageShownInItsDialog() throws Exception {
        homeWithWatch("13910400001", "home-dev-7");
        PushMessageSQLBean saved = new PushMessageSQLBean();
        saved.type = "父母关心了您";
        saved.devicename = "客厅";
        saved.messgecontent = "早点睡";
        saved.time = "2024-01-01 21:00";
        // One message is saved as unread before the screen starts, so the inbox dot is visible on
        // arrival.
        new PushMessageDao(RuntimeEnvironment.getApplication()).saveMessge(saved);
        MainActivity main = home();
        View root = main.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.dongdong_is_have_new_message).getVisibility());
        root.findViewById(R.id.iv_message).performClick();
        assertEquals(PushMessageListActivity.class.getName(), started(main).getComponent().getClassName());

        // a push arrives while the main screen is up: it is kept in the inbox and shown
        UMessage push = new UMessage();
        // The push is built as the app expects it: open mode go_activity, activity care, and the
        // text, device name and time in its extras.
        push.after_open = "go_activity";
        push.extra.put("activity", "care");
        push.extra.put("msg", "记得喝水");
        push.extra.put("devicename", "客厅");
        push.extra.put("sendtime", "2024-01-02 10:00");
        PushAgent agent = PushAgent.getInstance(RuntimeEnvironment.getApplication());
        agent.handleMessage(push);
        idle();
        assertEquals("记得喝水", text(messageDialog().findViewById(android.R.id.content), R.id.custom_dialog_message));
        // its text is broadcast to this app alone
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("记得喝水", sent.get(sent.size() - 1).getStringExtra("name"));
        // The broadcast names this app's package, so only this app receives it.
        assertEquals(main.getPackageName(), sent.get(sent.size() - 1).getPackage());
        // The count is 2: the message saved before start plus the one just pushed.
        assertEquals(2, new PushMessageDao(RuntimeEnvironment.getApplication()).getUnReadMessageCount());

        // its notification tapped opens the main screen, which shows it
        agent.clickNotification(push);
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Earlier dialogs are cleared, so messageDialog can only find the one shown by the newly
        // started screen.
        ShadowDialog.reset();
        // The screen is started with the very intent the notification produced, so the push's data
        // reaches it from that intent.
        start(MainActivity.class, opened);
        assertEquals("记得喝水", text(messageDialog().findViewById(android.R.id.content), R.id.custom_dialog_message));
    }

    // ---- 6. chat tab ----

    private static void clickTab(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        idle();
    }

    /**
     * AlertDialog here is an activity started with its text in the msg extra, so the alert is read
     * from the started intent.
     */
    private static String alertShown(Activity from) {
        Intent alert = started(from);
        assertEquals(AlertDialog.class.getName(), alert.getComponent().getClassName());
        return alert.getStringExtra("msg");
    }

    /** Searches on the add-contact screen and taps Add on the first user found. */
    private void searchAndAdd(AddContactActivity add, String text) throws Exception {
        // Only the search request is waited for. When Add sends a request of its own, the caller
        // counts and waits for it.
        type(add, R.id.et_friend_name, text);
        int before = backend.handled();
        add.findViewById(R.id.search).performClick();
        waitForRequests(before, 1);
        ListView found = (ListView) add.findViewById(R.id.lv_addcontant);
        shadowOf(found).populateItems();
        found.getChildAt(0).findViewById(R.id.add_bt).performClick();
    }

    @Test
    public void chatListsTheConversationsAndAddsAContact() throws Exception {
        Store.User me = signedIn("13910500001");
        prefs().edit().putBoolean("isFirstBindDevice", true).commit();
        // A second user is made a friend and sends one text message, and a third user is not a
        // friend, so both the conversation list and the add-contact cases have data.
        Store.User friend = backend.store.addUser("13910500002", "x");
        friend.nickname = "小明";
        backend.store.befriend(me, friend);
        backend.store.addUser("13910500003", "x").nickname = "小红";
        EMMessage hello = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        hello.addBody(new EMTextMessageBody("你好"));
        hello.setFrom(friend.userid);
        EMClient.getInstance().chatManager().receiveMessage(hello);

        MainActivity main = start(MainActivity.class, new Intent());
        int before = backend.handled();
        clickTab(main, R.id.tv_tab_chat);
        // Opening the chat tab makes one request, which the list waits for before its row is
        // checked.
        waitForRequests(before, 1);
        ListView list = (ListView) main.findViewById(R.id.lv_conversation);
        shadowOf(list).populateItems();
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("小明", text(row, R.id.tv_conversation_name));
        assertEquals("你好", text(row, R.id.tv_conversation_message));
        // The one received message shows as the friend's nickname, its text, and an unread count
        // of 1.
        assertEquals("1", text(row, R.id.tv_conversation_unread));

        main.findViewById(R.id.iv_add_contact).performClick();
        AddContactActivity add = start(AddContactActivity.class, started(main));
        // Searching one's own number and an existing friend's number each only start an alert,
        // with no added friend. Only the third user is added, after which the screen finishes.
        searchAndAdd(add, "13910500001");
        assertEquals(add.getString(R.string.not_add_myself), alertShown(add));
        searchAndAdd(add, "13910500002");
        assertEquals(add.getString(R.string.This_user_is_already_your_friend), alertShown(add));
        before = backend.handled();
        searchAndAdd(add, "13910500003");
        waitForRequests(before, 1);
        assertEquals("添加好友成功", lastToast());
        assertTrue(add.isFinishing());
        assertTrue(me.friends.contains("13910500003"));
    }

    @Test
    public void createAGroupAndAddMembers() throws Exception {
        Store.User me = signedIn("13910600001");
        Store.User a = backend.store.addUser("13910600002", "x");
        Store.User b = backend.store.addUser("13910600003", "x");
        backend.store.befriend(me, a);
        backend.store.befriend(me, b);

        int before = backend.handled();
        NewGroupsActivity create = start(NewGroupsActivity.class, new Intent());
        waitForRequests(before, 1);
        ListView friends = (ListView) create.findViewById(R.id.lv_newgroups);
        shadowOf(friends).populateItems();
        // Both friends are offered. Tapping row 0 picks the first friend, and the members check
        // confirms that row is a.
        assertEquals(2, friends.getAdapter().getCount());
        friends.getChildAt(0).performClick();
        type(create, R.id.et_groups_name, "一家人");
        before = backend.handled();
        create.findViewById(R.id.rl_ok_newgroups).performClick();
        waitForRequests(before, 1);
        assertTrue(create.isFinishing());
        List<Store.Group> groups = backend.store.groupsOf("13910600001");
        assertEquals(1, groups.size());
        assertEquals("一家人", groups.get(0).name);
        // Members are kept in order, creator first, then the picked friend.
        assertEquals(Arrays.asList("13910600001", "13910600002"), groups.get(0).members);

        // add the other friend: those already in the group are not offered
        GroupsInfoBean.Users member = new Gson().fromJson("{\"uuid\":\"" + a.uuid + "\"}", GroupsInfoBean.Users.class);
        Intent addMembers = new Intent().putExtra("users", new ArrayList<GroupsInfoBean.Users>(Collections.singletonList(member)))
                .putExtra("groupId", groups.get(0).groupid);
        before = backend.handled();
        NewGroupsActivity add = start(NewGroupsActivity.class, addMembers);
        waitForRequests(before, 1);
        friends = (ListView) add.findViewById(R.id.lv_newgroups);
        shadowOf(friends).populateItems();
        View bRow = null;
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            String userid = ((FriendBean) friends.getAdapter().getItem(i)).getUserid();
            // No offered row may be the member already in the group. b's row is kept for the pick.
            assertFalse(a.userid.equals(userid));
            if (b.userid.equals(userid)) {
                bRow = friends.getChildAt(i);
            }
        }
        // picked with the row's own toggle this time
        ToggleButton pick = (ToggleButton) bRow.findViewById(R.id.bt_newgroups_item);
        // This time the row's own toggle is used rather than a tap on the row, and it must end up
        // checked.
        pick.performClick();
        assertTrue(pick.isChecked());
        before = backend.handled();
        add.findViewById(R.id.rl_ok_newgroups).performClick();
        waitForRequests(before, 1);
        // Adding members returns to the main screen rather than just finishing.
        assertEquals(MainActivity.class.getName(), started(add).getComponent().getClassName());
        assertTrue(groups.get(0).members.contains("13910600003"));
    }

    // ---- 7. a group's screen ----

    /**
     * A group "一家人" of the signed-in user (phone + "1") and a friend 小明 (phone + "2"), with a
     * message in the chat tab; another friend (phone + "3") is not in it.
     */
    private Store.Group groupWithMessage(String phone) {
        // The phone argument is a prefix: suffix 1 is the signed-in user, 2 the friend 小明, and 3 a
        // friend left out of the group.
        Store.User me = signedIn(phone + "1");
        prefs().edit().putBoolean("isFirstBindDevice", true).commit();
        Store.User a = backend.store.addUser(phone + "2", "x");
        a.nickname = "小明";
        backend.store.befriend(me, a);
        // The group's members list starts with the owner's username, and the friend is appended.
        backend.store.befriend(me, backend.store.addUser(phone + "3", "x"));
        Store.Group g = backend.store.addGroup("一家人", me.username);
        g.members.add(a.username);
        EMMessage hello = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
        hello.addBody(new EMTextMessageBody("开饭了"));
        // The message comes from the group id, so the chat tab shows the group's conversation.
        hello.setFrom(g.groupid);
        EMClient.getInstance().chatManager().receiveMessage(hello);
        return g;
    }

    /** The group's screen, opened by tapping its row in the chat tab, once it has loaded the group. */
    private ChatRoomDetailsActivity openGroup(final Store.Group g) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        clickTab(main, R.id.tv_tab_chat);
        final ListView list = (ListView) main.findViewById(R.id.lv_conversation);
        // the row is known as the group once the contacts have come
        waitUntil("the group's row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(list).populateItems();
                // Until the contacts arrive, the row is not yet named as the group. The list is
                // refilled on every poll and checked for exactly one row bearing the group's name.
                return list.getChildCount() == 1 && g.name.equals(text(list.getChildAt(0), R.id.tv_conversation_name));
            }
        });
        // performItemClick goes through the list's item click handling. The intent it starts then
        // launches the group's screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        final ChatRoomDetailsActivity room = start(ChatRoomDetailsActivity.class, started(main));
        waitUntil("the group", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The group has loaded once its name text is non-empty.
                return text(room, R.id.tv_group_name).length() > 0;
            }
        });
        return room;
    }

    /** The members the group's screen lists. */
    private static List<String> members(ChatRoomDetailsActivity room) {
        ListView list = (ListView) room.findViewById(R.id.lv_group_users);
        shadowOf(list).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row is a bare TextView, so its text is the member's nickname or, without one,
            // the username.
            names.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return names;
    }

    @Test
    public void aGroupsRowOpensItsScreenWithItsNameAndMembers() throws Exception {
        ChatRoomDetailsActivity room = openGroup(groupWithMessage("1391070000"));
        assertEquals("一家人", text(room, R.id.tv_group_name));
        // The signed-in user has no nickname and is listed by phone, while the friend is listed as
        // 小明.
        assertEquals(Arrays.asList("13910700001", "小明"), members(room));
    }

    @Test
    public void renameTheGroup() throws Exception {
        Store.Group g = groupWithMessage("1391071000");
        ChatRoomDetailsActivity room = openGroup(g);
        // the popup dims the screen until it is closed, also by the back key
        room.findViewById(R.id.rl_group_name).performClick();
        // The popup dims the window to alpha 0.7, and dismissing it, as the back key would,
        // restores 1.
        assertEquals(0.7f, room.getWindow().getAttributes().alpha, 0f);
        latestPopup().dismiss();
        assertEquals(1f, room.getWindow().getAttributes().alpha, 0f);
        room.findViewById(R.id.rl_group_name).performClick();
        popup().findViewById(R.id.iv_confirm_adddevice).performClick();
        // Confirming an empty name is refused with a toast and no request. The popup stays open
        // for the retry.
        assertEquals(room.getString(R.string.devicename_not_blank), lastToast());
        ((EditText) popup().findViewById(R.id.et_adddevice)).setText("我们一家");
        popup().findViewById(R.id.iv_confirm_adddevice).performClick();
        waitForToast("修改群名称成功");
        assertEquals("我们一家", text(room, R.id.tv_group_name));
        // The new name must appear both on the screen and in the store's group.
        assertEquals("我们一家", g.name);
    }

    @Test
    public void addMembersFromTheGroupsScreen() throws Exception {
        Store.Group g = groupWithMessage("1391072000");
        ChatRoomDetailsActivity room = openGroup(g);
        room.findViewById(R.id.rl_add_group_user).performClick();
        NewGroupsActivity add = start(NewGroupsActivity.class, started(room));
        final ListView friends = (ListView) add.findViewById(R.id.lv_newgroups);
        waitUntil("the friends", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter stays null until the friends have loaded.
                return friends.getAdapter() != null;
            }
        });
        shadowOf(friends).populateItems();
        // 小明 is in the group already: only the other friend is offered
        int other = -1;
        for (int i = 0; i < friends.getAdapter().getCount(); i++) {
            String userid = ((FriendBean) friends.getAdapter().getItem(i)).getUserid();
            assertFalse("13910720002".equals(userid));
            if ("13910720003".equals(userid)) {
                other = i;
            }
        }
        // The picked row's index was found by userid, since the adapter's order is not fixed here.
        friends.getChildAt(other).performClick();
        add.findViewById(R.id.rl_ok_newgroups).performClick();
        waitForToast("添加群成员成功");
        assertEquals(MainActivity.class.getName(), started(add).getComponent().getClassName());
        // The group's screen is opened again from the chat tab to read the members fresh from the
        // backend, with the new member listed last.
        assertEquals(Arrays.asList("13910720001", "小明", "13910720003"), members(openGroup(g)));
    }
}
