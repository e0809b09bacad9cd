/*
 * Exercises MockExamHomeFragment, the first fragment of MainActivity, against the local server. It
 * covers the paged paper list with pull-to-refresh and load-more, the unfinished-task banner,
 * clicks on free and paid papers, the offline panel and both ways of choosing a city. launch
 * builds the activity and pumps until the adapter holds the expected count of papers; the tests
 * then read the fragment's adapter field directly. The after hook resets the stored area, so a
 * city chosen in one test does not decide the list of the next.
 */
package com.ixnevel.mockexam.ui.mockexam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.ui.widget.toolbar.SToolBar;
import com.galnerex.common.config.AppConfig;
import com.ixnevel.mockexam.R;
import com.ixnevel.mockexam.data.AreaPreferences;
import com.ixnevel.mockexam.ui.mockexam.records.MockExamRecordsActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import zty.composeaudio.HostTestCase;
import zty.composeaudio.MainActivity;

public class MockExamHomeFragmentTest extends HostTestCase {

    private MainActivity activity;
    private MockExamHomeFragment home;

    /** Starts the launcher and waits for the first page of the user's papers. */
    private void launch(int papers) {
        // visible() attaches the views, so the RecyclerView lays out real children that the clicks
        // below can reach.
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        home = (MockExamHomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        // The adapter is null until the list has loaded, as the offline test shows, so the null
        // check has to come first.
        pump(15000, () -> home.adapter != null && home.adapter.getData().size() == papers);
    }

    private RecyclerView list() {
        return (RecyclerView) home.getView().findViewById(R.id.recycler_view);
    }

    @Test
    public void pullShowsTheUnfinishedBannerAndTheEndLoadsTheNextPage() throws Exception {
        launch(10);
        View banner = home.getView().findViewById(R.id.unfinished_pager);
        assertEquals(View.GONE, banner.getVisibility());
        // Creates an unfinished task on the server without going through the screen; the banner
        // stays hidden until the next refresh.
        post("mockexam/publish", "pager_id=30000101&ignore_old=1");

        SwipeRefreshLayout pull = (SwipeRefreshLayout) home.getView().findViewById(R.id.swipe_refresh_layout);
        // The refresh listener is a private field of SwipeRefreshLayout, so reflection reads it
        // and calls it the way a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        pump(10000, () -> banner.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // A refresh reloads the first page, so the count stays at 10 instead of growing.
        assertEquals(10, home.adapter.getData().size());

        // a load-more that fails asks for the same page the next time
        server.setBusy("mockexam/list");
        list().scrollToPosition(10);
        // While the list endpoint is busy, reaching the end triggers a load that fails, leaving
        // the item count at 10.
        pump(10000, () -> home.adapter.getItemCount() == 10);
        server.setBusy(null);
        list().scrollToPosition(0);
        // Scrolls back to the top and pumps 3.5 s with no condition before reaching the end again,
        // where the retried load brings in one more paper.
        pump(3500, () -> false);
        list().scrollToPosition(10);
        pump(10000, () -> home.adapter.getData().size() > 10);
        assertEquals(11, home.adapter.getData().size());

        banner.performClick();
        Intent records = shadowOf(activity).getNextStartedActivity();
        assertEquals(MockExamRecordsActivity.class.getName(), records.getComponent().getClassName());
        // The -1 default lets the check tell a missing extra apart from the flag 0 that the banner
        // passes.
        assertEquals(0, records.getIntExtra("mock_exam_activity.flag", -1));
    }

    @Test
    public void aFreePaperOpensItsAnswerHomeAndAPaidOneThePayFallback() {
        launch(10);
        // The first row is a free paper: it opens the answer home and passes its id as the
        // pager_id extra.
        list().getChildAt(0).performClick();
        Intent answerHome = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerHomeActivity.class.getName(), answerHome.getComponent().getClassName());
        assertEquals("30000101", answerHome.getStringExtra("answer_home_a.pager_id"));

        int[] opened = {0};
        // The pay launcher is set only for this click and cleared in finally, so a failing pump
        // cannot leave it set for other tests.
        AppConfig.getInstance().setPayLauncher(() -> opened[0]++);
        try {
            list().getChildAt(2).performClick();
            pump(3000, () -> opened[0] > 0);
        } finally {
            AppConfig.getInstance().setPayLauncher(null);
        }
        assertEquals(1, opened[0]);
        // The paid click ran the pay launcher and started no activity.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // With no pay launcher set, the paid paper in row 3 shows a toast instead.
        list().getChildAt(3).performClick();
        pump(3000, () -> ShadowToast.getLatestToast() != null);
        assertEquals("未添加支付页面", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void offlineShowsThePanelAndRetryLoadsTheList() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the fragment take the offline path as soon as it is created.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        home = (MockExamHomeFragment) activity.getSupportFragmentManager().getFragments().get(0);
        View panel = home.getView().findViewById(R.id.rv_no_network);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // No list was requested while offline, so the adapter was never created.
        assertEquals(null, home.adapter);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Once the network is back, the retry button loads the first page and hides the panel.
        home.getView().findViewById(R.id.text_fresh_homework).performClick();
        pump(15000, () -> home.adapter.getData().size() == 10);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(10, home.adapter.getData().size());
    }

    @Test
    public void theToolbarPopUpStoresTheChosenCityAndTheListReloadsForIt() {
        // a user of 杭州市, not the first city listed: the pop-up stores the user's own city as the default
        server.setUserArea("330100");
        // The list for this area holds two papers.
        launch(2);
        SToolBar toolBar = (SToolBar) home.getView().findViewById(R.id.id_mock_exam_tool_bar);
        toolBar.getChildAt(1).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView provinces = (RecyclerView) pop.getContentView().findViewById(R.id.id_pop_recycler_view);
        // Waits for both the adapter count and the laid-out children, because the clicks below
        // need real child views.
        pump(10000, () -> provinces.getAdapter().getItemCount() == 2 && provinces.getChildCount() == 2);
        // the list drops an event within 500 ms of the last one, here the pop-up's default area (50099)
        pump(600, () -> false);
        // After the debounce, the stored area is the user's own city rather than the pop-up's
        // default.
        assertEquals("330100", AreaPreferences.getInstance(activity).getAreaId());
        assertEquals("杭州市", ((TextView) ((ViewGroup) toolBar.getChildAt(1)).getChildAt(0)).getText().toString());

        ViewGroup jiangsu = (ViewGroup) provinces.getChildAt(0).findViewById(R.id.address_item);
        assertEquals("无锡市", ((TextView) jiangsu.getChildAt(1).findViewById(R.id.title)).getText().toString());
        // Clicking 无锡市 stores 320200, renames the toolbar entry, reloads the list for that city
        // and dismisses the pop-up.
        jiangsu.getChildAt(1).performClick();
        pump(10000, () -> home.adapter.getData().get(0).aname.startsWith("无锡市"));
        assertEquals("320200", AreaPreferences.getInstance(activity).getAreaId());
        assertEquals("无锡市", ((TextView) ((ViewGroup) toolBar.getChildAt(1)).getChildAt(0)).getText().toString());
        assertEquals("无锡市中考英语听说模拟卷（一）", home.adapter.getData().get(0).aname);
        assertFalse(pop.isShowing());
    }

    @Test
    public void theAreaScreenStoresTheChosenCityAndTheListReloadsForIt() {
        launch(10);
        // The area screen runs while the launcher's fragment is still alive; picking 杭州市 there
        // reloads that fragment's list to the city's two papers and finishes the screen.
        MockExamAddressActivity address = Robolectric.buildActivity(MockExamAddressActivity.class).setup().visible().get();
        RecyclerView provinces = (RecyclerView) address.findViewById(R.id.recycler_view);
        pump(10000, () -> provinces.getChildCount() == 2);
        ViewGroup zhejiang = (ViewGroup) provinces.getChildAt(1).findViewById(R.id.address_item);
        zhejiang.getChildAt(0).performClick();
        pump(10000, () -> home.adapter.getData().size() == 2);
        assertEquals("330100", AreaPreferences.getInstance(activity).getAreaId());
        assertEquals("杭州市中考英语听说模拟卷（一）", home.adapter.getData().get(0).aname);
        assertTrue(address.isFinishing());
    }

    @After
    public void forgetTheArea() {
        AreaPreferences.getInstance(RuntimeEnvironment.getApplication()).setAreaId("");
        AreaPreferences.getInstance(RuntimeEnvironment.getApplication()).setAreaName("");
    }

    private String post(String path, String form) throws Exception {
        // Posts a form straight to the server, bypassing the app, and returns the response body
        // decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes("UTF-8"));
        return new String(connection.getInputStream().readAllBytes(), "UTF-8");
    }
}
