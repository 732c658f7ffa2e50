/*
 * Runs the account screens under Robolectric against the server used by AppTest's helpers. Each
 * check looks at what a flow leaves behind: the user in UserManager, values in PreferenceHelper,
 * the latest toast and the next activity started. Every test starts from newPhone(). Screens that
 * run the verification-code countdown are kept as ActivityControllers and are paused, stopped and
 * destroyed at the end.
 */
package com.dorridor.knowledgehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.ui.activity.ChostTextBookActivity;
import com.dorridor.knowledgehelper.ui.activity.ForgetPwdActivity;
import com.dorridor.knowledgehelper.ui.activity.LoginActivity;
import com.dorridor.knowledgehelper.ui.activity.MainActivity;
import com.dorridor.knowledgehelper.ui.activity.RegisterActivity;
import com.dorridor.knowledgehelper.ui.activity.SettingActivity;
import com.dorridor.knowledgehelper.util.MD5Util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Log in, register, forgotten password, log out and "signed in elsewhere". */
public class AccountTest extends AppTest {

    private static LoginActivity login() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Like follow(), but keeps the controller so the screen (and its countdown timer) can be destroyed. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> cls) {
        // Builds the target screen from the intent the previous screen started, checked against
        // cls, and runs it through setup.
        return Robolectric.buildActivity(cls, nextStarted(from, cls)).setup();
    }

    private static void assertClearedTaskLogin(Intent intent) {
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // The mask requires both NEW_TASK and CLEAR_TASK and ignores any other flags. An intent
        // carrying only NEW_TASK fails this check.
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, intent.getFlags() & flags);
    }

    @Test
    public void loginSavesUserAndSubjectsAndOpensMain() throws Exception {
        String phone = newPhone();
        String eid = newUserWithSubject(phone, "password1").getString("eid");
        LoginActivity login = login();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_password, "password1");
        click(login, R.id.btn_login);

        // A successful login must open MainActivity and finish the login screen.
        follow(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals(eid, UserManager.ins().loginUser.getEid());
        // Checks three stored values: the selected subject id, the subject list JSON containing
        // that same id, and the saved login user containing the eid.
        assertEquals(31L, PreferenceHelper.ins().getLongShareData("KEY_SUBJECT_ID", -1));
        assertTrue(PreferenceHelper.ins().getStringShareData("KEY_SUBJECTS", "").contains("\"id\":31"));
        assertTrue(PreferenceHelper.ins().getStringShareData("login_user", true).contains(eid));
    }

    @Test
    public void loginChecksInputBeforeSendingAndShowsServerMessage() throws Exception {
        String phone = newPhone();
        newUserWithSubject(phone, "password1");
        LoginActivity login = login();
        // The three cases are an empty phone, the phone with its first digit changed to 2, and a
        // 7-character password. The toast is asserted right after each click without waiting, so
        // all three must be rejected on the client before any request is sent.
        String[][] cases = {
                {"", "password1", login.getString(R.string.phone_number_null)},
                {"2" + phone.substring(1), "password1", login.getString(R.string.login_phone_name_fail)},
                {phone, "passwor", "密码长度不能少于8位"},
        };
        for (String[] c : cases) {
            type(login, R.id.et_username, c[0]);
            type(login, R.id.et_password, c[1]);
            click(login, R.id.btn_login);
            assertEquals(c[2], ShadowToast.getTextOfLatestToast());
        }

        // A password of valid length but the wrong value reaches the server. Its message arrives
        // asynchronously, so the test waits for the toast.
        type(login, R.id.et_password, "password2");
        click(login, R.id.btn_login);
        waitForToast("密码错误");
        // The failed login must leave the user on this screen, start no activity and keep the user
        // logged out.
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserManager.ins().isLogin());
    }

    @Test
    public void registerWithSmsCaptchaOpensTextbookChoice() {
        String phone = newPhone();
        LoginActivity login = login();
        click(login, R.id.tv_go_register);
        ActivityController<RegisterActivity> c = open(login, RegisterActivity.class);
        RegisterActivity reg = c.get();
        Button getCode = reg.findViewById(R.id.btn_get_verify);

        List<String> shown = new ArrayList<>();
        // Records every label the button shows, so the countdown ticks can be checked in order.
        getCode.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });

        type(reg, R.id.et_username, phone);
        getCode.performClick();
        waitForToast("发送成功");
        // The button stays disabled while the countdown runs.
        assertFalse(getCode.isEnabled());
        waitFor("countdown", () -> shown.size() >= 2);
        // The first two labels show 60 and then 59.
        assertEquals(Arrays.asList("获取验证码(60)", "获取验证码(59)"), shown.subList(0, 2));

        // Types the most recent code sent for this phone, then registers with it.
        type(reg, R.id.et_verify_code, lastSms(phone));
        type(reg, R.id.et_pwd, "password1");
        click(reg, R.id.btn_register);
        follow(reg, ChostTextBookActivity.class);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(UserManager.ins().isLogin());
        // Destroying the screen stops its countdown, so the countdown cannot run on into later
        // tests.
        c.pause().stop().destroy();
    }

    @Test
    public void registerRejectsBadPhoneAndWrongCaptcha() {
        LoginActivity login = login();
        click(login, R.id.tv_go_register);
        ActivityController<RegisterActivity> c = open(login, RegisterActivity.class);
        RegisterActivity reg = c.get();

        // A 10-digit number is rejected on the client. The button stays enabled, which shows that
        // no countdown started.
        type(reg, R.id.et_username, "1380013800");
        click(reg, R.id.btn_get_verify);
        assertEquals(reg.getString(R.string.login_phone_name_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(reg.findViewById(R.id.btn_get_verify).isEnabled());

        type(reg, R.id.et_username, newPhone());
        // A code that was never sent must be refused by the server, with nothing opened and no
        // user logged in.
        type(reg, R.id.et_verify_code, "12345");
        type(reg, R.id.et_pwd, "password1");
        click(reg, R.id.btn_register);
        waitForToast("验证码错误");
        assertNull(shadowOf(reg).getNextStartedActivity());
        assertFalse(UserManager.ins().isLogin());
        c.pause().stop().destroy();
    }

    @Test
    public void leavingBeforeTheCodeIsSentKeepsTheAppRunning() {
        for (Class<? extends Activity> cls : Arrays.asList(RegisterActivity.class, ForgetPwdActivity.class)) {
            // Toasts are reset on each pass, so the second screen cannot pass on the toast shown
            // by the first.
            ShadowToast.reset();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls).setup();
            type(c.get(), R.id.et_username, newPhone());
            click(c.get(), R.id.btn_get_verify);
            // The screen is destroyed before the server answers. The toast that follows shows the
            // late response was still handled without crashing.
            c.pause().stop().destroy(); // the user leaves before the server answers
            waitForToast("发送成功");
        }
    }

    @Test
    public void forgottenPasswordIsResetWithSmsCaptcha() throws Exception {
        String phone = newPhone();
        newUserWithSubject(phone, "password1");
        LoginActivity login = login();
        click(login, R.id.tv_forget_pwd);
        ActivityController<ForgetPwdActivity> c = open(login, ForgetPwdActivity.class);
        ForgetPwdActivity forget = c.get();

        type(forget, R.id.et_username, phone);
        click(forget, R.id.btn_get_verify);
        waitForToast("发送成功");
        type(forget, R.id.et_verify_code, lastSms(phone));
        type(forget, R.id.et_pwd, "password2");
        click(forget, R.id.btn_register);
        waitForToast("修改成功");
        // A successful reset must finish the forgotten-password screen.
        assertTrue(forget.isFinishing());
        c.pause().stop().destroy();

        // Logging in with the new password must lead to MainActivity.
        assertEquals(MainActivity.class.getName(),
                loginThroughApp(phone, "password2").getComponent().getClassName());
    }

    @Test
    public void logoutFromSettingsClearsUserAndOpensLogin() throws Exception {
        String phone = newPhone();
        newUserWithSubject(phone, "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                loginThroughApp(phone, "password1")).setup().get();
        click(main, R.id.btn_tab_user);
        // Idling the main looper lets the tab switch finish before the settings row is tapped.
        shadowMainLooper().idle();
        click(main, R.id.rly_setting);
        SettingActivity setting = follow(main, SettingActivity.class);

        click(setting, R.id.btn_logout);
        assertClearedTaskLogin(nextStarted(setting, LoginActivity.class));
        assertFalse(UserManager.ins().isLogin());

        // Clearing the singleton and rerunning Application.onCreate acts like a fresh process. The
        // user must still be logged out, which proves logout also cleared the stored login.
        setStatic(UserManager.class, "mUserManager", null); // a new process
        RuntimeEnvironment.getApplication().onCreate();
        assertFalse(UserManager.ins().isLogin());
    }

    @Test
    public void signedInElsewhereLogsOutAndOpensLogin() throws Exception {
        String phone = newPhone();
        newUserWithSubject(phone, "password1");
        Intent toMain = loginThroughApp(phone, "password1");
        // Logs in a second time straight through the API, with the MD5 of the password. This
        // second login happens after the app's own login for the same account.
        JSONObject again = new JSONObject().put("mobile", phone)
                .put("password", MD5Util.encodetoLowercase("password1"));
        assertEquals(200, api("POST", "/user/login", again, null).getInt("code"));

        // Opening MainActivity with the app's earlier login sends a request that the server now
        // answers as signed in elsewhere.
        Robolectric.buildActivity(MainActivity.class, toMain).setup(); // asks for the home chapters
        Application app = RuntimeEnvironment.getApplication();
        // The response arrives asynchronously, so the test waits until the app starts an activity
        // before checking it.
        waitFor("login screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        assertClearedTaskLogin(shadowOf(app).getNextStartedActivity());
        // The app must show its signed-in-elsewhere toast, open login in a cleared task and drop
        // the logged-in user.
        assertTrue(ShadowToast.showedToast("您的账号已在其他设备登录，请重新登录"));
        assertFalse(UserManager.ins().isLogin());
    }
}
