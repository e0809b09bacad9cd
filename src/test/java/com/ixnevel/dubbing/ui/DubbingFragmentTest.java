/*
 * Opens the launcher's dubbing tab and drives it the way a user would: rows, the recommend header,
 * pull to refresh, load more, the VIP dialog and the offline panel. openTab must run first,
 * because every other helper reads views from the tab it stores. Most waits use loaded, which
 * needs a header of one and ten videos. Network state is switched through the shadow
 * ConnectivityManager, and server.setBusy makes one path fail so the error toast can be checked.
 */
package com.ixnevel.dubbing.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.example.ui.widget.toolbar.SToolBar;
import com.galnerex.common.config.AppConfig;
import com.ixnevel.base.R;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.dubbing.adapter.DubbingHotAdapter;
import com.ixnevel.dubbing.adapter.DubbingRecommendAdapter;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicInteger;

import zty.composeaudio.HostTestCase;
import zty.composeaudio.MainActivity;

/** The dubbing tab of the launcher against the stub server (12 videos, 10 recommended). */
public class DubbingFragmentTest extends HostTestCase {

    private MainActivity launcher;
    private View tab;

    @After
    public void tearDown() {
        // Clears any pay launcher a test installed, so later tests do not count calls into it.
        AppConfig.getInstance().setPayLauncher(null);
    }

    private void openTab() {
        launcher = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        launcher.findViewById(zty.composeaudio.R.id.tab_dubbing).performClick();
        // After the tab is clicked, the dubbing fragment is the second fragment of the launcher.
        tab = launcher.getSupportFragmentManager().getFragments().get(1).getView();
    }

    private RecyclerView list() {
        return (RecyclerView) tab.findViewById(R.id.recycler_view);
    }

    private DubbingHotAdapter hot() {
        return (DubbingHotAdapter) list().getAdapter();
    }

    private boolean loaded() {
        return hot() != null && hot().getHeaderCount() == 1 && hot().getData().size() == 10;
    }

    /**
     * Joins the video keys the recommend header shows right now, separated by spaces, so two
     * states can be compared as plain strings.
     */
    private String recommendKeys() {
        RecyclerView header = (RecyclerView) hot().getHeaderLayout().getChildAt(0).findViewById(R.id.recycler_view);
        StringBuilder keys = new StringBuilder();
        for (DubbingVideoData video : ((DubbingRecommendAdapter) header.getAdapter()).getData()) {
            keys.append(video.videoKey).append(' ');
        }
        return keys.toString().trim();
    }

