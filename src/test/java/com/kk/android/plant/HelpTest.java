/*
 * Robolectric tests for the help tab, run against the local test server. They cover the seek-help
 * grid loading three records, a missing photo keeping the lists aligned, and the detail page with
 * its season label, photo and comments. They also cover posting a comment, taking it back when the
 * server is gone, and the design-size scaling in ViewCalulateUtil. openHelp drives the path from
 * StyleActivity's help tab to BasicMapActivity, and cell reads a laid-out grid item.
 */
package com.kk.android.plant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kk.android.plant.Activity.Mybottomtabbar.BasicMapActivity;
import com.kk.android.plant.Activity.Mybottomtabbar.StyleActivity;
import com.kk.android.plant.Activity.Mybottomtabbar.adapterstaggered.SampleAdapter;
import com.kk.android.plant.Activity.Mybottomtabbar.adapterstaggered.jiandingActivity;
import com.kk.android.plant.Activity.ViewCalulateUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends StandInTestBase {
    /**
     * The help screens keep their data in static lists, which outlive a single test, so each test
     * starts from empty lists.
     */
    @Before
    public void clearLists() {
        BasicMapActivity.otheruserinfoseekhelp = new ArrayList<>();
        SampleAdapter.jiandingbitmap = new ArrayList<>();
        SampleAdapter.names = new ArrayList<>();
    }

    // 首页点“求助”，等求助列表载入
    private BasicMapActivity openHelp() throws InterruptedException {
        StyleActivity style = Robolectric.buildActivity(StyleActivity.class).setup().get();
        style.findViewById(R.id.tab_help).performClick();
        // The help tab only starts an activity; the test then builds BasicMapActivity itself from
        // the captured intent.
        Intent intent = shadowOf(style).getNextStartedActivity();
        assertEquals(BasicMapActivity.class.getName(), intent.getComponent().getClassName());
        final BasicMapActivity help = Robolectric.buildActivity(BasicMapActivity.class, intent).setup().get();
        final RecyclerView grid = help.findViewById(R.id.recyclerviewhelp);
        // Waits for the three server records and for at least one laid-out child, since cell needs
        // the item views to exist.
        await(() -> grid.getAdapter().getItemCount() == 3 && grid.getChildCount() > 0);
        return help;
    }

    private static View cell(BasicMapActivity help, int index) {
        RecyclerView grid = help.findViewById(R.id.recyclerviewhelp);
        // Returns null for positions the layout manager has not laid out.
        return grid.getLayoutManager().findViewByPosition(index);
    }

    @Test
    public void helpTabLoadsSeekHelpGridAndTapOpensDetail() throws Exception {
        BasicMapActivity help = openHelp();
        assertTrue(server.requests().contains("GET /discernRecord/seekHelp"));
        // Each record is a list of eleven strings; these tests read the comment text at index 0,
        // the photo URL at index 1 and the record id at index 6.
        assertEquals(Arrays.asList("&间隔符&叶子背面有白色小虫", server.base() + "/images/r1.png", "杭州", "0.62", "12",
                "true", "rec1", "13800000001", "1", "false", "2026-05-02 10:00:00"),
                BasicMapActivity.otheruserinfoseekhelp.get(0));
        assertEquals(Arrays.asList("13800000001", "13800000002", "13800000003"), SampleAdapter.names);
        assertEquals(120, SampleAdapter.jiandingbitmap.get(2).getWidth());
        assertEquals("13800000002", ((TextView) cell(help, 1).findViewById(R.id.textViewsample)).getText().toString());

        cell(help, 1).performClick();
        Intent detail = shadowOf(help).getNextStartedActivity();
        assertEquals(jiandingActivity.class.getName(), detail.getComponent().getClassName());
        // The grid cell at index 1 passes the string 2 as its position extra.
        assertEquals("2", detail.getStringExtra("position"));
    }

    @Test
    public void missingPhotoKeepsRecordsAlignedAndNoServerToasts() throws Exception {
        // Pointing the second record's photo at a missing image makes that one download fail.
        server.records().get(1).put("photoUrl", server.base() + "/images/missing.png");
        BasicMapActivity help = openHelp();
        // The failed download leaves null in its slot instead of being dropped, so record 3 stays
        // at index 2 in every list.
        assertNull(SampleAdapter.jiandingbitmap.get(1));
        assertNotNull(SampleAdapter.jiandingbitmap.get(2));
        assertEquals("rec3", BasicMapActivity.otheruserinfoseekhelp.get(2).get(6));
        assertNotNull(((ImageView) cell(help, 1).findViewById(R.id.imageViewsample)).getDrawable());

        server.stop();
        ShadowToast.reset();
        // With the server stopped, a fresh help screen must report the load failure with the
        // help_load_failed toast.
        Robolectric.buildActivity(BasicMapActivity.class).setup();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.help_load_failed),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void detailShowsSeasonPhotoCommentsAndPutsNewComment() throws Exception {
        BasicMapActivity help = openHelp();
        cell(help, 0).performClick();
        Intent intent = shadowOf(help).getNextStartedActivity();
        jiandingActivity detail = Robolectric.buildActivity(jiandingActivity.class, intent).setup().get();

        // 季节：只有当月的分支可达（月份取自 new Date()）
        String month = new SimpleDateFormat("MM").format(new Date());
        int m = Integer.parseInt(month);
        String season = m >= 3 && m <= 5 ? "春" : m >= 6 && m <= 8 ? "夏" : m >= 9 && m <= 11 ? "秋" : "冬";
        assertEquals(month + "月 " + season, ((TextView) detail.findViewById(R.id.season)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.season2)).getText().length() > 0);
        ImageView photo = detail.findViewById(R.id.Imageheaderjianding);
        // The detail photo must be the same bitmap object cached in SampleAdapter, not a new
        // decode.
        assertSame(SampleAdapter.jiandingbitmap.get(0), ((BitmapDrawable) photo.getDrawable()).getBitmap());

        ListView list = detail.findViewById(R.id.jiandinglistview);
        // Running the main looper lets the ListView lay out its rows before the first one is read.
        shadowOf(Looper.getMainLooper()).idle();
        View first = list.getChildAt(0);
        assertEquals("很想知道他的名字，在线等高手！", ((TextView) first.findViewById(R.id.textView27)).getText().toString());
        assertEquals("13800000001", ((TextView) first.findViewById(R.id.textView29)).getText().toString());
        assertEquals("评论2", ((TextView) first.findViewById(R.id.textView28)).getText().toString());

        EditText note = detail.findViewById(R.id.et_note2);
        View send = detail.findViewById(R.id.button18);
        ShadowToast.reset();
        // Clicking with an empty note, and then with a note that starts with spaces, shows a toast
        // each time; the list staying at two items until the next send shows that both were
        // refused.
        send.performClick();
        note.setText("  简单说两句");
        send.performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("亲，请求评论后再发送！", ShadowToast.getTextOfLatestToast());

        String comment = "他说\"是蚜虫\"\n对吗";
        note.setText(comment);
        send.performClick();
        assertEquals(3, list.getAdapter().getCount());
        assertEquals(comment, list.getAdapter().getItem(2));
        await(() -> server.requests().contains("PUT /discernRecord/update"));
        String body = server.body("/discernRecord/update");
        // The quotes and the newline must reach the server escaped as JSON, with no raw newline in
        // the body.
        assertTrue(body, body.contains("他说\\\"是蚜虫\\\"\\n对吗\"") && !body.contains("\n"));
        // The new comment is appended to the record's existing comment text after the &间隔符&
        // separator.
        String kept = "&间隔符&叶子背面有白色小虫&间隔符&" + comment;
        assertEquals(kept, JSONObject.fromObject(body).getString("sentiment"));
        // Waits until the test server has stored the combined text on record rec1.
        await(() -> kept.equals(server.records().get(0).get("sentiment")));
        assertEquals("rec1", server.records().get(0).get("id"));

        server.stop(); // not stored: taken back and told
        note.setText("还在吗");
        send.performClick();
        // The failed PUT takes the row back out, so the list returns to three items and the stored
        // text stays as it was.
        await(() -> list.getAdapter().getCount() == 3);
        assertEquals(kept, BasicMapActivity.otheruserinfoseekhelp.get(0).get(0));
        assertEquals("评论发送失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "w400dp-h640dp-xhdpi")
    public void viewParamsScaleFromDesignSize() {
        // 800x1280 屏：宽按 800/1080，高按 1280/1920 换算
        RelativeLayout parent = new RelativeLayout(RuntimeEnvironment.getApplication());
        View sized = new View(parent.getContext());
        View fill = new View(parent.getContext());
        parent.addView(sized, new RelativeLayout.LayoutParams(1, 1));
        parent.addView(fill, new RelativeLayout.LayoutParams(1, 1));

        // The arguments after the view are width, height, and the top, bottom, left and right
        // margins; for example, 96 * 1280 / 1920 = 64 and 108 * 800 / 1080 = 80.
        ViewCalulateUtil.setViewLinerLayoutParam(sized, 540, 960, 96, 192, 108, 54);
        RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) sized.getLayoutParams();
        assertEquals(Arrays.asList(400, 640, 64, 128, 80, 40),
                Arrays.asList(p.width, p.height, p.topMargin, p.bottomMargin, p.leftMargin, p.rightMargin));

        // -1 and -2 pass through unscaled as MATCH_PARENT and WRAP_CONTENT.
        ViewCalulateUtil.setViewLinerLayoutParam(fill, -1, -2, 0, 0, 0, 0);
        RelativeLayout.LayoutParams f = (RelativeLayout.LayoutParams) fill.getLayoutParams();
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, f.width);
        assertEquals(RelativeLayout.LayoutParams.WRAP_CONTENT, f.height);
    }
}
