package stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Stand-in for the dialect dictionary's HTTP server, which cannot be had here. It serves the
 * endpoints the app calls (form POSTs, multipart uploads in part "uploadFile", GET pages and
 * files) on 127.0.0.1, from data kept in memory and seeded from seed.json; uploaded files go to a
 * temp folder and are served under /voice/ and /head/. The app keeps its fixed addresses: point
 * the JVM's http.proxyHost/http.proxyPort here and requests are routed by path.
 *
 * Its own rules: a recording earns POINTS marks in its dialect; a user's level number is
 * total/POINTS_PER_LEVEL + 1 (at most 60), shown as tier#number with the tiers 青铜 白银 黄金 铂金 钻石
 * 王者 of ten numbers each.
 */
public class StubServer {
    public static final int POINTS = 10;
    public static final int POINTS_PER_LEVEL = 20;
    private static final String[] TIERS = {"青铜", "白银", "黄金", "铂金", "钻石", "王者"};

    private final Gson gson = new Gson();
    private final HttpServer server;
    private final Path files;
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();
    private int requests;
    private int active;

    public StubServer() throws IOException {
        files = Files.createTempDirectory("stub-files");
        seed();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Points the JVM's HTTP proxy, and so OkHttp, at this server. */
    public StubServer useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Requests received so far and those still being answered; lets callers wait for quiet. */
    public synchronized int[] traffic() {
        return new int[]{requests, active};
    }

    /** Where an uploaded file, named as the app's rows name it, is kept. */
    public Path file(String name) {
        return files.resolve(name);
    }

    /** A stored field of a user, such as the counts that userAddTextCount keeps. */
    public synchronized String userField(String phone, String field) {
        Map<String, String> user = first("user", "UserPhone", phone);
        return user == null ? null : user.get(field);
    }

    private void seed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/seed.json")) {
            Map<String, List<Map<String, String>>> seed = gson.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, List<Map<String, String>>>>() {}.getType());
            for (Map<String, String> d : seed.get("dialects")) insert("dialect", d);
            for (Map<String, String> w : seed.get("words")) addWord(w.get("DialectId"), w.get("Word"), w.get("VoiceMean"), w.get("VoiceGuide"));
            for (Map<String, String> s : seed.get("sentences")) insert("sentence", s);
            for (Map<String, String> u : seed.get("users")) {
                Map<String, String> user = newUser(u.get("UserPhone"), u.get("Password"));
                user.putAll(u);
            }
            for (Map<String, String> p : seed.get("posts")) addPost(p.get("DialectId"), p.get("UserPhone"), p.get("Content"), p.get("Time"));
            for (Map<String, String> c : seed.get("comments")) insert("comment", c);
        }
    }

    // ------------------------------------------------------------------ plumbing

    private void handle(HttpExchange ex) throws IOException {
        synchronized (this) {
            requests++;
            active++;
        }
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            Map<String, String> form = new HashMap<>();
            byte[] upload = null;
            if (type != null && type.startsWith("multipart/form-data")) {
                upload = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), form);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), form);
            }
            parseForm(ex.getRequestURI().getRawQuery(), form);
            if (path.startsWith("/voice/") || path.startsWith("/head/")) {
                serveFile(ex, path.substring(path.indexOf('/', 1) + 1));
                return;
            }
            String answer;
            synchronized (this) {
                answer = route(path.substring(1), form, upload);
            }
            if (answer == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, answer.startsWith("<html>") ? "text/html" : "application/json", answer.getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            synchronized (this) {
                active--;
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path file = file(name).normalize();
        if (!file.startsWith(files) || !Files.isRegularFile(file)) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(file));
        }
    }

    private static void parseForm(String text, Map<String, String> form) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Puts the text parts into form and returns the bytes of the file part, if any. */
    private static byte[] parseMultipart(byte[] body, String boundary, Map<String, String> form) {
        byte[] mark = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        byte[] file = null;
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headersStart = start + mark.length + 2;
            int next = indexOf(body, mark, headersStart);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
            String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headers.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (headers.contains("filename=")) {
                file = content;
            } else {
                form.put(name, new String(content, StandardCharsets.UTF_8));
            }
            start = next;
        }
        return file;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ------------------------------------------------------------------ data

    private List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    private Map<String, String> insert(String name, Map<String, String> row) {
        int id = ids.merge(name, 1, Integer::sum);
        Map<String, String> copy = new LinkedHashMap<>();
        copy.put("Id", String.valueOf(id));
        copy.putAll(row);
        table(name).add(copy);
        return copy;
    }

    private List<Map<String, String>> where(String name, Predicate<Map<String, String>> test) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : table(name)) {
            if (test.test(row)) rows.add(row);
        }
        return rows;
    }

    private Map<String, String> first(String name, String key, String value) {
        List<Map<String, String>> rows = where(name, r -> value != null && value.equals(r.get(key)));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Map<String, String> row(String... keyValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
        }
        return row;
    }

    private String result(int code, String msg) {
        return gson.toJson(row("code", String.valueOf(code), "msg", msg));
    }

    private static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private Map<String, String> newUser(String phone, String password) {
        return insert("user", row("UserPhone", phone, "Password", password, "Nickname", "用户" + phone.substring(Math.max(0, phone.length() - 4)),
                "HeadImg", "", "Credits", "0", "CreateTime", now("yyyy-MM-dd HH:mm:ss"), "Sex", "", "Birth", "", "Place", "", "Description", "",
                "TextCount", "0", "SentenceCount", "0"));
    }

    private Map<String, String> addWord(String dialectId, String word, String mean, String guide) {
        Map<String, String> dialect = first("dialect", "Id", dialectId);
        return insert("word", row("Word", word, "Description", "", "DialectId", dialectId,
                "DialectName", dialect == null ? "" : dialect.get("Name"), "VoiceMean", mean, "VoiceGuide", guide));
    }

    private Map<String, String> findWord(String dialectId, String word) {
        List<Map<String, String>> rows = where("word", w -> w.get("DialectId").equals(dialectId) && w.get("Word").equals(word));
        return rows.isEmpty() ? null : rows.get(0);
    }

    private void addPost(String dialectId, String phone, String content, String time) {
        Map<String, String> dialect = first("dialect", "Id", dialectId);
        Map<String, String> user = first("user", "UserPhone", phone);
        insert("talkMain", row("Number", String.valueOf(where("talkMain", p -> p.get("DialectId").equals(dialectId)).size() + 1),
                "DialectId", dialectId, "DialectName", dialect == null ? "" : dialect.get("Name"), "UserId", phone,
                "UserName", user == null ? "" : user.get("Nickname"), "UserHead", user == null ? "" : user.get("HeadImg"),
                "Content", content, "Time", time, "ReplyCount", "0"));
    }

    private int mark(String phone, String dialectId) {
        int mark = 0;
        for (Map<String, String> voice : table("voice")) {
            if (voice.get("UserId").equals(phone) && (dialectId == null || voice.get("DialectId").equals(dialectId))) {
                mark += POINTS;
            }
        }
        return mark;
    }

    static int level(int mark) {
        return Math.min(60, mark / POINTS_PER_LEVEL + 1);
    }

    static String levelName(int mark) {
        int level = level(mark);
        return TIERS[(level - 1) / 10] + "#" + ((level - 1) % 10 + 1);
    }

    /** Rank rows of a dialect, highest mark first (compared as numbers). */
    private List<Map<String, String>> rank(String dialectId) {
        Map<String, String> dialect = first("dialect", "Id", dialectId);
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> user : table("user")) {
            int mark = mark(user.get("UserPhone"), dialectId);
            if (mark > 0) {
                rows.add(row("Id", user.get("Id"), "Mark", String.valueOf(mark), "DialectId", dialectId,
                        "DialectName", dialect == null ? "" : dialect.get("Name"), "UserId", user.get("UserPhone"),
                        "UserName", user.get("Nickname"), "UserHead", user.get("HeadImg"),
                        "LevelName", levelName(mark(user.get("UserPhone"), null))));
            }
        }
        rows.sort(Comparator.comparingInt((Map<String, String> r) -> Integer.parseInt(r.get("Mark"))).reversed());
        return rows;
    }

    private String saveUpload(byte[] upload, String suffix) {
        String name = "f" + System.nanoTime() + suffix;
        try {
            Files.write(file(name), upload);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return name;
    }

    private String addVoice(Map<String, String> f, byte[] upload, String wordId, String wordName) {
        Map<String, String> user = first("user", "UserPhone", f.get("userId"));
        if (upload == null || user == null) return result(101, "上传失败");
        Map<String, String> voice = insert("voice", row("DialectId", f.get("dialectId"), "WordId", wordId,
                "UserId", user.get("UserPhone"), "Src", saveUpload(upload, ".amr"), "Time", now("yyyy-MM-dd-HH-mm-ss"),
                "DialectName", f.get("dialectName"), "WordName", wordName, "UserHead", user.get("HeadImg"), "UserName", user.get("Nickname")));
        user.put("Credits", String.valueOf(mark(user.get("UserPhone"), null)));
        return result(200, gson.toJson(voice));
    }

    private boolean focused(String userId, String type, String focusId) {
        return !where("focus", r -> r.get("UserId").equals(userId) && r.get("FocusType").equals(type) && r.get("FocusId").equals(focusId)).isEmpty();
    }

    private String focus(String userId, String type, String focusId) {
        if (first("user", "Id", userId) == null) return result(101, "请先登录");
        if (!focused(userId, type, focusId)) insert("focus", row("UserId", userId, "FocusType", type, "FocusId", focusId));
        return result(200, "关注成功");
    }

    private static String page(String title) {
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>方言词典" + title + "。</p></body></html>";
    }

    // ------------------------------------------------------------------ endpoints

    private String route(String path, Map<String, String> f, byte[] upload) {
        String phone = f.get("userPhone");
        Map<String, String> user = first("user", "UserPhone", phone);
        switch (path) {
            case "register":
                if (user != null) return result(100, "该手机号已注册");
                newUser(phone, f.get("password"));
                return "ok";
            case "login":
                if (user == null) return result(101, "用户不存在");
                if (!user.get("Password").equals(f.get("password"))) return result(102, "密码错误");
                return result(200, gson.toJson(user));
            case "userInfo":
            case "userHead":
                return user == null ? "{}" : gson.toJson(user);
            case "changeName":
                if (user == null) return result(101, "用户不存在");
                user.put("Nickname", f.get("nickname"));
                return result(200, "修改成功");
            case "changeUserInfo":
                if (user == null) return result(101, "用户不存在");
                for (String key : new String[]{"sex", "birth", "place", "description"}) {
                    user.put(Character.toUpperCase(key.charAt(0)) + key.substring(1), f.getOrDefault(key, ""));
                }
                return result(200, "修改成功");
            case "uploadHead":
                if (user == null || upload == null) return result(101, "上传失败");
                user.put("HeadImg", saveUpload(upload, ".jpg"));
                return gson.toJson(user);
            case "searchDialect":
                return gson.toJson(where("dialect", d -> d.get("Name").contains(f.getOrDefault("dialect", ""))));
            case "addDialect":
                return result(200, gson.toJson(insert("dialect", row("Name", f.get("name"), "Description", ""))));
            case "dialectDetail":
                Map<String, String> dialect = first("dialect", "Id", f.get("dialectId"));
                return dialect == null ? "{}" : gson.toJson(dialect);
            case "dialectDescription":
                dialect = first("dialect", "Id", f.get("dialectId"));
                if (dialect == null) return result(101, "方言不存在");
                dialect.put("Description", f.get("description"));
                return result(200, "修改成功");
            case "searchWord":
                return gson.toJson(where("word", w -> w.get("DialectId").equals(f.get("dialectId")) && w.get("Word").contains(f.getOrDefault("word", ""))));
            case "searchWordRight":
                return gson.toJson(where("word", w -> w.get("DialectId").equals(f.get("dialectId")) && w.get("Word").equals(f.get("word"))));
            case "addWord":
                Map<String, String> word = findWord(f.get("dialectId"), f.get("word"));
                if (word == null) word = addWord(f.get("dialectId"), f.get("word"), "", "");
                return result(200, gson.toJson(word));
            case "changeVoiceMean":
            case "changeVoiceGuide":
                word = first("word", "Id", f.get("wordId"));
                if (word == null) return result(101, "词语不存在");
                String key = path.equals("changeVoiceMean") ? "voiceMean" : "voiceGuide";
                word.put(path.equals("changeVoiceMean") ? "VoiceMean" : "VoiceGuide", f.get(key));
                return result(200, "修改成功");
            case "voiceList":
                return gson.toJson(where("voice", v -> v.get("WordId").equals(f.get("wordId"))));
            case "userVoiceList":
                return gson.toJson(where("voice", v -> v.get("UserId").equals(phone)));
            case "uploadVoice":
                word = first("word", "Id", f.get("wordId"));
                return addVoice(f, upload, f.get("wordId"), word == null ? "" : word.get("Word"));
            case "uploadTextVoice":
                word = findWord(f.get("dialectId"), f.get("wordName"));
                return addVoice(f, upload, word == null ? "" : word.get("Id"), f.get("wordName"));
            case "userTextList":
                return gson.toJson(where("word", w -> where("voice", v -> v.get("UserId").equals(phone)
                        && v.get("DialectId").equals(w.get("DialectId")) && v.get("WordName").equals(w.get("Word"))).isEmpty()));
            case "userSentenceList":
                return gson.toJson(table("sentence"));
            case "userAddTextCount":
            case "userAddSentenceCount":
                if (user == null) return result(101, "用户不存在");
                String counter = path.equals("userAddTextCount") ? "TextCount" : "SentenceCount";
                user.put(counter, String.valueOf(Integer.parseInt(user.get(counter)) + 1));
                return result(200, user.get(counter));
            case "talkMainList":
                return gson.toJson(where("talkMain", p -> p.get("DialectId").equals(f.get("dialectId"))));
            case "addTalkMain":
                if (user == null) return result(101, "请先登录");
                addPost(f.get("dialectId"), phone, f.get("content"), now("yyyy-MM-dd HH:mm:ss"));
                return result(200, "发布成功");
            case "talkReplyList":
                return gson.toJson(where("talkReply", r -> r.get("TalkMainId").equals(f.get("talkMainId"))));
            case "addTalkReply":
                Map<String, String> post = first("talkMain", "Id", f.get("talkMainId"));
                if (user == null || post == null) return result(101, "回复失败");
                insert("talkReply", row("Number", String.valueOf(Integer.parseInt(post.get("ReplyCount")) + 1), "TalkMainId", post.get("Id"),
                        "DialectId", post.get("DialectId"), "DialectName", post.get("DialectName"), "UserId", phone,
                        "UserName", user.get("Nickname"), "UserHead", user.get("HeadImg"), "Content", f.get("content"),
                        "Time", now("yyyy-MM-dd HH:mm:ss")));
                post.put("ReplyCount", String.valueOf(Integer.parseInt(post.get("ReplyCount")) + 1));
                return result(200, "回复成功");
            case "addFocusDialect":
                return focus(f.get("userId"), f.get("focusType"), f.get("focusId"));
            case "checkFocus":
                return focused(f.get("userId"), f.get("focusType"), f.get("focusId")) ? result(200, "已关注") : result(100, "未关注");
            case "addFocusUser":
                return focus(f.get("userId"), "user", f.get("focusId"));
            case "checkFocusUser":
                Map<String, String> other = first("user", "UserPhone", f.get("focusPhone"));
                return other != null && focused(f.get("userId"), "user", other.get("Id")) ? result(200, "已关注") : result(100, "未关注");
            case "addFocusWord":
                return focus(f.get("userId"), "word", f.get("dialectId") + "#" + f.get("word"));
            case "focusList":
                List<Map<String, String>> rows = new ArrayList<>();
                for (Map<String, String> r : where("focus", r -> r.get("UserId").equals(f.get("userId")) && r.get("FocusType").equals(f.get("focusType")))) {
                    String id = r.get("FocusId");
                    if (r.get("FocusType").equals("word")) {
                        String[] parts = id.split("#", 2);
                        word = findWord(parts[0], parts[1]);
                        dialect = first("dialect", "Id", parts[0]);
                        rows.add(word != null ? word : row("Word", parts[1], "DialectId", parts[0], "DialectName", dialect == null ? "" : dialect.get("Name")));
                    } else {
                        Map<String, String> target = first(r.get("FocusType"), "Id", id);
                        if (target != null) rows.add(target);
                    }
                }
                return gson.toJson(rows);
            case "commentListNew":
                return gson.toJson(table("comment"));
            case "dialectRank":
                return gson.toJson(rank(f.get("dialectId")));
            case "dialectMyRank":
                List<Map<String, String>> rank = rank(f.get("dialectId"));
                for (int i = 0; i < rank.size(); i++) {
                    if (rank.get(i).get("UserId").equals(phone)) return result(200, String.valueOf(i + 1));
                }
                return result(200, "-1");
            case "userMark":
                if (user == null) return result(101, "用户不存在");
                List<Map<String, String>> detail = new ArrayList<>();
                for (Map<String, String> d : table("dialect")) {
                    int mark = mark(phone, d.get("Id"));
                    if (mark > 0) {
                        detail.add(row("Mark", String.valueOf(mark), "DialectId", d.get("Id"), "DialectName", d.get("Name"),
                                "UserId", phone, "UserName", user.get("Nickname")));
                    }
                }
                int total = mark(phone, null);
                return result(200, gson.toJson(row("UserPhone", phone, "Nickname", user.get("Nickname"), "WordMark", String.valueOf(total),
                        "WordLevel", String.valueOf(level(total)), "WordLevelName", levelName(total), "WordMarkDetail", gson.toJson(detail))));
            case "privacyDialect":
                return page("隐私政策");
            case "userPrivacyDialect":
                return page("用户协议");
            case "copyrightsDialect":
                return page("版权声明");
            default:
                return null;
        }
    }
}