    /**
     * Calls the refresh listener read from the swipe layout's private field, which runs the same
     * code as a pull without a touch gesture.
     */
    private void pull() {
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) tab.findViewById(R.id.swipe_refresh_layout);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
    }

    /**
     * Position 0 is the header, so video index i sits at adapter position i + 1. Scrolling and
     * then pumping for up to a second ensures the row is bound before its view is read.
     */
    private View row(int index) {
        list().scrollToPosition(1 + index);
        pump(1000, () -> list().findViewHolderForAdapterPosition(1 + index) != null);
        return list().findViewHolderForAdapterPosition(1 + index).itemView;
    }

    @Test
    public void tabShowsTheListsAndOpensVideosHistoryAndTheVipOffer() {
        openTab();
        pump(15000, this::loaded);
        assertEquals("The Little Red Kite",
                ((TextView) row(0).findViewById(R.id.dubbing_video_title)).getText().toString());

        // 换一批: the ten recommended videos make two whole groups of four, then the first again
        View refresh = hot().getHeaderLayout().getChildAt(0).findViewById(R.id.rv_refresh);
        String first = recommendKeys();
        refresh.performClick();
        String second = recommendKeys();
        refresh.performClick();
        assertEquals(4, first.split(" ").length);
        assertEquals(4, second.split(" ").length);
        assertNotEquals(first, second);
        assertEquals(first, recommendKeys());

        // Clicking a row starts the info screen, and building that screen from the same intent
        // shows the first video's key.
        row(0).performClick();
        Intent info = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DubbingInfoActivity.class.getName(), info.getComponent().getClassName());
        DubbingInfoActivity screen = Robolectric.buildActivity(DubbingInfoActivity.class, info).setup().get();
        assertEquals("v1001", ((TextView) screen.findViewById(R.id.dubbing_page_text)).getText().toString());

        // v1003 is for VIP users: the offer leads to the pay route, which no page serves
        AtomicInteger payOpened = new AtomicInteger();
        AppConfig.getInstance().setPayLauncher(payOpened::incrementAndGet);
        // The third video's row opens a dialog. Its positive button must reach the pay launcher
        // exactly once and start no screen.
        row(2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pump(1000, () -> payOpened.get() == 1);
        assertEquals(1, payOpened.get());
        assertNull(shadowOf(launcher).getNextStartedActivity());

        ((SToolBar) tab.findViewById(R.id.id_dubbing_tool_bar)).getRightView().performClick();
        // The toolbar's right button opens history, and setting up that screen checks it starts
        // from the intent it was given.
        Intent history = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DubbingHistoryActivity.class.getName(), history.getComponent().getClassName());
        Robolectric.buildActivity(DubbingHistoryActivity.class, history).setup();
    }

    @Test
    public void headerWaitsForBothListsPullRefreshesAndLoadMoreAppends() {
        // While the recommend request fails, the hot list still loads its ten videos but no header
        // is added, since the header waits for both lists.
        server.setBusy("video/today_recomm");
        openTab();
        pump(15000, () -> "网络错误：服务器繁忙".equals(ShadowToast.getTextOfLatestToast())
                && hot().getData().size() == 10);
        assertEquals(10, hot().getData().size());
        assertEquals(0, hot().getHeaderCount());

        server.setBusy(null);
        // Once the server answers again, a pull loads both lists and adds the header.
        pull();
        pump(15000, this::loaded);
        assertTrue(loaded());

        // offline, the end of the list shuts loading more for a while; back online it loads page 2
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // Offline, scrolling to the end adds one row after the data (11 in all) but fetches
        // nothing.
        shadowOf(network).setActiveNetworkInfo(null);
        list().scrollToPosition(hot().getItemCount() - 1);
        pump(5000, () -> hot().getItemCount() == 11);
        assertEquals(10, hot().getData().size());
        shadowOf(network).setActiveNetworkInfo(online);
        // a load-more that fails asks for the same page the next time
        ShadowToast.reset();
        server.setBusy("video/index_list");
        list().scrollToPosition(0);
        // Waiting 3.5 seconds with no exit condition lets the pause on loading more run out before
        // the end of the list is reached again.
        pump(3500, () -> false);
        list().scrollToPosition(hot().getItemCount() - 1);
        // This load-more hits the busy list path, so it fails and shows the error toast.
        pump(15000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("网络错误：服务器繁忙", ShadowToast.getTextOfLatestToast());
        server.setBusy(null);
        list().scrollToPosition(0);
        pump(3500, () -> false);
        list().scrollToPosition(hot().getItemCount() - 1);
        // The retry fetches the same second page, which brings the data to 12 and ends with v3004.
        pump(15000, () -> hot().getData().size() == 12);
        assertEquals("v3004", hot().getData().get(11).videoKey);
        // the row after the last page asks for one more, which ends the list; the pull comes after that
        pump(5000, () -> hot().getItemCount() == 14);

        // Pulling resets the list to the first page of ten, and the header is replaced rather than
        // added a second time.
        pull();
        pump(15000, () -> hot().getData().size() == 10);
        assertEquals(10, hot().getData().size());
        assertEquals(1, hot().getHeaderLayout().getChildCount());
    }

    @Test
    public void offlineShowsThePanelUntilRetryLoadsTheLists() {
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is off before the tab opens, so the panel shows and the toolbar's history
        // button is hidden.
        shadowOf(network).setActiveNetworkInfo(null);
        openTab();
        View panel = tab.findViewById(R.id.rv_no_network);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, ((SToolBar) tab.findViewById(R.id.id_dubbing_tool_bar)).getRightView().getVisibility());

        // A connected Wi-Fi network is restored before the retry text is clicked; the click then
        // loads both lists and hides the panel.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        tab.findViewById(R.id.text_fresh_homework).performClick();
        pump(15000, this::loaded);
        assertTrue(loaded());
        assertEquals(View.GONE, panel.getVisibility());
    }
}
