/*
 * Drives the my-devices screens against an in-process backend whose store each test seeds with
 * bindings and then inspects. openMyDevices starts the list screen, waits for its one list request
 * and then for the rows to be laid out. chooseAdd opens the add popup and picks a way in, and
 * waitUntilBound polls the store until a device's owners do or don't include the phone. The tests
 * cover listing and opening a device, reloading on resume, binding by a typed id and by a scanned
 * QR code made into camera frames, and deleting behind a password prompt that also clears the
 * device's preferences.
 */
package com.eltevio.ibama_children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.ibama_children.activity.DeviceInformationActivity;
import com.eltevio.ibama_children.activity.MyDeviceActivity;
import com.eltevio.ibama_children.activity.MyDeviceDetailsActivity;
import com.eltevio.ibama_children.zxing.android.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.concurrent.Callable;

/** My devices: the list, adding by typed id or by scanning the device's QR code, deleting. */
public class MyDevicesTest extends AppTestBase {

    /** Opens My devices for a signed-in user and waits until the list shows the given number of rows. */
    private MyDeviceDetailsActivity openMyDevices(final int rows) throws Exception {
        // The count is taken before the screen starts, so waiting for one more handled request
        // covers exactly the list request the new screen sends.
        int before = backend.handled();
        final MyDeviceDetailsActivity a = start(MyDeviceDetailsActivity.class, new Intent());
        waitForRequests(before, 1);
        // Rows appear some time after the response is handled, so the count is polled; with rows 0
        // this also holds once the empty list is bound.
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(a).getChildCount() == rows;
            }
        });
        return a;
    }

    private static ListView list(Activity a) {
        return (ListView) a.findViewById(R.id.exlv_mydevicedetails);
    }

    private static String rowText(Activity a, int position) {
        ViewGroup row = (ViewGroup) list(a).getChildAt(position);
        // The row's text view shows the device name when one is set and the id otherwise, as
        // listsMyDevicesAndOpensOne asserts.
        return ((TextView) row.findViewById(R.id.tv_mydeviceexpanda_item)).getText().toString();
    }

    /** Taps "+" and picks "1" (type the id) or "2" (scan) in the popup. */
    private static void chooseAdd(Activity a, int choice) {
        a.findViewById(R.id.rl_add_mydevicedetails).performClick();
        // The popup is only there after the "+" click, so latestPopup must be read after it;
        // choice is the view id of the popup row to tap.
        latestPopup().getContentView().findViewById(choice).performClick();
    }

    private void waitUntilBound(final String phone, final String deviceid, final boolean bound) throws Exception {
        waitUntil(deviceid + (bound ? " bound" : " unbound"), new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Binding and unbinding finish asynchronously on the backend, so this polls the
                // store; comparing membership with the flag lets one helper wait for either
                // outcome.
                return backend.store.device(deviceid).owners.contains(phone) == bound;
            }
        });
    }

    @Test
    public void listsMyDevicesAndOpensOne() throws Exception {
        String phone = "13905000001";
        signedIn(phone);
        backend.store.bind(phone, "50001001");
        backend.store.bind(phone, "50001002");
        backend.store.device("50001002").name = "小明的手表";
        // Two rows: the first shows its bare id, the second its name, since only that one was
        // given a name.
        MyDeviceDetailsActivity a = openMyDevices(2);

        assertEquals("50001001", rowText(a, 0));
        assertEquals("小明的手表", rowText(a, 1));
        // Position 1 and id 1 select the second row, so the details intent must carry that
        // device's id and the uuid the store holds for it.
        list(a).performItemClick(list(a).getChildAt(1), 1, 1);
        Intent info = started(a);
        assertEquals(DeviceInformationActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("50001002", info.getStringExtra("deviceid"));
        assertEquals(backend.store.device("50001002").uuid, info.getStringExtra("deviceUuid"));
    }

    @Test
    public void aDeviceRemovedElsewhereLeavesTheListWhenTheScreenComesBack() throws Exception {
        String phone = "13905000005";
        signedIn(phone);
        backend.store.bind(phone, "50005001");
        int before = backend.handled();
        // A controller is kept instead of start(), so the same instance can be paused and resumed
        // later.
        final ActivityController<MyDeviceDetailsActivity> screen =
                Robolectric.buildActivity(MyDeviceDetailsActivity.class, new Intent()).setup();
        waitForRequests(before, 1);
        waitForRows(list(screen.get()), 1);

        // The binding is dropped straight in the store, so the open screen only learns of it by
        // asking the backend again.
        backend.store.unbind(phone, "50005001");
        before = backend.handled();
        // Pausing and resuming must send a fresh list request; the list then drops to zero rows
        // and the shared Constant.mDevices list is emptied too.
        screen.pause().resume();
        waitForRequests(before, 1);
        waitForRows(list(screen.get()), 0);
        assertTrue(Constant.mDevices.isEmpty());
    }

    @Test
    public void addsADeviceByTypedIdAndShowsTheServersRefusalOfABoundOne() throws Exception {
        String phone = "13905000002";
        signedIn(phone);
        MyDeviceDetailsActivity a = openMyDevices(0);

        chooseAdd(a, R.id.rl_pad_mydeivceadd_popup);
        ((EditText) latestPopup().getContentView().findViewById(R.id.et_adddevice)).setText("50002001");
        latestPopup().getContentView().findViewById(R.id.iv_confirm_adddevice).performClick();
        // The typed id goes through the confirm button; success shows the bound toast and closes
        // the list screen.
        waitUntilBound(phone, "50002001", true);
        waitForToast("绑定成功");
        assertTrue(a.isFinishing());

        // the same id typed again on the pad screen: the server's retMsg is shown
        MyDeviceActivity pad = start(MyDeviceActivity.class, new Intent());
        // The id is already bound to this phone, so the server refuses it; the screen shows its
        // message, still finishes, and the store keeps a single device.
        type(pad, R.id.input_device_name, "50002001");
        pad.findViewById(R.id.bt_ok_mydevice).performClick();
        waitForToast("该设备已绑定");
        assertTrue(pad.isFinishing());
        assertEquals(1, backend.store.devices(phone).size());
    }

    /** An NV21 preview frame whose luminance (Y plane) is a QR code of the text, or blank for null. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
        // bytes; for 640x480 that is 307200 + 153600 = 460800. Filling with 128 leaves the chroma
        // neutral.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, (byte) 128);
        // A fresh BitMatrix has no bits set, so the null case yields an all-white frame with
        // nothing to decode.
        BitMatrix qr = text == null ? new BitMatrix(width, height)
                : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Set modules are dark and become luminance 0; everything else becomes 255.
                nv21[y * width + x] = qr.get(x, y) ? (byte) 0 : (byte) 255;
            }
        }
        return nv21;
    }

    @Test
    public void addsADeviceByScanningItsQrCode() throws Exception {
        String phone = "13905000003";
        signedIn(phone);
        MyDeviceDetailsActivity a = openMyDevices(0);
        chooseAdd(a, R.id.rl_scan_mydeivceadd_popup);
        // The scan choice starts CaptureActivity for a result; the test builds that activity
        // itself from the recorded intent.
        ShadowActivity.IntentForResult scan = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        // the scanner: camera allowed, its preview surface made, frames come from the camera
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        // Robolectric's fake holder does not report surface creation on its own, so calling
        // surfaceCreated on every callback is what makes the scanner open the camera and start
        // previewing.
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) capture.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The scanner keeps its Camera in a private field named camera, read here by reflection.
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        // Frames are built at the preview size the camera reports, so their length matches what
        // the decoder expects for that size.
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        assertFalse("a frame without a code keeps scanning", capture.isFinishing());
        shadowOf(camera).invokePreviewCallback(frame("50003001", size.width, size.height));
        // A decoded frame ends the scan: the activity finishes, releases the camera and returns
        // RESULT_OK with the text under "codedContent".
        assertTrue(capture.isFinishing());
        assertTrue(shadowOf(camera).isReleased());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        Intent result = shadowOf(capture).getResultIntent();
        assertEquals("50003001", result.getStringExtra("codedContent"));

        // Handing that result back to the list screen is what starts the bind.
        shadowOf(a).receiveResult(scan.intent, Activity.RESULT_OK, result);
        waitUntilBound(phone, "50003001", true);
        waitForToast("绑定成功");
        assertTrue(a.isFinishing());
    }

    private static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, so each call is an event of its own; the event is
        // recycled after dispatch.
        MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void deletesADeviceAfterTheLoginPasswordAndClearsItsPreferences() throws Exception {
        String phone = "13905000004";
        signedIn(phone);
        backend.store.bind(phone, "50004001");
        backend.store.bind(phone, "50004002");
        SharedPreferences prefs = prefs();
        // The keys are prefixed with the phone; the two health_fragment keys point at the device
        // about to be deleted, the xe_deviceid key at the one that stays.
        prefs.edit().putString(phone + "health_fragment_deviceid", "50004001")
                .putString(phone + "health_fragment_device_name", "手表一")
                .putString(phone + "xe_deviceid", "50004002").commit();
        final MyDeviceDetailsActivity a = openMyDevices(2);

        // swipe the first row left and tap its delete item
        ViewGroup row = (ViewGroup) list(a).getChildAt(0);
        // The swipe starts 10 px inside the right edge at the row's vertical middle and moves 100
        // px then 200 px left, opening the row's menu; child 1 of the row is that menu and its
        // child 0 the delete item.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list(a).getWidth() - 10;
        touch(list(a), MotionEvent.ACTION_DOWN, right, y);
        touch(list(a), MotionEvent.ACTION_MOVE, right - 100, y);
        touch(list(a), MotionEvent.ACTION_UP, right - 200, y);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();

        View box = latestPopup().getContentView();
        ((EditText) box.findViewById(R.id.et_adddevice)).setText("654321");
        box.findViewById(R.id.iv_confirm_adddevice).performClick();
        // A rejected password leaves the box showing and toasts password_error; only the second
        // entry goes on to unbind.
        assertEquals(a.getString(R.string.password_error), lastToast());
        assertTrue(latestPopup().isShowing());

        ((EditText) box.findViewById(R.id.et_adddevice)).setText("123456");
        box.findViewById(R.id.iv_confirm_adddevice).performClick();
        waitUntilBound(phone, "50004001", false);
        waitUntil("one row left", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list(a).getChildCount() == 1;
            }
        });
        assertEquals("50004002", rowText(a, 0));
        // Only the keys whose value named the deleted device are removed; the key naming the
        // remaining device keeps its value.
        assertFalse(prefs.contains(phone + "health_fragment_deviceid"));
        assertFalse(prefs.contains(phone + "health_fragment_device_name"));
        assertEquals("50004002", prefs.getString(phone + "xe_deviceid", ""));

        // the password box dims the screen until it is closed, also by the back key
        swipeAway(list(a), 0);
        // While the password box is up the window alpha is 0.7; dismissing the box puts it back to
        // 1.
        assertEquals(0.7f, a.getWindow().getAttributes().alpha, 0f);
        latestPopup().dismiss();
        assertEquals(1f, a.getWindow().getAttributes().alpha, 0f);
    }
}
