/*
 * Drives the account screens under Robolectric against the test backend held in AppTestBase. Each
 * test clicks and types into real views, then checks the Intent that was started next, the last
 * toast, the backend's store and the saved preferences. Several tests change shared state such as
 * Constant.retCode or a backend handler, and the handler change is undone in a finally block.
 * Timing comes from idle and waitUntil, so countdowns and network replies finish before the
 * assertions run.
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
import android.content.SharedPreferences;
import android.webkit.WebView;
import android.widget.ImageView;

import com.eltevio.ibama_children.activity.AdvertisingActivity;
import com.eltevio.ibama_children.activity.ForgetPasswordActivity;
import com.eltevio.ibama_children.activity.HelpActivity;
import com.eltevio.ibama_children.activity.LoginActivity;
import com.eltevio.ibama_children.activity.MainActivity;
import com.eltevio.ibama_children.activity.RegisterActivity;
import com.eltevio.ibama_children.http.HttpCallback;
import com.eltevio.ibama_children.utils.MD5Utils;
import com.hyphenate.chat.EMClient;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.xutils.common.Callback;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.BackendStandIn;
import standin.Store;

/** The account entry jobs: splash, register, forgotten password, login, an invalid sign. */
public class AccountTest extends AppTestBase {

    /**
     * Starts the splash and taps its skip button so the next screen opens at once, then returns
     * the Intent that was started.
     */
    private Intent skipSplash() throws Exception {
        AdvertisingActivity ad = start(AdvertisingActivity.class, new Intent());
        ad.findViewById(R.id.bt_advertising).performClick();
        return nextStarted(ad);
    }

