/*
 * Robolectric tests for the health screens. Each test puts step, heart-rate, blood-pressure or
 * sugar records, bracelets and bound devices into the test backend's store, starts an activity,
 * and polls until the screen shows what the store holds. Helpers read results back out of views:
 * list rows become space-joined column texts, chart entries become "xIndex=value" strings, and
 * calendar days are picked by tapping the cell with that number. Expected chart indices and row
 * times come from the current clock, so they match whatever day the tests run on. Only a health
 * screen opened through startHealthScreen is torn down, by closeHealthScreen after each test.
 */
package com.eltevio.ibama_children;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevio.ibama_children.activity.BloodPressureDetailActivity;
import com.eltevio.ibama_children.activity.HealthActivity;
import com.eltevio.ibama_children.activity.HealthChartActivity;
import com.eltevio.ibama_children.activity.HeartRateDetailActivity;
import com.eltevio.ibama_children.activity.MyDeviceDetailsActivity;
import com.eltevio.ibama_children.activity.SBMGDetailActivity;
import com.eltevio.ibama_children.activity.test.TestRingProgress;
import com.eltevio.ibama_children.widget.CalendarView;
import com.eltevio.ibama_children.widget.RingProgress.RingProgress;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

import standin.BackendStandIn;
import standin.Store;

/** The health jobs: trend charts, the heart-rate, blood-pressure and blood-sugar histories, the ring test screen. */
public class HealthTest extends AppTestBase {

    /** The health screen of a test: closed after it, so its fragment's timer and EventBus subscription end. */
    private ActivityController<HealthActivity> healthScreen;

    @After
    public void closeHealthScreen() {
        // Null when the test never opened the health screen, since most tests here start other
        // activities.
        if (healthScreen != null) {
            // The calls follow the order in which an activity leaves the screen, ending with
            // destroy.
            healthScreen.pause().stop().destroy();
        }
    }

    private HealthActivity startHealthScreen() {
        // setup() takes the activity through create, start, resume and visible, and the controller
        // is kept in the field so the @After step can destroy it.
        healthScreen = Robolectric.buildActivity(HealthActivity.class, new Intent()).setup();
        return healthScreen.get();
    }

    /** Today at the given hour and minute, in ms. */
    private static long today(int hour, int minute) {
        // The current date with its time replaced; for example today(7, 5) is 07:05:00.000 today,
        // which may still lie ahead of the clock.
        return at(Calendar.getInstance(), hour, minute);
    }

