/*
 * Drives the photo album, the gallery picker, the camera capture, the photo viewer and the music
 * screens against an in-process backend whose store the tests seed with shared files and devices.
 * MediaStoreProvider stands in for the phone's media store on in-memory SQLite; picture and song
 * write real files to external storage and insert their rows through the ContentResolver, so the
 * app's own queries find them. The album helpers read each list's adapter into a "day:count"
 * string and poll until it matches, because loads and refreshes end asynchronously. Some tests
 * swap the backend's handler for one path with failsOnceOpen and a latch to hold back or fail
 * requests, and always restore it afterwards.
 */
package com.eltevio.ibama_children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevio.ibama_children.activity.BrowserPhotoActivity;
import com.eltevio.ibama_children.activity.DetailsMusicActivity;
import com.eltevio.ibama_children.activity.MusicActivity;
import com.eltevio.ibama_children.activity.PhotoActivity;
import com.eltevio.ibama_children.activity.SelectPhotoActivity;
import com.eltevio.ibama_children.activity.ShowPhotoActivity;
import com.eltevio.ibama_children.domain.DevicesBean;
import com.eltevio.ibama_children.domain.ShareFilesByDateBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.TreeMap;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.imageio.ImageIO;

import standin.Store;

/** Photos and music for the watch: the album, sharing photos, the viewer, sharing songs. */
public class PhotosMusicTest extends AppTestBase {

    /**
     * The phone's media store, as the app's queries read it: rows inserted through the
     * ContentResolver (images with their album, thumbnails, audio).
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Created in onCreate and kept for the provider's lifetime; each mediaStore() call
         * registers a new provider, so every test starts with empty tables.
         */
        private SQLiteDatabase db;
        /** The cursor the last query gave out. */
        static Cursor lastCursor;

