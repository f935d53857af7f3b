/*
 * Drives the me tab of the main screen, and the screens it leads to, under Robolectric. Each test
 * clicks and types into an activity, then checks the intents it starts, the toasts it shows and
 * what backend.store holds afterwards. Tests sign in a fresh account, bind devices in the store,
 * and wait with waitUntil or waitForRequests for replies that arrive asynchronously before
 * asserting. The video visit tests play the watch's side of a call by feeding states into the chat
 * client's call manager with deviceAnswers, then read the call record the screen saves.
 */
package com.eltevio.ibama_children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import com.eltevio.ibama_children.activity.BraceletsActivity;
import com.eltevio.ibama_children.activity.ContactlistActivity;
import com.eltevio.ibama_children.activity.FeedbackActivity;
import com.eltevio.ibama_children.activity.HealthActivity;
import com.eltevio.ibama_children.activity.HelpActivity;
import com.eltevio.ibama_children.activity.LoginActivity;
import com.eltevio.ibama_children.activity.MainActivity;
import com.eltevio.ibama_children.activity.MemoActivity;
import com.eltevio.ibama_children.activity.MessageBoardActivity;
import com.eltevio.ibama_children.activity.ModifyPasswordActivity;
import com.eltevio.ibama_children.activity.MusicActivity;
import com.eltevio.ibama_children.activity.MyDeviceDetailsActivity;
import com.eltevio.ibama_children.activity.PersonalCenterActivity;
import com.eltevio.ibama_children.activity.PhotoActivity;
import com.eltevio.ibama_children.activity.UpdateNickNameActivity;
import com.eltevio.ibama_children.activity.VisitVideoActivity;
import com.eltevio.ibama_children.manager.VMCallManager;
import com.eltevio.ibama_children.utils.MD5Utils;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.umeng.message.PushAgent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Store;

/** The "me" tab: the tab itself, personal centre, nickname, password, feedback, family list, video visit. */
public class MeTest extends AppTestBase {

    /**
     * Runs before every test because the VMCallManager singleton and Constant.mDevices are static.
     * A call state or device list left over from an earlier test would otherwise change what the
     * me tab shows and which rows it lets open.
     */
    @Before
    public void noCallNoDevices() {
        VMCallManager.getInstance().reset();
        // meTab waits until this list holds exactly the expected number of devices, so it must
        // start empty rather than still holding an earlier account's devices.
        Constant.mDevices = new ArrayList<>();
    }

    /**
     * Measures and lays out the view at a fixed 720 by 2560 pixels, so a list builds child views
     * for its expanded groups before a test taps them by index with getChildAt. The tall height
     * leaves room for every row of both groups in the family list test.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2560, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 720, 2560);
    }

    /**
     * Clicks one row of the main screen and returns the intent that click started. The no-device
     * test expects null here when the row refused to open and only showed a toast.
     */
    private Intent opens(MainActivity main, int row) {
        main.findViewById(row).performClick();
        return started(main);
    }

