/*
 * Robolectric tests for the home tab's article list. They cover four covered articles first, empty
 * lists when offline or unreachable, and a single token request with two connected networks. They
 * also cover short lists, leaving before data arrives, loading two more at the end, cover taps and
 * the five icons. HomeFragment's static fields are reset before each test, and homeList and row
 * give access to the list and its article rows.
 */
package com.kk.android.plant;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.kk.android.plant.Activity.Mybottomtabbar.HomeFragment;
import com.kk.android.plant.Activity.Mybottomtabbar.StyleActivity;
import com.kk.android.plant.Activity.Mybottomtabbar.webshow.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The Home tab's articles, load more, article page and mini-program icons. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends StandInTestBase {
    /**
     * HomeFragment keeps the shown count, the total and the article data in static fields, so each
     * test starts again from four shown and no data.
     */
    @Before
    public void resetArticles() {
        HomeFragment.wenzhangshow = 4;
        HomeFragment.wenzhangsizemax = 4;
        HomeFragment.wangzixinxi = null;
    }

    private static ListView homeList(StyleActivity activity) throws Exception {
        ListView list = activity.findViewById(R.id.lv);
        // The count includes the two header views, so this waits for article rows beyond them.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        return list;
    }

    private static View row(ListView list, int position) {
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // Builds a fresh row view from the wrapped adapter, so positions count articles only and
        // rows that are off screen can still be checked.
        return adapter.getWrappedAdapter().getView(position, null, list);
    }

    @Test
    public void showsFirstFourArticlesWithCovers() throws Exception {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        ListView list = homeList(activity);
        assertEquals(2, list.getHeaderViewsCount());
        assertEquals(4, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        // wenzhangsizemax is raised from 4 to 6 once the data arrives, while only four rows are
        // shown.
        assertEquals(6, HomeFragment.wenzhangsizemax);
        View first = row(list, 0);
        assertEquals("春季松树害虫防治要点", ((TextView) first.findViewById(R.id.tv_index)).getText().toString());
        assertNotNull(((BitmapDrawable) ((ImageView) first.findViewById(R.id.imageView12)).getDrawable()).getBitmap());
        // wangzixinxi also holds articles not yet shown: the fifth one has its title at index 0
        // and its cover URL at index 2.
        assertEquals("雨季千足虫进屋怎么办", HomeFragment.wangzixinxi.get(4).get(0));
        assertEquals(server.base() + "/images/a5.png", HomeFragment.wangzixinxi.get(4).get(2));
    }

    private static void setNetworks(NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) LaunchTest.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every network reported by the shadow ConnectivityManager gets the same state.
        for (NetworkInfo info : cm.getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(state);
        }
    }

    @Test
    public void withoutNetworkShowsEmptyListWithHeaders() throws Exception {
        setNetworks(NetworkInfo.State.DISCONNECTED);
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv);
        assertEquals(2, list.getHeaderViewsCount());
        // Offline, the two headers stay and the first article row's title is empty.
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void unreachableServerShowsEmptyListWithHeaders() throws Exception {
        // Redirects every ServerSetting URL to port 1 on the loopback address so that the article
        // requests fail.
        System.setProperty("plant.server", "http://127.0.0.1:1");
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getHeaderViewsCount());
    }

    @Test
    public void twoConnectedNetworksLoadTheArticlesOnce() throws Exception {
        setNetworks(NetworkInfo.State.CONNECTED);
        ListView list = homeList(Robolectric.buildActivity(StyleActivity.class).setup().get());
        assertEquals(2, list.getHeaderViewsCount());
        // Counts the server requests whose path contains weChatToken; two connected networks must
        // not double the load.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("weChatToken")).count());
    }

    @Test
    public void fewerThanFourArticlesAndOneWithoutCoverAreShown() throws Exception {
        // The first article has no cover field, and the list must still show both articles, with
        // the covered one second.
        restartWith("articles.json", "[{\"title\":\"无图\",\"digest\":\"\",\"url\":\"u1\"},"
                + "{\"title\":\"有图\",\"digest\":\"\",\"url\":\"u2\",\"cover\":\"a1.png\"}]");
        ListView list = Robolectric.buildActivity(StyleActivity.class).setup().get().findViewById(R.id.lv);
        await(() -> list.getAdapter() != null);
        assertEquals(2, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
        assertEquals("有图", ((TextView) row(list, 1).findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void leavingBeforeTheArticlesArriveDoesNotCrash() throws Exception {
        Robolectric.buildActivity(StyleActivity.class).setup().pause().stop().destroy();
        // Waits until the four cover images have been requested, then sleeps 300 ms so that
        // callbacks arriving after destroy run before the test ends.
        await(() -> server.requests().stream().filter(r -> r.contains("/images/")).count() == 4);
        Thread.sleep(300);
    }

    @Test
    public void scrolledToEndShowsTwoMore() throws Exception {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        ListView list = homeList(activity);
        // Selecting the last item scrolls to the end, after which the list must grow from four to
        // six rows.
        list.setSelection(list.getCount() - 1);
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 6);
        assertEquals(6, HomeFragment.wenzhangshow);
        assertEquals("秋季修剪与越冬虫卵", ((TextView) row(list, 5).findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void endReachedAgainWhileLoadingAddsTwoOnce() throws Exception {
        StringBuilder articles = new StringBuilder("{\"title\":\"0\",\"digest\":\"\",\"url\":\"u\"}");
        for (int i = 1; i < 8; i++) {
            articles.append(",{\"title\":\"" + i + "\",\"digest\":\"\",\"url\":\"u\"}");
        }
        restartWith("articles.json", "[" + articles + "]");
        ListView list = homeList(Robolectric.buildActivity(StyleActivity.class).setup().get());
        // The list's own scroll listener is taken out by reflection and detached, so setSelection
        // cannot start a load and the two onScroll calls below are the only triggers.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(list, "mOnScrollListener");
        list.setOnScrollListener(null);
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            // Two end-of-list events in a row while the first load is running must add only one
            // batch of two.
            listener.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getCount());
        }
        await(() -> ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 6);
        // The pause gives a duplicate load time to show up before wenzhangshow is checked.
        Thread.sleep(200);
        assertEquals(6, HomeFragment.wenzhangshow);
    }

    @Test
    public void coverTapOpensArticlePage() throws Exception {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        // Tapping the second row's cover opens WebViewActivity, which must load that article's
        // URL.
        row(homeList(activity), 1).findViewById(R.id.imageView12).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("http://127.0.0.1/article/2", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void categoryIconsSendMiniProgramRequests() throws Exception {
        StyleActivity activity = Robolectric.buildActivity(StyleActivity.class).setup().get();
        ListView list = homeList(activity);
        int[] icons = {R.id.imageView4, R.id.imageView5, R.id.imageView6, R.id.imageView7, R.id.imageView8};
        for (int icon : icons) {
            list.findViewById(icon).performClick();
        }
        // Each icon tap is counted by its sendReq log line, so five taps must give five.
        long sent = ShadowLog.getLogs().stream().filter(log -> log.msg.contains("sendReq")).count();
        assertEquals(icons.length, sent);
    }
}
