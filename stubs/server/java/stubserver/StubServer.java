/*
 * Stands in for the app's REST backend (the real server behind http://<host>:8721/api cannot be had),
 * for its SMS gateway (captchas are written to log() and stdout), and for Qiniu's upload service
 * (POST /upload?key=&token=); it also serves the content files and the update APK under /files/{name}.
 * State lives in memory per instance; the seed data comes from stubserver/seed.json on the class path.
 *
 * Run it alone (from /work/main; JAR = the android-all jar, which holds org.json):
 *   javac -d /tmp/srv -cp JAR $(find stubs/server/java -name '*.java')
 *   java -cp /tmp/srv:stubs/server/resources:JAR stubserver.StubServer [port]
 * Port: args[0], else System property server.port, else 8721 (0 = a free port). It prints the API base.
 * Settings read at request time: server.version.code, server.version.force ("true"), server.apk (file path).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {

    private static final String PHONE = "(\\+86|86)?1[0-9]{10}";

    private final HttpServer http;
    private final JSONObject seed;
    private final List<String> log = new ArrayList<>();
    private final Random random = new Random();
    private final Map<String, byte[]> files = new HashMap<>();      // seed files and uploads, by name
    private final Set<String> uploaded = new HashSet<>();           // keys stored through /upload
    private final Set<String> qiniuTokens = new HashSet<>();
    private final Map<String, User> users = new LinkedHashMap<>();  // by eid
    private final Map<String, String> captchas = new HashMap<>();   // phone -> code not used yet
    private final Map<String, String> coupons = new LinkedHashMap<>(); // code -> eid of redeemer, "" = unused
    private final Map<String, Order> orders = new HashMap<>();
    private int nextEid = 10001;
    private int nextOrder = 9001;

    static class User {
        String eid, mobile, password, name = "", avatar = "";
        long grade, textbook, subject;
        boolean access;
        JSONObject profile = new JSONObject();  // teacherName, teacherMobile, xiaoqu, shangke, location
        String token;                            // current token, null after logout
        Set<String> oldTokens = new HashSet<>(); // tokens replaced by a later login
        Set<Long> favs = new HashSet<>();        // question and example ids
        Map<Long, Sub> subs = new LinkedHashMap<>(); // handed-in papers by paper id
        Set<String> seen = new HashSet<>();      // "date:chapter:id" / "date:example:courseId"
    }

    static class Sub {
        int score;
        String day;
    }

    static class Order {
        String id, eid, channel;
        JSONObject product;
        int state = 1; // 1 = paying; nothing here ever pays it
        long created = System.currentTimeMillis() / 1000;
    }

    /** A non-200 answer {code, msg}. */
    static class Reply extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;

        Reply(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException, JSONException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            seed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        JSONArray us = seed.getJSONArray("users");
        for (int i = 0; i < us.length(); i++) {
            JSONObject s = us.getJSONObject(i);
            User u = new User();
            u.eid = s.getString("eid");
            u.mobile = s.getString("mobile");
            u.password = s.getString("password");
            u.name = s.optString("name");
            u.grade = s.optLong("grade");
            u.textbook = s.optLong("textbook");
            u.subject = s.optLong("subject");
            u.profile = s;
            users.put(u.eid, u);
            nextEid = Math.max(nextEid, Integer.parseInt(u.eid) + 1);
        }
        JSONArray cs = seed.getJSONArray("coupons");
        for (int i = 0; i < cs.length(); i++) {
            coupons.put(cs.getString(i), "");
        }
        for (String table : new String[]{"chapters", "courses", "examples", "questions"}) {
            for (JSONObject o : where(table, null, 0)) {
                for (String field : new String[]{"img", "title", "answer", "video"}) {
                    String name = o.optString(field);
                    if (name.endsWith(".png")) {
                        files.put(name, png(64, 48, 0x808080 | (name.hashCode() & 0x7f7f7f)));
                    } else if (!name.isEmpty()) {
                        files.put(name, ("stub video " + name).getBytes(StandardCharsets.UTF_8));
                    }
                }
            }
        }
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (JSONException e) {
            throw new IllegalStateException("bad seed.json", e);
        }
    }

    public static void main(String[] args) {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("server.port", "8721"));
        StubServer server = start(port);
        System.out.println("Stub server API base: " + server.apiBase());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String root() {
        return "http://127.0.0.1:" + port();
    }

    public String apiBase() {
        return root() + "/api";
    }

    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void log(String line) {
        synchronized (log) {
            log.add(line);
        }
        System.out.println(line);
    }

    // ---- HTTP plumbing ----

    static class Req {
        final HttpExchange ex;
        final String method;
        final String[] segs; // decoded path segments after /api/ (empty ones kept)
        final List<String> p = new ArrayList<>();

        Req(HttpExchange ex, String path) {
            this.ex = ex;
            method = ex.getRequestMethod();
            segs = path.split("/", -1);
            for (int i = 0; i < segs.length; i++) {
                segs[i] = decode(segs[i]);
            }
        }

        /** Matches method and path pattern; each "*" segment is captured into p. */
        boolean is(String m, String pattern) {
            String[] ps = pattern.split("/", -1);
            if (!m.equals(method) || ps.length != segs.length) {
                return false;
            }
            List<String> got = new ArrayList<>();
            for (int i = 0; i < ps.length; i++) {
                if (ps[i].equals("*")) {
                    got.add(segs[i]);
                } else if (!ps[i].equals(segs[i])) {
                    return false;
                }
            }
            p.clear();
            p.addAll(got);
            return true;
        }

        long id(int i) {
            return toId(p.get(i));
        }

        String header(String name) {
            String v = ex.getRequestHeaders().getFirst(name);
            return v == null ? "" : v;
        }

        JSONObject body() throws IOException, Reply {
            String s = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            try {
                return s.isEmpty() ? new JSONObject() : new JSONObject(s);
            } catch (JSONException e) {
                throw new Reply(400, "请求格式错误");
            }
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static long toId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.startsWith("/api/")) {
                Req r = new Req(ex, path.substring(5));
                if (r.is("GET", "mind/*")) {
                    String html;
                    synchronized (this) {
                        html = mind(r);
                    }
                    send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                    return;
                }
                JSONObject answer;
                try {
                    synchronized (this) {
                        answer = api(r);
                    }
                } catch (Reply e) {
                    answer = new JSONObject().put("code", e.code).put("msg", e.getMessage());
                }
                int status = answer == null ? 404 : 200;
                if (answer == null) {
                    answer = new JSONObject().put("code", 404).put("msg", "接口不存在");
                }
                sendJson(ex, status, answer);
            } else if (path.equals("/upload") && ex.getRequestMethod().equals("POST")) {
                upload(ex);
            } else if (path.startsWith("/files/") && ex.getRequestMethod().equals("GET")) {
                String name = decode(path.substring(7));
                byte[] data;
                synchronized (this) {
                    data = file(name);
                }
                if (data == null) {
                    sendJson(ex, 404, new JSONObject().put("error", "no such file"));
                } else {
                    send(ex, 200, contentType(name), data);
                }
            } else {
                sendJson(ex, 404, new JSONObject().put("error", "not found"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, 500, new JSONObject().put("code", 500).put("msg", "服务器错误"));
            } catch (JSONException ignored) {
                // cannot happen for these values
            }
        } finally {
            ex.close();
        }
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject o) throws IOException {
        send(ex, status, "application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
    }

    private static String contentType(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        } else if (name.endsWith(".jpg") || name.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (name.endsWith(".mp4")) {
            return "video/mp4";
        } else if (name.endsWith(".apk")) {
            return "application/vnd.android.package-archive";
        }
        return "application/octet-stream";
    }

    private static JSONObject ok(String msg, Object object) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", msg).put("object", object);
    }

    private static JSONObject okArray(JSONArray array) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "成功").put("array", array);
    }

    // ---- seed look-ups ----

    /** Rows of a seed table whose field equals value (all rows when field is null). */
    private List<JSONObject> where(String table, String field, long value) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = seed.optJSONArray(table);
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.optJSONObject(i);
            if (field == null || o.optLong(field) == value) {
                out.add(o);
            }
        }
        return out;
    }

    private JSONObject find(String table, long id) {
        List<JSONObject> l = where(table, "id", id);
        return l.isEmpty() ? null : l.get(0);
    }

    private JSONObject need(String table, long id, String msg) throws Reply {
        JSONObject o = find(table, id);
        if (o == null) {
            throw new Reply(404, msg);
        }
        return o;
    }

    private JSONObject paper(long id, int type) throws Reply {
        JSONObject p = find("papers", id);
        if (p == null || p.optInt("type") != type) {
            throw new Reply(404, "试卷不存在");
        }
        return p;
    }

    private List<JSONObject> papersOfChapter(long chapterId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject c : where("courses", "chapter", chapterId)) {
            out.addAll(where("papers", "course", c.optLong("id")));
        }
        return out;
    }

    private String url(String name) {
        return name.isEmpty() ? "" : root() + "/files/" + name;
    }

    private static JSONObject idName(JSONObject o) throws JSONException {
        return new JSONObject().put("id", o.optLong("id")).put("name", o.optString("name"));
    }

    private JSONArray idNames(String table) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : where(table, null, 0)) {
            a.put(idName(o));
        }
        return a;
    }

    private JSONObject chapterJson(JSONObject c) throws JSONException {
        return idName(c).put("img", url(c.optString("img")));
    }

    private JSONObject itemJson(JSONObject o, User u) throws JSONException {
        JSONObject j = new JSONObject().put("id", o.optLong("id")).put("title", url(o.optString("title")))
                .put("answer", url(o.optString("answer"))).put("video", url(o.optString("video")))
                .put("fav", u.favs.contains(o.optLong("id")) ? 1 : 0);
        if (o.has("score")) {
            j.put("score", o.optInt("score"));
        }
        return j;
    }

    private JSONObject paperItem(JSONObject p, User u) throws JSONException {
        Sub s = u.subs.get(p.optLong("id"));
        return idName(p).put("score", s == null ? 0 : s.score).put("submited", s == null ? 0 : 1)
                .put("type", p.optInt("type"));
    }

    private JSONObject userJson(User u) throws JSONException {
        return new JSONObject().put("eid", u.eid).put("token", u.token).put("sid", u.subject)
                .put("textbookId", u.textbook == 0 ? "" : String.valueOf(u.textbook)).put("name", u.name)
                .put("avatar", u.avatar.isEmpty() ? "" : root() + "/files/" + u.avatar);
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    private User auth(Req r) throws Reply {
        User u = users.get(r.header("ukey"));
        String t = r.header("token");
        if (u != null && !t.isEmpty() && t.equals(u.token)) {
            return u;
        }
        if (u != null && u.oldTokens.contains(t)) {
            throw new Reply(900, "您的账号已在其他设备登录");
        }
        throw new Reply(401, "请先登录");
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    // ---- the API ----

    /** Answers one /api request; null = no such endpoint. */
    private JSONObject api(Req r) throws Exception {
        // plain requests
        if (r.is("GET", "sys/version/com.example.knowledge")) {
            return ok("成功", version());
        } else if (r.is("GET", "sys/captcha/*")) {
            return captcha(r.p.get(0));
        } else if (r.is("POST", "user/signup")) {
            return signup(r.body());
        } else if (r.is("POST", "user/login")) {
            return login(r.body());
        } else if (r.is("POST", "user/forgot")) {
            return forgot(r.body());
        } else if (r.is("GET", "user/grade")) {
            return okArray(idNames("grades"));
        } else if (r.is("GET", "user/textbook")) {
            return okArray(idNames("textbooks"));
        } else if (r.is("GET", "user/subject/*")) {
            return okArray(subjectsOf(r.id(0)));
        }
        // account and learning info
        if (r.is("POST", "user/logout")) {
            auth(r).token = null;
            return ok("已退出登录", null);
        } else if (r.is("POST", "user/submit/*/*")) {
            return learnInfo(auth(r), r.id(0), r.id(1), 0);
        } else if (r.is("POST", "user/center/changeLearnInfo")) {
            User u = auth(r);
            JSONObject b = r.body();
            return learnInfo(u, b.optLong("gradeId"), b.optLong("sid"), b.optLong("textId"));
        } else if (r.is("POST", "user/center/userinfo")) {
            return ok("成功", userInfo(auth(r), r.ex.getRemoteAddress().getAddress().getHostAddress()));
        } else if (r.is("POST", "user/center/userinfo/updateName/")) {
            User u = auth(r);
            String name = r.body().optString("name").trim();
            if (name.isEmpty()) {
                throw new Reply(400, "昵称不能为空");
            } else if (name.length() > 20) {
                throw new Reply(400, "昵称不能超过20个字");
            }
            u.name = name;
            return ok("修改成功", null);
        } else if (r.is("POST", "user/center/avatar")) {
            User u = auth(r);
            String key = r.body().optString("avatar");
            if (!uploaded.contains(key)) {
                throw new Reply(400, "头像图片未上传");
            }
            u.avatar = key;
            return ok("修改成功", null);
        }
        // content
        if (r.is("POST", "biz/subject//*/chapters")) {
            auth(r);
            need("subjects", r.id(0), "学科不存在");
            JSONArray a = new JSONArray();
            for (JSONObject c : where("chapters", "subject", r.id(0))) {
                a.put(chapterJson(c));
            }
            return ok("成功", new JSONObject().put("chapters", a));
        } else if (r.is("GET", "course/*/tabs")) {
            auth(r);
            JSONObject c = need("courses", r.id(0), "课程不存在");
            long id = r.id(0);
            int exercise = 0;
            int exam = 0;
            for (JSONObject p : where("papers", "course", id)) {
                if (p.optInt("type") == 1) {
                    exercise++;
                } else {
                    exam++;
                }
            }
            return okArray(new JSONArray().put(url(c.optString("video")))
                    .put(where("examples", "course", id).size()).put(exercise).put(exam));
        } else if (r.is("GET", "course/*/examples")) {
            User u = auth(r);
            need("courses", r.id(0), "课程不存在");
            u.seen.add(today() + ":example:" + r.id(0));
            return okArray(items(u, "examples", "course", r.id(0), false));
        } else if (r.is("GET", "course/*/exercise/papers")) {
            return okArray(coursePapers(auth(r), r.id(0), 1));
        } else if (r.is("GET", "course/*/exam/papers")) {
            return okArray(coursePapers(auth(r), r.id(0), 2));
        } else if (r.is("GET", "course/exercise/*/list") || r.is("GET", "course/exam/*/list")) {
            User u = auth(r);
            paper(r.id(0), r.segs[1].equals("exercise") ? 1 : 2);
            return okArray(items(u, "questions", "paper", r.id(0), false));
        } else if (r.is("GET", "course/exam/*/home")) {
            auth(r);
            JSONObject p = paper(r.id(0), 2);
            return okArray(new JSONArray().put(new JSONObject().put("name", p.optString("name"))
                    .put("count", where("questions", "paper", r.id(0)).size())
                    .put("limittime", p.optInt("limittime"))));
        } else if (r.is("POST", "biz/mind_auth/")) {
            return ok("成功", auth(r).access ? 1 : 0);
        } else if (r.is("POST", "biz/search2")) {
            return search(auth(r), r.body().optString("name").trim());
        }
        // access and payments
        if (r.is("POST", "user/center/coupon/*")) {
            User u = auth(r);
            String code = r.p.get(0).trim();
            if (!coupons.containsKey(code)) {
                throw new Reply(400, "兑换码无效");
            } else if (!coupons.get(code).isEmpty()) {
                throw new Reply(400, "兑换码已被使用");
            }
            coupons.put(code, u.eid);
            u.access = true;
            return ok("兑换成功", null);
        } else if (r.is("GET", "biz/applePorducts")) {
            auth(r);
            JSONArray a = new JSONArray();
            for (JSONObject p : where("products", null, 0)) {
                a.put(new JSONObject(p.toString()));
            }
            return okArray(a);
        } else if (r.is("POST", "pay/wx/order/*")) {
            return newOrder(auth(r), r.p.get(0), "wx");
        } else if (r.is("POST", "pay/ali/order/*")) {
            return newOrder(auth(r), r.p.get(0), "ali");
        } else if (r.is("GET", "pay/wx/unifiedorder/*")) {
            return ok("成功", wxPayReq(order(auth(r), r.p.get(0), "wx")));
        } else if (r.is("GET", "pay/wx/refreshState/*")) {
            Order o = order(auth(r), r.p.get(0), "wx");
            return ok("成功", new JSONObject().put("id", o.id).put("state", o.state));
        } else if (r.is("GET", "pay/product/order/*/info")) {
            return ok("成功", aliOrderInfo(order(auth(r), r.p.get(0), "ali")));
        } else if (r.is("GET", "pay/ali/order/*/verify")) {
            return ok("成功", new JSONObject().put("state", order(auth(r), r.p.get(0), "ali").state));
        }
        // the user's own records
        if (r.is("GET", "sys/qiniu/token")) {
            auth(r);
            String t = UUID.randomUUID().toString().replace("-", "");
            qiniuTokens.add(t);
            return ok("成功", new JSONObject().put("token", t));
        } else if (r.is("POST", "course/exam/submit")) {
            return submit(auth(r), r.body());
        } else if (r.is("POST", "course/fav/*") || r.is("DELETE", "course/fav/*")) {
            User u = auth(r);
            long id = r.id(0);
            if (find("questions", id) == null && find("examples", id) == null) {
                throw new Reply(404, "题目不存在");
            }
            if (r.method.equals("POST")) {
                u.favs.add(id);
                return ok("收藏成功", null);
            }
            u.favs.remove(id);
            return ok("已取消收藏", null);
        } else if (r.is("GET", "learn/fav/*/1/list")) {
            User u = auth(r);
            need("papers", r.id(0), "试卷不存在");
            return okArray(items(u, "questions", "paper", r.id(0), true));
        } else if (r.is("GET", "learn/fav/*/2/list")) {
            User u = auth(r);
            need("courses", r.id(0), "课程不存在");
            return okArray(items(u, "examples", "course", r.id(0), true));
        } else if (r.is("GET", "learn/paper")) {
            User u = auth(r);
            JSONArray a = new JSONArray();
            for (JSONObject p : where("papers", null, 0)) {
                if (u.subs.containsKey(p.optLong("id"))) {
                    a.put(paperItem(p, u));
                }
            }
            return okArray(a);
        } else if (r.is("GET", "learn/favTiMu")) {
            User u = auth(r);
            JSONArray a = new JSONArray();
            for (JSONObject p : where("papers", null, 0)) {
                if (anyFav(u, where("questions", "paper", p.optLong("id")))) {
                    a.put(paperItem(p, u));
                }
            }
            return okArray(a);
        } else if (r.is("GET", "learn/favLiTi")) {
            User u = auth(r);
            JSONArray a = new JSONArray();
            for (JSONObject c : where("courses", null, 0)) {
                if (anyFav(u, where("examples", "course", c.optLong("id")))) {
                    a.put(idName(c));
                }
            }
            return okArray(a);
        }
        // messages, homework, scores
        if (r.is("GET", "user/center/msg/sys/")) {
            auth(r);
            JSONArray a = new JSONArray();
            for (JSONObject m : where("messages", null, 0)) {
                a.put(new JSONObject().put("id", m.optLong("id")).put("content", m.optString("content"))
                        .put("ctime", m.optLong("ctime")));
            }
            return okArray(a);
        } else if (r.is("GET", "user/center/msg/zuoye/")) {
            auth(r);
            JSONArray a = new JSONArray();
            for (JSONObject h : where("homework", null, 0)) {
                a.put(idName(h).put("ctime", h.optLong("ctime")).put("etime", h.optLong("etime")));
            }
            return okArray(a);
        } else if (r.is("GET", "user/center/zuoye/*")) {
            auth(r);
            return ok("成功", homework(need("homework", r.id(0), "作业不存在")));
        } else if (r.is("POST", "user/center/zuoye/answer")) {
            auth(r);
            String answer = r.body().optString("answer").trim();
            if (answer.isEmpty()) {
                throw new Reply(400, "问题不能为空");
            }
            return ok("提交成功", null);
        } else if (r.is("GET", "user/center/chengji/*")) {
            User u = auth(r);
            need("subjects", r.id(0), "学科不存在");
            JSONArray a = new JSONArray();
            for (JSONObject ch : where("chapters", "subject", r.id(0))) {
                JSONObject row = scoreRow(u, ch.optString("name"), papersOfChapter(ch.optLong("id")));
                if (row != null) {
                    a.put(row);
                }
            }
            return okArray(a);
        } else if (r.is("GET", "user/exam/plot/*")) {
            User u = auth(r);
            need("subjects", r.id(0), "学科不存在");
            JSONArray a = new JSONArray();
            for (JSONObject ch : where("chapters", "subject", r.id(0))) {
                for (JSONObject p : papersOfChapter(ch.optLong("id"))) {
                    List<JSONObject> one = new ArrayList<>();
                    one.add(p);
                    JSONObject row = p.optInt("type") == 2 ? scoreRow(u, p.optString("name"), one) : null;
                    if (row != null) {
                        a.put(row);
                    }
                }
            }
            return okArray(a);
        } else if (r.is("GET", "user/center/today")) {
            User u = auth(r);
            int chapter = 0;
            int example = 0;
            for (String s : u.seen) {
                if (s.startsWith(today() + ":chapter:")) {
                    chapter++;
                } else if (s.startsWith(today() + ":example:")) {
                    example++;
                }
            }
            int exercises = 0;
            for (Sub s : u.subs.values()) {
                if (s.day.equals(today())) {
                    exercises++;
                }
            }
            return ok("成功", new JSONObject().put("chapter", chapter).put("example", example)
                    .put("exercises", exercises));
        }
        return null;
    }

    private JSONObject version() throws JSONException {
        JSONObject v = new JSONObject(seed.getJSONObject("version").toString());
        v.remove("apk");
        String code = System.getProperty("server.version.code", "");
        if (!code.isEmpty()) {
            v.put("versionCode", code);
        }
        if ("true".equals(System.getProperty("server.version.force"))) {
            v.put("force", true);
        }
        return v.put("url", root() + "/files/" + apkName());
    }

    private String apkName() {
        String path = System.getProperty("server.apk", "");
        return path.isEmpty() ? seed.optJSONObject("version").optString("apk") : new File(path).getName();
    }

    private byte[] file(String name) throws IOException {
        if (name.equals(apkName())) {
            String path = System.getProperty("server.apk", "");
            if (path.isEmpty()) {
                return ("stub update package " + name).getBytes(StandardCharsets.UTF_8);
            }
            File f = new File(path);
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        }
        return files.get(name);
    }

    private JSONObject captcha(String encoded) throws Exception {
        String phone;
        try {
            String b64 = encoded.replace("$", "M").replace("!", "D").replace("*", "2").replace("<", "=");
            phone = new String(Base64.getDecoder().decode(b64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            phone = "";
        }
        if (!phone.matches(PHONE)) {
            throw new Reply(400, "手机号格式错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        captchas.put(phone, code);
        log("SMS " + phone + ": " + code);
        return ok("验证码已发送", null);
    }

    /** Checks and uses up the captcha sent to this phone. */
    private void useCaptcha(String mobile, String captcha) throws Reply {
        if (captcha.isEmpty() || !captcha.equals(captchas.get(mobile))) {
            throw new Reply(400, "验证码错误");
        }
        captchas.remove(mobile);
    }

    private JSONObject signup(JSONObject b) throws Exception {
        String mobile = b.optString("mobile").trim();
        String password = b.optString("password").trim().toLowerCase();
        if (!mobile.matches(PHONE)) {
            throw new Reply(400, "手机号格式错误");
        } else if (byMobile(mobile) != null) {
            throw new Reply(400, "该手机号已注册");
        } else if (password.isEmpty()) {
            throw new Reply(400, "密码不能为空");
        }
        useCaptcha(mobile, b.optString("captcha").trim());
        User u = new User();
        u.eid = String.valueOf(nextEid++);
        u.mobile = mobile;
        u.password = password;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.eid, u);
        return ok("注册成功", userJson(u));
    }

    private JSONObject login(JSONObject b) throws Exception {
        User u = byMobile(b.optString("mobile").trim());
        if (u == null) {
            throw new Reply(400, "用户不存在");
        } else if (!u.password.equalsIgnoreCase(b.optString("password").trim())) {
            throw new Reply(400, "密码错误");
        }
        if (u.token != null) {
            u.oldTokens.add(u.token);
        }
        u.token = UUID.randomUUID().toString().replace("-", "");
        return ok("登录成功", new JSONObject().put("user", userJson(u)).put("subjects", subjectsOf(u.grade)));
    }

    private JSONObject forgot(JSONObject b) throws Exception {
        String mobile = b.optString("mobile").trim();
        String password = b.optString("password").trim().toLowerCase();
        User u = byMobile(mobile);
        if (u == null) {
            throw new Reply(400, "用户不存在");
        } else if (password.isEmpty()) {
            throw new Reply(400, "密码不能为空");
        }
        useCaptcha(mobile, b.optString("captcha").trim());
        u.password = password;
        return ok("修改成功", null);
    }

    /** {id,name} subjects of a grade; [] for an unknown grade. */
    private JSONArray subjectsOf(long gradeId) throws JSONException {
        JSONArray a = new JSONArray();
        JSONObject g = find("grades", gradeId);
        JSONArray ids = g == null ? new JSONArray() : g.optJSONArray("subjects");
        for (int i = 0; i < ids.length(); i++) {
            a.put(idName(find("subjects", ids.optLong(i))));
        }
        return a;
    }

    private JSONObject learnInfo(User u, long grade, long subject, long textbook) throws Exception {
        JSONObject g = find("grades", grade);
        boolean inGrade = false;
        for (int i = 0; g != null && i < g.optJSONArray("subjects").length(); i++) {
            inGrade |= g.optJSONArray("subjects").optLong(i) == subject;
        }
        if (!inGrade) {
            throw new Reply(400, "年级或学科不存在");
        } else if (textbook != 0 && find("textbooks", textbook) == null) {
            throw new Reply(400, "教材不存在");
        }
        u.grade = grade;
        u.subject = subject;
        if (textbook != 0) {
            u.textbook = textbook;
        }
        return ok("提交成功", null);
    }

    private JSONObject userInfo(User u, String ip) throws JSONException {
        JSONObject g = find("grades", u.grade);
        JSONObject s = find("subjects", u.subject);
        JSONObject o = new JSONObject().put("name", u.name).put("no", u.eid)
                .put("grade", g == null ? "" : g.optString("name")).put("subjects", s == null ? "" : s.optString("name"))
                .put("ip", ip);
        for (String k : new String[]{"teacherName", "teacherMobile", "xiaoqu", "shangke", "location"}) {
            o.put(k, u.profile.optString(k));
        }
        return o;
    }

    private String mind(Req r) throws JSONException {
        long id = r.id(0);
        JSONObject ch = find("chapters", id);
        if (ch == null) {
            return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><p>章节不存在</p></body></html>";
        }
        try {
            auth(r).seen.add(today() + ":chapter:" + id);
        } catch (Reply notSignedIn) {
            // the page is shown anyway; it just is not counted
        }
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>");
        sb.append(html(ch.optString("name"))).append("</title></head><body><h1>").append(html(ch.optString("name")))
                .append("</h1><ul>");
        for (JSONObject c : where("courses", "chapter", id)) {
            sb.append("<li><a href=\"").append(apiBase()).append("/course/open?").append(c.optLong("id"))
                    .append("\">").append(html(c.optString("name"))).append("</a></li>");
        }
        return sb.append("</ul></body></html>").toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private JSONArray coursePapers(User u, long courseId, int type) throws Exception {
        need("courses", courseId, "课程不存在");
        JSONArray a = new JSONArray();
        for (JSONObject p : where("papers", "course", courseId)) {
            if (p.optInt("type") == type) {
                a.put(paperItem(p, u));
            }
        }
        return a;
    }

    /** itemJson of the rows of table whose field equals value; only the user's favourites when favsOnly. */
    private JSONArray items(User u, String table, String field, long value, boolean favsOnly) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject o : where(table, field, value)) {
            if (!favsOnly || u.favs.contains(o.optLong("id"))) {
                a.put(itemJson(o, u));
            }
        }
        return a;
    }

    private static boolean anyFav(User u, List<JSONObject> items) {
        for (JSONObject o : items) {
            if (u.favs.contains(o.optLong("id"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject search(User u, String name) throws Exception {
        if (!u.access) {
            throw new Reply(101, "您还未购买使用权限");
        } else if (name.isEmpty()) {
            throw new Reply(400, "请输入搜索内容");
        }
        JSONArray chapters = new JSONArray();
        for (JSONObject c : where("chapters", null, 0)) {
            if (c.optString("name").contains(name)) {
                chapters.put(chapterJson(c));
            }
        }
        if (chapters.length() > 0) {
            return ok("成功", new JSONObject().put("type", 1).put("data", chapters));
        }
        JSONArray qs = new JSONArray();
        for (JSONObject q : where("questions", null, 0)) {
            if (q.optString("name").contains(name)) {
                qs.put(new JSONObject().put("id", q.optLong("id")).put("title", url(q.optString("title")))
                        .put("answer", url(q.optString("answer"))));
            }
        }
        return ok("成功", new JSONObject().put("type", qs.length() > 0 ? 2 : 0).put("data", qs));
    }

    private JSONObject submit(User u, JSONObject b) throws Exception {
        JSONObject p = find("papers", toId(b.optString("pid")));
        if (p == null) {
            throw new Reply(404, "试卷不存在");
        }
        JSONArray answers = b.optJSONArray("answers");
        if (answers == null || answers.length() == 0) {
            throw new Reply(400, "请上传答案");
        }
        for (int i = 0; i < answers.length(); i++) {
            if (!uploaded.contains(answers.optString(i))) {
                throw new Reply(400, "答案图片未上传");
            }
        }
        Sub s = new Sub();
        // Marking rule: one handed-in photo per question earns full marks, i.e.
        // score = round(100 * photos / questions of the paper), capped at 100.
        int count = Math.max(1, where("questions", "paper", p.optLong("id")).size());
        s.score = (int) Math.min(100, Math.round(100.0 * answers.length() / count));
        s.day = today();
        u.subs.put(p.optLong("id"), s); // handing in again replaces the earlier hand-in
        return ok("提交成功", null);
    }

    /** SubjectScore row over the given papers, or null when the user handed in none of them. */
    private JSONObject scoreRow(User u, String name, List<JSONObject> papers) throws JSONException {
        Double mine = average(u, papers);
        if (mine == null) {
            return null;
        }
        double sum = 0;
        int n = 0;
        int rank = 1;
        for (User x : users.values()) {
            for (JSONObject p : papers) {
                Sub s = x.subs.get(p.optLong("id"));
                if (s != null) {
                    sum += s.score;
                    n++;
                }
            }
            Double theirs = average(x, papers);
            if (theirs != null && theirs > mine) {
                rank++;
            }
        }
        return new JSONObject().put("name", name).put("rate", Math.round(mine) + "%")
                .put("avg", Math.round(sum / n)).put("aorder", rank);
    }

    private static Double average(User u, List<JSONObject> papers) {
        double sum = 0;
        int n = 0;
        for (JSONObject p : papers) {
            Sub s = u.subs.get(p.optLong("id"));
            if (s != null) {
                sum += s.score;
                n++;
            }
        }
        return n == 0 ? null : sum / n;
    }

    private JSONArray homework(JSONObject h) throws JSONException {
        JSONArray a = new JSONArray();
        JSONArray items = h.optJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject it = items.optJSONObject(i);
            int type = it.optInt("type");
            long id = it.optLong("id");
            JSONObject target = find(type <= 2 ? "papers" : "courses", id);
            String name = target.optString("name") + (type == 3 ? " 例题" : type == 4 ? " 视频" : "");
            a.put(new JSONObject().put("id", id).put("name", name).put("type", type)
                    .put("video", type == 4 ? url(target.optString("video")) : ""));
        }
        return a;
    }

    private JSONObject newOrder(User u, String productId, String channel) throws Exception {
        for (JSONObject p : where("products", null, 0)) {
            if (p.optString("productId").equals(productId)) {
                Order o = new Order();
                o.id = String.valueOf(nextOrder++);
                o.eid = u.eid;
                o.channel = channel;
                o.product = p;
                orders.put(o.id, o);
                return ok("成功", new JSONObject().put("id", o.id));
            }
        }
        throw new Reply(404, "商品不存在");
    }

    private Order order(User u, String id, String channel) throws Reply {
        Order o = orders.get(id);
        if (o == null || !o.eid.equals(u.eid) || !o.channel.equals(channel)) {
            throw new Reply(404, "订单不存在");
        }
        return o;
    }

    private JSONObject wxPayReq(Order o) throws Exception {
        JSONObject pay = seed.getJSONObject("pay");
        JSONObject req = new JSONObject().put("appId", pay.optString("wxAppId"))
                .put("nonceStr", UUID.randomUUID().toString().replace("-", ""))
                .put("packageName", "Sign=WXPay").put("partnerId", pay.optString("wxPartnerId"))
                .put("prepayId", "wx-prepay-" + o.id).put("timestamp", String.valueOf(o.created));
        String signed = "appid=" + req.optString("appId") + "&noncestr=" + req.optString("nonceStr")
                + "&package=Sign=WXPay&partnerid=" + req.optString("partnerId") + "&prepayid="
                + req.optString("prepayId") + "&timestamp=" + req.optString("timestamp");
        return req.put("sign", md5(signed.getBytes(StandardCharsets.UTF_8)).toUpperCase());
    }

    private String aliOrderInfo(Order o) throws Exception {
        JSONObject biz = new JSONObject().put("out_trade_no", o.id).put("total_amount", o.product.optString("price"))
                .put("subject", o.product.optString("name")).put("product_code", "QUICK_MSECURITY_PAY");
        return "app_id=" + seed.getJSONObject("pay").optString("aliAppId") + "&biz_content="
                + java.net.URLEncoder.encode(biz.toString(), "UTF-8") + "&charset=utf-8&method=alipay.trade.app.pay"
                + "&timestamp=" + o.created + "&version=1.0";
    }

    // ---- Qiniu stand-in and generated files ----

    private void upload(HttpExchange ex) throws Exception {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        byte[] data = ex.getRequestBody().readAllBytes();
        String key = q.getOrDefault("key", "");
        synchronized (this) {
            if (!qiniuTokens.contains(q.getOrDefault("token", ""))) {
                sendJson(ex, 401, new JSONObject().put("error", "invalid upload token"));
                return;
            } else if (key.isEmpty()) {
                sendJson(ex, 400, new JSONObject().put("error", "key required"));
                return;
            }
            files.put(key, data);
            uploaded.add(key);
        }
        sendJson(ex, 200, new JSONObject().put("key", key).put("hash", md5(data)));
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) {
                    z.write(rgb >> 16);
                    z.write(rgb >> 8);
                    z.write(rgb);
                }
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(out);
        d.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(ihdr);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[]{8, 2, 0, 0, 0});
        chunk(d, "IHDR", ihdr.toByteArray());
        chunk(d, "IDAT", raw.toByteArray());
        chunk(d, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream d, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}
