/*
 * Drives StubServer over real HTTP, as the app would. setUp gives each test a new server, so
 * tasks, task ids and the VIP flag start from the data files every time. get and post send a
 * request relative to baseUrl and parse the JSON envelope through read, and data also asserts
 * status 1000 and returns the "data" member. The tests cover the paper list, how publish reuses or
 * replaces an open task, scoring on the finishing submit, and the audio URLs of a new-format
 * paper.
 */
package stubserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The server's rules the mock exam jobs rest on, through its HTTP API.
 */
public class StubServerTest {

    private StubServer server;

    /**
     * A new server per test keeps one test's published tasks and setVip out of the next, and
     * StubServer.start picks a free port each time.
     */
    @Before
    public void setUp() {
        server = StubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listPagesThePapersOfTheAreaAndFlagsUnfinishedTasks() throws IOException {
        // is_vip in the query is ignored: isVip reports the server's own flag, which starts off.
        // Ten papers fill a page, and one more on page 2 makes eleven in this area.
        JsonObject first = get("mockexam/list?area=320100&page=1&is_vip=1").getAsJsonObject("data");
        assertEquals(10, first.getAsJsonArray("paper").size());
        assertEquals(0, first.get("isVip").getAsInt());
        assertEquals(0, first.get("has_unfinished").getAsInt());
        assertEquals(1, data("mockexam/list?area=320100&page=2").getAsJsonArray("paper").size());
        JsonArray hangzhou = data("mockexam/list?area=330100&page=1").getAsJsonArray("paper");
        assertEquals(2, hangzhou.size());
        assertEquals("30000301", hangzhou.get(0).getAsJsonObject().get("id").getAsString());
        // without an area, the user's chosen area (320100)
        assertEquals(10, data("mockexam/list?area=&page=1").getAsJsonArray("paper").size());

        // has_unfinished looks at every unfinished task of the user, whatever the listed area, so
        // one publish turns it to 1 for 330100 as well.
        post("mockexam/publish", "pager_id", "30000101", "ignore_old", "0");
        assertEquals(1, data("mockexam/list?area=330100&page=1").get("has_unfinished").getAsInt());
    }

    @Test
    public void publishMakesAnUnfinishedTaskThatIsOfferedAgainUntilIgnored() throws IOException {
        JsonObject published = post("mockexam/publish", "pager_id", "30001101", "ignore_old", "0").getAsJsonObject("data");
        String taskId = published.get("taskId").getAsString();
        assertEquals(0, published.get("isOld").getAsInt());
        JsonArray unfinished = get("mockexam/records/unfinished?page=1").getAsJsonArray("data");
        assertEquals(1, unfinished.size());
        assertEquals(taskId, unfinished.get(0).getAsJsonObject().get("taskId").getAsString());
        assertEquals(0, unfinished.get(0).getAsJsonObject().get("scoreStatus").getAsInt());

        // With ignore_old 0, the open task of the paper is offered again under the same id and no
        // second task is made.
        JsonObject again = post("mockexam/publish", "pager_id", "30001101", "ignore_old", "0").getAsJsonObject("data");
        assertEquals(1, again.get("isOld").getAsInt());
        assertEquals(taskId, again.get("taskId").getAsString());

        // ignore_old 1 drops the open task and makes one with the next id, so the unfinished list
        // still holds a single task.
        JsonObject fresh = post("mockexam/publish", "pager_id", "30001101", "ignore_old", "1").getAsJsonObject("data");
        assertEquals(0, fresh.get("isOld").getAsInt());
        assertNotEquals(taskId, fresh.get("taskId").getAsString());
        unfinished = get("mockexam/records/unfinished?page=1").getAsJsonArray("data");
        assertEquals(1, unfinished.size());
        assertEquals(fresh.get("taskId"), unfinished.get(0).getAsJsonObject().get("taskId"));

        // a paper that is not free needs a VIP user
        assertEquals(1003, post("mockexam/publish", "pager_id", "30001102", "ignore_old", "0").get("status").getAsInt());
        server.setVip(true);
        assertEquals(1000, post("mockexam/publish", "pager_id", "30001102", "ignore_old", "0").get("status").getAsInt());
    }

    @Test
    public void lastSubmitScoresTheTaskFromTheAnswerKeys() throws IOException {
        String taskId = post("mockexam/publish", "pager_id", "30001101", "ignore_old", "0")
                .getAsJsonObject("data").get("taskId").getAsString();
        // The first start only records the start time, so reTime is 0, and with no kept answers no
        // question is named.
        JsonObject start = post("mockexam/start", "task_id", taskId).getAsJsonObject("data");
        assertEquals(0, start.get("reTime").getAsInt());
        assertEquals("", start.get("startQuestionId").getAsString());

        post("mockexam/submit", "task_id", taskId, "answer_flag", "-1",
                "answers[0][problem_id]", "2004", "answers[0][result]", "B");
        start = post("mockexam/start", "task_id", taskId).getAsJsonObject("data");
        // 2006 is the first problem, in category order, without a kept answer, because 2004 now
        // has one.
        assertEquals("2006", start.get("startQuestionId").getAsString());
        assertEquals("2006", start.getAsJsonObject("lastProblem").get("id").getAsString());
        // reTime is now the paper's total time minus the seconds since the first start, and never
        // below 1.
        assertTrue(start.get("reTime").getAsInt() > 0);

        // 2004 right (1), 2006 right (1), 2008 recorded without a score (0), 2010 recorded at 50 of 2 (1),
        // 2011 not answered
        post("mockexam/submit", "task_id", taskId, "answer_flag", "1",
                "answers[0][problem_id]", "2006", "answers[0][result]", " Football",
                "answers[1][problem_id]", "2008", "answers[1][result]", "",
                "answers[2][problem_id]", "2010", "answers[2][result]", "50");
        // The finishing submit moved the task to the scored list. " Football" counted as right
        // because results are compared trimmed and in any case.
        assertEquals(0, get("mockexam/records/unfinished?page=1").getAsJsonArray("data").size());
        JsonObject record = get("mockexam/records/scored?page=1").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("3.0", record.get("score").getAsString());
        assertEquals(1, record.get("scoreStatus").getAsInt());
        assertEquals("3.0", data("mockexam/task_score?task_id=" + taskId).get("score").getAsString());

        // The record's id is the task id, which answer_home takes as result_id for the report.
        JsonObject report = data("mockexam/answer_home?result_id=" + record.get("id").getAsString());
        assertEquals("3.0", report.getAsJsonObject("paper").get("myScore").getAsString());
        assertEquals(11, report.getAsJsonObject("paper").get("totalScore").getAsInt());
        JsonArray categories = report.getAsJsonArray("category");
        // A category's score counts only its answered keys, while its totalScore counts all its
        // keys.
        assertEquals("1.0", categories.get(3).getAsJsonObject().get("score").getAsString());
        assertEquals("4.0", categories.get(3).getAsJsonObject().get("totalScore").getAsString());
        // A finished task takes no more submits.
        assertEquals(1002, post("mockexam/submit", "task_id", taskId, "answer_flag", "1").get("status").getAsInt());
    }

    @Test
    public void newFormatPaperNamesItsAudioOnThisServer() throws IOException {
        // 30001101 is above the last old-format id, so only the new-format endpoint serves it.
        JsonObject paper = get("mockexam/paper_v1?paper_id=30001101");
        assertEquals(1000, paper.get("status").getAsInt());
        String url = paper.getAsJsonObject("data").getAsJsonObject("prepare_load_list")
                .getAsJsonArray("sound_eng_urls").get(0).getAsString();
        // The server rewrites each sound path into a full URL on itself, so the download also hits
        // the stub.
        assertTrue(url.startsWith(server.baseUrl()));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            byte[] head = new byte[4];
            // The server answers a collected .mp3 path with its silent WAV data, which begins with
            // RIFF.
            assertEquals(4, in.read(head));
            assertEquals("RIFF", new String(head, StandardCharsets.US_ASCII));
        }
        assertEquals(1001, get("mockexam/paper?paper_id=30001101").get("status").getAsInt());
    }

    /**
     * Passing the whole answer as the message makes a failing status show its msg.
     */
    private JsonObject data(String path) throws IOException {
        JsonObject answer = get(path);
        assertEquals(answer.toString(), 1000, answer.get("status").getAsInt());
        return answer.getAsJsonObject("data");
    }

    private JsonObject get(String path) throws IOException {
        return read((HttpURLConnection) new URL(server.baseUrl() + path).openConnection());
    }

    /**
     * fields alternate name and value, and an odd count overruns the array. Both are URL-encoded,
     * so names like answers[0][problem_id] arrive intact after the server decodes them.
     */
    private JsonObject post(String path, String... fields) throws IOException {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], "UTF-8"))
                    .append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(connection);
    }

    private static JsonObject read(HttpURLConnection connection) throws IOException {
        // getInputStream throws IOException on an error status, such as 404 for an unknown path or
        // 500 after a server exception, so the test fails instead of parsing.
        try (InputStream in = connection.getInputStream()) {
            JsonElement answer = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            return answer.getAsJsonObject();
        }
    }
}
