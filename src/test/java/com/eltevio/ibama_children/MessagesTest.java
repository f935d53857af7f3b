/*
 * Tests the message board, memos and push inbox screens under Robolectric against the backend
 * store. Tests seed words, reminders or push messages, open a screen, and wait for its list to
 * fill. They then tap, swipe or type, and check both the rows shown and what the store holds
 * afterwards. The row helpers at the top turn an adapter position into a child index, because a
 * ListView only has children for rows on screen. Playback is observed through ShadowMediaPlayer,
 * which records every player a screen creates and is given media info for the sources those
 * players use.
 */
package com.eltevio.ibama_children;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.eltevio.ibama_children.activity.MemoActivity;
import com.eltevio.ibama_children.activity.MessageBoardActivity;
import com.eltevio.ibama_children.activity.MsgDetailedActivity;
import com.eltevio.ibama_children.activity.NewMemoActivity;
import com.eltevio.ibama_children.activity.NewMessageBoardActivity;
import com.eltevio.ibama_children.activity.PushMessageDetailedActivity;
import com.eltevio.ibama_children.activity.PushMessageListActivity;
import com.eltevio.ibama_children.db.DbOpenHelper;
import com.eltevio.ibama_children.domain.Recorder;
import com.eltevio.ibama_children.utils.FileUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.Store;

/** Message board, memos and the push inbox. */
public class MessagesTest extends AppTestBase {

    /** A signed-in user with the device bound. */
    private void bound(String phone, String deviceid) {
        signedIn(phone);
        backend.store.bind(phone, deviceid);
    }

    /**
     * Subtracts the first visible position because the list only has child views for rows on
     * screen. For example, position 5 with row 3 at the top reads child 2. A row scrolled out of
     * view has no child, and the call then fails.
     */
    private static String rowText(ListView list, int position, int id) {
        return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText()
                .toString();
    }