    /** The splash screen once its advert picture has loaded. */
    private AdvertisingActivity advertShown() throws Exception {
        // Waits until the advert ImageView holds a drawable, that is, until the picture has
        // loaded.
        final AdvertisingActivity ad = start(AdvertisingActivity.class, new Intent());
        waitUntil("the advert picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImageView) ad.findViewById(R.id.iv_advertising)).getDrawable() != null;
            }
        }, 50);
        return ad;
    }

    @Test
    public void splashShowsTheAdvertCountsDownAndGoesToLogin() throws Exception {
        AdvertisingActivity ad = advertShown();
        // Five seconds of idle time runs the countdown to its end, where the button reads 0 and
        // login opens.
        idle(5000);
        Intent next = nextStarted(ad);
        assertEquals("跳过  0", text(ad, R.id.bt_advertising));
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashLogsOutOnFirstEntryThenOpensMain() throws Exception {
        // The first splash after a sign-in logs out and goes to login. Only a second pass, with a
        // fresh sign-in and the in-memory authorization cleared, opens main.
        signedIn("13800000001");
        assertEquals(LoginActivity.class.getName(), skipSplash().getComponent().getClassName());
        assertFalse(IbmHXSDKHelper.getInstance().isLogined());

        signedIn("13800000001");
        // Cleared so the assertion below shows the value was reloaded from the stored preference.
        IbmApplication.authorization = null;
        assertEquals(MainActivity.class.getName(), skipSplash().getComponent().getClassName());
        assertEquals(prefs().getString("Authorization", null), IbmApplication.authorization);
    }

    @Test
    public void tappingTheAdvertOpensItsPageAndComingBackMovesOn() throws Exception {
        AdvertisingActivity ad = advertShown();
        ad.findViewById(R.id.iv_advertising).performClick();
        // Tapping the advert starts the help page with come_type "splash" and, as splash_url, the
        // link of the first advert in the backend store.
        Intent help = started(ad);
        assertEquals("splash", help.getStringExtra("come_type"));
        assertEquals(backend.store.adverts("0").get(0).pic_href, help.getStringExtra("splash_url"));

        HelpActivity page = start(HelpActivity.class, help);
        assertEquals(help.getStringExtra("splash_url"), shadowOf((WebView) page.findViewById(R.id.wv_help)).getLastLoadedUrl());
        page.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        // Passes the page's OK result back to the splash, which then moves on to login.
        shadowOf(ad).receiveResult(help, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        assertEquals(LoginActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
    }

    @Test
    public void splashWithAnEmptyAdvertListCountsDownToLogin() throws Exception {
        // The normal advert handler is saved so the finally block can put it back for the other
        // tests.
        Map<String, BackendStandIn.Action> actions = ReflectionHelpers.getField(backend, "actions");
        BackendStandIn.Action adverts = actions.get("appCommon/getAdvert.action");
        backend.on("appCommon/getAdvert.action", new BackendStandIn.Action() {
            @Override
            public Object handle(BackendStandIn.Request req) {
                // A successful reply whose advs list is empty.
                return BackendStandIn.ok("advs", new ArrayList<Object>());
            }
        });
        try {
            int before = backend.handled();
            AdvertisingActivity ad = start(AdvertisingActivity.class, new Intent());
            // Waiting for the one advert request means the toast check sees its outcome; no toast
            // shows an empty list is not treated as an error.
            waitForRequests(before, 1);
            assertNull(lastToast());
            idle(5000);
            assertEquals(LoginActivity.class.getName(), nextStarted(ad).getComponent().getClassName());
        } finally {
            backend.on("appCommon/getAdvert.action", adverts);
        }
    }

    @Test
    public void leavingTheSplashDuringTheCountdownOpensNoScreen() throws Exception {
        // setup() runs create, start and resume.
        ActivityController<AdvertisingActivity> splash = Robolectric.buildActivity(AdvertisingActivity.class, new Intent()).setup();
        idle(1000);
        // Back is pressed one second in, and the splash is torn down before the five-second
        // countdown would end.
        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        idle(5000);
        Thread.sleep(200); // the next screen would be opened from a thread of its own
        // started is expected to return null here because no screen was launched.
        assertNull(started(splash.get()));
    }

    @Test
    public void registerWithTheCodeTheServerSent() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        type(reg, R.id.username_register, "13800000002");
        reg.findViewById(R.id.get_vcode_btn).performClick();
        // Waits until the code the app keeps equals the code the backend stored for that number.
        waitUntil("the code kept", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Constant.retCode.equals(backend.store.codeFor("13800000002"));
            }
        });
        type(reg, R.id.retCode_register, Constant.retCode);
        type(reg, R.id.password_register, "secret1");
        reg.findViewById(R.id.bt_register).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(reg).getComponent().getClassName());
        // The backend holds the MD5 of the password, so the app hashes it before sending.
        assertEquals(MD5Utils.getMD5("secret1"), backend.store.user("13800000002").password);
    }

    @Test
    public void registerRefusesBadInput() throws Exception {
        RegisterActivity reg = start(RegisterActivity.class, new Intent());
        // Each click checks one rule in turn: empty number, empty password, a 5-character
        // password, a 7-digit number, then a wrong code; fixing one field exposes the next check.
        reg.findViewById(R.id.bt_register).performClick();
        assertEquals(reg.getString(R.string.num_cannot_be_empty), lastToast());
        type(reg, R.id.username_register, "13800000003");
        type(reg, R.id.retCode_register, "1");
        reg.findViewById(R.id.bt_register).performClick();
        assertEquals(reg.getString(R.string.Password_cannot_be_empty), lastToast());
        type(reg, R.id.password_register, "12345");
        reg.findViewById(R.id.bt_register).performClick();
        assertEquals(reg.getString(R.string.Password_length), lastToast());
        type(reg, R.id.password_register, "123456");
        type(reg, R.id.username_register, "1380000");
        reg.findViewById(R.id.bt_register).performClick();
        assertEquals(reg.getString(R.string.phone_num_error), lastToast());
        type(reg, R.id.username_register, "13800000003");
        // Sets the expected code so that the typed 111111 does not match.
        Constant.retCode = "999999";
        type(reg, R.id.retCode_register, "111111");
        reg.findViewById(R.id.bt_register).performClick();
        assertEquals(reg.getString(R.string.retcode_error), lastToast());
        // None of the refused attempts created the account.
        assertNull(backend.store.user("13800000003"));
    }

    @Test
    public void forgottenPasswordIsReset() throws Exception {
        backend.store.addUser("13800000004", MD5Utils.getMD5("oldpass"));
        ForgetPasswordActivity fp = start(ForgetPasswordActivity.class, new Intent());
        type(fp, R.id.username_register, "13800000004");
        fp.findViewById(R.id.get_vcode_btn).performClick();
        waitUntil("a code sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store.codeFor("13800000004") != null
                        && backend.store.codeFor("13800000004").equals(Constant.retCode);
            }
        });
        type(fp, R.id.retCode_register, Constant.retCode);
        type(fp, R.id.password_register, "newpass");
        // the code was sent to 13800000004: it resets no other account
        backend.store.addUser("13800000014", MD5Utils.getMD5("otherpass"));
        type(fp, R.id.username_register, "13800000014");
        fp.findViewById(R.id.bt_register).performClick();
        // The code is tied to the number it was sent to, so switching to another number is refused
        // with the code error.
        assertEquals(fp.getString(R.string.retcode_error), lastToast());
        type(fp, R.id.username_register, "13800000004");
        fp.findViewById(R.id.bt_register).performClick();
        // The screen finishes on success; the two stored passwords confirm that only the right
        // account changed.
        waitFinishing(fp);
        assertEquals(MD5Utils.getMD5("newpass"), backend.store.user("13800000004").password);
        assertEquals(MD5Utils.getMD5("otherpass"), backend.store.user("13800000014").password);
    }

    @Test
    public void forgottenPasswordOfAnUnknownNumber() throws Exception {
        ForgetPasswordActivity fp = start(ForgetPasswordActivity.class, new Intent());
        type(fp, R.id.username_register, "13800000005");
        fp.findViewById(R.id.get_vcode_btn).performClick();
        // An unknown number gets the does-not-exist toast, and no code is stored for it.
        waitForToast(fp.getString(R.string.user_not_existence));
        assertNull(backend.store.codeFor("13800000005"));
    }

    @Test
    public void loginStoresTheAccountAndOpensMain() throws Exception {
        Store.User user = backend.store.addUser("13800000006", MD5Utils.getMD5("mypass1"));
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_username_login, "13800000006");
        type(login, R.id.et_password_login, "mypass1");
        login.findViewById(R.id.bt_login).performClick();
        // After login the app stores uuid, userid, a device count of 0 and the token in
        // preferences, mirrors the token in IbmApplication, logs the same number into chat and
        // sets it as the push alias.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());

        SharedPreferences prefs = prefs();
        assertEquals(user.uuid, prefs.getString("myuuid", null));
        assertEquals(user.userid, prefs.getString("myuserid", null));
        assertEquals(0, prefs.getInt("mybindDeviceNum", -1));
        assertNotNull(prefs.getString("Authorization", null));
        assertEquals(prefs.getString("Authorization", null), IbmApplication.authorization);
        // The stored token is one the backend actually issued to this user.
        assertEquals(user, backend.store.userForToken(IbmApplication.authorization));
        assertEquals("13800000006", IbmApplication.getInstance().getUserName());
        assertEquals(MD5Utils.getMD5("mypass1"), IbmApplication.getInstance().getPassword());
        assertEquals("13800000006", EMClient.getInstance().getCurrentUser());
        assertEquals("13800000006", PushAgent.getInstance(login).getAlias("ibama"));
    }

    @Test
    public void loginWithAWrongPasswordShowsTheServersMessage() throws Exception {
        backend.store.addUser("13800000007", MD5Utils.getMD5("mypass1"));
        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.et_username_login, "13800000007");
        type(login, R.id.et_password_login, "wrong12");
        login.findViewById(R.id.bt_login).performClick();
        // The toast text is the server's own message for a wrong password.
        waitForToast("密码错误");
        assertNull(started(login));
        // No screen was started, and chat stays logged out.
        assertFalse(IbmHXSDKHelper.getInstance().isLogined());
    }

    @Test
    public void anInvalidSignGoesBackToLogin() throws Exception {
        signedIn("13800000008");
        int before = backend.handled();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRequests(before, 1); // its device list: its toast would otherwise race with the one checked below
        final boolean[] reached = new boolean[1];
        // Feeds a retCode 1000 reply straight into HttpCallback, which must toast the message,
        // skip the caller's onSuccess, open login and finish the current screen.
        new HttpCallback(new HttpCallback.ResultCallback() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onSuccess(String result) {
                reached[0] = true;
            }
        }).onSuccess("{\"retCode\":\"1000\",\"retMsg\":\"登录已失效\"}");
        idle();
        // The caller's onSuccess was never reached.
        assertFalse(reached[0]);
        assertEquals("登录已失效", lastToast());
        assertEquals(LoginActivity.class.getName(), started(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
