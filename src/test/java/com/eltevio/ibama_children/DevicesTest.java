/*
 * Tests the device information, name, settings, state, WiFi, display, auto-answer and slideshow
 * screens. Backend calls are counted: backend.handled() is read before an action and
 * waitForRequests waits for that many more. Commands to the watch are read back as the last
 * message sent through the EMClient chat manager, whose "action" and "request" attributes carry
 * the command, addressed to the device's uuid. Replies are injected with watchReplies. Timeout
 * paths are driven by posting a screen's timer message straight to its private handler, found by
 * reflection, instead of sleeping for 20 or 40 seconds.
 */
package com.eltevio.ibama_children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltevio.ibama_children.activity.AutomaticAnswerActivity;
import com.eltevio.ibama_children.activity.DeviceInformationActivity;
import com.eltevio.ibama_children.activity.DeviceNameActivity;
import com.eltevio.ibama_children.activity.DeviceSetActivity;
import com.eltevio.ibama_children.activity.SetPhotoActivity;
import com.eltevio.ibama_children.activity.DeviceStateActivity;
import com.eltevio.ibama_children.activity.ShowSetActivity;
import com.eltevio.ibama_children.activity.WifiSetActivity;
import com.eltevio.ibama_children.domain.DeviceNameChangeEvent;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import de.greenrobot.event.EventBus;

import standin.Store;

/**
 * Device information and settings: the commands sent to the watch (read from the chat stand-in)
 * and the watch's replies, played as the cmd messages it would send.
 */
public class DevicesTest extends AppTestBase {

    /** A signed-in user with the device bound; returns the device. */
    private Store.Device bound(String phone, String deviceid) {
        signedIn(phone);
        backend.store.bind(phone, deviceid);
        // The returned device is the live store record, so changes the app makes through the
        // backend can be asserted on it.
        return backend.store.device(deviceid);
    }

    private static Intent forDevice(Store.Device d) {
        // The screens need both ids. deviceid is used for backend requests, and the uuid is where
        // chat commands are addressed, as the getTo() checks show.
        return new Intent().putExtra("deviceid", d.deviceid).putExtra("deviceUuid", d.uuid);
    }

    /** The request of the last command, which went out as the given action. */
    private static JSONObject lastRequest(String action) throws Exception {
        // The action is checked before parsing, so a wrong command fails on the action name
        // instead of on the JSON.
        EMMessage m = lastSent();
        assertEquals(action, action(m));
        return new JSONObject(m.getStringAttribute("request", null));
    }

    private static int sentCount() {
        // The idle comes first so a send still queued on the main looper is counted.
        idle();
        return EMClient.getInstance().chatManager().sentMessages().size();
    }

    private static void clickDialogButton(int id) {
        // The latest dialog is the one the last tap opened. The idle lets the button's queued
        // work, usually a send, run before the caller asserts.
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(id).performClick();
        idle();
    }

    /** The device's information screen, as the device list opens it, once getDeviceById has answered. */
    private DeviceInformationActivity information(Store.Device d) throws Exception {
        // The count is taken before the start, so the wait covers exactly the screen's one
        // getDeviceById request.
        int before = backend.handled();
        DeviceInformationActivity info = start(DeviceInformationActivity.class, forDevice(d));
        waitForRequests(before, 1);
        return info;
    }