    /**
     * Passes the row's view, position and id just as a real tap would. The idle afterwards runs
     * the work the click posted, such as starting a screen or playback, before the test checks its
     * effects.
     */
    private static void tapRow(ListView list, int position) {
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position,
                list.getItemIdAtPosition(position));
        idle();
    }

    /**
     * Checks the child count first so rowText never reads a row that has not been built yet, which
     * happens while a reloaded list is still refilling.
     */
    private void waitForRow(final ListView list, final int position, final int id, final String text)
            throws Exception {
        waitUntil("row " + position + " " + text, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() > position && text.equals(rowText(list, position, id));
            }
        });
    }

    // ---- 1. the message board ----

    @Test
    public void boardListsOpensPlaysAndDeletesMessages() throws Exception {
        // Stores one text message without a nickname and one voice message from a named sender.
        // The voice message has empty content, a file URL and a length of 3.
        bound("13900000701", "dev701");
        Store.Word text = new Store.Word();
        text.deviceid = "dev701";
        text.content = "早点回家";
        backend.store.addWord(text);
        byte[] voice = "#!AMR\n voice from the watch".getBytes(StandardCharsets.UTF_8);
        Store.Word spoken = new Store.Word();
        spoken.deviceid = "dev701";
        spoken.content = "";
        spoken.voice_url = backend.store.putFile("w701.amr", voice);
        spoken.voice_time = "3";
        spoken.nickname = "小明";
        backend.store.addWord(spoken);

        // Recording starts before the screen opens, so every player the screen creates is
        // captured, including any made while it loads.
        List<MediaPlayer> players = recordPlayers();
        MessageBoardActivity board = start(MessageBoardActivity.class, new Intent().putExtra("deviceid", "dev701"));
        ListView list = (ListView) board.findViewById(R.id.lv_messageboard);
        waitForRows(list, 2);
        // newest first: the voice message, then the text (no nickname: the device id)
        assertEquals("小明", rowText(list, 0, R.id.tv_title_memo_item));
        assertEquals("3\"", rowText(list, 0, R.id.tv_time_memo_item));
        assertEquals("dev701", rowText(list, 1, R.id.tv_title_memo_item));
        assertEquals("早点回家", rowText(list, 1, R.id.tv_mesg_memo_item));

        tapRow(list, 1);
        Intent detail = started(board);
        assertEquals(MsgDetailedActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen shows the text indented by eight leading spaces.
        assertEquals("        早点回家", text(start(MsgDetailedActivity.class, detail), R.id.tv_msgdetailed));

        // the voice file is fetched from the stand-in and kept, then played from there
        final FileUtils files = new FileUtils();
        // The board downloads each voice file into FileUtils' folder in the background, so the
        // test waits for it and then compares its bytes with what was uploaded.
        waitUntil("the voice file", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return files.isFileExist("w701.amr");
            }
        });
        String path = files.getFilePath("w701.amr");
        assertArrayEquals(voice, Files.readAllBytes(new File(path).toPath()));
        // ShadowMediaPlayer only prepares a source that has media info registered. Here the voice
        // runs 3000 ms and needs no preparation time, so a tap starts it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        tapRow(list, 0);
        MediaPlayer playing = null;
        // A playing player created for the local file's path shows the tap played the kept copy,
        // not the server's URL.
        for (MediaPlayer p : players) {
            if (DataSource.toDataSource(path).equals(shadowOf(p).getDataSource()) && p.isPlaying()) {
                playing = p;
            }
        }
        assertNotNull(playing);

        // Swiping away row 1, the text message, deletes it on the server as well. The one word
        // left is the voice message, whose content is empty.
        swipeAway(list, 1);
        waitForRows(list, 1);
        assertEquals(1, backend.store.words("dev701").size());
        assertEquals("", backend.store.words("dev701").get(0).content);
    }

    /** The media players the screen makes from now on, in the order it makes them. */
    private static List<MediaPlayer> recordPlayers() {
        // The create listener is static on ShadowMediaPlayer, so each call replaces the one set
        // before. Only the list returned last keeps growing.
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        return players;
    }

    @Test
    public void aVoiceMessageNotKeptOnThePhonePlaysFromTheServerWithoutHoldingTheScreen() throws Exception {
        // a device of its own each time, so that a rerun starts from no messages
        String device = "dev707-" + System.nanoTime();
        // A unique device id per run makes the list start with just this one voice message.
        bound("13900000707", device);
        Store.Word spoken = new Store.Word();
        spoken.deviceid = device;
        spoken.content = "";
        spoken.voice_url = backend.store.putFile("w707.amr", "#!AMR\n voice".getBytes(StandardCharsets.UTF_8));
        spoken.voice_time = "3";
        backend.store.addWord(spoken);
        List<MediaPlayer> players = recordPlayers();
        ActivityController<MessageBoardActivity> board = Robolectric.buildActivity(MessageBoardActivity.class,
                new Intent().putExtra("deviceid", device)).setup();
        ListView list = (ListView) board.get().findViewById(R.id.lv_messageboard);
        waitForRows(list, 1);
        // the copy the phone kept is gone: the voice comes from the server, which takes a second
        final FileUtils files = new FileUtils();
        waitUntil("the voice file", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return files.isFileExist("w707.amr");
            }
        });
        // Deletes the copy the board downloaded, so the next tap has to stream the voice from its
        // URL.
        new File(files.getFilePath("w707.amr")).delete();
        DataSource stream = DataSource.toDataSource(spoken.voice_url);
        // The 1000 ms preparation delay makes the stream take one second of simulated time to
        // become ready.
        ShadowMediaPlayer.addMediaInfo(stream, new ShadowMediaPlayer.MediaInfo(3000, 1000));
        long tapped = SystemClock.uptimeMillis();
        tapRow(list, 0);
        // The clock has not moved across the tap. This shows the tap does not block the main
        // thread while the stream prepares.
        assertEquals(tapped, SystemClock.uptimeMillis());
        MediaPlayer player = null;
        for (MediaPlayer p : players) {
            if (stream.equals(shadowOf(p).getDataSource())) {
                player = p;
            }
        }
        // The player only starts once the one second of preparation has passed on the simulated
        // clock.
        assertFalse(player.isPlaying());
        idle(1000);
        assertTrue(player.isPlaying());

        // tapped again, then the screen is left before the voice is ready: it does not start
        tapRow(list, 0);
        // Pausing the screen while the stream prepares must cancel the pending start, so the
        // player stays stopped after the delay runs out.
        board.pause();
        idle(1000);
        assertFalse(player.isPlaying());
    }

    // ---- 2. posting a message ----

    @Test
    public void postsTextAndRecordedVoiceMessages() throws Exception {
        bound("13900000702", "dev702");
        MessageBoardActivity board = start(MessageBoardActivity.class, new Intent().putExtra("deviceid", "dev702"));
        board.findViewById(R.id.rl_editor_messageboard).performClick();
        Intent write = started(board);
        assertEquals(NewMessageBoardActivity.class.getName(), write.getComponent().getClassName());

        NewMessageBoardActivity post = start(NewMessageBoardActivity.class, write);
        // An empty message is refused with a toast and the screen stays open.
        post.findViewById(R.id.rl_ok_newmessageboard).performClick();
        assertEquals(post.getString(R.string.new_message_not_null), lastToast());
        type(post, R.id.et_remind_newmessageboard, "周末去公园");
        // Five characters typed leaves 295 of the 300 allowed.
        assertEquals("还可以输入295字", text(post, R.id.tv_newmsg_nums));
        post.findViewById(R.id.rl_ok_newmessageboard).performClick();
        waitFinishing(post);
        assertEquals("周末去公园", backend.store.words("dev702").get(0).content);

        // hold the button three seconds: Robolectric's recorder stands for the microphone
        post = start(NewMessageBoardActivity.class, write);
        // The voice icon swaps the text editor for the speak panel. The idle lets that switch
        // settle before the button is pressed.
        post.findViewById(R.id.iv_remind_newmessageboard).performClick();
        assertEquals(View.VISIBLE, post.findViewById(R.id.rl_speck_but).getVisibility());
        idle();
        View button = post.findViewById(R.id.iv_speak_button);
        long t = SystemClock.uptimeMillis();
        // Pressing down starts recording and changes the label to the hold text. Releasing with an
        // event time three seconds later gives a recording listed as 3".
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(post.getString(R.string.text_speck_but2), text(post, R.id.tv_text_speck_but2));
        idle(3000);
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 3000, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertEquals(post.getString(R.string.text_speck_but), text(post, R.id.tv_text_speck_but2));
        ListView recorded = (ListView) post.findViewById(R.id.id_listview);
        waitForRows(recorded, 1);
        assertEquals("3\"", rowText(recorded, 0, R.id.id_recorder_time));
        // Once a recording is listed, the text area is hidden.
        assertEquals(View.GONE, post.findViewById(R.id.ll_text_mes).getVisibility());
        // what the microphone recorded
        Recorder recording = (Recorder) recorded.getAdapter().getItem(0);
        byte[] sound = "#!AMR\n three seconds".getBytes(StandardCharsets.UTF_8);
        FileOutputStream out = new FileOutputStream(recording.getRul());
        out.write(sound);
        out.close();

        post.findViewById(R.id.rl_ok_newmessageboard).performClick();
        waitFinishing(post);
        // Index 1 is the second word posted, the voice message; the text one stays at index 0.
        Store.Word voice = backend.store.words("dev702").get(1);
        // The recording's file name is the key it is uploaded under. The word's voice_url must be
        // that key's file URL, with empty content and the length as 3.
        String key = new File(recording.getRul()).getName();
        assertEquals("", voice.content);
        assertEquals("3", voice.voice_time);
        assertEquals(Store.fileUrl(key), voice.voice_url);
        assertArrayEquals(sound, backend.store.file(key));
    }

    // ---- 3. memos ----

    @Test
    public void memosAreAddedEditedAndSwipedAway() throws Exception {
        bound("13900000703", "dev703");
        // Built through a controller so the test can pause and resume the list later, which makes
        // the screen load its memos again.
        ActivityController<MemoActivity> memos = Robolectric.buildActivity(MemoActivity.class,
                new Intent().putExtra("deviceid", "dev703")).setup();
        ListView list = (ListView) memos.get().findViewById(R.id.lv_memo);
        // Waiting for zero rows lets the first, empty load finish before the editor is opened.
        waitForRows(list, 0);
        memos.get().findViewById(R.id.rl_editor_memo).performClick();
        NewMemoActivity add = start(NewMemoActivity.class, started(memos.get()));
        final ListView templates = (ListView) add.findViewById(R.id.muban_list);
        add.findViewById(R.id.rl_templet_editormessg).performClick();
        // The template list shows one row per template in the store. Picking the first fills both
        // the template label and the content field, then hides the list.
        waitForRows(templates, backend.store.reminderTemplates.size());
        templates.getChildAt(0).performClick();
        String template = backend.store.reminderTemplates.get(0);
        assertEquals(template, text(add, R.id.tv_templet_editormessg));
        assertEquals(template, text(add, R.id.et_remind_editormessg));
        assertEquals(View.GONE, templates.getVisibility());

        add.findViewById(R.id.rl_date_editormessg).performClick();
        // The date picker's month 5 and day 6 come out zero-padded to two digits. The time
        // picker's minute 5 likewise shows as 05.
        View picker = popup();
        ((NumberPicker) picker.findViewById(R.id.year)).setValue(2030);
        ((NumberPicker) picker.findViewById(R.id.month)).setValue(5);
        ((NumberPicker) picker.findViewById(R.id.day)).setValue(6);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("2030-05-06", text(add, R.id.tv_date_editormessg));
        add.findViewById(R.id.rl_time_editormessg).performClick();
        picker = popup();
        ((NumberPicker) picker.findViewById(R.id.hour)).setValue(19);
        ((NumberPicker) picker.findViewById(R.id.min)).setValue(5);
        picker.findViewById(R.id.btnSubmit).performClick();
        assertEquals("19:05", text(add, R.id.tv_time_editormessg));
        add.findViewById(R.id.rl_repeat_editormessg).performClick();
        // The weekly choice is shown as week_repeat text and stored on the server as repeat type
        // 2.
        popup().findViewById(R.id.rl_week_repeat).performClick();
        assertEquals(add.getString(R.string.week_repeat), text(add, R.id.tv_repeat_editormessg));
        add.findViewById(R.id.rl_ok_editormessg).performClick();
        waitFinishing(add);
        Store.Reminder kept = backend.store.reminders("dev703").get(0);
        assertEquals(template, kept.content);
        assertEquals("2030-05-06", kept.date);
        assertEquals("19:05", kept.time);
        assertEquals(template, kept.template_value);
        assertEquals("2", kept.repeat_type);

        // Pausing and resuming reloads the list, which now shows the saved memo.
        memos.pause().resume();
        waitForRows(list, 1);
        assertEquals(template, rowText(list, 0, R.id.tv_mesg_memo_item));
        tapRow(list, 0);
        int before = backend.handled();
        NewMemoActivity edit = start(NewMemoActivity.class, started(memos.get()));
        // Counting starts only after this request, so the later check sees just the save. The
        // blank attempt sends nothing: exactly one request follows both clicks.
        waitForRequests(before, 1); // the templates it asks for as it opens
        assertEquals(edit.getString(R.string.update_text_memo), text(edit, R.id.tv_title_newmemo));
        assertEquals(edit.getString(R.string.week_repeat), text(edit, R.id.tv_repeat_editormessg));
        EditText content = (EditText) edit.findViewById(R.id.et_remind_editormessg);
        content.setText("");
        before = backend.handled();
        edit.findViewById(R.id.rl_ok_editormessg).performClick();
        assertEquals(edit.getString(R.string.content_not_blank), lastToast());
        assertFalse(edit.isFinishing());
        content.setText("带上水壶");
        edit.findViewById(R.id.rl_ok_editormessg).performClick();
        waitFinishing(edit);
        assertEquals(before + 1, backend.handled());
        assertEquals("带上水壶", backend.store.reminders("dev703").get(0).content);
        // Editing the content keeps the weekly repeat chosen when the memo was made.
        assertEquals("2", backend.store.reminders("dev703").get(0).repeat_type);

        memos.pause().resume();
        waitForRow(list, 0, R.id.tv_mesg_memo_item, "带上水壶");
        // Swiping the only memo away deletes it on the server, leaving the list and the store
        // empty.
        swipeAway(list, 0);
        waitForRows(list, 0);
        assertTrue(backend.store.reminders("dev703").isEmpty());
    }

    @Test
    public void twoRowsSwipedAwayBeforeTheFirstAnswerLeaveTheOthersShown() throws Exception {
        // a device of its own each time, so that a rerun starts from no memos or messages
        String device = "dev706-" + System.nanoTime();
        // A unique device id per run means only the three memos and three words added here are
        // listed.
        bound("13900000706", device);
        for (String content : new String[] {"按时吃药", "多喝水", "早点睡觉"}) {
            Store.Reminder memo = new Store.Reminder();
            memo.content = content;
            backend.store.addReminder(device, memo);
            Store.Word word = new Store.Word();
            word.deviceid = device;
            word.content = content;
            backend.store.addWord(word);
        }
        // newest first: the first two rows go, the oldest stays
        MemoActivity memos = start(MemoActivity.class, new Intent().putExtra("deviceid", device));
        ListView list = (ListView) memos.findViewById(R.id.lv_memo);
        waitForRows(list, 3);
        // Swipes the two newest rows before the first deletion's answer comes back. Exactly those
        // two must go, and the oldest must still be shown and kept on the server.
        swipeAway(list, 0, 1);
        waitForRows(list, 1);
        assertEquals("按时吃药", rowText(list, 0, R.id.tv_mesg_memo_item));
        assertEquals(1, backend.store.reminders(device).size());

        // The message board gets the same check, with three words matching the memos.
        MessageBoardActivity board = start(MessageBoardActivity.class, new Intent().putExtra("deviceid", device));
        list = (ListView) board.findViewById(R.id.lv_messageboard);
        waitForRows(list, 3);
        swipeAway(list, 0, 1);
        waitForRows(list, 1);
        assertEquals("按时吃药", rowText(list, 0, R.id.tv_mesg_memo_item));
        assertEquals(1, backend.store.words(device).size());
    }

    // ---- 4. the push inbox ----

    private static void push(String source, String text, String device, String time) {
        // Builds a push message whose extras carry its kind, text, device name and send time.
        // handleMessage then delivers it as if it had come from the push service.
        UMessage m = new UMessage();
        m.title = "ibama";
        m.text = text;
        m.extra.put("activity", source);
        m.extra.put("msg", text);
        m.extra.put("devicename", device);
        m.extra.put("sendtime", time);
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).handleMessage(m);
    }

    /**
     * Unread rows are drawn in fake bold. This reads the child at the position directly, so it
     * assumes the list is scrolled to the top.
     */
    private static boolean bold(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.from_message_conten)).getPaint()
                .isFakeBoldText();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // unread rows are drawn in fake bold: a real Paint keeps it
    public void pushMessagesAreKeptReadSearchedAndDeleted() throws Exception {
        signedIn("13900000704");
        // a new app process: the helper an earlier test's app opened is gone with it
        DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        push("care", "记得喝水", "小明的手表", "2024-05-01 10:00");
        push("words", "留言已读", "小红的手表", "2024-05-01 11:00");
        push("praise", "照片被赞", "小明的手表", "2024-05-01 12:00");

        ActivityController<PushMessageListActivity> inbox = Robolectric.buildActivity(PushMessageListActivity.class)
                .setup();
        final PushMessageListActivity a = inbox.get();
        final ListView list = (ListView) a.findViewById(R.id.pushmesaage_left_delete_list);
        // Rows are ordered newest first by send time, so row 0 is the last message pushed and row
        // 2, the oldest, is still unread.
        waitForRows(list, 3);
        assertEquals("照片被赞", rowText(list, 0, R.id.from_message_conten));
        assertEquals("小明的手表", rowText(list, 0, R.id.from_message_name));
        assertEquals("2024-05-01 12:00", rowText(list, 0, R.id.from_message_time));
        assertTrue(bold(list, 2));

        tapRow(list, 2);
        // The detail screen is started from the application context, so its intent is taken from
        // the application's shadow rather than the activity's. It shows the text after five
        // leading spaces.
        Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PushMessageDetailedActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("     记得喝水", text(start(PushMessageDetailedActivity.class, detail), R.id.push_message_detail_tv));
        // Resuming reloads the list. Row 2 is no longer bold, showing that opening it marked it
        // read.
        inbox.pause().resume();
        waitUntil("the message read", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 3 && !bold(list, 2);
            }
        });

        // Searching by device name keeps the two messages from that watch, newest first.
        type(a, R.id.pushmessage_search_edit, "小明");
        a.findViewById(R.id.pushmessage_click_search).performClick();
        waitForRows(list, 2);
        assertEquals("记得喝水", rowText(list, 1, R.id.from_message_conten));

        // Swiping a row from the search result deletes just that row and toasts a single-delete
        // message.
        swipeAway(list, 0);
        assertEquals("删除成功", lastToast());
        waitForRows(list, 1);

        // select several and delete them
        type(a, R.id.pushmessage_search_edit, "");
        a.findViewById(R.id.pushmessage_click_search).performClick();
        waitForRows(list, 2);
        // Edit mode turns the button into a cancel button and shows a check box on every row.
        // Tapping row 1 selects it, which enables delete.
        a.findViewById(R.id.pushmessage_edit).performClick();
        idle();
        assertEquals("取消", text(a, R.id.pushmessage_edit));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.message_select_delete).getVisibility());
        tapRow(list, 1);
        assertTrue(a.findViewById(R.id.pushmesaage_delete).isEnabled());
        a.findViewById(R.id.pushmesaage_delete).performClick();
        assertEquals("删除消息成功", lastToast());
        waitForRows(list, 1);
        assertEquals("留言已读", rowText(list, 0, R.id.from_message_conten));

        // A new push shows up after the inbox resumes. Select all then marks every row, and
        // deleting reports that all were removed.
        push("care", "早点睡觉", "小红的手表", "2024-05-01 21:00");
        inbox.pause().resume();
        waitForRows(list, 2);
        a.findViewById(R.id.pushmessage_edit).performClick();
        a.findViewById(R.id.pushmesaage_select_all).performClick();
        a.findViewById(R.id.pushmesaage_delete).performClick();
        assertEquals("删除全部消息成功", lastToast());
        waitForRows(list, 0);
    }

    /**
     * Checks that a search clears the selection made before it, and that select all then covers
     * only the rows the search shows.
     */
    @Test
    public void aSearchDropsTheSelectionAndAllOfItsResultsDeleteOnlyThem() throws Exception {
        signedIn("13900000705");
        // a new app process: the helper an earlier test's app opened is gone with it
        DbOpenHelper.getInstance(RuntimeEnvironment.getApplication()).closeDB();
        push("care", "记得喝水", "小明的手表", "2024-05-01 10:00");
        push("words", "留言已读", "小红的手表", "2024-05-01 11:00");
        push("praise", "照片被赞", "小明的手表", "2024-05-01 12:00");
        PushMessageListActivity a = Robolectric.buildActivity(PushMessageListActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.pushmesaage_left_delete_list);
        waitForRows(list, 3);

        // everything selected, then a search: nothing it shows is selected, so nothing can be deleted
        a.findViewById(R.id.pushmessage_edit).performClick();
        a.findViewById(R.id.pushmesaage_select_all).performClick();
        type(a, R.id.pushmessage_search_edit, "小明");
        a.findViewById(R.id.pushmessage_click_search).performClick();
        waitForRows(list, 2);
        // With edit mode entered again on the search result, the delete button stays disabled
        // because none of the shown rows is selected.
        a.findViewById(R.id.pushmessage_edit).performClick();
        assertFalse(a.findViewById(R.id.pushmesaage_delete).isEnabled());

        // all it shows selected and deleted: the other watch's message stays
        a.findViewById(R.id.pushmesaage_select_all).performClick();
        a.findViewById(R.id.pushmesaage_delete).performClick();
        assertEquals("删除消息成功", lastToast());
        waitForRows(list, 1);
        assertEquals("留言已读", rowText(list, 0, R.id.from_message_conten));
    }
}
