package com.eltevio.ibama_children;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.BackendStandIn;
import standin.Store;

import com.eltevio.ibama_children.utils.MD5Utils;
import com.hyphenate.chat.EMClient;

/**
 * Runs the app's activities under Robolectric against the backend stand-in, started once per JVM
 * on a free loopback port; the JVM's proxy setting sends the app's requests there.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected BackendStandIn backend;

    @Before
    public void startBackend() throws Exception {
        backend = BackendStandIn.start();
    }

    /** Idles the main looper until the condition holds: xUtils answers there after its background request. */
    protected void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        waitUntil(what, condition, 0);
    }

    /**
     * As above, moving the app's clock on by the given step each time round: delayed messages on
     * background loopers (Picasso's batches) run only when the clock moves.
     */
    protected void waitUntil(String what, Callable<Boolean> condition, long stepMillis) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the given number of further answers from the stand-in, then lets the app handle them. */
    protected void waitForRequests(final int before, final int count) throws Exception {
        waitUntil(count + " requests", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.handled() >= before + count;
            }
        });
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /**
     * A user known to the stand-in and logged in as LoginActivity leaves it: the token, the
     * "myuuid" preferences, the user name and MD5 password, the chat login.
     */
    protected Store.User signedIn(String phone) {
        Store.User user = backend.store.user(phone);
        if (user == null) {
            user = backend.store.addUser(phone, MD5Utils.getMD5("123456"));
        }
        String token = backend.store.issueToken(user);
        IbmApplication.authorization = token;
        IbmApplication.getInstance().getSharedPreferences("myuuid", Context.MODE_PRIVATE).edit()
                .putString("myuuid", user.uuid).putString("myuserid", user.userid)
                .putString("Authorization", token).commit();
        IbmApplication.getInstance().setUserName(phone);
        IbmApplication.getInstance().setPassword(user.password);
        EMClient.getInstance().login(phone, user.password, null);
        return user;
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one started last, or null. */
    protected static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
