package com.ixnevel.mockexam.ui.mockexam.testpaperv1.pageops;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;

import com.ixnevel.corelib.core.AppConfigs;
import com.ixnevel.mockexam.entity.v0.testpager.PublishEntity;
import com.ixnevel.mockexam.entity.v1.TestPaperV1Entity;
import com.ixnevel.mockexam.ui.mockexam.AnswerHomeActivity;
import com.ixnevel.mockexam.ui.mockexam.testpaperv1.TestPaperV1Activity;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import zty.composeaudio.HostTestCase;

/**
 * Runs a two-page new-format paper through TestPaperV1Activity and its presenter; the answers go
 * to a local server that keeps each request's form fields.
 */
public class TestPaperPresenterTest extends HostTestCase {

    /** One paper item; the times are seconds as text, "" for none. */
    private static String item(String id, String type, String display, String qname,
            String play, String wait, String answer, String orderTime) {
        return "{\"id\":\"" + id + "\",\"stitle_type\":\"" + type + "\",\"display\":\"" + display
                + "\",\"qname\":\"" + qname + "\",\"playtime\":\"" + play + "\",\"playnumber\":\"1\""
                + ",\"audio_url\":\"/a/" + id + ".mp3\",\"wait_time\":\"" + wait + "\",\"answer_time\":\""
                + answer + "\",\"is_audio\":0,\"order_time\":[" + orderTime + "]}";
    }

    private static boolean submitDone() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && "提交成功，评分需要几分钟时间，".contentEquals(shadowOf(dialog).getTitle());
    }

    @Test
    public void answersGoUpToTheNextAnswerItemAndTheLastOneEndsThePaper() throws Exception {
        List<Map<String, String>> submits = new CopyOnWriteArrayList<>();
        HttpServer answers = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        answers.createContext("/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            Map<String, String> fields = new TreeMap<>();
            for (String pair : body.toString("UTF-8").split("&")) {
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
            submits.add(fields);
            byte[] answer = "{\"status\":1000,\"data\":\"\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        answers.start();
        AppConfigs.NATIVE_URL2 = "http://127.0.0.1:" + answers.getAddress().getPort() + "/";

        // Page 0: a play item and a wait item that also carry answer times (play, then wait, win),
        // a prompt whose answer covers the two questions after it, and the second question's own
        // answer. Page 1: a prompt that waits, then answers for the question after it.
        TestPaperV1Entity.DataBean data = TestPaperV1Entity.objectFromData("{\"status\":1000,\"data\":{"
                + "\"paper_detail_data\":{\"id\":\"p1\"},\"paper_page_list\":[["
                + item("1", "1", "1", "", "1", "1", "1", "") + ","
                + item("2", "1", "1", "", "", "1", "1", "") + ","
                + item("3", "1", "1", "", "", "", "1", "") + ","
                + item("11", "3", "0", "#1", "", "", "", "") + ","
                + item("12", "3", "0", "#2", "", "", "1", "") + "],["
                + item("4", "1", "1", "", "", "1", "1", "\"wait_time\",\"answer_time\"") + ","
                + item("21", "3", "0", "#3", "", "", "", "") + "]]}}").getData();
        AnswerHomeActivity.paperPageList = data.getPaper_page_list();
        AnswerHomeActivity.paperDetail = data.getPaper_detail_data();

        PublishEntity publish = new PublishEntity();
        publish.taskId = "t1";
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        TestPaperV1Activity.start(home, publish, 0, 600, "18:00", "t1", false);
        Robolectric.buildActivity(TestPaperV1Activity.class, shadowOf(home).getNextStartedActivity()).setup();
        pump(30000, TestPaperPresenterTest::submitDone);
        answers.stop(0);

        assertEquals(3, submits.size());
        assertEquals("-1", submits.get(0).get("answer_flag"));
        assertEquals("11", submits.get(0).get("answers[0][problem_id]"));
        assertEquals("12", submits.get(0).get("answers[1][problem_id]"));
        // A question is its own range, and it stays on the page while a later item takes an answer.
        assertEquals("-1", submits.get(1).get("answer_flag"));
        assertEquals("12", submits.get(1).get("answers[0][problem_id]"));
        assertNull(submits.get(1).get("answers[1][problem_id]"));
        // The last answer of the last page covers the rest of the page and flags the end, and the
        // paper's done dialog shows.
        assertEquals("1", submits.get(2).get("answer_flag"));
        assertEquals("21", submits.get(2).get("answers[0][problem_id]"));
        assertEquals("t1", submits.get(2).get("task_id"));
        assertEquals(true, submitDone());
    }
}