    /** Opens a row of the information screen and starts the screen it leads to. */
    private <T extends Activity> T openRow(DeviceInformationActivity info, int row, Class<T> type) {
        info.findViewById(row).performClick();
        Intent next = started(info);
        // The target class is checked before starting, so a wrong row fails clearly instead of
        // launching an unrelated screen.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    // ---- 1. device information ----

    @Test
    public void deviceInformationShowsIdAndVersionAndStartsTheUpdate() throws Exception {
        Store.Device d = bound("13900000101", "dev101");
        // The version is set on the store before opening, so the screen must have read it from
        // getDeviceById.
        d.app_version = "0.9";
        final DeviceInformationActivity info = information(d);
        assertEquals("dev101", text(info, R.id.tv_devicein_no_information));
        assertEquals("0.9", text(info, R.id.tv_devicein_version_information));

        info.findViewById(R.id.rl_ver_upda_information).performClick();
        final Dialog check = ShadowDialog.getLatestDialog();
        // The check dialog first shows a waiting message. The wait then polls the same view until
        // the text switches to the update offer.
        assertEquals("正在检测设备端最新版本\n请稍后...", text(check.findViewById(android.R.id.content), R.id.version_dialog_message));
        waitUntil("the update offer", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(check.findViewById(android.R.id.content), R.id.version_dialog_message).startsWith("已检测到");
            }
        });
        int before = backend.handled();
        // Tapping the dialog's negative button accepts the offer and sends one request. The store
        // records which user's uuid asked for the update.
        check.findViewById(R.id.version_dialog_negativeButton).performClick();
        waitForRequests(before, 1);
        assertEquals("正在更新...", lastToast());
        assertEquals(backend.store.user("13900000101").uuid, d.updateRequestedBy);
    }

    @Test
    public void versionUpdateBeforeTheDeviceIsKnownAsksForTheDeviceAgain() throws Exception {
        signedIn("13900000103");
        // not bound: the device is refused, so the screen does not know it
        DeviceInformationActivity info = information(backend.store.device("dev103"));
        assertEquals("没有绑定该设备", lastToast());
        // The toast is reset so that the final assertion proves a second refusal, not the first
        // one.
        ShadowToast.reset();
        int before = backend.handled();
        info.findViewById(R.id.rl_ver_upda_information).performClick();
        // The version check waits two seconds before acting. Because the device is unknown, it
        // requests the device again and gets the same refusal.
        Thread.sleep(2500); // the version check's 2 s
        idle();
        waitForRequests(before, 1);
        assertEquals("没有绑定该设备", lastToast());
    }

    @Test
    public void restartSendsRebootAndReportsASendErrorOrTheTimeout() throws Exception {
        Store.Device d = bound("13900000102", "dev102");
        DeviceInformationActivity info = information(d);
        info.findViewById(R.id.rl_device_restart).performClick();
        clickDialogButton(R.id.custom_dialog_positiveButton);
        // Confirming the restart dialog sends "reboot" to the device's uuid.
        assertEquals("reboot", action(lastSent()));
        assertEquals(d.uuid, lastSent().getTo());

        // the chat client is signed out: the command cannot go
        EMClient.getInstance().logout(false, null);
        info.findViewById(R.id.rl_device_restart).performClick();
        clickDialogButton(R.id.custom_dialog_positiveButton);
        assertEquals("重启失败", lastToast());

        // the send has not been answered when the 20 s timer's message arrives
        signedIn("13900000102");
        ShadowToast.reset();
        info.findViewById(R.id.rl_device_restart).performClick();
        // There is no idle after this click, so the timer message posted at the front of the queue
        // runs before any answer to the send. This mimics the 20-second timeout arriving first.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positiveButton).performClick();
        // What 2 on mHandler is the timer's message. It gives the same failure toast as the failed
        // send.
        android.os.Handler timer = (android.os.Handler) field(info, "mHandler");
        timer.sendMessageAtFrontOfQueue(timer.obtainMessage(2));
        idle();
        assertEquals("重启失败", lastToast());
    }

    // ---- 2. name and call name ----

    public static class NameChanges {
        public DeviceNameChangeEvent last;

        public void onEventMainThread(DeviceNameChangeEvent event) {
            last = event;
        }
    }

    @Test
    public void renameTheDeviceAndItsCallNameAndPostTheChange() throws Exception {
        Store.Device d = bound("13900000201", "dev201");
        d.name = "小宝";
        // A stored call name of "妈妈" must preselect the matching relation toggle.
        d.callname = "妈妈";
        DeviceNameActivity name = openRow(information(d), R.id.rl_devicename_information, DeviceNameActivity.class);
        assertEquals("小宝", text(name, R.id.et_input_device_name));
        assertTrue(((ToggleButton) name.findViewById(R.id.tb_choice_mom)).isChecked());

        // The relation toggles are exclusive: picking grandpa fills the relation text and unchecks
        // mom.
        name.findViewById(R.id.tb_choice_grandpa).performClick();
        assertEquals("爷爷", text(name, R.id.et_input_relation));
        assertFalse(((ToggleButton) name.findViewById(R.id.tb_choice_mom)).isChecked());
        type(name, R.id.et_input_device_name, "大宝");

        NameChanges changes = new NameChanges();
        // The listener is registered only around the save and removed in finally, so it cannot
        // keep receiving events in later tests.
        EventBus.getDefault().register(changes);
        try {
            int before = backend.handled();
            name.findViewById(R.id.rl_ok_devicename).performClick();
            waitForRequests(before, 1);
        } finally {
            EventBus.getDefault().unregister(changes);
        }
        // The save writes both the name and the call name, posts the event with the device id, and
        // finishes the screen.
        assertEquals("大宝", d.name);
        assertEquals("爷爷", d.callname);
        assertEquals("dev201", changes.last.getDeviceid());
        assertEquals("大宝", changes.last.getDevicename());
        assertTrue(name.isFinishing());
    }

    // ---- 3. device settings ----

    @Test
    public void deviceSettingsAskTheWatchShowTheVisitSwitchAndReset() throws Exception {
        Store.Device d = bound("13900000301", "dev301");
        DeviceSetActivity set = start(DeviceSetActivity.class, forDevice(d));
        // Opening the settings screen asks the watch for its current settings by sending
        // "deviceSet" to its uuid.
        assertEquals("deviceSet", action(lastSent()));
        assertEquals(d.uuid, lastSent().getTo());

        // The reply's isAutoVideoVisit "1" checks the visit switch. light and fontSize are kept to
        // be passed on to the display screen.
        watchReplies("deviceSet", "{\"light\":60,\"isAutoVideoVisit\":\"1\",\"isAuto\":\"0\",\"fontSize\":2}");
        ToggleButton visit = (ToggleButton) set.findViewById(R.id.tb_visitation_set);
        assertTrue(visit.isChecked());
        visit.performClick();
        assertEquals("visit_set", action(lastSent()));
        // The visit command's request is the plain string "0", not a JSON object.
        assertEquals("0", lastSent().getStringAttribute("request", null));

        set.findViewById(R.id.rl_show_set).performClick();
        Intent show = started(set);
        // The extra key is spelled "ligth", and ShowSetActivity reads the same key. The values
        // travel as strings.
        assertEquals("60", show.getStringExtra("ligth"));
        assertEquals("2", show.getStringExtra("fontSize"));

        set.findViewById(R.id.rl_factory_set).performClick();
        // A factory reset needs the confirm dialog and then sends "recovery" to the watch.
        clickDialogButton(R.id.custom_dialog_positiveButton);
        assertEquals("recovery", action(lastSent()));
        assertEquals(d.uuid, lastSent().getTo());
    }

    // ---- 4. device state ----

    @Test
    public void deviceStateShowsTheWatchsReply() throws Exception {
        Store.Device d = bound("13900000401", "dev401");
        DeviceStateActivity state = start(DeviceStateActivity.class, forDevice(d));
        assertEquals("deviceState", action(lastSent()));

        // Of the listed networks, the one whose desc reads as connected is shown as the WiFi name,
        // and the watch counts as online.
        watchReplies("deviceState", "{\"battery\":80,\"wifiIsOn\":\"1\",\"wifi\":["
                + "{\"ssid\":\"next door\",\"desc\":\"WPA\",\"level\":-70},"
                + "{\"ssid\":\"home\",\"desc\":\"已连接\",\"level\":-40}]}");
        assertEquals("在线", text(state, R.id.tv_online_state));
        assertEquals("80%", text(state, R.id.tv_battery_state));
        assertEquals("home", text(state, R.id.tv_wifi_name));
        assertEquals("已连接", text(state, R.id.tv_wifi_state));

        // With wifiIsOn "0" the name falls back to "3G" even though no list is sent.
        watchReplies("deviceState", "{\"battery\":20,\"wifiIsOn\":\"0\"}");
        assertEquals("3G", text(state, R.id.tv_wifi_name));
        assertEquals("20%", text(state, R.id.tv_battery_state));
    }

    // ---- 5. WiFi ----

    private static final String NETWORKS = "{\"battery\":50,\"wifiIsOn\":\"1\",\"wifi\":["
            + "{\"ssid\":\"home\",\"desc\":\"WPA\",\"level\":-60,\"bssid\":\"aa:bb\"},"
            + "{\"ssid\":\"cafe\",\"desc\":\"\",\"level\":-90,\"bssid\":\"cc:dd\"}]}";

    private WifiSetActivity wifiListed(Store.Device d) {
        WifiSetActivity wifi = start(WifiSetActivity.class, forDevice(d));
        assertEquals("deviceState", action(lastSent()));
        // Opening WiFi settings sends "deviceState", and the watch's reply fills the network list.
        watchReplies("deviceState", NETWORKS);
        ListView list = (ListView) wifi.findViewById(R.id.lv_wifi_set);
        // The ListView's rows are populated explicitly so child views exist for the taps and text
        // checks below.
        shadowOf(list).populateItems();
        assertEquals(2, list.getChildCount());
        return wifi;
    }

    @Test
    public void wifiConnectsWithAPasswordAndShowsTheWrongPasswordReply() throws Exception {
        Store.Device d = bound("13900000501", "dev501");
        WifiSetActivity wifi = wifiListed(d);
        ListView list = (ListView) wifi.findViewById(R.id.lv_wifi_set);
        assertEquals("home", text(list.getChildAt(0), R.id.iv_wifi_name_item));

        list.getChildAt(0).performClick();
        Dialog connect = ShadowDialog.getLatestDialog();
        // A secured network shows the password field in the connect dialog.
        assertEquals(View.VISIBLE, connect.findViewById(R.id.connect_dialog_password).getVisibility());
        ((TextView) connect.findViewById(R.id.connect_dialog_password)).setText("secret");
        clickDialogButton(R.id.connect_dialog_positiveButton);
        // wifiSet carries the network's ssid, the typed password and its bssid as JSON.
        JSONObject request = lastRequest("wifiSet");
        assertEquals("home", request.getString("wifiName"));
        assertEquals("secret", request.getString("wifiPwd"));
        assertEquals("aa:bb", request.getString("bssid"));

        // The failure arrives as a plain-text body on the "deviceState" action and is shown as a
        // toast.
        watchReplies("deviceState", "密码错误，连接失败！");
        assertEquals("密码错误，连接失败！", lastToast());
        // WiFi is still on: the switch shows on and the networks stay listed to pick again
        assertEquals(R.drawable.switch_on, wifi.findViewById(R.id.iv_wifi_set).getTag());
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.ll_wifi_set).getVisibility());
    }

    @Test
    public void wifiSwitchesOffAfterTheWarningAndOnAgain() throws Exception {
        Store.Device d = bound("13900000502", "dev502");
        WifiSetActivity wifi = wifiListed(d);
        View sw = wifi.findViewById(R.id.iv_wifi_set);
        sw.performClick();
        // Switching WiFi off needs the warning dialog's confirmation, then hides the list as
        // INVISIBLE.
        clickDialogButton(R.id.custom_dialog_positiveButton);
        assertEquals("closeWiFi", action(lastSent()));
        assertEquals(View.INVISIBLE, wifi.findViewById(R.id.ll_wifi_set).getVisibility());

        // Switching back on sends "openWiFi" at once, with no dialog.
        sw.performClick();
        assertEquals("openWiFi", action(lastSent()));
        assertEquals(View.VISIBLE, wifi.findViewById(R.id.ll_wifi_set).getVisibility());
    }

    @Test
    public void wifiRefusesAnEmptyPasswordAndReportsTheTimeout() throws Exception {
        Store.Device d = bound("13900000503", "dev503");
        WifiSetActivity wifi = wifiListed(d);
        // The count is taken before the tap to prove that an empty password sends nothing.
        int before = sentCount();
        ((ListView) wifi.findViewById(R.id.lv_wifi_set)).getChildAt(0).performClick();
        clickDialogButton(R.id.connect_dialog_positiveButton);
        assertEquals("密码不能为空!", lastToast());
        assertEquals(before, sentCount());

        // an open network needs no password; no reply comes, and the 40 s timer's message arrives
        ((ListView) wifi.findViewById(R.id.lv_wifi_set)).getChildAt(1).performClick();
        // The open network's dialog has its password field GONE, so confirming sends wifiSet with
        // no check.
        assertEquals(View.GONE, ShadowDialog.getLatestDialog().findViewById(R.id.connect_dialog_password).getVisibility());
        clickDialogButton(R.id.connect_dialog_positiveButton);
        assertEquals("wifiSet", action(lastSent()));
        // The send starts mTimer. Message 1 on the handler is the timer's expiry, posted now
        // instead of waiting 40 seconds.
        assertTrue(field(wifi, "mTimer") != null);
        ((android.os.Handler) field(wifi, "handler")).sendEmptyMessage(1);
        idle();
        assertEquals("连接失败", lastToast());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField searches only the object's own class, so a field inherited from a
        // superclass would not be found.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    // ---- 6. display ----

    @Test
    public void displaySendsBrightnessAutoAndFontSize() throws Exception {
        Store.Device d = bound("13900000601", "dev601");
        ShowSetActivity show = start(ShowSetActivity.class, forDevice(d)
                .putExtra("isauto", "0").putExtra("ligth", "60").putExtra("fontSize", "2"));
        // The extras arrive as strings: light "60" is shown with a percent sign and fontSize "2"
        // is shown as "中".
        assertEquals("60%", text(show, R.id.tv_luminance_set));
        assertEquals("中", text(show, R.id.tv_font_size));

        show.findViewById(R.id.rl_luminance_set).performClick();
        View lum = popup();
        ((SeekBar) lum.findViewById(R.id.sb_luminance_popu)).setProgress(75);
        lum.findViewById(R.id.tb_luminance_shoudong).performClick();
        lum.findViewById(R.id.iv_confirm_wheelview).performClick();
        assertEquals("75%", text(show, R.id.tv_luminance_set));

        show.findViewById(R.id.rl_font_size).performClick();
        View font = popup();
        // Wheel item 2 shows "大" and is sent as font_size "3".
        wheelItem(font, 2).performClick();
        font.findViewById(R.id.iv_confirm_wheelview).performClick();
        assertEquals("大", text(show, R.id.tv_font_size));

        // the chat client is signed out: the settings cannot go, which the screen says, and it stays
        EMClient.getInstance().logout(false, null);
        show.findViewById(R.id.rl_ok_show_set).performClick();
        idle();
        assertEquals("设置失败", lastToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(show.isFinishing());

        signedIn("13900000601");
        show.findViewById(R.id.rl_ok_show_set).performClick();
        // Once signed in again, one "showSet" carries the edited values and the screen finishes.
        JSONObject request = lastRequest("showSet");
        assertEquals("75", request.getString("light"));
        assertEquals("1", request.getString("isAuto"));
        assertEquals("3", request.getString("font_size"));
        assertTrue(show.isFinishing());
    }

    // ---- 7. auto answer ----

    @Test
    public void autoAnswerLoadsAndSavesTheCallSetup() throws Exception {
        Store.Device d = bound("13900000701", "dev701");
        // The call setup is stored per device and phone. voice_set "1" must check the voice answer
        // switch on load.
        Store.Callsetup setup = backend.store.callsetup("dev701", "13900000701");
        setup.voice_set = "1";
        DeviceInformationActivity info = information(d);
        // The count is taken before opening, so the wait covers the one request that loads the
        // call setup.
        int before = backend.handled();
        AutomaticAnswerActivity answer = openRow(info, R.id.rl_answer_set_information, AutomaticAnswerActivity.class);
        waitForRequests(before, 1);
        assertTrue(((ToggleButton) answer.findViewById(R.id.tb_voice_answer)).isChecked());
        assertFalse(((ToggleButton) answer.findViewById(R.id.tb_video_answer)).isChecked());

        answer.findViewById(R.id.tb_video_answer).performClick();
        before = backend.handled();
        // Saving sends one request with all three flags. Only video changed, and visit stays "0".
        answer.findViewById(R.id.rl_ok_automaticanswer).performClick();
        waitForRequests(before, 1);
        assertEquals("设置成功", lastToast());
        assertEquals("1", setup.voice_set);
        assertEquals("1", setup.video_set);
        assertEquals("0", setup.visit_set);
    }

    // ---- 8. slideshow and background music ----

    @Test
    public void slideshowIntervalEffectAndBackgroundMusicAreSaved() throws Exception {
        Store.Device d = bound("13900000801", "dev801");
        Store.SharedFile star = backend.store.shareFile("dev801", "audio", "小星星.mp3", Store.fileUrl("star.mp3"));
        Store.SharedFile lullaby = backend.store.shareFile("dev801", "audio", "摇篮曲.mp3", Store.fileUrl("lullaby.mp3"));
        // Only the lullaby is marked as background music before the screen loads.
        lullaby.is_backgroup = "1";
        Store.PhotoSetup slides = backend.store.photoSetup("dev801");
        // A 10-second interval and effect "2" are shown as "10秒" and "线性翻转".
        slides.step_width = 10;
        slides.effect_type = "2";
        DeviceInformationActivity info = information(d);
        int before = backend.handled();
        SetPhotoActivity set = openRow(info, R.id.rl_setphoto_information, SetPhotoActivity.class);
        // Opening the slideshow screen makes two requests, and both must be answered before its
        // fields are read.
        waitForRequests(before, 2);
        assertEquals("10秒", text(set, R.id.tv_slide_play_space));
        assertEquals("线性翻转", text(set, R.id.tv_slide_switching_effect));

        set.findViewById(R.id.rl_slide_play_space).performClick();
        View space = popup();
        // Wheel item 3 is the 20-second interval.
        wheelItem(space, 3).performClick();
        space.findViewById(R.id.iv_confirm_wheelview).performClick();
        idle();
        assertEquals("20秒", text(set, R.id.tv_slide_play_space));

        set.findViewById(R.id.rl_slide_switching_effect).performClick();
        // This effect row shows "水平展开" and is saved as effect type "3".
        popup().findViewById(R.id.rl_the_level_of).performClick();
        assertEquals("水平展开", text(set, R.id.tv_slide_switching_effect));

        // saved without a pick: the ticked song stays the background music
        before = backend.handled();
        set.findViewById(R.id.rl_ok_setphoto).performClick();
        waitForRequests(before, 1);
        // settle lets the save's response finish updating the screen before the store is checked
        // and the music list is opened.
        settle();
        assertEquals(20, slides.step_width);
        assertEquals("3", slides.effect_type);
        assertEquals("1", lullaby.is_backgroup);
        assertEquals("0", star.is_backgroup);

        set.findViewById(R.id.rl_chart_music).performClick();
        ListView music = (ListView) set.findViewById(R.id.lv_chart_music);
        shadowOf(music).populateItems();
        // The tick shows on row 1, the lullaby. Picking row 0 moves it to the other song.
        assertEquals(View.VISIBLE, music.getChildAt(1).findViewById(R.id.iv_check_backgourdmusic_item).getVisibility());
        shadowOf(music).performItemClick(0);
        shadowOf(music).populateItems();
        assertEquals("小星星.mp3", text(music.getChildAt(0), R.id.tv_name_backgourdmusic_item));
        assertEquals(View.VISIBLE, music.getChildAt(0).findViewById(R.id.iv_check_backgourdmusic_item).getVisibility());

        before = backend.handled();
        set.findViewById(R.id.rl_ok_setphoto).performClick();
        // After a pick the save makes two requests, which swap the background flags between the
        // two songs.
        waitForRequests(before, 2);
        assertEquals("1", star.is_backgroup);
        assertEquals("0", lullaby.is_backgroup);
        assertEquals("设置成功", lastToast());
    }
}