    /** The main screen, once the me tab has loaded the user's devices. */
    private MainActivity meTab(final int devices) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_my).performClick();
        // Polls the shared device list, which the me tab fills from the server's reply after the
        // click, rather than asserting at once. Without this wait, the rows tapped next could
        // still see an empty list.
        waitUntil(devices + " devices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Constant.mDevices != null && Constant.mDevices.size() == devices;
            }
        });
        return main;
    }

    /**
     * Seeds the nickname and an empty avatar in preferences before the screen starts, so the tab
     * reads them as it loads. With no avatar URL the tab falls back to a default picture, which
     * only appears once loaded, hence the wait for a drawable.
     */
    @Test
    public void meTabShowsTheAccountAndOpensEachRow() throws Exception {
        signedIn("13970090001");
        prefs().edit().putString("mynickname", "妈妈").putString("myavatar", "").commit();
        backend.store.bind("13970090001", "me-dev-1");
        backend.store.bind("13970090001", "me-dev-2");
        final MainActivity main = meTab(2);
        assertEquals("妈妈", text(main, R.id.tv_data_name_my));
        assertEquals("账号:13970090001", text(main, R.id.tv_data_account_my));
        assertEquals("V1.2.3", text(main, R.id.tv_text_version_my));
        waitUntil("the default avatar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) main.findViewById(R.id.iv_data_icom_my)).getDrawable() != null;
            }
        }, 50);

        // The account row carries the boolean extra setting as true. The photo row hands over both
        // bound devices as a serializable list in the devices extra.
        assertTrue(opens(main, R.id.rl_data_my).getBooleanExtra("setting", false));
        Intent photos = opens(main, R.id.rl_photo_my);
        assertEquals(PhotoActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(2, ((List<?>) photos.getSerializableExtra("devices")).size());
        assertEquals(MusicActivity.class.getName(), opens(main, R.id.rl_music_my).getComponent().getClassName());
        assertEquals(HealthActivity.class.getName(), opens(main, R.id.rl_health_my).getComponent().getClassName());
        assertEquals(MyDeviceDetailsActivity.class.getName(), opens(main, R.id.rl_mydevice_my).getComponent().getClassName());
        assertEquals(ContactlistActivity.class.getName(), opens(main, R.id.rl_contactlist).getComponent().getClassName());
        // Help and about open the same HelpActivity, told apart only by the come_type extra: help
        // for one and about for the other.
        Intent help = opens(main, R.id.rl_help_my);
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("help", help.getStringExtra("come_type"));
        assertEquals("about", opens(main, R.id.rl_about_my).getStringExtra("come_type"));
    }

    /**
     * Checks that a device list loaded for one account does not carry over to the next account
     * signed in on the same phone.
     */
    @Test
    public void meTabWithoutDevicesSaysSo() throws Exception {
        // the account before on this phone had two devices
        signedIn("13970090012");
        backend.store.bind("13970090012", "me-dev-6");
        backend.store.bind("13970090012", "me-dev-7");
        // Loads two devices into Constant.mDevices under the first account. The second account
        // then signs in through the login screen, and the tab must replace that list rather than
        // reuse it.
        meTab(2);
        signedIn("13970090002");
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_username_login, "13970090002");
        type(login, R.id.et_password_login, "123456");
        login.findViewById(R.id.bt_login).performClick();
        nextStarted(login);
        int before = backend.handled();
        MainActivity main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_my).performClick();
        // Waits until two more requests have been handled since the count was taken, so the tab's
        // replies are in before any row is tapped. Each of the four rows then starts nothing and
        // toasts not_related_device.
        waitForRequests(before, 2);
        for (int row : new int[]{R.id.rl_photo_my, R.id.rl_music_my, R.id.rl_health_my, R.id.rl_visitation_my}) {
            assertNull(opens(main, row));
            assertEquals(main.getString(R.string.not_related_device), lastToast());
        }

        // a device bound, then removed elsewhere: the main screen opened again says so too
        backend.store.bind("13970090002", "me-dev-8");
        // Loads the single bound device, then unbinds it on the server only. The reopened main
        // screen must fetch the list again, find it empty and refuse the photo row.
        meTab(1);
        backend.store.unbind("13970090002", "me-dev-8");
        before = backend.handled();
        main = start(MainActivity.class, new Intent());
        main.findViewById(R.id.tv_tab_my).performClick();
        waitForRequests(before, 2);
        assertNull(opens(main, R.id.rl_photo_my));
        assertEquals(main.getString(R.string.not_related_device), lastToast());
    }

    /**
     * Walks the whole avatar flow: the picture popup, the album pick, the crop request, then the
     * upload. Each step is answered with receiveResult, since no real gallery or crop app runs
     * under Robolectric.
     */
    @Test
    public void personalCentreSavesACroppedPictureFromTheAlbumAsTheAvatar() throws Exception {
        final Store.User user = signedIn("13970090003");
        final PersonalCenterActivity pc = start(PersonalCenterActivity.class, new Intent());
        pc.findViewById(R.id.rl_head_personalcenter).performClick();
        latestPopup().getContentView().findViewById(R.id.rl_popu_album).performClick();
        // The album choice starts an activity for a result with ACTION_GET_CONTENT. The picked
        // file's URI is then fed back as that activity's result.
        Intent album = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());

        File picked = new File(pc.getCacheDir(), "picked.png");
        write(picked);
        shadowOf(pc).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // The screen must ask for a crop of exactly the picked file, so its data path is compared
        // with the picked file's path.
        Intent crop = shadowOf(pc).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picked.getPath(), new File(crop.getData().getPath()).getPath());
        // the crop screen writes the cut picture where it was asked to
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // No crop activity runs here, so the test writes the cut picture itself at the
        // EXTRA_OUTPUT path the screen asked for, before reporting success.
        write(new File(out.getPath()));
        shadowOf(pc).receiveResult(crop, Activity.RESULT_OK, new Intent());

        // Both conditions matter: a non-empty avatar on the server's user record shows the upload
        // finished, and equality with the stored preference shows the app kept the same URL
        // locally.
        waitUntil("the avatar saved", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !user.avatar.isEmpty() && user.avatar.equals(prefs().getString("myavatar", ""));
            }
        });
        // The store keeps an upload under the name after the URL's last slash; for example, a URL
        // ending in /a1.png is looked up as a1.png. The file must hold the bytes that were
        // written.
        assertTrue(backend.store.file(user.avatar.substring(user.avatar.lastIndexOf('/') + 1)).length > 0);
        assertNotNull(((ImageView) pc.findViewById(R.id.iv_head_personalcenter)).getDrawable());
    }

    /**
     * Creates any missing parent folders, since the crop output can point below a directory that
     * does not exist yet. It then writes seven fixed bytes; the tests only need the file to exist
     * and be non-empty.
     */
    private static void write(File f) throws Exception {
        f.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(f);
        os.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        os.close();
    }

    /**
     * Raises the server's version so the check finds a newer one. The popup shows the installed
     * version at once and the newer one only after the check returns. The finally block restores
     * the store's version, because later tests read the same store.
     */
    @Test
    public void versionPopupToldOfANewerVersion() throws Exception {
        signedIn("13970090004");
        final PersonalCenterActivity pc = start(PersonalCenterActivity.class, new Intent());
        backend.store.appVersion = "1.3.0";
        try {
            pc.findViewById(R.id.rl_version_detection_personalcenter).performClick();
            final View popup = latestPopup().getContentView();
            assertEquals("当前版本 V1.2.3", text(popup, R.id.tv_version_popu));
            waitUntil("the check", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return "发现新版本 V1.3.0".equals(text(popup, R.id.tv_check_version_popu));
                }
            });
        } finally {
            backend.store.appVersion = "1.2.3";
        }
    }

    /**
     * Adds a push alias first so its removal can be observed. The main screen is started before
     * the personal centre so the test can check that logging out finishes both screens.
     */
    @Test
    public void logoutRemovesThePushAliasAndGoesBackToLogin() throws Exception {
        signedIn("13970090005");
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).addAlias("13970090005", "ibama");
        MainActivity main = start(MainActivity.class, new Intent());
        PersonalCenterActivity pc = start(PersonalCenterActivity.class, new Intent());
        pc.findViewById(R.id.rl_exit_account_personalcenter).performClick();
        // Logging out waits for confirmation in the custom dialog, so nothing happens until its
        // positive button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.custom_dialog_positiveButton).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(pc).getComponent().getClassName());
        assertTrue(pc.isFinishing());
        assertTrue(main.isFinishing());
        assertFalse(IbmHXSDKHelper.getInstance().isLogined());
        // The alias removal and the disabling of push complete asynchronously, so the test polls
        // for both instead of asserting at once.
        waitUntil("push alias removed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                PushAgent push = PushAgent.getInstance(RuntimeEnvironment.getApplication());
                return push.getAlias("ibama") == null && !push.isEnabled();
            }
        });
    }

    /**
     * Saving the nickname finishes the screen and updates the value in two places, the server's
     * user record and the mynickname preference, both checked here.
     */
    @Test
    public void nicknameIsChanged() throws Exception {
        Store.User user = signedIn("13970090006");
        UpdateNickNameActivity a = start(UpdateNickNameActivity.class, new Intent());
        type(a, R.id.et_updatenickname, "小红");
        a.findViewById(R.id.rl_ok_updatenickname).performClick();
        waitFinishing(a);
        assertEquals("小红", user.nickname);
        assertEquals("小红", prefs().getString("mynickname", null));
    }

    /**
     * A wrong old password must leave the stored hash unchanged. That hash is the MD5 of 123456,
     * the password signedIn gives every account.
     */
    @Test
    public void passwordIsChangedOnlyWithTheRightOldOneThenLoginAgain() throws Exception {
        Store.User user = signedIn("13970090007");
        PersonalCenterActivity pc = start(PersonalCenterActivity.class, new Intent());
        ModifyPasswordActivity a = start(ModifyPasswordActivity.class, new Intent());
        type(a, R.id.et_old_password, "wrong1");
        // typed with a space after it: the sign-in screen trims the password, so the space is not kept
        type(a, R.id.et_new_password, "newpass1 ");
        type(a, R.id.et_confirm_password, "newpass1 ");
        a.findViewById(R.id.bt_confirm_modifypassword).performClick();
        waitForToast("原密码错误");
        assertEquals(MD5Utils.getMD5("123456"), user.password);

        // Only the old password is typed again; the new and confirm fields keep their earlier text
        // with its trailing space. A successful change sends the user back to login and signs out
        // of chat. It stores the MD5 of the trimmed new password on the server and in
        // IbmApplication, and finishes both screens.
        type(a, R.id.et_old_password, "123456");
        a.findViewById(R.id.bt_confirm_modifypassword).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertEquals(MD5Utils.getMD5("newpass1"), user.password);
        assertEquals(user.password, IbmApplication.getInstance().getPassword());
        assertFalse(IbmHXSDKHelper.getInstance().isLogined());
        assertTrue(a.isFinishing());
        assertTrue(pc.isFinishing());
    }

    /**
     * The counter shows what is left of a 300-character limit: five characters typed leaves 295.
     */
    @Test
    public void feedbackNeedsAValidEmailOrPhoneAndIsSent() throws Exception {
        signedIn("13970090008");
        FeedbackActivity a = start(FeedbackActivity.class, new Intent());
        type(a, R.id.et_massage_feedback, "手表很好用");
        assertEquals("还可以输入295字", text(a, R.id.tv_msg_num_feedback));
        type(a, R.id.et_email_feedback, "not-an-email");
        a.findViewById(R.id.bt_send_feedback).performClick();
        // An invalid contact is refused with a toast before anything is sent. A valid address then
        // sends the feedback, finishes the screen and adds a record carrying the account, the text
        // and the contact.
        assertEquals(a.getString(R.string.email_feedback_error), lastToast());

        type(a, R.id.et_email_feedback, "mum@example.com");
        a.findViewById(R.id.bt_send_feedback).performClick();
        waitFinishing(a);
        Store.Feedback sent = backend.store.feedbacks().get(backend.store.feedbacks().size() - 1);
        assertEquals("13970090008", sent.username);
        assertEquals("手表很好用", sent.content);
        assertEquals("mum@example.com", sent.link);
    }

    /**
     * The family list shows one group per bound device, filled once the device list arrives.
     */
    @Test
    public void familyListOpensEachScreenForTheDeviceTapped() throws Exception {
        signedIn("13970090009");
        backend.store.bind("13970090009", "me-dev-3");
        backend.store.bind("13970090009", "me-dev-4");
        ContactlistActivity a = start(ContactlistActivity.class, new Intent());
        final ExpandableListView list = (ExpandableListView) a.findViewById(R.id.list);
        waitUntil("both devices listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        // both groups open: the second one is drawn last
        list.expandGroup(0);
        list.expandGroup(1);
        layOut(list);
        // Each row is expected to open the listed screen for the first device. The two bracelet
        // rows differ only in the isremindcomein extra, and the first two rows carry no such
        // extra.
        String[][] expected = {
                {MemoActivity.class.getName(), "me-dev-3", null},
                {MessageBoardActivity.class.getName(), "me-dev-3", null},
                {BraceletsActivity.class.getName(), "me-dev-3", "fuyao"},
                {BraceletsActivity.class.getName(), "me-dev-3", "jiuzuo"},
        };
        for (int i = 0; i < 4; i++) {
            list.getChildAt(1 + i).performClick();
            Intent opened = started(a);
            assertEquals(expected[i][0], opened.getComponent().getClassName());
            assertEquals(expected[i][1], opened.getStringExtra("deviceid"));
            assertEquals(expected[i][2], opened.getStringExtra("isremindcomein"));
        }
        // Child 6 is the first row under the second group, so the screen it opens must carry the
        // second device's id.
        list.getChildAt(6).performClick();
        assertEquals("me-dev-4", started(a).getStringExtra("deviceid"));

        // both devices removed elsewhere: the list opened again shows none
        backend.store.unbind("13970090009", "me-dev-3");
        backend.store.unbind("13970090009", "me-dev-4");
        int before = backend.handled();
        ContactlistActivity again = start(ContactlistActivity.class, new Intent());
        // One handled request is the list reload. After it, the adapter must report zero groups
        // rather than the two devices loaded before.
        waitForRequests(before, 1);
        assertEquals(0, ((ExpandableListView) again.findViewById(R.id.list)).getExpandableListAdapter().getGroupCount());
    }

    /** The visit screen calling the device with this chat id, as the me tab opens it. */
    private VisitVideoActivity visit(String chatId) {
        // Starts the call screen as an outgoing call (isComingCall false, flag 2) with an empty
        // display name. The visit tests need no main screen for this.
        return start(VisitVideoActivity.class, new Intent().putExtra("username", chatId).putExtra("name", "")
                .putExtra("isComingCall", false).putExtra("flag", 2));
    }

    /**
     * Returns the newest message the chat manager saved; the call screen saves one text record
     * when a call ends. Assumes at least one message was saved, since an empty list would throw.
     */
    private static EMMessage lastSaved() {
        List<EMMessage> saved = EMClient.getInstance().chatManager().savedMessages();
        return saved.get(saved.size() - 1);
    }

    /**
     * Follows a visit from the device popup through every call state to the hang-up and the saved
     * call record.
     */
    @Test
    public void visitCallsTheChosenDeviceAndSavesTheCall() throws Exception {
        signedIn("13970090010");
        backend.store.bind("13970090010", "me-dev-5");
        String uuid = backend.store.device("me-dev-5").uuid;
        MainActivity main = meTab(1);
        main.findViewById(R.id.rl_visitation_my).performClick();
        ListView devices = (ListView) latestPopup().getContentView().findViewById(R.id.lv_device);
        // Builds the popup list's first row directly through the adapter, since the popup's list
        // is never laid out. Clicking that row's toggle starts the call screen with the device's
        // uuid as the username extra.
        devices.getAdapter().getView(0, null, devices).findViewById(R.id.tb_item_devices).performClick();
        Intent call = started(main);
        assertEquals(uuid, call.getStringExtra("username"));

        VisitVideoActivity a = start(VisitVideoActivity.class, call);
        EMCallManager calls = EMClient.getInstance().callManager();
        // Just starting the screen places the call to that uuid, tagged with ACTION_VISIT as the
        // call's extension.
        assertEquals(uuid, calls.currentCall());
        assertEquals(Constant.ACTION_VISIT, calls.currentCallExt());
        assertEquals(a.getString(R.string.call_connecting), text(a, R.id.tv_call_state_visitvideo));
        // Each state reported by the watch changes the status line. Reaching ACCEPTED also moves
        // VMCallManager into its accepted state.
        calls.deviceAnswers(CallState.CONNECTED, CallError.ERROR_NONE);
        assertEquals(a.getString(R.string.call_connected), text(a, R.id.tv_call_state_visitvideo));
        calls.deviceAnswers(CallState.ACCEPTED, CallError.ERROR_NONE);
        assertEquals(a.getString(R.string.call_accepted), text(a, R.id.tv_call_state_visitvideo));
        assertEquals(VMCallManager.CallState.ACCEPTED, VMCallManager.getInstance().getCallState());
        calls.deviceAnswers(CallState.NETWORK_UNSTABLE, CallError.ERROR_NONE);
        assertEquals(a.getString(R.string.call_network_unstable), text(a, R.id.tv_call_state_visitvideo));

        // Advances the clock five seconds before hanging up, so the saved record reads 00:05 as
        // the call's length.
        idle(5000);
        a.findViewById(R.id.btn_hangup_visitvideo).performClick();
        assertNull(calls.currentCall());
        assertEquals(a.getString(R.string.call_ended), text(a, R.id.tv_call_state_visitvideo));
        // The record goes to the device's uuid and is marked as a video call through the
        // MESSAGE_ATTR_IS_VIDEO_CALL attribute.
        EMMessage record = lastSaved();
        assertEquals(uuid, record.getTo());
        assertEquals("视频通话 00:05", ((EMTextMessageBody) record.getBody()).getMessage());
        assertEquals("true", record.getStringAttribute(Constant.MESSAGE_ATTR_IS_VIDEO_CALL, null));
        assertEquals(VMCallManager.CallState.DISCONNECTED, VMCallManager.getInstance().getCallState());
        // The screen finishes a little after the call ends, no later than two seconds.
        idle(2000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aCallThatIsNotTakenEndsWithItsReason() throws Exception {
        signedIn("13970090011");
        // Pairs each reason the watch can give for not taking the call with the string the screen
        // shows. Both SDK-version errors show the same call_different text.
        Object[][] cases = {
                {CallError.ERROR_UNAVAILABLE, R.string.call_offline},
                {CallError.ERROR_BUSY, R.string.call_busy},
                {CallError.REJECTED, R.string.call_rejected},
                {CallError.ERROR_NORESPONSE, R.string.call_noresponse},
                {CallError.ERROR_TRANSPORT, R.string.call_transport},
                {CallError.ERROR_LOCAL_SDK_VERSION_OUTDATED, R.string.call_different},
                {CallError.ERROR_REMOTE_SDK_VERSION_OUTDATED, R.string.call_different},
        };
        // Each case calls its own chat id, built from the error's name, so the saved record's
        // recipient shows which case produced it. The string shown on screen must also be the one
        // saved as the record's text.
        for (Object[] c : cases) {
            VisitVideoActivity a = visit("me-uuid-" + c[0]);
            EMClient.getInstance().callManager().deviceAnswers(CallState.DISCONNECTED, (CallError) c[0]);
            String reason = a.getString((Integer) c[1]);
            assertEquals(reason, text(a, R.id.tv_call_state_visitvideo));
            assertEquals(reason, ((EMTextMessageBody) lastSaved().getBody()).getMessage());
            assertEquals("me-uuid-" + c[0], lastSaved().getTo());
        }
        // hung up here before the device answered
        VisitVideoActivity a = visit("me-uuid-cancel");
        a.findViewById(R.id.btn_hangup_visitvideo).performClick();
        assertEquals(a.getString(R.string.call_cancelled), text(a, R.id.tv_call_state_visitvideo));
        assertEquals(a.getString(R.string.call_cancelled), ((EMTextMessageBody) lastSaved().getBody()).getMessage());
    }
}
