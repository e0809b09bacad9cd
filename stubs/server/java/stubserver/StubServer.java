/*
 * Stands in for the app's backend server, whose HTTP API can't be had. It serves the app's API on
 * 127.0.0.1 from the data files in stubs/server/data and from the state that the app's own
 * requests create: publishing a paper makes an unfinished task, and the last submitted answers
 * make it a scored one, with the score computed from the answers and the data's answer keys. It
 * also serves the audio files the app downloads, as short silent WAV data built here, and the
 * videos' covers, one plain picture (cover.png) for every video. Tests and
 * the launch harness start it; each new server starts from the data files.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The backend. Every JSON answer is the envelope {"status":1000,"msg":"ok","data":...}; a failure
 * has another status and a msg (1001 unknown paper or task, 1002 task already finished, 1003 paper
 * for VIP users only, 1004 a path a test made busy). Requests are handled one at a time on the
 * server's own thread.
 */
public final class StubServer {

    private static final int OK = 1000;
    private static final int PAGE_SIZE = 10;
    private static final int RECOMMEND_COUNT = 10;
    /** A published task closes this many days later. */
    private static final int TASK_DAYS = 7;
    /** Papers with a higher id are new-format papers. */
    private static final long LAST_OLD_PAPER = 30001000L;
    /** The fixed tones the app fetches from its static host. */
    private static final String[] TONES = {"/student/mp3/startrecord.mp3", "/student/mp3/stoprecord.mp3",
            "/student/mp3/ding.mp3"};
    private static final byte[] SILENCE = silentWav();

    private final HttpServer http;
    private final JsonObject user;
    private final JsonArray areas;
    private final JsonArray papers;
    private final JsonArray systems;
    private final JsonObject videos;
    private final JsonObject oldContent;
    private final JsonObject newContent;
    private final Set<String> audioPaths = new HashSet<>();
    private final Set<String> coverPaths = new HashSet<>();
    private final byte[] cover;
    private final List<Task> tasks = new ArrayList<>();
    private int lastTaskId = 50000;
    private volatile boolean vip;
    private volatile String busyPath;