    private static long at(Calendar day, int hour, int minute) {
        // Cloned so the caller's calendar, such as lastMonth or the other day, stays unchanged and
        // can be reused for several records.
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so rows read exactly as HH:mm, and two records made
        // for the same minute get identical times.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Another day of this month than today. */
    private static Calendar otherDayThisMonth() {
        Calendar c = Calendar.getInstance();
        // Day 1 unless today is the 1st, then day 2. Staying in this month lets the helpers below
        // tap the day on the calendar without paging it.
        c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) == 1 ? 2 : 1);
        return c;
    }

    private static Intent forAccount(String accountid) {
        // The screens under test get their account from this string extra; the chart screen also
        // takes "healthtype".
        return new Intent().putExtra("accountid", accountid);
    }

    private Store.Health health(String accountid) {
        return backend.store.health(accountid);
    }

    private void waitForCount(final ListView list, final int rows) throws Exception {
        waitUntil(rows + " rows", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checked on each poll, so the wait ends only when the adapter holds exactly that
                // many rows; a larger count never satisfies it.
                return list.getAdapter().getCount() == rows;
            }
        });
    }

    /** The texts of a list row's columns (time, systolic, diastolic, value). */
    private static String row(ListView list, int position) {
        // A fresh row view is built from the adapter rather than taken from the ListView, so rows
        // can be checked even when the list has not laid them out.
        View v = list.getAdapter().getView(position, null, list);
        // Hidden columns come out as "-", so a heart-rate row reads like "07:05 - - 72" while a
        // pressure row fills all four.
        return visibleText(v, R.id.tv_item_time) + " " + visibleText(v, R.id.tv_sbp) + " " + visibleText(v, R.id.tv_dbp) + " "
                + visibleText(v, R.id.tv_heart_or_mbg_value);
    }

    /** The text of a view under v, or "-" when it is not shown. */
    private static String visibleText(View v, int id) {
        TextView tv = (TextView) v.findViewById(id);
        return tv.getVisibility() == View.VISIBLE ? tv.getText().toString() : "-";
    }

    /** Taps the calendar's cell for that day of the shown month. */
    private static void pickDay(CalendarView calendar, int day) {
        // Scanning starts at child 1, leaving out the calendar's first child; each later child is
        // a row of day cells matched by their text.
        for (int r = 1; r < calendar.getChildCount(); r++) {
            ViewGroup line = (ViewGroup) calendar.getChildAt(r);
            for (int c = 0; c < line.getChildCount(); c++) {
                TextView cell = (TextView) line.getChildAt(c);
                // The first cell showing that number is tapped, so the day must appear in the grid
                // of the month shown.
                if (String.valueOf(day).equals(cell.getText().toString())) {
                    cell.performClick();
                    return;
                }
            }
        }
        // Fails at once rather than waiting on a list that would never change.
        throw new AssertionError("no day " + day);
    }

    /** The chart's points as "xIndex=value". */
    private static List<String> points(LineChart chart) {
        List<String> out = new ArrayList<>();
        LineData data = chart.getData();
        // Entries of every data set are joined in order, so a chart with one plotted point yields
        // a one-item list such as [3=4.5].
        for (ILineDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                out.add(e.getXIndex() + "=" + e.getVal());
            }
        }
        return out;
    }

    @Test
    public void stepTrendChartsShowTheWeekMonthAndYear() throws Exception {
        signedIn("13900060001");
        Calendar now = Calendar.getInstance();
        synchronized (backend.store) {
            // Two records just after midnight today. The charts are expected to plot 4.5, the
            // later record's 4500 in thousands, not the 7500 total.
            health("hacct-chart").steps.add(new Store.Steps(3000, 1500, 105000, today(0, 1)));
            health("hacct-chart").steps.add(new Store.Steps(4500, 2250, 157500, today(0, 2)));
        }
        // Healthtype "3" is the step chart, as the title asserted below confirms.
        final HealthChartActivity chart = start(HealthChartActivity.class,
                forAccount("hacct-chart").putExtra("healthtype", "3"));
        final LineChart week = (LineChart) chart.findViewById(R.id.chart1);
        // Only the week chart is waited on; the month and year charts are read right after it.
        waitUntil("the week drawn", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !points(week).isEmpty();
            }
        });
        assertEquals("计步", text(chart, R.id.tv_title));
        // 星期一 is x 1; steps in thousands
        int weekday = (now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        // The formula maps Calendar's Sunday=1..Saturday=7 to Monday=1..Sunday=7: Monday (2) gives
        // 7%7+1 = 1, and Sunday (1) gives 6%7+1 = 7.
        assertEquals("[" + weekday + "=4.5]", points(week).toString());
        assertEquals("星期一", week.getData().getXVals().get(1));
        // Days 1-7 are week 1, days 8-14 week 2, and so on; day 30 would give 29/7+1 = 5 and is
        // capped at 4.
        int weekOfMonth = Math.min(4, (now.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1);
        assertEquals("[" + weekOfMonth + "=4.5]", points((LineChart) chart.findViewById(R.id.chart2)).toString());
        // Calendar months are 0-based, so January is point 1 and December point 12.
        assertEquals("[" + (now.get(Calendar.MONTH) + 1) + "=4.5]",
                points((LineChart) chart.findViewById(R.id.chart3)).toString());
        // below 6 the axis tops out at 6
        assertEquals(6f, week.getAxisLeft().getAxisMaxValue(), 0f);
    }

    @Test
    public void heartRateHistoryByDayAndMonth() throws Exception {
        signedIn("13900060002");
        Calendar lastMonth = Calendar.getInstance();
        // Setting day 10 before moving back a month fixes the day to pick and makes sure it exists
        // in any month, e.g. from 31 March it lands on 10 February.
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        lastMonth.add(Calendar.MONTH, -1);
        synchronized (backend.store) {
            Store.Health h = health("hacct-heart");
            // 72.9 is expected as 72, so the fraction is dropped rather than rounded up to 73.
            h.hearts.add(new Store.Heart("b1", 72.9f, today(7, 5)));
            h.hearts.add(new Store.Heart("b2", 72.9f, today(7, 5)));
            // The 09:30 row is expected after 07:05, so heart rows run oldest first, unlike the
            // pressure and sugar lists.
            h.hearts.add(new Store.Heart("b1", 90f, today(9, 30)));
            h.hearts.add(new Store.Heart("b1", 66f, at(lastMonth, 21, 0)));
        }
        HeartRateDetailActivity a = start(HeartRateDetailActivity.class, forAccount("hacct-heart"));
        ListView list = (ListView) a.findViewById(R.id.lv_heart_rate);
        waitForCount(list, 2);
        // the same reading from two bracelets is listed once; bpm as a whole number
        assertEquals("07:05 - - 72", row(list, 0));
        assertEquals("09:30 - - 90", row(list, 1));

        // The left control pages the calendar back one month, and the header then names that
        // month.
        a.findViewById(R.id.rl_can_left).performClick();
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(lastMonth.getTime()),
                text(a, R.id.heart_show_date_tx));
        // Day 10 of last month holds only the 21:00 reading, so the list must reload to one row.
        pickDay((CalendarView) a.findViewById(R.id.heart_calendar), 10);
        waitForCount(list, 1);
        assertEquals("21:00 - - 66", row(list, 0));
    }

    /**
     * The history screen of the account: today's two rows, newest first, then the one row of the
     * other day, picked on the calendar.
     */
    private void historyByDay(Class<? extends Activity> screen, String accountid, Calendar other, String today1,
            String today2, String otherDay) throws Exception {
        Activity a = start(screen, forAccount(accountid));
        ListView list = (ListView) a.findViewById(R.id.lv_heart_rate);
        // Pressure and sugar screens use the same list and calendar ids as the heart screen, which
        // lets this one helper drive either.
        waitForCount(list, 2);
        assertEquals(today1, row(list, 0));
        assertEquals(today2, row(list, 1));

        pickDay((CalendarView) a.findViewById(R.id.heart_calendar), other.get(Calendar.DAY_OF_MONTH));
        waitForCount(list, 1);
        assertEquals(otherDay, row(list, 0));
    }

    @Test
    public void bloodPressureHistoryByDayNewestFirst() throws Exception {
        signedIn("13900060003");
        Calendar other = otherDayThisMonth();
        synchronized (backend.store) {
            Store.Health h = health("hacct-bp");
            // The 20:00 record is expected first although it was added second, so these rows are
            // sorted newest first; values show one decimal, e.g. 130 as 130.0.
            h.pressures.add(new Store.Pressure(120, 80, 70, today(8, 0)));
            h.pressures.add(new Store.Pressure(130, 85, 75, today(20, 0)));
            h.pressures.add(new Store.Pressure(110, 70, 65, at(other, 12, 0)));
        }
        historyByDay(BloodPressureDetailActivity.class, "hacct-bp", other,
                "20:00 130.0 85.0 75.0", "08:00 120.0 80.0 70.0", "12:00 110.0 70.0 65.0");
    }

    @Test
    public void bloodSugarHistoryByDayNewestFirst() throws Exception {
        signedIn("13900060004");
        Calendar other = otherDayThisMonth();
        synchronized (backend.store) {
            Store.Health h = health("hacct-sugar");
            // Only the value column shows for sugar, so the two pressure columns read "-", and 5.3
            // and 7.1 keep their one decimal.
            h.sugars.add(new Store.Sugar(5.3f, today(7, 0)));
            h.sugars.add(new Store.Sugar(7.1f, today(19, 0)));
            h.sugars.add(new Store.Sugar(6.2f, at(other, 13, 0)));
        }
        historyByDay(SBMGDetailActivity.class, "hacct-sugar", other, "19:00 - - 7.1", "07:00 - - 5.3", "13:00 - - 6.2");
    }

    /** Two days picked before the first one's answer: only the day picked last is listed. */
    private void pickedQuicklyListsTheLastDay(Class<? extends Activity> screen, String accountid, Calendar other)
            throws Exception {
        Activity a = start(screen, forAccount(accountid));
        ListView list = (ListView) a.findViewById(R.id.lv_heart_rate);
        waitForCount(list, 2);
        CalendarView calendar = (CalendarView) a.findViewById(R.id.heart_calendar);
        // Requests the backend has handled so far; two more means both day loads have been
        // answered.
        int before = backend.handled();
        pickDay(calendar, other.get(Calendar.DAY_OF_MONTH));
        // Today is picked right after, before the other day's answer can arrive. Two rows prove
        // today's answer is what stays, not the other day's single row.
        pickDay(calendar, Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        waitForRequests(before, 2);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void historiesListOnlyTheDayPickedLast() throws Exception {
        signedIn("13900060007");
        Calendar other = otherDayThisMonth();
        synchronized (backend.store) {
            Store.Health h = health("hacct-last");
            h.hearts.add(new Store.Heart("b1", 70f, today(7, 0)));
            h.hearts.add(new Store.Heart("b1", 80f, today(8, 0)));
            h.hearts.add(new Store.Heart("b1", 60f, at(other, 9, 0)));
            h.pressures.add(new Store.Pressure(120, 80, 70, today(8, 0)));
            h.pressures.add(new Store.Pressure(130, 85, 75, today(20, 0)));
            h.pressures.add(new Store.Pressure(110, 70, 65, at(other, 12, 0)));
            h.sugars.add(new Store.Sugar(5.3f, today(7, 0)));
            h.sugars.add(new Store.Sugar(7.1f, today(19, 0)));
            h.sugars.add(new Store.Sugar(6.2f, at(other, 13, 0)));
        }
        // One account holds all three kinds of record, and the three screens are run against it
        // one after another.
        pickedQuicklyListsTheLastDay(HeartRateDetailActivity.class, "hacct-last", other);
        pickedQuicklyListsTheLastDay(BloodPressureDetailActivity.class, "hacct-last", other);
        pickedQuicklyListsTheLastDay(SBMGDetailActivity.class, "hacct-last", other);
    }

    @Test
    public void ringTestScreenReportsTheTappedRing() throws Exception {
        TestRingProgress a = start(TestRingProgress.class, new Intent());
        RingProgress rings = (RingProgress) a.findViewById(R.id.lv_ringp);
        int shown = ShadowToast.shownToastCount();
        tap(rings);
        // Before the test button is pressed, a tap on the rings shows no toast.
        assertEquals("no ring yet", shown, ShadowToast.shownToastCount());

        a.findViewById(R.id.button_test).performClick();
        // After the button and idle(2000), one tap is expected to show exactly one toast, whose
        // text is empty.
        idle(2000);
        tap(rings);
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("", lastToast());
    }

    /** The health screen's page of the bracelet shown under that name, or null. */
    private static View page(Activity a, String name) {
        // Each child the pager holds is searched, not only the current page. Null tells the
        // polling callers that the page is not there yet.
        ViewGroup vp = (ViewGroup) a.findViewById(R.id.viewpager);
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (name.equals(visibleText(vp.getChildAt(i), R.id.tv_bracelet_name))) {
                return vp.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void healthScreenShowsTheBraceletsOfTheChosenDevice() throws Exception {
        String phone = "13900060005";
        signedIn(phone);
        // Set to 2 to match the two devices bound below.
        prefs().edit().putInt("mybindDeviceNum", 2).commit();
        backend.store.bind(phone, "hdev-a");
        backend.store.bind(phone, "hdev-b");
        // Only device A gets a name; device B is later expected to show its id, hdev-b, in the
        // header.
        backend.store.device("hdev-a").name = "Watch A";
        Store.Account tom = backend.store.addAccount("hdev-a", "Tom");
        Store.Account jim = backend.store.addAccount("hdev-a", "Jim");
        Store.Account amy = backend.store.addAccount("hdev-b", "Amy");
        synchronized (backend.store) {
            Store.Bracelet a1 = backend.store.addBracelet("hdev-a", "hbr-a1", tom.accountid);
            // Tom's bracelet sets the 8000-step goal, 80% power and the "3" shown as signal; the
            // other two bracelets set only power, each checked on its own page.
            a1.steps = 8000;
            a1.power = "80";
            a1.singal = "3";
            backend.store.addBracelet("hdev-a", "hbr-a2", jim.accountid).power = "40";
            backend.store.addBracelet("hdev-b", "hbr-b1", amy.accountid).power = "55";
            // Readings of 60 and 80: the page is expected to show 70, their mean, with 60 bpm and
            // 80 bpm in the two bottom fields.
            health(tom.accountid).hearts.add(new Store.Heart("hbr-a1", 60, today(0, 10)));
            health(tom.accountid).hearts.add(new Store.Heart("hbr-a1", 80, today(0, 20)));
            // 157500 later shows as 157.5 千卡, the value divided by 1000.
            health(tom.accountid).steps.add(new Store.Steps(4500, 2250, 157500, today(0, 30)));
        }
        final HealthActivity a = startHealthScreen();
        // Waiting on 80% as well ties the header to the first page's bracelet, Tom's.
        waitUntil("two pages and the first one's power", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(a, "Tom") != null && page(a, "Jim") != null && "80%".equals(text(a, R.id.tv_health_electricity));
            }
        });
        assertEquals("Watch A", text(a, R.id.tv_health_name));
        assertEquals("3", text(a, R.id.tv_health_wifi));
        View tomPage = page(a, "Tom");
        assertEquals("70", visibleText(tomPage, R.id.tv_heart_rate_num));
        assertEquals("60 bpm 80 bpm", visibleText(tomPage, R.id.tv_bottom_3) + " " + visibleText(tomPage, R.id.tv_bottom_4));

        // the page's steps, and its image opens the step chart of Tom's account
        tomPage.findViewById(R.id.rb_three_selector).performClick();
        assertEquals("4500", visibleText(tomPage, R.id.tv_bushu_num));
        assertEquals("目标 8000 步", visibleText(tomPage, R.id.tv_bushu_target));
        assertEquals("157.5 千卡", visibleText(tomPage, R.id.tv_bottom_3));
        // After the steps tab is chosen, the image is expected to pass healthtype "3", the same
        // type as the step chart test above.
        tomPage.findViewById(R.id.iv_bracelet_round).performClick();
        Intent chart = started(a);
        assertEquals(HealthChartActivity.class.getName(), chart.getComponent().getClassName());
        assertEquals(tom.accountid, chart.getStringExtra("accountid"));
        assertEquals("3", chart.getStringExtra("healthtype"));

        // the next page shows its own bracelet's power
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The header's power follows the pager, so moving to page 1 should switch it to Jim's 40%.
        waitUntil("Jim's power", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "40%".equals(text(a, R.id.tv_health_electricity));
            }
        });
        // its image opens the chart of the tab it shows, heart rate
        page(a, "Jim").findViewById(R.id.iv_bracelet_round).performClick();
        chart = started(a);
        assertEquals(jim.accountid, chart.getStringExtra("accountid"));
        assertEquals("1", chart.getStringExtra("healthtype"));

        // switch to the other device
        a.findViewById(R.id.rl_health_device).performClick();
        // The device picker is the latest popup; row 1 is the second bound device, hdev-b.
        PopupWindow popup = latestPopup();
        ListView devices = (ListView) popup.getContentView().findViewById(R.id.lv_device);
        devices.getAdapter().getView(1, null, devices).performClick();
        // Picking a device is expected to close the popup before Amy's page loads.
        assertTrue(!popup.isShowing());
        waitUntil("Amy's page and its power", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return page(a, "Amy") != null && "55%".equals(text(a, R.id.tv_health_electricity));
            }
        });
        assertEquals("hdev-b", text(a, R.id.tv_health_name));
        // The choice is saved under a key starting with the phone number, so each signed-in user
        // keeps their own chosen device.
        assertEquals("hdev-b", prefs().getString(phone + "health_fragment_deviceid", null));
    }

    @Test
    public void healthScreenShowsNoDataWhenTheBraceletsAreRefused() throws Exception {
        String phone = "13900060007";
        signedIn(phone);
        prefs().edit().putInt("mybindDeviceNum", 1).commit();
        backend.store.bind(phone, "hdev-c");
        String bracelets = "/ibama/bracelet/pbraceletdata.action";
        // Only the bracelet request is made to fail, with an error message; other requests keep
        // their usual answers.
        backend.on(bracelets, new BackendStandIn.Action() {
            @Override
            public Object handle(BackendStandIn.Request request) {
                return BackendStandIn.fail("没有绑定该设备");
            }
        });
        try {
            final HealthActivity a = startHealthScreen();
            waitUntil("no data shown", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return a.findViewById(R.id.tv_data_null).getVisibility() == View.VISIBLE;
                }
            });
        } finally {
            // The override is removed in finally, so later tests get the usual answers even when
            // the wait above fails.
            backend.on(bracelets, null);
        }
    }

    @Test
    public void healthScreenWithoutDevicesOffersToBindOne() throws Exception {
        signedIn("13900060006");
        final HealthActivity a = startHealthScreen();
        // No device is bound for this user, so the dialog is expected as soon as setup returns,
        // before any wait.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.no_binding_device),
                ((TextView) dialog.findViewById(R.id.custom_dialog_message)).getText().toString());
        waitUntil("no data shown", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.findViewById(R.id.tv_data_null).getVisibility() == View.VISIBLE;
            }
        });
        // The positive button is expected to open the device details screen.
        dialog.findViewById(R.id.custom_dialog_positiveButton).performClick();
        assertEquals(MyDeviceDetailsActivity.class.getName(), started(a).getComponent().getClassName());
    }

    private static void tap(View v) {
        // Down and up share the start time t and the view's centre point, 50 ms apart, so the view
        // gets one short tap with no movement.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
