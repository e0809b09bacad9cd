package com.ixnevel.dubbing.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.galnerex.common.config.UserInfo;
import com.ixnevel.base.R;
import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.corelib.core.EventBusManager;
import com.ixnevel.corelib.entity.data.DubbingVideoData;
import com.ixnevel.dubbing.adapter.DubbingHotAdapter;
import com.ixnevel.dubbing.adapter.DubbingRecommendAdapter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DubbingFragmentTest {

    private HttpServer server;
    private final AtomicInteger recommCalls = new AtomicInteger();
    private volatile boolean recommFails;
    private ActivityController<FragmentActivity> host;
    private DubbingHotAdapter hotAdapter;

    @Before
    public void setUp() throws Exception {
        // the old API: three hot videos, ten recommended ones (or a failure)
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/video/index_list", exchange -> answer(exchange, "{\"videoList\":" + videos(3) + "}"));
        server.createContext("/video/today_recomm", exchange -> {
            recommCalls.incrementAndGet();
            answer(exchange, recommFails ? null : videos(10));
        });
        server.start();
        AppConfigs.NATIVE_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        UserInfo.getInstance().setId("1");
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        host.destroy();
        server.stop(0);
    }

    private static void answer(com.sun.net.httpserver.HttpExchange exchange, String data) throws java.io.IOException {
        byte[] body = (data == null ? "{\"status\":1001,\"msg\":\"busy\"}"
                : "{\"status\":1000,\"msg\":\"\",\"data\":" + data + "}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static String videos(int count) {
        StringBuilder list = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            list.append(i == 0 ? "" : ",").append("{\"free\":1,\"videoKey\":\"v").append(i)
                    .append("\",\"title\":\"视频").append(i).append("\",\"coverUrl\":\"\"}");
        }
        return list.append("]").toString();
    }

    private void start() throws InterruptedException {
        host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, DubbingFragment.newInstance()).commitNow();
        hotAdapter = (DubbingHotAdapter) ((RecyclerView) host.get().findViewById(R.id.recycler_view)).getAdapter();
        pump(() -> hotAdapter.getData().size() == 3 && recommCalls.get() == 1);
    }

    private static void pump(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
    }

    private DubbingRecommendAdapter recommendAdapter() {
        View header = hotAdapter.getHeaderLayout().getChildAt(0);
        return (DubbingRecommendAdapter) ((RecyclerView) header.findViewById(R.id.recycler_view)).getAdapter();
    }

    private String recommendKeys() {
        StringBuilder keys = new StringBuilder();
        for (DubbingVideoData video : recommendAdapter().getData()) {
            keys.append(video.videoKey).append(' ');
        }
        return keys.toString().trim();
    }

    @Test
    public void headerIsAddedOnceBothListsHaveArrived() throws InterruptedException {
        recommFails = true;
        start();
        pump(() -> "网络错误：busy".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, hotAdapter.getHeaderCount());

        recommFails = false;
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(102));
        pump(() -> hotAdapter.getHeaderCount() == 1);
        assertEquals(1, hotAdapter.getHeaderCount());
        assertEquals("v0 v1 v2 v3", recommendKeys());

        List<DubbingVideoData> hot = hotAdapter.getData();
        List<DubbingVideoData> recommended = recommendAdapter().getData();
        EventBusManager.getInstance().post(new EventBusManager.MessageEvent(102));
        pump(() -> hotAdapter.getData() != hot && recommendAdapter().getData() != recommended);
        assertEquals(1, hotAdapter.getHeaderLayout().getChildCount());
    }

    @Test
    public void recommendHeaderRotatesThroughWholeGroupsOfFour() throws InterruptedException {
        start();
        pump(() -> hotAdapter.getHeaderCount() == 1);
        assertEquals("v0 v1 v2 v3", recommendKeys());
        View refresh = hotAdapter.getHeaderLayout().getChildAt(0).findViewById(R.id.rv_refresh);
        refresh.performClick();
        assertEquals("v4 v5 v6 v7", recommendKeys());
        // ten videos make two groups: v8 and v9 are never shown
        refresh.performClick();
        assertEquals("v0 v1 v2 v3", recommendKeys());
    }
}
