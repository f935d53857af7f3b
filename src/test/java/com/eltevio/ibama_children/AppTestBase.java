package com.eltevio.ibama_children;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import standin.BackendStandIn;
import standin.Store;

import com.eltevio.ibama_children.utils.MD5Utils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import de.greenrobot.event.EventBus;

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
        // AsyncTasks run their background part at once, on the calling thread: the app's tasks
        // refill an adapter's list there, which a layout on the main thread must not overlap.
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
                command.run();
            }
        });
    }

    /**
     * Lets the requests this test's app still has open come back to it, so that no answer lands
     * in the next test's app.
     */
    @After
    public void settle() throws Exception {
        long end = System.currentTimeMillis() + 5000;
        int quiet = 0;
        while (quiet < 5 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            quiet = backend.inFlight() == 0 ? quiet + 1 : 0;
        }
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
            idle();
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
        prefs().edit().putString("myuuid", user.uuid).putString("myuserid", user.userid)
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

    protected void waitForToast(final String toast) throws Exception {
        waitUntil("toast " + toast, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return toast.equals(lastToast());
            }
        });
    }

    /** Waits for the given activity to start another one, and returns the intent. */
    protected Intent nextStarted(final Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        waitUntil("an activity started", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = shadowOf(from).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }

    protected void waitFinishing(final Activity a) throws Exception {
        waitUntil(a.getClass().getSimpleName() + " finishing", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    /** Waits until the list's adapter holds the given number of items and the list shows them all. */
    protected void waitForRows(final ListView list, final int count) throws Exception {
        waitUntil(count + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == count
                        && list.getChildCount() == count;
            }
        });
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the main looper's clock on by the given time, running what falls due. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The "myuuid" preferences, where the app keeps the account and its choices. */
    protected static SharedPreferences prefs() {
        return IbmApplication.getInstance().getSharedPreferences("myuuid", Context.MODE_PRIVATE);
    }

    protected static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The popup window shown last. */
    protected static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The content of the popup window shown last, which is still showing. */
    protected static View popup() {
        PopupWindow p = latestPopup();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /** A wheel popup's item at the index: the wheel's rows have one blank row above the items. */
    protected static View wheelItem(View popup, int index) {
        ViewGroup rows = (ViewGroup) ((ViewGroup) popup.findViewById(R.id.wheelview)).getChildAt(0);
        return rows.getChildAt(1 + index);
    }

    /**
     * Swipes each row left in turn and taps the delete item its menu shows; the app handles what
     * came back only after the last.
     */
    protected static void swipeAway(ListView list, int... positions) {
        for (int position : positions) {
            ViewGroup row = (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition());
            float x = list.getWidth() - 10;
            float y = row.getTop() + row.getHeight() / 2f;
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x - 100, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x - 300, y, 0));
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x - 300, y, 0));
            View deleteItem = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
            assertTrue(deleteItem.getGlobalVisibleRect(new Rect()));
            deleteItem.performClick();
        }
        idle();
    }

    /** The last command that went out to the watch (to whom, which action), or null. */
    protected static EMMessage lastSent() {
        idle();
        List<EMMessage> sent = EMClient.getInstance().chatManager().sentMessages();
        return sent.isEmpty() ? null : sent.get(sent.size() - 1);
    }

    protected static String action(EMMessage m) {
        return ((EMCmdMessageBody) m.getBody()).action();
    }

    /** The watch answers a command: a cmd message whose cmd_value is its reply. */
    protected static void watchReplies(String action, String cmdValue) {
        EMMessage m = EMMessage.createReceiveMessage(EMMessage.Type.CMD);
        m.addBody(new EMCmdMessageBody(action));
        m.setAttribute("cmd_value", cmdValue);
        EMClient.getInstance().chatManager().receiveMessage(m);
        idle();
    }

    /**
     * An action for backend.on(path, ...) that waits for the gate to open, then fails (HTTP 500).
     * An action put under the whole path ("/ibama/...action") comes before the stand-in's own;
     * backend.on(path, null) puts the stand-in's own back.
     */
    protected static BackendStandIn.Action failsOnceOpen(final CountDownLatch gate) {
        return new BackendStandIn.Action() {
            @Override
            public Object handle(BackendStandIn.Request request) throws Exception {
                gate.await(10, TimeUnit.SECONDS);
                throw new IOException("the network went down");
            }
        };
    }

    /** What EventBus caught from its subscribers in this test: it logs each exception and goes on. */
    protected static List<String> subscriberFailures() {
        List<String> failures = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EventBus.TAG)) {
            if (item.type == Log.ERROR) {
                failures.add(item.msg + ": " + item.throwable);
            }
        }
        return failures;
    }
}
