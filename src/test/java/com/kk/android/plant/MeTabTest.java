/*
 * Tests the Me tab of StyleActivity. Picture history lines written to a record file in external
 * storage are shown as groups, newest first, each group as a grid of decoded pictures. Further
 * groups load when the list is scrolled to the end, pull-to-refresh reloads the list, and taps on
 * grid cells, the avatar and the policy icon are checked. records() writes the record file plus
 * small PNGs whose widths identify them, openMe() builds the screen, and rows() and shown() read
 * the groups back from the list's wrapped adapter. Every test points plant.server at an
 * unreachable local port first and clears it afterwards.
 */
package com.kk.android.plant;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.android.plant.Activity.Loadzhanghao.SplashActivity;
import com.kk.android.plant.Activity.Mybottomtabbar.StyleActivity;
import com.kk.android.plant.Activity.Mybottomtabbar.adapter.DispatchAdjustActivty;
import com.kk.android.plant.Activity.PullRefreshLayout.PullRefreshLayout;
import com.kk.android.plant.Activity.xieyizhengce;
import com.kk.android.plant.yongyuui.PersonInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab, reached from StyleActivity's tab_me. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {
    /**
     * openMe sets this field, and the tests use it to click views and read the intents it started.
     */
    private StyleActivity activity;

    @Before
    public void noServer() {
        System.setProperty("plant.server", "http://127.0.0.1:9"); // Home tab's calls fail at once
    }

    @After
    public void clear() {
        System.clearProperty("plant.server");
    }

    /** Record file, oldest first: "key name" lines; name.png is 10+line px wide; "gone*" names have no file. */
    private static List<String> records(String... lines) throws Exception {
        // Each call rewrites the record file, so a later call replaces all earlier lines. A
        // picture's width is 10 plus its line index, so the third line's picture is 12 px wide. A
        // "gone" name still appears in the file and in the returned paths.
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM/pests_picturesuolye");
        dir.mkdirs();
        List<String> paths = new ArrayList<>();
        try (FileWriter w = new FileWriter(new File(dir, "pests_picturejilv.txt"))) {
            for (String line : lines) {
                String[] kv = line.split(" ");
                File f = new File(dir, kv[1] + ".png");
                if (!kv[1].startsWith("gone")) {
                    ImageIO.write(new BufferedImage(10 + paths.size(), 8, BufferedImage.TYPE_INT_RGB), "png", f);
                }
                paths.add(f.getPath());
                w.write(kv[0] + " " + f.getPath() + "\n");
            }
        }
        return paths;
    }

    /**
     * Runs the main-looper tasks due within the next 50 ms, enough for posted UI updates.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /**
     * Builds a fresh StyleActivity, switches to Me and lets posted work run before returning the
     * lv_user list.
     */
    private ListView openMe() {
        activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        activity.findViewById(R.id.tab_me).performClick();
        idle();
        return (ListView) activity.findViewById(R.id.lv_user);
    }

    /** The groups the list shows: key, then the paths. */
    private static List<List<String>> rows(ListView lv) {
        // The adapter is wrapped because the list has header or footer views. Each item is a list
        // holding the group key followed by picture paths, and it is copied so later adapter
        // changes don't alter what the test compares.
        ListAdapter a = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < a.getCount(); i++) rows.add(new ArrayList<>((List<String>) a.getItem(i)));
        return rows;
    }

    /**
     * Counts pictures across all groups: each row's size minus its key.
     */
    private static int shown(ListView lv) {
        int n = 0;
        for (List<String> row : rows(lv)) n += row.size() - 1;
        return n;
    }

    /**
     * Polls for up to 5 s, idling between checks because loading posts its results back to the
     * main thread. The last 100 ms wait and idle let any extra load land, so the assert also fails
     * when too many pictures appear.
     */
    private static void waitShown(ListView lv, int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (shown(lv) != n && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            idle();
        }
        Thread.sleep(100);
        idle();
        assertEquals(n, shown(lv));
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void groupsShownAsGridsOfDecodedPictures() throws Exception {
        records("2024-05-01 a1", "2024-05-01 a2", "2024-05-02 gone", "2024-05-02 b1");
        ListView lv = openMe();
        View row0 = lv.getChildAt(lv.getHeaderViewsCount()), row1 = lv.getChildAt(lv.getHeaderViewsCount() + 1);
        assertEquals("2024-05-02", text(row0, R.id.exchage_group_txt));
        assertEquals("2024-05-01", text(row1, R.id.exchage_group_txt));
        GridView g0 = row0.findViewById(R.id.fixed_gridView), g1 = row1.findViewById(R.id.fixed_gridView);
        assertEquals(1, g0.getChildCount());
        assertEquals(2, g1.getChildCount());
        // each cell holds the picture decoded from its own file (widths 13, 10, 11)
        assertEquals(13, width(g0.getChildAt(0)));
        assertEquals(10, width(g1.getChildAt(0)));
        assertEquals(11, width(g1.getChildAt(1)));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int width(View cell) {
        return ((BitmapDrawable) ((ImageView) cell).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void getpicture_newestTwelve_consecutiveKeys_missingSkipped() throws Exception {
        // Fifteen lines, oldest first: 3 under d1, one missing and 2 pictures under d2, then 9
        // more under d1. From the newest, the last 9 form one group and the 2 d2 pictures another.
        // The 12-picture cut then keeps only p2 of the first d1 run, giving 9+2+1=12.
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 3; i++) lines.add("d1 p" + i);
        lines.add("d2 gone");
        for (int i = 0; i < 2; i++) lines.add("d2 q" + i);
        for (int i = 0; i < 9; i++) lines.add("d1 r" + i);
        List<String> p = records(lines.toArray(new String[0]));
        List<List<String>> rows = rows(openMe());
        assertEquals(3, rows.size());
        // newest group first; the key coming back later is a group of its own; cut at 12 pictures
        assertEquals(new ArrayList<>(p.subList(6, 15)), rows.get(0).subList(1, 10));
        assertEquals("d1", rows.get(0).get(0));
        assertEquals(Arrays.asList("d2", p.get(4), p.get(5)), rows.get(1));
        assertEquals(Arrays.asList("d1", p.get(2)), rows.get(2));
    }

    @Test
    public void scrollLoadsNine_pullReloadsWithRowHeaders_endFooterOnce() throws Exception {
        String[] lines = new String[27];
        for (int i = 0; i < 27; i++) lines[i] = (i < 25 ? "k" + (i / 4) : "new") + " x" + i;
        records(Arrays.copyOf(lines, 25));
        ListView lv = openMe();
        assertEquals(12, shown(lv));
        lv.setSelection(lv.getCount() - 1);
        idle();
        waitShown(lv, 21);
        assertEquals(0, lv.getFooterViewsCount());

        lv.setSelection(0);
        idle();
        records(lines); // two pictures of a new day
        PullRefreshLayout pull = activity.findViewById(R.id.refresh_layout);
        // Raw touch events drag from y=10 down to 900 in 40 px steps, which must leave the layout
        // refreshing.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 40; y <= 900; y += 40) pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 900, 0));
        assertTrue(pull.isRefreshing());
        // Robolectric never calls View.onAnimationEnd, which fires onRefresh on a device
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // onAnimationEnd is called on the child that is not the list, which is the refresh
        // indicator.
        end.invoke(pull.getChildAt(0) == lv ? pull.getChildAt(1) : pull.getChildAt(0));
        // Three seconds of looper time let the reload finish. After that, all 27 pictures must be
        // shown, with the "new" group at the top.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(pull.isRefreshing());
        assertEquals(27, shown(lv));
        List<List<String>> rows = rows(lv);
        // Every visible row's header must match its group key, so reused row views are rebound
        // after the reload.
        for (int i = 0; i < lv.getChildCount(); i++) {
            int row = lv.getFirstVisiblePosition() + i - lv.getHeaderViewsCount();
            if (row >= 0 && row < rows.size()) {
                assertEquals(rows.get(row).get(0), text(lv.getChildAt(i), R.id.exchage_group_txt));
            }
        }
        assertEquals("new", rows.get(0).get(0));

        lv.setSelection(lv.getCount() - 1); // more onScroll calls: still one footer
        idle();
        // Once everything is loaded, reaching the end adds one footer whose title is "END".
        assertEquals(1, lv.getFooterViewsCount());
        assertEquals("END", text(lv.getChildAt(lv.getChildCount() - 1), R.id.txt_title));
    }

    @Test
    public void endReachedAgainWhileLoadingLoadsNineOnce() throws Exception {
        String[] lines = new String[40];
        for (int i = 0; i < 40; i++) lines[i] = "k" + (i / 4) + " x" + i;
        records(lines);
        ListView lv = openMe();
        // The real scroll listener is detached and called twice while the first load is still
        // running, so two end-of-list signals arrive during one load and only nine pictures may
        // load, giving 21. After the listener is attached again, a new scroll loads the next nine,
        // giving 30.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(lv, "mOnScrollListener");
        lv.setOnScrollListener(null);
        lv.setSelection(lv.getCount() - 1);
        idle();
        for (int i = 0; i < 2; i++) listener.onScroll(lv, lv.getFirstVisiblePosition(), lv.getChildCount(), lv.getCount());
        waitShown(lv, 21);
        lv.setOnScrollListener(listener);
        lv.setSelection(lv.getCount() - 1);
        idle();
        waitShown(lv, 30);
    }

    @Test
    public void avatarLogsInThenShowsProfile() {
        openMe();
        // With no login saved, the avatar opens SplashActivity. An empty phone field only toasts
        // and keeps that screen open.
        activity.findViewById(R.id.iv_icon).performClick();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), login.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, login).setup().get();
        splash.findViewById(R.id.login_btn).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        ((TextView) splash.findViewById(R.id.login_phone)).setText("13800000000");
        splash.findViewById(R.id.login_btn).performClick();
        assertTrue(splash.isFinishing());
        SharedPreferences data = activity.getSharedPreferences("data", 0);
        assertEquals("1", data.getString("login", null));
        assertEquals("13800000000", data.getString("phone", null));
        assertEquals("13800000000", data.getString("Name", null));

        activity.findViewById(R.id.iv_icon).performClick();
        Intent info = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonInfo.class.getName(), info.getComponent().getClassName());
        PersonInfo person = Robolectric.buildActivity(PersonInfo.class, info).setup().get();
        assertEquals("13800000000", text(person.getWindow().getDecorView(), R.id.person_name));
    }

    @Test
    public void policyIconOpensAgreement() {
        openMe();
        // imageView9 opens xieyizhengce, which must show the xieyi string resource.
        activity.findViewById(R.id.imageView9).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(xieyizhengce.class.getName(), intent.getComponent().getClassName());
        xieyizhengce screen = Robolectric.buildActivity(xieyizhengce.class, intent).setup().get();
        assertEquals(screen.getString(R.string.xieyi), text(screen.getWindow().getDecorView(), R.id.xieyi_txt));
    }

    @Test
    public void longPressAndTapOnCells() throws Exception {
        // Three pictures share one key. Cell 1 is held for one second through raw touch events,
        // which must toast a selection message and start nothing. A long click on cell 2 toasts a
        // different message.
        records("d a", "d b", "d c");
        ListView lv = openMe();
        GridView grid = lv.getChildAt(lv.getHeaderViewsCount()).findViewById(R.id.fixed_gridView);
        View cell = grid.getChildAt(1);
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("已选中"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.getChildAt(2).performLongClick();
        idle();
        assertEquals("不是目标！", ShadowToast.getTextOfLatestToast());

        // An item click on position 0 starts nothing, while position 1 opens
        // DispatchAdjustActivty.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(DispatchAdjustActivty.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void checkedNameReplacesWorker_noneCheckedToasts() {
        // The activity is built without extras. The second list shows groups of checkable names,
        // and its first group holds four.
        DispatchAdjustActivty a = Robolectric.buildActivity(DispatchAdjustActivty.class).setup().get();
        idle();
        ListView workers = a.findViewById(R.id.dispatch_lv1);
        ListView groups = a.findViewById(R.id.dispatch_lv2);
        ListView names = groups.getChildAt(0).findViewById(R.id.mylistView);
        assertEquals(4, names.getAdapter().getCount());
        names.getChildAt(0).performClick(); // check "William"
        idle();
        // Clicking a worker row opens a confirm dialog, and confirming writes the checked name
        // into that row's two_txt.
        workers.performItemClick(workers.getChildAt(0), 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("William", text(workers.getChildAt(0), R.id.two_txt));

        // With nothing checked, confirming only toasts, and row 1 keeps its earlier name.
        names.getChildAt(0).performClick(); // uncheck: none chosen
        idle();
        workers.performItemClick(workers.getChildAt(1), 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("未选中任何项", ShadowToast.getTextOfLatestToast());
        assertEquals("李四", text(workers.getChildAt(1), R.id.two_txt));
    }
}