        /**
         * SQLiteDatabase.create(null) opens an in-memory database; the tables carry only the
         * columns the inserts and the app's queries name, and _id as INTEGER PRIMARY KEY lets
         * insert return the new row id.
         */
        @Override
        public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_display_name TEXT, date_modified INTEGER)");
            db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, image_id INTEGER, _data TEXT)");
            db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, title_key TEXT, artist TEXT, duration INTEGER,"
                    + " _size INTEGER, _data TEXT, is_music INTEGER, album_id INTEGER)");
            return true;
        }

        private static String table(Uri uri) {
            List<String> path = uri.getPathSegments();
            // The URI path is volume, kind, table: external/audio/media gives audio,
            // external/images/thumbnails gives thumbnails, anything else such as
            // external/images/media gives images. A URI with fewer segments throws
            // IndexOutOfBoundsException.
            return path.get(1).equals("audio") ? "audio" : path.get(2).equals("thumbnails") ? "thumbnails" : "images";
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // groupBy and having are left out; the cursor is kept in lastCursor so a test can
            // check the app closed it.
            return lastCursor = db.query(table(uri), projection, selection, args, null, null, sortOrder);
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The new row id is appended to the insert URI, so inserting into the images URI
            // returns that URI plus "/" and the id.
            return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void mediaStore() {
        // Registering under MediaStore.AUTHORITY routes every media URI the app or the helpers use
        // to MediaStoreProvider; it must run before picture or song insert anything.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** A picture on the phone: the file, and its row in the media store. */
    private static void picture(String album, String name, long modified) throws Exception {
        // Each album is its own DCIM subfolder, and the same name goes into BUCKET_DISPLAY_NAME,
        // which is how the picker groups albums.
        File dir = Environment.getExternalStoragePublicDirectory("DCIM/" + album);
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        // The low 24 bits of the name's hash give an RGB colour, so each file name always gets the
        // same solid image.
        out.write(png(name.hashCode() & 0xFFFFFF));
        out.close();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, album);
        // DATE_MODIFIED orders the pictures; the gallery test relies on the album holding the
        // largest value coming first.
        v.put(MediaStore.Images.Media.DATE_MODIFIED, modified);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** A song on the phone: its row in the media store (and a file of that many bytes, if any). */
    private static File song(String title, long millis, String name, int isMusic, int bytes) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
        dir.mkdirs();
        File f = new File(dir, name);
        // With bytes 0 only the row is inserted and no file is written; otherwise the content is
        // random but seeded by its size, so equal sizes give equal bytes.
        if (bytes > 0) {
            byte[] data = new byte[bytes];
            new Random(bytes).nextBytes(data);
            FileOutputStream out = new FileOutputStream(f);
            out.write(data);
            out.close();
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Audio.Media.TITLE, title);
        v.put(MediaStore.Audio.Media.TITLE_KEY, title.toLowerCase());
        v.put(MediaStore.Audio.Media.ARTIST, "someone");
        v.put(MediaStore.Audio.Media.DURATION, millis);
        v.put(MediaStore.Audio.Media.SIZE, bytes);
        v.put(MediaStore.Audio.Media.DATA, f.getAbsolutePath());
        v.put(MediaStore.Audio.Media.IS_MUSIC, isMusic);
        v.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v);
        // Registers the duration with ShadowMediaPlayer under the file's path, with no preparation
        // delay, so a player given this path can prepare and report it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo((int) millis, 0));
        return f;
    }

    /** The music page's row for the local song at the position. */
    private static View songRow(DetailsMusicActivity d, int position) {
        // Idling first lets pending adapter and layout work land; the list's children are only the
        // rows on screen, so the position is offset by the first visible one, e.g. position 3 with
        // row 2 first visible is child 1.
        idle();
        ListView list = (ListView) d.findViewById(R.id.lv_detailsmusic2);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** The drawable an image in the row shows. */
    private static int icon(View row, int id) {
        // Compares drawables by the resource id they were created from, so tests can assert
        // against R.drawable values.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The upload progress the music page keeps for the user's song on the device (-1: none). */
    private static int progress(String phone, String title, String deviceid) {
        // The key is phone, title and device id run together with no separator; a missing key
        // reads as -1.
        return prefs().getInt(phone + title + deviceid, -1);
    }

    private static byte[] png(int rgb) throws Exception {
        // A 40 by 30 image in one colour, encoded as PNG bytes.
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 30; y++) {
                img.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** A signed-in user with the given devices bound; returns them as MyFragment hands them on. */
    private ArrayList<DevicesBean.Devices> bound(String phone, String... deviceids) {
        // Each device is given the name "watch " plus its id, so screen titles are known; the
        // beans carry the store's uuid and name in the same constructor order the app reads.
        signedIn(phone);
        ArrayList<DevicesBean.Devices> list = new ArrayList<>();
        DevicesBean bean = new DevicesBean();
        for (String id : deviceids) {
            backend.store.bind(phone, id);
            Store.Device d = backend.store.device(id);
            d.name = "watch " + id;
            list.add(bean.new Devices("1.0", "1.0", id, d.uuid, "", d.name, ""));
        }
        return list;
    }

    /** A photo already shared to the device on the given day. */
    private Store.SharedFile photo(String deviceid, String name, String day) throws Exception {
        // The bytes are stored first and the returned reference is shared to the device as an
        // image; put_date is then set so the test picks the day the photo is grouped under.
        Store.SharedFile f = backend.store.shareFile(deviceid, "image", name,
                backend.store.putFile(name, png(name.hashCode() & 0xFFFFFF)));
        f.put_date = day;
        return f;
    }

    /** The days the album lists and the photos under each, e.g. "2024-05-02:2". */
    private static String album(PhotoActivity a, int listId) {
        // Each adapter item is one day group, so the same day can appear twice when two pages each
        // bring photos of it; with no adapter or no items the result is "".
        ListView list = (ListView) a.findViewById(listId);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            ShareFilesByDateBean.Files day = (ShareFilesByDateBean.Files) list.getAdapter().getItem(i);
            sb.append(i == 0 ? "" : " ").append(day.getPut_date()).append(':').append(day.getDetailfiles().size());
        }
        return sb.toString();
    }

    private void waitForAlbum(final PhotoActivity a, final int listId, final String expected) throws Exception {
        // The album fills in after the network reply, so the summary is polled until it equals the
        // expected string.
        waitUntil("album " + expected, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return expected.equals(album(a, listId));
            }
        }, 10);
    }

    /** The photo cell at the index of the album's row (a day) on screen. */
    private static View cell(PhotoActivity a, int listId, int row, int index) {
        idle();
        ListView list = (ListView) a.findViewById(listId);
        // Each album row holds a GridView of that day's photos; the row index is offset by the
        // first visible row as in songRow.
        GridView grid = (GridView) list.getChildAt(row - list.getFirstVisiblePosition()).findViewById(R.id.gv_item_default_pic);
        return grid.getChildAt(index);
    }

    /** Ticks a photo in edit mode. */
    private static void check(PhotoActivity a, int listId, int row, int index) {
        cell(a, listId, row, index).findViewById(R.id.iv_select_mage).performClick();
    }

    /** The editor menu's row: choose from the gallery, take a photo, or switch edit mode. */
    private static void editorMenu(PhotoActivity a, int rowId) {
        // The editor button opens a popup whose row ids choose the action; idling after each click
        // lets the popup appear and the action run.
        a.findViewById(R.id.rl_editor_photo).performClick();
        idle();
        popup().findViewById(rowId).performClick();
        idle();
    }

    /** Drags the pull-to-refresh layout by dy pixels (down if positive) and lets go. */
    private static void pull(View layout, float dy) {
        // Pending work is run first so the layout has its size; the drag then goes from the centre
        // in five equal steps, e.g. dy 400 moves by 80, 160, 240, 320 and 400 px, and releases at
        // the last point.
        idle(1000);
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @Test
    public void albumShowsTheDevicesPhotosByDayReloadsPagesTabsAndDevices() throws Exception {
        // Device ph801 gets 15 photos over four days, one of them a background; ph802 gets one on
        // a later day.
        ArrayList<DevicesBean.Devices> devices = bound("13900000801", "ph801", "ph802");
        for (int i = 0; i < 10; i++) {
            photo("ph801", "a" + i + ".png", "2024-05-01");
        }
        for (int i = 0; i < 3; i++) {
            photo("ph801", "b" + i + ".png", "2024-05-02");
        }
        Store.SharedFile back = photo("ph801", "c.png", "2024-05-03");
        back.is_backgroup = "1";
        photo("ph802", "d.png", "2024-05-04");

        PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        assertEquals("watch ph801", text(a, R.id.tv_top_photo));
        // newest first, twelve to a page
        waitForAlbum(a, R.id.lv_defaultpic, "2024-05-03:1 2024-05-02:3 2024-05-01:8");

        // The first page held the twelve newest: 1 + 3 + 8. Adding a newer photo and pulling down
        // reloads from the start, so the twelve are now 1 + 1 + 3 + 7.
        photo("ph801", "e.png", "2024-05-05");
        pull(a.findViewById(R.id.defaultpic_refresh_view), 400);
        waitForAlbum(a, R.id.lv_defaultpic, "2024-05-05:1 2024-05-03:1 2024-05-02:3 2024-05-01:7");

        // scrolled to the end, pulled up: the next page
        ListView list = (ListView) a.findViewById(R.id.lv_defaultpic);
        // Only the last row in view lets a pull up load more; the next page brings the remaining
        // three of that day as a group of its own.
        list.setSelection(list.getCount() - 1);
        pull(a.findViewById(R.id.defaultpic_refresh_view), -400);
        waitForAlbum(a, R.id.lv_defaultpic, "2024-05-05:1 2024-05-03:1 2024-05-02:3 2024-05-01:7 2024-05-01:3");
        // With all 15 photos loaded, a further pull up finds nothing and toasts no_files.
        pull(a.findViewById(R.id.defaultpic_refresh_view), -400);
        waitForToast(a.getString(R.string.no_files));

        // the background photos tab
        a.findViewById(R.id.rl_background_picture).performClick();
        // The background tab lists only the photo flagged is_backgroup, though it is also counted
        // in the default album.
        waitForAlbum(a, R.id.lv_backgroundpic, "2024-05-03:1");

        // another device: its photos, and it is remembered for next time
        a.findViewById(R.id.rl_top_photo).performClick();
        // Child 1 of the device popup is the second device; choosing it changes the title and
        // reloads both tabs for that device, whose single photo is not a background.
        idle();
        ListView choice = (ListView) popup().findViewById(R.id.lv_device);
        choice.getChildAt(1).performClick();
        assertEquals("watch ph802", text(a, R.id.tv_top_photo));
        waitForAlbum(a, R.id.lv_backgroundpic, "");
        a.findViewById(R.id.rl_default_picture).performClick();
        waitForAlbum(a, R.id.lv_defaultpic, "2024-05-04:1");
        // A new album screen opens on the device chosen last, not the first in the list.
        PhotoActivity again = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        assertEquals("watch ph802", text(again, R.id.tv_top_photo));
    }

    @Test
    public void aChosenDeviceWithoutANameIsShownByItsIdNextTime() throws Exception {
        ArrayList<DevicesBean.Devices> devices = bound("13900000811", "ph812", "ph813");
        // With the name empty in both the store and the extra, the title falls back to the id, on
        // this screen and on the next one opened.
        backend.store.device("ph813").name = "";
        devices.get(1).setName("");
        PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        a.findViewById(R.id.rl_top_photo).performClick();
        idle();
        ((ListView) popup().findViewById(R.id.lv_device)).getChildAt(1).performClick();
        assertEquals("ph813", text(a, R.id.tv_top_photo));
        // not the first device's name over the second one's photos
        PhotoActivity again = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        assertEquals("ph813", text(again, R.id.tv_top_photo));
    }

    @Test
    public void editModeSetsDeletesAndClearsBackgrounds() throws Exception {
        ArrayList<DevicesBean.Devices> devices = bound("13900000802", "ph803");
        // Two photos on one day and one on a later day, so row 0 holds third and row 1 holds the
        // other two.
        Store.SharedFile first = photo("ph803", "f1.png", "2024-06-01");
        Store.SharedFile second = photo("ph803", "f2.png", "2024-06-01");
        Store.SharedFile third = photo("ph803", "f3.png", "2024-06-02");
        final PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        waitForAlbum(a, R.id.lv_defaultpic, "2024-06-02:1 2024-06-01:2");

        // nothing ticked: delete is refused
        editorMenu(a, R.id.rl_text_editor);
        // Edit mode shows the bottom bar and a tick box on each cell; deleting with nothing ticked
        // is refused with a toast.
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_bottom_photo).getVisibility());
        assertEquals(View.VISIBLE, cell(a, R.id.lv_defaultpic, 0, 0).findViewById(R.id.iv_select_mage).getVisibility());
        a.findViewById(R.id.tv_delete_photo).performClick();
        assertEquals("至少选择一张图片", lastToast());

        // two set as background
        check(a, R.id.lv_defaultpic, 0, 0);
        // Index 1 of row 1 is first, as the asserts below show; the set is done once the bottom
        // bar hides, and the untouched second stays "0".
        check(a, R.id.lv_defaultpic, 1, 1);
        a.findViewById(R.id.tv_photo_picture).performClick();
        waitUntil("backgrounds set", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.ll_bottom_photo).getVisibility() == View.GONE;
            }
        });
        assertEquals("1", third.is_backgroup);
        assertEquals("1", first.is_backgroup);
        assertEquals("0", second.is_backgroup);
        assertEquals(View.GONE, cell(a, R.id.lv_defaultpic, 0, 0).findViewById(R.id.iv_select_mage).getVisibility());

        // one deleted
        editorMenu(a, R.id.rl_text_editor);
        // Row 1 index 0 is second; after the delete the album shows one photo on that day and
        // second's status is "1".
        check(a, R.id.lv_defaultpic, 1, 0);
        a.findViewById(R.id.tv_delete_photo).performClick();
        waitForAlbum(a, R.id.lv_defaultpic, "2024-06-02:1 2024-06-01:1");
        assertEquals(2, backend.store.sharedFiles("ph803", "image").size());
        assertEquals("1", second.status);
        // nothing stays ticked: the next background is the new pick alone
        editorMenu(a, R.id.rl_text_editor);
        // Row 1 now holds only first; second staying "0" shows the earlier tick was cleared with
        // the delete.
        setAsBackground(a, 1, 0);
        assertEquals("0", second.is_backgroup);

        // the background tab: one taken off the background
        a.findViewById(R.id.rl_background_picture).performClick();
        // third and first are the backgrounds, one per day; cancelling row 0 takes third off and
        // leaves one row.
        waitForAlbum(a, R.id.lv_backgroundpic, "2024-06-02:1 2024-06-01:1");
        editorMenu(a, R.id.rl_text_editor);
        check(a, R.id.lv_backgroundpic, 0, 0);
        a.findViewById(R.id.tv_cancelback_picture).performClick();
        waitForAlbum(a, R.id.lv_backgroundpic, "2024-06-01:1");
        assertEquals("0", third.is_backgroup);
        a.findViewById(R.id.rl_default_picture).performClick();
        editorMenu(a, R.id.rl_text_editor);
        // Back on the default tab a tick from the background tab must not carry over, so third
        // stays "0".
        setAsBackground(a, 1, 0);
        assertEquals("0", third.is_backgroup);
    }

    /** Ticks the album's photo and sets the ticked photos as background. */
    private void setAsBackground(PhotoActivity a, int row, int index) throws Exception {
        check(a, R.id.lv_defaultpic, row, index);
        // The count is taken before the tap so the wait covers exactly the one request it sends.
        int before = backend.handled();
        a.findViewById(R.id.tv_photo_picture).performClick();
        waitForRequests(before, 1);
    }

    @Test
    public void aDeleteOrACancelWithTwoPagesLoadedShowsTheFirstPageAgain() throws Exception {
        // a device of its own each time, so that a rerun starts from no photos
        String device = "ph811-" + System.nanoTime();
        // Fourteen photos on one day, all backgrounds, so each tab pages as twelve then two.
        ArrayList<DevicesBean.Devices> devices = bound("13900000810", device);
        for (int i = 0; i < 14; i++) {
            photo(device, "g" + i + ".png", "2024-07-01").is_backgroup = "1";
        }
        PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        waitForAlbum(a, R.id.lv_defaultpic, "2024-07-01:12");
        // The second page of the default tab is two; after a delete with both pages loaded only
        // the first page shows again.
        secondPageThenRemove(a, R.id.lv_defaultpic, R.id.defaultpic_refresh_view, "2024-07-01:12 2024-07-01:2", R.id.tv_delete_photo);
        waitForAlbum(a, R.id.lv_defaultpic, "2024-07-01:12");

        a.findViewById(R.id.rl_background_picture).performClick();
        waitForAlbum(a, R.id.lv_backgroundpic, "2024-07-01:12");
        // The delete left thirteen backgrounds, so the background tab's second page is one;
        // cancelling one shows the first page again.
        secondPageThenRemove(a, R.id.lv_backgroundpic, R.id.refresh_view, "2024-07-01:12 2024-07-01:1", R.id.tv_cancelback_picture);
        waitForAlbum(a, R.id.lv_backgroundpic, "2024-07-01:12");
    }

    /** Pulls the album up for its second page, then ticks its first photo and taps the button. */
    private void secondPageThenRemove(PhotoActivity a, int listId, int refreshId, String twoPages, int button) throws Exception {
        ListView list = (ListView) a.findViewById(listId);
        list.setSelection(list.getCount() - 1);
        pull(a.findViewById(refreshId), -400);
        // The pull up only loads when the list is scrolled to its last row, hence the setSelection
        // before it.
        waitForAlbum(a, listId, twoPages);
        editorMenu(a, R.id.rl_text_editor);
        check(a, listId, 0, 0);
        a.findViewById(button).performClick();
    }

    @Test
    public void afterAFailedLoadThePullEndsAndTheNextPullsLoad() throws Exception {
        String device = "ph812-" + System.nanoTime();
        ArrayList<DevicesBean.Devices> devices = bound("13900000811", device);
        for (int i = 0; i < 14; i++) {
            photo(device, "h" + i + ".png", "2024-08-01");
        }
        String album = "/service/appPad/getShareFilesByDate.action";
        // While this handler is installed, album requests fail, as the two network toasts show;
        // the latch is already at zero, so nothing is held back.
        backend.on(album, failsOnceOpen(new CountDownLatch(0)));
        try {
            // the first page and a pull-down fail: each is reported, and the pull ends
            PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
            waitForToast(a.getString(R.string.network_anomalies));
            ShadowToast.reset();
            // The toasts are reset in between so the second wait is met only by the pull-down's
            // own failure.
            pull(a.findViewById(R.id.defaultpic_refresh_view), 400);
            waitForToast(a.getString(R.string.network_anomalies));
            // null removes the override, so later requests are handled normally.
            backend.on(album, null);

            // pulled up with nothing loaded: the page that comes is listed; pulled down: the first page
            pull(a.findViewById(R.id.defaultpic_refresh_view), -400);
            // Pulled up with nothing listed, the page that comes holds two of the fourteen; the
            // pull down after it loads the first twelve again.
            waitForAlbum(a, R.id.lv_defaultpic, "2024-08-01:2");
            pull(a.findViewById(R.id.defaultpic_refresh_view), 400);
            waitForAlbum(a, R.id.lv_defaultpic, "2024-08-01:12");
        } finally {
            // The backend outlives the test, so the handler is restored even when an assertion
            // fails.
            backend.on(album, null);
        }
    }

    @Test
    public void aRequestThatFailsAfterItsTabWasLeftIsStillReported() throws Exception {
        ArrayList<DevicesBean.Devices> devices = bound("13900000812", "ph813");
        int before = backend.handled();
        PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        // The default tab's first load is waited for, so the one request in flight later is the
        // background tab's.
        waitForRequests(before, 1);
        String background = "/ibama/appPad/getShareFilesByDate.action";
        CountDownLatch gate = new CountDownLatch(1);
        // The gate holds the background request until it is counted down, and then it fails.
        backend.on(background, failsOnceOpen(gate));
        try {
            // the background tab is left while its photos are asked for; then the request fails
            a.findViewById(R.id.rl_background_picture).performClick();
            waitUntil("the background photos asked for", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return backend.inFlight() == 1;
                }
            });
            // Leaving the tab and resetting toasts before the gate opens makes the failure arrive
            // after the tab changed, so only its own report can satisfy the wait.
            a.findViewById(R.id.rl_default_picture).performClick();
            idle();
            ShadowToast.reset();
            gate.countDown();
            waitForToast(a.getString(R.string.network_anomalies));
        } finally {
            // Counting down again is harmless once it is zero, and it frees the request if the
            // test stopped earlier.
            gate.countDown();
            backend.on(background, null);
        }
    }

    @Test
    public void editModeBeforeTheAlbumHasLoaded() throws Exception {
        ArrayList<DevicesBean.Devices> devices = bound("13900000813", "ph814");
        String album = "/service/appPad/getShareFilesByDate.action";
        String background = "/ibama/appPad/getShareFilesByDate.action";
        CountDownLatch gate = new CountDownLatch(1);
        // Both tab paths are held on the same gate, so neither load finishes while edit mode is
        // switched on.
        backend.on(album, failsOnceOpen(gate));
        backend.on(background, failsOnceOpen(gate));
        try {
            // edit mode on each tab while its photos are still being asked for
            PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
            editorMenu(a, R.id.rl_text_editor);
            a.findViewById(R.id.rl_background_picture).performClick();
            idle();
            editorMenu(a, R.id.rl_text_editor);
            // No failures may have been collected while edit mode ran over an album with no data
            // yet.
            assertEquals("[]", subscriberFailures().toString());
        } finally {
            gate.countDown();
            backend.on(album, null);
            backend.on(background, null);
        }
    }

    @Test
    public void photosFromTheGalleryAreDescribedUploadedAndShared() throws Exception {
        mediaStore();
        picture("Camera", "cam1.png", 100);
        picture("Camera", "cam2.png", 300);
        picture("Family", "fam1.png", 200);
        // Family holds the newest picture, so the picker opens on it with its three pictures;
        // Camera has two.
        picture("Family", "fam2.png", 400);
        picture("Family", "fam3.png", 150);
        ArrayList<DevicesBean.Devices> devices = bound("13900000803", "ph804");
        PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        waitForAlbum(a, R.id.lv_defaultpic, "");

        editorMenu(a, R.id.rl_photo_editor);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        final SelectPhotoActivity s = Robolectric.buildActivity(SelectPhotoActivity.class, pick.intent).setup().get();
        idle();
        // the album of the newest picture first, newest first
        GridView grid = (GridView) s.findViewById(R.id.gridview);
        assertEquals(3, grid.getCount());
        // Ticking a cell counts it in the title; the number is the count of ticked pictures.
        grid.getChildAt(0).findViewById(R.id.cb_photo_item).performClick();
        assertEquals("已选择1张", text(s, R.id.title));

        // the other album, from the album list, starts with nothing picked
        s.findViewById(R.id.id_bottom_ly).performClick();
        idle();
        ListView albums = (ListView) popup().findViewById(R.id.id_list_dir);
        // Row 1 of the album list is Camera; switching to it shows two pictures and resets the
        // count to 0.
        assertEquals("Camera", text(albums.getChildAt(1), R.id.id_dir_item_name));
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        idle();
        assertEquals(2, grid.getCount());
        assertEquals("已选择0张", text(s, R.id.title));
        Dialog before = ShadowDialog.getLatestDialog();
        // With nothing ticked the send button only toasts select_one_picture; no new dialog
        // appears and nothing is shared.
        s.findViewById(R.id.btnright).performClick();
        assertEquals(s.getString(R.string.select_one_picture), lastToast());
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(backend.store.sharedFiles("ph804", "image").isEmpty());

        // a tap previews, a tick chooses
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // Tapping the picture itself opens the preview at that position, shown as "2/2".
        Intent preview = started(s);
        assertEquals(BrowserPhotoActivity.class.getName(), preview.getComponent().getClassName());
        BrowserPhotoActivity browser = start(BrowserPhotoActivity.class, preview);
        assertEquals("2/2", text(browser, R.id.tv_browser_position));
        grid.getChildAt(0).findViewById(R.id.cb_photo_item).performClick();
        grid.getChildAt(1).findViewById(R.id.cb_photo_item).performClick();
        assertEquals("已选择2张", text(s, R.id.title));

        s.findViewById(R.id.btnright).performClick();
        Dialog describe = ShadowDialog.getLatestDialog();
        ((EditText) describe.findViewById(R.id.share_pic_message)).setText(" 去公园 ");
        // share_pic_negativeButton is the button that confirms and starts the upload; the picker
        // finishes with RESULT_OK once both are shared.
        describe.findViewById(R.id.share_pic_negativeButton).performClick();
        waitUntil("shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return s.isFinishing();
            }
        }, 10);
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
        List<Store.SharedFile> shared = backend.store.sharedFiles("ph804", "image");
        assertEquals(2, shared.size());
        String today = shared.get(0).put_date;
        for (Store.SharedFile f : shared) {
            assertEquals("去公园", f.text);
            // Stored names are the share date with its dashes removed, an underscore and the
            // file's own name, e.g. put_date "A-B-C" with cam1.png gives "ABC_cam1.png".
            assertTrue(f.filename, f.filename.matches(today.replace("-", "") + "_cam[12]\\.png"));
        }
        // The picker's result goes back to the album screen, which then lists both under the share
        // day.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
        waitForAlbum(a, R.id.lv_defaultpic, today + ":2");
    }

    @Test
    public void aPhotoTakenWithTheCameraIsShared() throws Exception {
        // External storage is marked mounted so the camera choice goes ahead and asks for a file
        // to write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ArrayList<DevicesBean.Devices> devices = bound("13900000804", "ph805");
        PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        waitForAlbum(a, R.id.lv_defaultpic, "");

        editorMenu(a, R.id.rl_take_pic);
        ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes its picture where it was asked to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The picture is written to the path given in EXTRA_OUTPUT, and the result carries no
        // data, so the app has only that path to read.
        FileOutputStream out = new FileOutputStream(output.getPath());
        out.write(png(0x336699));
        out.close();
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);

        Dialog describe = ShadowDialog.getLatestDialog();
        ((EditText) describe.findViewById(R.id.share_pic_message)).setText("放学了");
        describe.findViewById(R.id.share_pic_negativeButton).performClick();
        waitUntil("shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store.sharedFiles("ph805", "image").size() == 1;
            }
        }, 10);
        Store.SharedFile shared = backend.store.sharedFiles("ph805", "image").get(0);
        assertEquals("放学了", shared.text);
        // The stored name follows the same date-underscore-name form as gallery uploads, using the
        // captured file's name.
        assertEquals(shared.put_date.replace("-", "") + "_" + new File(output.getPath()).getName(), shared.filename);
        waitForAlbum(a, R.id.lv_defaultpic, shared.put_date + ":1");
    }

    /** Opens the viewer on the photo at the index of the album's row, as a tap does. */
    private static ShowPhotoActivity view(PhotoActivity a, int listId, int row, int index) {
        // Tapping the cell's image starts the viewer; the recorded intent is then launched as a
        // real activity.
        cell(a, listId, row, index).findViewById(R.id.iv_item_gv_default_pic).performClick();
        return start(ShowPhotoActivity.class, started(a));
    }

    @Test
    public void theViewerSwipesPlaysSetsBackgroundsAndDeletes() throws Exception {
        ArrayList<DevicesBean.Devices> devices = bound("13900000805", "ph806");
        photo("ph806", "g1.png", "2024-07-01");
        final Store.SharedFile g2 = photo("ph806", "g2.png", "2024-07-01");
        photo("ph806", "g3.png", "2024-07-02");
        PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        waitForAlbum(a, R.id.lv_defaultpic, "2024-07-02:1 2024-07-01:2");

        // opened on the tapped photo (g2), among all the album's photos
        final ShowPhotoActivity v = view(a, R.id.lv_defaultpic, 1, 0);
        // The viewer pages over all three album photos, newest day first, so the tapped g2 opens
        // at index 1.
        final ViewPager pager = (ViewPager) v.findViewById(R.id.adv_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        idle();

        // the slideshow moves on by itself until stopped; meanwhile nothing else can be done
        v.findViewById(R.id.rl_editor_showphoto).performClick();
        // The edit bar must be open for the slideshow and delete buttons.
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_bottom_showphoto).getVisibility());
        TextView play = (TextView) v.findViewById(R.id.tv_slide_play);
        play.performClick();
        // While playing, the label reads slide_stop and delete is disabled; the pager is polled
        // until it moves from 0 to 1 by itself.
        assertEquals(v.getString(R.string.slide_stop), play.getText().toString());
        assertTrue(!v.findViewById(R.id.tv_delete_showphoto).isEnabled());
        waitUntil("the next photo", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getCurrentItem() == 1;
            }
        }, 100);
        play.performClick();
        assertEquals(v.getString(R.string.slide_play), play.getText().toString());
        assertTrue(v.findViewById(R.id.tv_delete_showphoto).isEnabled());
        // After stopping, a long idle leaves the pager on 1, so no timer is still running.
        idle(10000);
        assertEquals(1, pager.getCurrentItem());

        // the photo shown (g2) becomes a background
        v.findViewById(R.id.tv_background_picture).performClick();
        // The background button acts on the photo shown, index 1, which is g2.
        waitUntil("background set", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "1".equals(g2.is_backgroup);
            }
        });
        // deleted one by one from the first; the viewer closes with the last
        pager.setCurrentItem(0);
        // Each delete removes the current page, 3 then 2 pages left; the third delete empties the
        // pager and the viewer finishes, while the backend deletes are awaited after.
        idle();
        v.findViewById(R.id.tv_delete_showphoto).performClick();
        assertEquals(2, pager.getAdapter().getCount());
        v.findViewById(R.id.tv_delete_showphoto).performClick();
        v.findViewById(R.id.tv_delete_showphoto).performClick();
        assertTrue(v.isFinishing());
        waitUntil("all deleted", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store.sharedFiles("ph806", "image").isEmpty();
            }
        });
    }

    @Test
    public void theViewerTakesAPhotoOffTheBackground() throws Exception {
        ArrayList<DevicesBean.Devices> devices = bound("13900000806", "ph807");
        photo("ph807", "h1.png", "2024-08-01").is_backgroup = "1";
        final Store.SharedFile h2 = photo("ph807", "h2.png", "2024-08-01");
        h2.is_backgroup = "1";
        PhotoActivity a = start(PhotoActivity.class, new Intent().putExtra("devices", devices));
        // Both photos are backgrounds, so the default and background tabs each list two on the
        // same day.
        waitForAlbum(a, R.id.lv_defaultpic, "2024-08-01:2");
        a.findViewById(R.id.rl_background_picture).performClick();
        waitForAlbum(a, R.id.lv_backgroundpic, "2024-08-01:2");

        ShowPhotoActivity v = view(a, R.id.lv_backgroundpic, 0, 0);
        v.findViewById(R.id.rl_editor_showphoto).performClick();
        TextView background = (TextView) v.findViewById(R.id.tv_background_picture);
        // Opened from the background tab, the button offers cancel_background and the delete
        // button is hidden.
        assertEquals(v.getString(R.string.cancel_background), background.getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.tv_delete_showphoto).getVisibility());
        background.performClick();
        final ViewPager pager = (ViewPager) v.findViewById(R.id.adv_pager);
        // Taking the shown photo off the background drops it from the pager, leaving one page;
        // that photo is h2.
        waitUntil("taken off", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return pager.getAdapter().getCount() == 1;
            }
        });
        assertEquals("0", h2.is_backgroup);
    }

    @Test
    public void musicChoosesTheDeviceAndPlaysAndStopsLocalSongs() throws Exception {
        mediaStore();
        File banana = song("Banana", 200000, "banana.mp3", 1, 0);
        File apple = song("Apple", 180000, "apple.mp3", 1, 0);
        song("Apple", 180000, "apple2.mp3", 1, 0);
        song("Short", 60000, "short.mp3", 1, 0);
        song("Ring", 300000, "ring.mp3", 0, 0);
        song("Cherry", 300000, "cherry.wav", 1, 0);
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer the app creates is recorded, so the test can take the newest one.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        ArrayList<DevicesBean.Devices> devices = bound("13900000807", "mu801", "mu802");

        // several devices: one is chosen first
        MusicActivity m = start(MusicActivity.class, new Intent().putExtra("devices", devices));
        // With two devices the screen lists them first; child 1 is the second device, and tapping
        // it starts the details screen for its id.
        idle();
        ExpandableListView choice = (ExpandableListView) m.findViewById(R.id.elv_music);
        assertEquals("watch mu802", text(choice.getChildAt(1), R.id.tv_mydeviceexpanda_item));
        choice.getChildAt(1).performClick();
        Intent music = started(m);
        assertEquals("mu802", music.getStringExtra("deviceid"));

        // the local songs: music, over two minutes, mp3, one per title
        ActivityController<DetailsMusicActivity> screen = Robolectric.buildActivity(DetailsMusicActivity.class, music).setup();
        // setup runs the local-song query, and the cursor it used must already be closed.
        DetailsMusicActivity d = screen.get();
        assertTrue(MediaStoreProvider.lastCursor.isClosed());
        // Of the six songs only Apple and Banana remain: Ring is not music, Short is too short,
        // Cherry is not mp3 and the second Apple repeats a title.
        assertEquals(2, ((ListView) d.findViewById(R.id.lv_detailsmusic2)).getCount());
        assertEquals("Apple", text(songRow(d, 0), R.id.tv_name_detailsmusic_item));
        assertEquals("Banana", text(songRow(d, 1), R.id.tv_name_detailsmusic_item));

        // one plays at a time
        ShadowMediaPlayer player = players.get(players.size() - 1);
        // Taking the newest player before the taps, the test expects the screen to reuse it for
        // each song it starts.
        songRow(d, 0).findViewById(R.id.rl_switch_detailsmusic_item).performClick();
        idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(DataSource.toDataSource(apple.getAbsolutePath()), player.getDataSource());
        assertEquals(R.drawable.musicstop, icon(songRow(d, 0), R.id.iv_switch_detailsmusic_item));
        // Starting another song switches the same player to Banana and puts the first row's icon
        // back to audition_on.
        songRow(d, 1).findViewById(R.id.rl_switch_detailsmusic_item).performClick();
        idle();
        assertEquals(DataSource.toDataSource(banana.getAbsolutePath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        assertEquals(R.drawable.audition_on, icon(songRow(d, 0), R.id.iv_switch_detailsmusic_item));
        assertEquals(R.drawable.musicstop, icon(songRow(d, 1), R.id.iv_switch_detailsmusic_item));
        // Tapping the playing song again stops it, and the player ends up in END, which means it
        // was released.
        songRow(d, 1).findViewById(R.id.rl_switch_detailsmusic_item).performClick();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertEquals(R.drawable.audition_on, icon(songRow(d, 1), R.id.iv_switch_detailsmusic_item));

        // played again, then the screen left: its player is released
        songRow(d, 0).findViewById(R.id.rl_switch_detailsmusic_item).performClick();
        // Playing again needs a new player, so the newest one is taken again; destroying the
        // screen must release it.
        idle();
        player = players.get(players.size() - 1);
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
    }

    @Test
    public void songsAreSharedWithProgressThreeAtMostAndAnUploadCancelled() throws Exception {
        mediaStore();
        // Sizes are in bytes; Alpha is the largest, so its upload lasts long enough to be
        // cancelled while under way.
        song("Alpha", 200000, "alpha.mp3", 1, 6000000);
        song("Bravo", 200000, "bravo.mp3", 1, 3500000);
        song("Charlie", 200000, "charlie.mp3", 1, 2600000);
        song("Delta", 200000, "delta.mp3", 1, 4500000);
        song("Echo", 200000, "echo.mp3", 1, 600000);
        final String phone = "13900000808";
        bound(phone, "mu803");
        final DetailsMusicActivity d = start(DetailsMusicActivity.class, new Intent().putExtra("deviceid", "mu803"));
        // No songs are shared to this device yet, so the shared list's first load toasts no_files.
        waitForToast(d.getString(R.string.no_files));

        // an upload under way shows its progress; tapped, it can be cancelled
        songRow(d, 0).findViewById(R.id.rl_share_detailsmusic_item).performClick();
        waitUntil("Alpha uploading", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress(phone, "Alpha", "mu803") >= 1;
            }
        });
        View alpha = songRow(d, 0);
        assertEquals(R.drawable.fenxiangzhong, icon(alpha, R.id.iv_share_detailsmusic_item));
        // The progress text is the stored percentage followed by "%".
        assertEquals(progress(phone, "Alpha", "mu803") + "%", text(alpha, R.id.tv_share_progress_item));
        alpha.findViewById(R.id.rl_share_detailsmusic_item).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        assertEquals("确定取消上传", ((TextView) cancel.findViewById(R.id.custom_dialog_message)).getText().toString());
        // Confirming the cancel removes the stored progress, restores the share icon and brings
        // the static isShareNum counter back to 0.
        cancel.findViewById(R.id.custom_dialog_positiveButton).performClick();
        waitUntil("Alpha cancelled", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress(phone, "Alpha", "mu803") == -1
                        && icon(songRow(d, 0), R.id.iv_share_detailsmusic_item) == R.drawable.share;
            }
        });
        assertEquals(0, DetailsMusicActivity.isShareNum);

        // three at once, not four
        final ListView local = (ListView) d.findViewById(R.id.lv_detailsmusic2);
        // Rows 1 to 4 are Bravo, Charlie, Delta and Echo; the fourth tap is refused with a toast
        // because three uploads are running. The children are read without an offset, as all five
        // rows are on screen.
        for (int i = 1; i <= 4; i++) {
            local.getChildAt(i).findViewById(R.id.rl_share_detailsmusic_item).performClick();
        }
        assertEquals("同时只能上传3首", lastToast());
        waitUntil("three shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 1; i <= 3; i++) {
                    if (icon(songRow(d, i), R.id.iv_share_detailsmusic_item) != R.drawable.fenxiangwan) {
                        return false;
                    }
                }
                // All three must show the done icon and be stored, and the counter must drop back
                // to 0.
                return backend.store.sharedFiles("mu803", "audio").size() == 3 && DetailsMusicActivity.isShareNum == 0;
            }
        });
        // each song under its own key, the whole file
        TreeMap<String, Integer> shared = new TreeMap<>();
        for (Store.SharedFile f : backend.store.sharedFiles("mu803", "audio")) {
            // The stored file's key is the last path segment of the shared URL; its length must
            // equal the whole local file.
            shared.put(f.filename, backend.store.file(f.url.substring(f.url.lastIndexOf('/') + 1)).length);
        }
        assertEquals("{Bravo=3500000, Charlie=2600000, Delta=4500000}", shared.toString());
        // Alpha was cancelled and Echo refused, so both keep the plain share icon.
        assertEquals(R.drawable.share, icon(songRow(d, 0), R.id.iv_share_detailsmusic_item));
        assertEquals(R.drawable.share, icon(songRow(d, 4), R.id.iv_share_detailsmusic_item));
    }

    @Test
    public void aSongIsSharedAloneThoughAnotherSongsTitleIsPartOfItsOwn() throws Exception {
        mediaStore();
        song("Love", 200000, "love.mp3", 1, 300000);
        song("Love Story", 200000, "lovestory.mp3", 1, 300000);
        // devices of their own each time, so that a rerun starts from no shared songs
        final String device = "mu810-" + System.nanoTime();
        bound("13900000810", device);
        final DetailsMusicActivity d = start(DetailsMusicActivity.class, new Intent().putExtra("deviceid", device));
        waitForToast(d.getString(R.string.no_files));
        // Row 1 is Love Story; row 0, Love, has a title contained in it.
        songRow(d, 1).findViewById(R.id.rl_share_detailsmusic_item).performClick();
        waitUntil("Love Story shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !backend.store.sharedFiles(device, "audio").isEmpty() && DetailsMusicActivity.isShareNum == 0;
            }
        });
        // settle lets late updates land before checking that only Love Story was stored and
        // marked.
        settle();
        List<Store.SharedFile> shared = backend.store.sharedFiles(device, "audio");
        assertEquals(1, shared.size());
        assertEquals("Love Story", shared.get(0).filename);
        assertEquals(R.drawable.fenxiangwan, icon(songRow(d, 1), R.id.iv_share_detailsmusic_item));
        assertEquals(R.drawable.share, icon(songRow(d, 0), R.id.iv_share_detailsmusic_item));
    }

    @Test
    public void anUploadThatEndsWhileItsCancelIsAskedStaysShared() throws Exception {
        mediaStore();
        song("Alpha", 200000, "alpha.mp3", 1, 6000000);
        final String phone = "13900000811";
        final String device = "mu811-" + System.nanoTime();
        bound(phone, device);
        final DetailsMusicActivity d = start(DetailsMusicActivity.class, new Intent().putExtra("deviceid", device));
        waitForToast(d.getString(R.string.no_files));
        songRow(d, 0).findViewById(R.id.rl_share_detailsmusic_item).performClick();
        waitUntil("Alpha uploading", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress(phone, "Alpha", device) >= 1;
            }
        });
        songRow(d, 0).findViewById(R.id.rl_share_detailsmusic_item).performClick();
        Dialog cancel = ShadowDialog.getLatestDialog();
        // The cancel dialog stays open while the upload reaches 100; confirming only after that
        // must keep the song shared and marked done.
        waitUntil("Alpha uploaded", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progress(phone, "Alpha", device) == 100;
            }
        });
        cancel.findViewById(R.id.custom_dialog_positiveButton).performClick();
        waitUntil("Alpha shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return backend.store.sharedFiles(device, "audio").size() == 1
                        && icon(songRow(d, 0), R.id.iv_share_detailsmusic_item) == R.drawable.fenxiangwan;
            }
        });
    }

    @Test
    public void sharedSongsAreListedAndSwipedAway() throws Exception {
        mediaStore();
        song("Apple", 200000, "apple.mp3", 1, 0);
        song("Banana", 200000, "banana.mp3", 1, 0);
        // a device of its own each time, so that a rerun starts from no shared songs
        String device = "mu804-" + System.nanoTime();
        bound("13900000809", device);
        // Apple is shared under its exact title, so the local Apple row shows the done icon; Zulu
        // matches no local song.
        final Store.SharedFile apple = backend.store.shareFile(device, "audio", "Apple", Store.fileUrl("20240101_Apple.mp3"));
        backend.store.shareFile(device, "audio", "Zulu@watch", Store.fileUrl("20240101_Zulu.mp3"));
        final DetailsMusicActivity d = start(DetailsMusicActivity.class, new Intent().putExtra("deviceid", device));
        waitUntil("Apple marked shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon(songRow(d, 0), R.id.iv_share_detailsmusic_item) == R.drawable.fenxiangwan;
            }
        });
        assertEquals(R.drawable.share, icon(songRow(d, 1), R.id.iv_share_detailsmusic_item));

        // The second tab lists the songs shared to the device, Zulu first, with its name shown
        // without the "@watch" ending.
        d.findViewById(R.id.ranking_radio2).performClick();
        final ListView list = (ListView) d.findViewById(R.id.lv_detailsmusic);
        waitUntil("the shared songs", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });
        assertEquals("Zulu", text(list.getChildAt(0), R.id.tv_name_backgourdmusic_item));
        assertEquals("Apple", text(list.getChildAt(1), R.id.tv_name_backgourdmusic_item));
        // Swiping Apple away marks its record with status "1" and leaves one row.
        swipeAway(list, 1);
        waitUntil("Apple swiped away", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        assertEquals("1", apple.status);
        // Back on the local tab, Apple is no longer marked shared.
        d.findViewById(R.id.ranking_radio1).performClick();
        waitUntil("Apple no longer marked shared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return icon(songRow(d, 0), R.id.iv_share_detailsmusic_item) == R.drawable.share;
            }
        });
    }
}