    private StubServer() throws IOException {
        user = read("user.json").getAsJsonObject();
        areas = read("areas.json").getAsJsonArray();
        papers = read("papers.json").getAsJsonArray();
        systems = read("system.json").getAsJsonArray();
        videos = read("videos.json").getAsJsonObject();
        oldContent = read("paper_old.json").getAsJsonObject();
        newContent = read("paper_new.json").getAsJsonObject();
        collectAudio(oldContent);
        collectAudio(newContent);
        Collections.addAll(audioPaths, TONES);
        for (JsonElement video : videos.getAsJsonArray("videos")) {
            coverPaths.add(text(video, "coverUrl"));
        }
        try (InputStream in = StubServer.class.getResourceAsStream("cover.png")) {
            cover = readAll(in);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
    }

    /**
     * A new server on a free port of 127.0.0.1, already listening, with the state of the data
     * files.
     */
    public static StubServer start() {
        try {
            StubServer server = new StubServer();
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** "http://127.0.0.1:PORT/", the base URL of the API. */
    public String baseUrl() {
        return host() + "/";
    }

    /** "http://127.0.0.1:PORT", the host the audio paths are appended to. */
    public String host() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Makes the user a VIP user or not; the user starts as not VIP. */
    public void setVip(boolean vip) {
        this.vip = vip;
    }

    /** Gives the user the one area (a city id) instead of the data file's. */
    public void setUserArea(String cityId) {
        JsonArray area = new JsonArray();
        area.add(cityId);
        user.add("area", area);
    }

    /** Answers the API path (e.g. "video/today_recomm") with the failure 1004 until set to null. */
    public void setBusy(String path) {
        busyPath = path;
    }

    public void stop() {
        http.stop(0);
    }

    // +====================================== HTTP ======================================+

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith(".mp3")) {
                if (audioPaths.contains(path)) {
                    send(exchange, 200, "audio/wav", SILENCE);
                } else {
                    send(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            if (coverPaths.contains(path)) {
                send(exchange, 200, "image/png", cover);
                return;
            }
            JsonObject answer = path.substring(1).equals(busyPath) ? fail(1004, "服务器繁忙")
                    : route(path.substring(1), params(exchange));
            if (answer == null) {
                send(exchange, 404, "text/plain", path.getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8",
                        answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** The answer to one API path (without the leading "/"), null for an unknown path. */
    private JsonObject route(String path, Map<String, String> p) {
        switch (path) {
            case "mockexam/list":
                return examList(p);
            case "mockexam/screening":
                return ok(obj("curCondition", obj("area", user.get("area")), "dicCondition", obj("area", areas)));
            case "mockexam/answer_home":
                return answerHome(p);
            case "mockexam/publish":
                return publish(p);
            case "mockexam/start":
                return startTask(p);
            case "mockexam/paper":
                return paperContent(p.get("paper_id"), false);
            case "mockexam/paper_v1":
                return paperContent(p.get("paper_id"), true);
            case "mockexam/records/unfinished":
                return records(p, false);
            case "mockexam/records/scored":
                return records(p, true);
            case "mockexam/task_score":
                return taskScore(p);
            case "mockexam/submit":
                return submit(p);
            case "user/info":
                return userInfo();
            case "system/info":
                return systemInfo();
            case "video/index_list":
                return videoList(p);
            case "video/today_recomm":
                return todayRecommend();
            case "video/get_query":
                return ok(obj("periods", videos.get("periods"), "types", videos.get("types")));
            default:
                return null;
        }
    }

    /** The query parameters and, for a POST, the form fields, decoded. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        addParams(params, exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) {
            addParams(params, new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static void addParams(Map<String, String> params, String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // +====================================== 模考 ======================================+

    /**
     * One page (10 papers, "page" from 1) of the papers of "area"; without an area, of the areas
     * the user chose. completed is "1" for a paper the user has a scored task of.
     */
    private JsonObject examList(Map<String, String> p) {
        String area = p.getOrDefault("area", "");
        List<String> chosen = new ArrayList<>();
        if (area.isEmpty()) {
            for (JsonElement id : user.getAsJsonArray("area")) {
                chosen.add(id.getAsString());
            }
        } else {
            chosen.add(area);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement paper : papers) {
            if (chosen.contains(text(paper, "area"))) {
                found.add(paper.getAsJsonObject());
            }
        }
        JsonArray items = new JsonArray();
        for (JsonObject paper : page(found, p)) {
            String id = text(paper, "id");
            items.add(obj("id", id, "aname", text(paper, "aname"), "tag", text(paper, "tag"),
                    "completed", findTask(id, true) != null ? "1" : "0", "isVip", vipFlag(),
                    "free", paper.get("free").getAsInt()));
        }
        boolean unfinished = false;
        for (Task task : tasks) {
            unfinished |= !task.finished;
        }
        return ok(obj("paper", items, "isVip", vipFlag(), "has_unfinished", unfinished ? 1 : 0));
    }

    /**
     * With result_id: the report of that scored task. Otherwise the home of paper_id, its
     * categories marked completed by the task task_id ("0": the user's unfinished task of the
     * paper, if any).
     */
    private JsonObject answerHome(Map<String, String> p) {
        if (p.containsKey("result_id")) {
            Task task = task(p.get("result_id"));
            if (task == null || !task.finished) {
                return fail(1001, "成绩不存在");
            }
            return ok(home(task.paper, task, true));
        }
        JsonObject paper = paper(p.get("paper_id"));
        if (paper == null) {
            return fail(1001, "试卷不存在");
        }
        String taskId = p.getOrDefault("task_id", "0");
        Task task = "0".equals(taskId) ? findTask(text(paper, "id"), false) : task(taskId);
        return ok(home(paper, task, false));
    }

    private JsonObject home(JsonObject paper, Task task, boolean report) {
        JsonObject content = content(paper);
        JsonArray categories = new JsonArray();
        int questions = 0;
        for (JsonElement category : content.getAsJsonArray("categories")) {
            JsonObject problems = category.getAsJsonObject().getAsJsonObject("problems");
            questions += problems.size();
            boolean completed = task != null && task.answers.keySet().containsAll(problems.keySet());
            categories.add(obj("name", text(category, "name"), "completed", completed ? 1 : 0,
                    "totalScore", format(points(problems, null)),
                    "score", task == null ? null : format(points(problems, task))));
        }
        JsonObject info = obj("id", text(paper, "id"), "aname", text(paper, "aname"),
                "totalTime", content.get("totalTime").getAsInt(), "totalQuestion", questions,
                "nowTime", time(new Date()), "category", paper.get("category").getAsInt(),
                "vipNeed", paper.get("free").getAsInt() == 1 ? 0 : 1, "totalScore", totalPoints(paper, null),
                "myScore", report ? format(task.score) : null);
        return obj("paper", info, "category", categories, "isVip", vipFlag());
    }

    /**
     * Publishes pager_id for the user. With ignore_old "0" and an unfinished task of the paper,
     * that task is offered again (isOld 1); otherwise a new task is made (isOld 0) and the
     * paper's unfinished tasks are dropped. A paper that is not free needs a VIP user.
     */
    private JsonObject publish(Map<String, String> p) {
        JsonObject paper = paper(p.get("pager_id"));
        if (paper == null) {
            return fail(1001, "试卷不存在");
        }
        if (paper.get("free").getAsInt() != 1 && !vip) {
            return fail(1003, "该试卷需要开通会员");
        }
        String paperId = text(paper, "id");
        Task old = findTask(paperId, false);
        if (old != null && "0".equals(p.get("ignore_old"))) {
            return ok(obj("taskId", old.id, "isOld", 1));
        }
        tasks.removeIf(task -> !task.finished && task.paperId.equals(paperId));
        Task task = new Task(String.valueOf(++lastTaskId), paper);
        tasks.add(task);
        return ok(obj("taskId", task.id, "isOld", 0));
    }

    /**
     * Starts (or resumes) task_id. reTime is 0 at the first start and else the seconds left of
     * the paper's time since then (at least 1); startQuestionId and lastProblem.id name the first
     * question not yet answered, and are "" and null while none is answered.
     */
    private JsonObject startTask(Map<String, String> p) {
        Task task = task(p.get("task_id"));
        if (task == null) {
            return fail(1001, "任务不存在");
        }
        if (task.finished) {
            return fail(1002, "任务已结束");
        }
        long reTime = 0;
        long now = System.currentTimeMillis();
        if (task.started == 0) {
            task.started = now;
        } else {
            long total = content(task.paper).get("totalTime").getAsLong();
            reTime = Math.max(1, total - (now - task.started) / 1000);
        }
        String next = null;
        if (!task.answers.isEmpty()) {
            for (JsonElement category : content(task.paper).getAsJsonArray("categories")) {
                for (String problemId : category.getAsJsonObject().getAsJsonObject("problems").keySet()) {
                    if (next == null && !task.answers.containsKey(problemId)) {
                        next = problemId;
                    }
                }
            }
        }
        return ok(obj("reTime", reTime, "resultEndTime", time(task.deadline()),
                "startQuestionId", next == null ? "" : next, "lastProblem", next == null ? null : obj("id", next)));
    }

    /**
     * The paper itself: old format (TestPaperParser's keys, audio as paths on this host) or new
     * format (TestPaperV1Entity's keys, audio as full URLs of this server).
     */
    private JsonObject paperContent(String paperId, boolean newFormat) {
        JsonObject paper = paper(paperId);
        if (paper == null || isNew(paper) != newFormat) {
            return fail(1001, "试卷不存在");
        }
        JsonObject data = content(paper).getAsJsonObject("paper").deepCopy();
        if (newFormat) {
            data.getAsJsonObject("paper_detail_data").addProperty("id", paperId);
            JsonArray urls = new JsonArray();
            for (JsonElement path : data.getAsJsonObject("prepare_load_list").getAsJsonArray("sound_eng_urls")) {
                urls.add(baseUrl() + path.getAsString());
            }
            data.getAsJsonObject("prepare_load_list").add("sound_eng_urls", urls);
            for (JsonElement page : data.getAsJsonArray("paper_page_list")) {
                for (JsonElement item : page.getAsJsonArray()) {
                    if (item.getAsJsonObject().has("audio_url")) {
                        item.getAsJsonObject().addProperty("audio_url", baseUrl() + text(item, "audio_url"));
                    }
                }
            }
        } else {
            data.addProperty("id", paperId);
            data.addProperty("pager_id", paperId);
            JsonObject pager = data.getAsJsonObject("pager");
            pager.addProperty("id", paperId);
            pager.addProperty("aname", text(paper, "aname"));
            pager.addProperty("total_time", content(paper).get("totalTime").getAsInt());
            pager.addProperty("total_score", (int) totalPoints(paper, null));
        }
        return ok(data);
    }

    /** One page of the unfinished or the scored tasks, the latest first. */
    private JsonObject records(Map<String, String> p, boolean finished) {
        List<Task> found = new ArrayList<>();
        for (Task task : tasks) {
            if (task.finished == finished) {
                found.add(0, task);
            }
        }
        JsonArray items = new JsonArray();
        for (Task task : page(found, p)) {
            items.add(record(task));
        }
        return ok(items);
    }

    private JsonObject taskScore(Map<String, String> p) {
        Task task = task(p.get("task_id"));
        return task == null ? fail(1001, "任务不存在") : ok(record(task));
    }

    /**
     * A record: exaEnddate is the deadline of an unfinished task and the submit time of a scored
     * one; id is the task id, the result_id of the report.
     */
    private JsonObject record(Task task) {
        return obj("id", task.id, "pagerId", task.paperId, "taskId", task.id, "astring", text(task.paper, "aname"),
                "exaEnddate", time(task.finished ? task.submitted : task.deadline()),
                "scoreStatus", task.finished ? 1 : 0, "score", task.finished ? format(task.score) : "-.-",
                "totalScore", totalPoints(task.paper, null));
    }

    /**
     * Keeps the answers answers[k][problem_id] / answers[k][result] of task_id (a later answer to
     * a problem replaces the earlier one). answer_flag "1" finishes the task and scores it.
     */
    private JsonObject submit(Map<String, String> p) {
        Task task = task(p.get("task_id"));
        if (task == null) {
            return fail(1001, "任务不存在");
        }
        if (task.finished) {
            return fail(1002, "任务已结束");
        }
        for (int k = 0; p.containsKey("answers[" + k + "][problem_id]"); k++) {
            task.answers.put(p.get("answers[" + k + "][problem_id]"), p.getOrDefault("answers[" + k + "][result]", ""));
        }
        if ("1".equals(p.get("answer_flag"))) {
            task.finished = true;
            task.submitted = new Date();
            task.score = totalPoints(task.paper, task);
        }
        return ok(new JsonPrimitive(task.id));
    }

    /** The points of a task's answers in the paper, or with no task the paper's full points. */
    private double totalPoints(JsonObject paper, Task task) {
        double sum = 0;
        for (JsonElement category : content(paper).getAsJsonArray("categories")) {
            sum += points(category.getAsJsonObject().getAsJsonObject("problems"), task);
        }
        return sum;
    }

    /**
     * A key with an "answer" gives its score when the result matches it (trimmed, any case, one
     * of the "|"-separated forms). A key without one is a recorded answer: its result is the
     * evaluator's overall score (0-100), giving that share of the key's score; an empty result
     * gives 0. With no task, every key gives its score.
     */
    private static double points(JsonObject problems, Task task) {
        double sum = 0;
        for (Map.Entry<String, JsonElement> entry : problems.entrySet()) {
            JsonObject key = entry.getValue().getAsJsonObject();
            double score = key.get("score").getAsDouble();
            String result = task == null ? null : task.answers.get(entry.getKey());
            if (task == null) {
                sum += score;
            } else if (result != null) {
                sum += key.has("answer") ? (matches(text(key, "answer"), result) ? score : 0)
                        : score * overall(result) / 100;
            }
        }
        return sum;
    }

    private static boolean matches(String answer, String result) {
        for (String form : answer.split("\\|")) {
            if (form.trim().equalsIgnoreCase(result.trim())) {
                return true;
            }
        }
        return false;
    }

    /** The evaluator's overall score in a result, 0 when the result holds none. */
    private static double overall(String result) {
        return result.trim().matches("\\d+(\\.\\d+)?") ? Math.min(100, Double.parseDouble(result.trim())) : 0;
    }

    // +====================================== 用户与配音 ======================================+

    private JsonObject userInfo() {
        JsonObject info = user.deepCopy();
        info.remove("area");
        info.addProperty("isVip", vipFlag());
        return ok(info);
    }

    /** The app entries, each with this server as its H5 host (m) and as both API base URLs. */
    private JsonObject systemInfo() {
        JsonArray list = new JsonArray();
        for (JsonElement system : systems) {
            JsonObject entry = system.getAsJsonObject().deepCopy();
            entry.add("url", obj("m", host(), "api", baseUrl(), "api2", baseUrl()));
            list.add(entry);
        }
        return ok(list);
    }

    /** One page (10, "page" from 1) of the videos of period_id and type_id ("0" for any). */
    private JsonObject videoList(Map<String, String> p) {
        String period = p.getOrDefault("period_id", "0");
        String type = p.getOrDefault("type_id", "0");
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement video : videos.getAsJsonArray("videos")) {
            if (("0".equals(period) || period.equals(text(video, "periodId")))
                    && ("0".equals(type) || type.equals(text(video, "typeId")))) {
                found.add(video.getAsJsonObject());
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject video : page(found, p)) {
            list.add(video(video));
        }
        return ok(obj("videoList", list));
    }

    /** Ten videos in the data's order, starting at a place that moves on by one every day. */
    private JsonObject todayRecommend() {
        JsonArray all = videos.getAsJsonArray("videos");
        int first = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % all.size();
        JsonArray list = new JsonArray();
        for (int i = 0; i < Math.min(RECOMMEND_COUNT, all.size()); i++) {
            list.add(video(all.get((first + i) % all.size()).getAsJsonObject()));
        }
        return ok(list);
    }

    /** A video as the app gets it: its cover path is a URL on this server. */
    private JsonObject video(JsonObject video) {
        JsonObject copy = video.deepCopy();
        copy.addProperty("coverUrl", host() + text(video, "coverUrl"));
        return copy;
    }

    // +====================================== 数据 ======================================+

    private JsonObject paper(String id) {
        for (JsonElement paper : papers) {
            if (text(paper, "id").equals(id)) {
                return paper.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean isNew(JsonObject paper) {
        return Long.parseLong(text(paper, "id")) > LAST_OLD_PAPER;
    }

    /** A paper's questions, categories and answer keys: one content file for each format. */
    private JsonObject content(JsonObject paper) {
        return isNew(paper) ? newContent : oldContent;
    }

    private Task task(String id) {
        for (Task task : tasks) {
            if (task.id.equals(id)) {
                return task;
            }
        }
        return null;
    }

    /** The latest finished or unfinished task of a paper, or null. */
    private Task findTask(String paperId, boolean finished) {
        Task found = null;
        for (Task task : tasks) {
            if (task.paperId.equals(paperId) && task.finished == finished) {
                found = task;
            }
        }
        return found;
    }

    private int vipFlag() {
        return vip ? 1 : 0;
    }

    /** Every *.mp3 string of a content file, as a path from the root. */
    private void collectAudio(JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                collectAudio(entry.getValue());
            }
        } else if (element.isJsonArray()) {
            for (JsonElement child : element.getAsJsonArray()) {
                collectAudio(child);
            }
        } else if (element.isJsonPrimitive() && element.getAsString().endsWith(".mp3")) {
            String path = element.getAsString();
            audioPaths.add(path.startsWith("/") ? path : "/" + path);
        }
    }

    private static JsonElement read(String name) throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("missing data file " + name);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Half a second of silence: 8 kHz, 16-bit mono PCM in a RIFF/WAVE file. */
    private static byte[] silentWav() {
        int rate = 8000;
        int dataLength = rate;
        ByteBuffer wav = ByteBuffer.allocate(44 + dataLength).order(ByteOrder.LITTLE_ENDIAN);
        wav.put(ascii("RIFF")).putInt(36 + dataLength).put(ascii("WAVE"))
                .put(ascii("fmt ")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put(ascii("data")).putInt(dataLength);
        return wav.array();
    }

    private static byte[] ascii(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }

    // +====================================== JSON ======================================+

    private static <T> List<T> page(List<T> all, Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "1"));
        int from = Math.min(all.size(), Math.max(0, (page - 1) * PAGE_SIZE));
        return all.subList(from, Math.min(all.size(), from + PAGE_SIZE));
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject answer = obj("status", OK, "msg", "ok");
        answer.add("data", data);
        return answer;
    }

    private static JsonObject fail(int status, String msg) {
        return obj("status", status, "msg", msg);
    }

    /** An object of key/value pairs; values are JSON elements, strings, numbers or null. */
    private static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            JsonElement element = value == null ? JsonNull.INSTANCE
                    : value instanceof JsonElement ? (JsonElement) value
                    : value instanceof Number ? new JsonPrimitive((Number) value)
                    : new JsonPrimitive(String.valueOf(value));
            object.add((String) pairs[i], element);
        }
        return object;
    }

    private static String text(JsonElement object, String key) {
        JsonElement value = object.getAsJsonObject().get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A score with one decimal, e.g. "7.5". */
    private static String format(double score) {
        return String.format(Locale.US, "%.1f", score);
    }

    /** "yyyy-MM-dd HH:mm:ss", the time format of the app's records. */
    private static String time(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }

    /** A published paper of the user. */
    private static final class Task {
        final String id;
        final JsonObject paper;
        final String paperId;
        final Date published = new Date();
        /** problem id → the latest result. */
        final Map<String, String> answers = new LinkedHashMap<>();
        long started;
        boolean finished;
        Date submitted;
        double score;

        Task(String id, JsonObject paper) {
            this.id = id;
            this.paper = paper;
            this.paperId = text(paper, "id");
        }

        Date deadline() {
            return new Date(published.getTime() + TASK_DAYS * 24L * 3600 * 1000);
        }
    }
}
