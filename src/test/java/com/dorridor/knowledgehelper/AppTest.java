package com.dorridor.knowledgehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.ui.activity.LoginActivity;
import com.dorridor.knowledgehelper.ui.activity.MainActivity;
import com.dorridor.knowledgehelper.ui.observer.OtherLoginObservers;
import com.dorridor.knowledgehelper.ui.request.JsonAuthRequest;
import com.dorridor.knowledgehelper.util.MD5Util;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * Base of the app's tests: the backend replacement, waiting for replies delivered on the main looper,
 * following started screens, a fresh process state after each test, and accounts made on the server.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));

    protected static StubServer server() {
        return AppTestRunner.Backend.server();
    }

    /** Runs the main looper until {@code done} holds; replies come from the Volley stand-in's threads. */
    protected static void waitFor(String what, BooleanSupplier done) {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            shadowMainLooper().idle();
            if (done.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until {@code from} starts a screen, checks it is {@code cls} and returns its intent. */
    protected static Intent nextStarted(Activity from, Class<? extends Activity> cls) {
        waitFor(cls.getSimpleName() + " started", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Follows the next screen {@code from} starts, creating it as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, nextStarted(from, cls)).setup().get();
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        View v = a.findViewById(id);
        assertNotNull("view " + a.getResources().getResourceEntryName(id), v);
        v.performClick();
    }

    protected static String newPhone() {
        return "139" + String.format("%08d", PHONES.incrementAndGet() % 100000000);
    }

    /** Asks the server for a captcha for the phone (encoded in the address as the register and
     *  forgot screens do) and returns the code it sent. */
    protected static String captchaFor(String phone) throws Exception {
        String enc = Base64.encodeToString(phone.getBytes(), Base64.NO_WRAP)
                .replace("M", "$").replace("D", "!").replace("2", "*").replace("=", "<");
        api("GET", "/sys/captcha/" + enc.replace("<", "%3C"), null, null);
        return lastSms(phone);
    }

    protected static String lastSms(String phone) {
        List<String> log = server().log();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS " + phone + ": ")) {
                return log.get(i).substring(("SMS " + phone + ": ").length());
            }
        }
        throw new AssertionError("no SMS for " + phone);
    }

    /** Signs a new user up on the server and stores grade 11, textbook 21 and subject 31 for it. */
    protected static JSONObject newUserWithSubject(String phone, String password) throws Exception {
        JSONObject body = new JSONObject().put("captcha", captchaFor(phone))
                .put("password", MD5Util.encodetoLowercase(password)).put("mobile", phone);
        JSONObject user = api("POST", "/user/signup", body, null).getJSONObject("object");
        JSONObject info = new JSONObject().put("textId", 21).put("gradeId", 11).put("sid", 31);
        assertEquals(200, api("POST", "/user/center/changeLearnInfo", info, user).getInt("code"));
        return user;
    }

    /** Logs in through LoginActivity as a user would; returns the screen LoginActivity opened. */
    protected static Intent loginThroughApp(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        waitFor("login", login::isFinishing);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    /** A user with grade, textbook and subject 31, logged in through the app. */
    protected static String loggedInUser() throws Exception {
        String phone = newPhone();
        newUserWithSubject(phone, "password1");
        loginThroughApp(phone, "password1");
        return phone;
    }

    /** The main screen, as a login opens it. */
    protected static MainActivity mainScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The user logged in to the app (eid and token), as {@link #api} takes it. */
    protected static JSONObject appUser() throws Exception {
        return new JSONObject().put("eid", UserManager.ins().loginUser.getEid())
                .put("token", UserManager.ins().loginUser.getToken());
    }

    /** Uploads the bytes to the Qiniu stand-in under {@code key}, with a token the server issued to {@code user}. */
    protected static void uploadToQiniu(JSONObject user, String key, byte[] bytes) throws Exception {
        String token = api("GET", "/sys/qiniu/token", null, user).getJSONObject("object").getString("token");
        HttpURLConnection c = (HttpURLConnection) new URL(server().root() + "/upload?key="
                + URLEncoder.encode(key, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/octet-stream");
        try (OutputStream out = c.getOutputStream()) {
            out.write(bytes);
        }
        assertEquals(200, c.getResponseCode());
    }

    /** Hands a paper in for the app's user directly on the server: one uploaded photo per answer, then submit. */
    protected static void handInThroughServer(long paperId, int photos) throws Exception {
        JSONArray keys = new JSONArray();
        for (int i = 0; i < photos; i++) {
            String key = "e-" + paperId + "-" + System.nanoTime() + ".jpg";
            uploadToQiniu(appUser(), key, ("answer photo " + i).getBytes(StandardCharsets.UTF_8));
            keys.put(key);
        }
        long now = System.currentTimeMillis() / 1000;
        JSONObject body = new JSONObject().put("pid", String.valueOf(paperId)).put("startTime", now - 600)
                .put("endTime", now).put("answers", keys);
        assertEquals(200, api("POST", "/course/exam/submit", body, appUser()).getInt("code"));
    }

    /**
     * Runs {@code action} while the Qiniu stand-in's uploads are refused, waits for the screen's failure
     * toast and checks that its loading dialog is gone.
     */
    protected static void whileUploadsAreRefused(Runnable action) {
        String upload = System.getProperty("qiniu.upload");
        System.setProperty("qiniu.upload", upload + "-missing");
        try {
            action.run();
            waitForToast("上传图片失败，请重试");
        } finally {
            System.setProperty("qiniu.upload", upload);
        }
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Lays the list out so that its rows exist. */
    protected static RecyclerView layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    /** Waits until the screen's list {@code id} (a tab's list comes with its fragment) has {@code count} rows. */
    protected static RecyclerView listWithRows(Activity a, int id, int count) {
        waitFor(count + " rows", () -> {
            RecyclerView list = a.findViewById(id);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        return a.findViewById(id);
    }

    /** Lays the list out and returns the row at adapter position {@code position}. */
    protected static View rowAt(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = layOut(list).findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** Waits for the row that shows {@code text} in one of its TextViews. */
    protected static View rowShowing(RecyclerView list, String text) {
        View[] found = new View[1];
        waitFor("row " + text, () -> {
            layOut(list);
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                if (shows(list.getChildAt(i), text)) {
                    found[0] = list.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView) {
            return text.equals(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    protected static String textOf(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    protected static String textOf(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** A plain HTTP call to the backend replacement, as {@code user} when given. */
    protected static JSONObject api(String method, String path, JSONObject body, JSONObject user)
            throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server().apiBase() + path).openConnection();
        c.setRequestMethod(method);
        if (user != null) {
            c.setRequestProperty("ukey", user.getString("eid"));
            c.setRequestProperty("token", user.getString("token"));
        }
        if (body != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            return new JSONObject(bytes.toString("UTF-8"));
        }
    }

    /** A new process for the next test: the app's singletons and static state start empty again. */
    @After
    public void newProcess() throws Exception {
        setStatic(UserManager.class, "mUserManager", null);
        setStatic(VolleyHelper.class, "mInstance", null);
        setStatic(PreferenceHelper.class, "self", null);
        ((Map<?, ?>) getStatic(JsonAuthRequest.class, "sendHeader")).clear();
        ((List<?>) getStatic(OtherLoginObservers.class, "observers")).clear();
    }

    protected static Object getStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
