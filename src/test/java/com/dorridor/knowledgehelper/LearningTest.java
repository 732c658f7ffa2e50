/*
 * Drives the app's learning screens under Robolectric against the test backend. It checks what the
 * screens show, and also what the server and the saved preferences hold afterwards. Each test logs
 * a user in, builds the activities that user would reach, and follows the intent each screen
 * starts into the next one. Data arrives asynchronously, so list checks first wait until the
 * expected rows appear. The choose helper walks the textbook and subject screens in the order they
 * need: grade and textbook rows, then the next button, then the subject row once the list has
 * replaced the loading view.
 */
package com.dorridor.knowledgehelper;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.ui.activity.ChoseTypeActivity;
import com.dorridor.knowledgehelper.ui.activity.ChostSubjectActivity;
import com.dorridor.knowledgehelper.ui.activity.ChostTextBookActivity;
import com.dorridor.knowledgehelper.ui.activity.MainActivity;
import com.dorridor.knowledgehelper.ui.activity.MindMapActivity;
import com.dorridor.knowledgehelper.ui.activity.QuesBankActivity;
import com.dorridor.knowledgehelper.ui.activity.SearchActivity;
import com.dorridor.knowledgehelper.ui.activity.SettingActivity;
import com.dorridor.knowledgehelper.util.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Choosing grade, textbook and subject; the home tab's chapters; the mind map; search. */
public class LearningTest extends AppTest {

    @Test
    public void firstChoiceOfGradeTextbookAndSubjectIsStoredAndShowsItsChapters() throws Exception {
        String phone = newPhone();
        // Signs up a brand-new phone number through the api, so the app's login sees a user who
        // has never chosen anything; the next assertion proves it is sent to the textbook choice
        // rather than home.
        api("POST", "/user/signup", new JSONObject().put("captcha", captchaFor(phone))
                .put("password", MD5Util.encodetoLowercase("password1")).put("mobile", phone), null);
        Intent next = loginThroughApp(phone, "password1");
        assertEquals(ChostTextBookActivity.class.getName(), next.getComponent().getClassName());

        ChostTextBookActivity books = Robolectric.buildActivity(ChostTextBookActivity.class, next).setup().get();
        Intent home = choose(books, "七年级", "北师大版", "英语");
        assertTrue(books.isFinishing());
        PreferenceHelper prefs = PreferenceHelper.ins();
        // The chosen subject's id and name are saved; 32 goes with 英语 here and again in the
        // home-tab switch test below.
        assertEquals(32L, prefs.getLongShareData(Constant.KEY_SUBJECT_ID, -1));
        assertEquals("英语", prefs.getStringShareData(Constant.KEY_SUBJECT_NAME, ""));
        // The stored subject list is a JSON array; names reduces it to its name fields in order,
        // and the result must be exactly 数学 then 英语.
        assertEquals("[数学, 英语]", names(new JSONArray(prefs.getStringShareData(Constant.KEY_SUBJECTS, ""))));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        waitForChapters(main, "字母与发音", "一般现在时");
        assertEquals("英语", ((TextView) home(main).findViewById(R.id.tv_choose)).getText().toString());
        // The server must now hold the same grade and subject as the app, with textbook id 22 for
        // 北师大版. This runs last because its api login logs the app out.
        assertLearningInfo(phone, "七年级", "英语", "22");
    }

    @Test
    public void changeOfLearningInfoInSettingsIsStoredAndReloadsHome() throws Exception {
        String phone = loggedInUser();
        // The controller is kept so that the same running home screen can receive the new intent
        // later, as a singleTask activity would.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        waitForChapters(home.get(), "有理数", "整式的加减");

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.rly_set_textbook);
        Intent next = nextStarted(settings, ChostTextBookActivity.class);
        // The extra must be present and equal to 1; a missing extra reads as the default 0 and
        // fails.
        assertEquals(1, next.getIntExtra(Constant.KEY_CHOSE_ENTER, 0));
        ChostTextBookActivity books = Robolectric.buildActivity(ChostTextBookActivity.class, next).setup().get();
        Intent again = choose(books, "八年级", "北师大版", "物理");
        // Completing the choice also finishes the settings screen that led to it, not only the
        // chooser screens.
        assertTrue(settings.isFinishing());

        home.newIntent(again); // MainActivity is singleTask: the running one gets the intent
        waitForChapters(home.get(), "机械运动", "声现象");
        assertEquals("物理", ((TextView) home(home.get()).findViewById(R.id.tv_choose)).getText().toString());
        assertLearningInfo(phone, "八年级", "物理", "22");
    }

    @Test
    public void homeShowsTheSubjectsChaptersAndTheTitleSwitchesSubject() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        RecyclerView grid = waitForChapters(main, "有理数", "整式的加减");
        // Each chapter row also carries its number: 1 and 2 for the two chapters, in display
        // order.
        assertEquals(asList("1", "2"), texts(grid, R.id.tv_num));
        TextView title = home(main).findViewById(R.id.tv_choose);
        assertEquals("数学", title.getText().toString());

        // Tapping the subject title opens a popup with one Button per subject of the user; with
        // two subjects, index 1 is 英语.
        title.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ViewGroup items = (ViewGroup) popup.getContentView();
        assertEquals(2, items.getChildCount());
        Button english = (Button) items.getChildAt(1);
        assertEquals("英语", english.getText().toString());
        english.performClick();

        // Picking a subject closes the popup and reloads the chapters. It also updates the subject
        // id in both the preferences and the in-memory login user.
        assertFalse(popup.isShowing());
        waitForChapters(main, "字母与发音", "一般现在时");
        assertEquals("英语", title.getText().toString());
        assertEquals(32L, PreferenceHelper.ins().getLongShareData(Constant.KEY_SUBJECT_ID, -1));
        assertEquals(32L, UserManager.ins().loginUser.getSid());
    }

    @Test
    public void chapterOpensItsMindMapWhoseCourseLinkOpensTheCourse() throws Exception {
        loginUserWithAccess();
        MainActivity main = mainScreen();
        rowShowing(waitForChapters(main, "有理数", "整式的加减"), "有理数").performClick();
        MindMapActivity map = follow(main, MindMapActivity.class);
        assertEquals("1", map.getIntent().getStringExtra("mindlink"));

        WebView webView = map.findViewById(R.id.webview);
        ShadowWebView web = shadowOf(webView);
        // The map page URL is the api base plus /mind/ plus the chapter's mindlink. The user's eid
        // and token, the subject id and the screen size go along as extra headers.
        assertEquals(server().apiBase() + "/mind/1", web.getLastLoadedUrl());
        Map<String, String> headers = web.getLastAdditionalHttpHeaders();
        assertEquals(UserManager.ins().loginUser.getEid(), headers.get("ukey"));
        assertEquals(UserManager.ins().loginUser.getToken(), headers.get("token"));
        assertEquals("31", headers.get("sid"));
        // The device width and height are only checked to be positive, as they depend on the
        // display qualifiers in use.
        assertTrue(Integer.parseInt(headers.get("devW")) > 0 && Integer.parseInt(headers.get("devH")) > 0);

        String courseLink = server().apiBase() + "/course/open?41"; // the link on the page of chapter 1
        // Returning true means the WebView does not load the link itself; instead the course
        // screen starts, with the text after the question mark, 41, as its courseId.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(webView, courseLink));
        assertEquals("41", nextStarted(map, ChoseTypeActivity.class).getStringExtra("courseId"));
    }

    @Test
    public void aMindMapLinkWithoutCourseClosesTheMap() throws Exception {
        loggedInUser();
        MindMapActivity map = Robolectric.buildActivity(MindMapActivity.class,
                new Intent().putExtra("mindlink", "1")).setup().get();
        WebView webView = map.findViewById(R.id.webview);
        // A link to another mind map carries no course, and the map closes instead of navigating
        // inside the WebView.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, server().apiBase() + "/mind/2");
        assertTrue(map.isFinishing());
    }

    @Test
    public void searchFindsAChapterOrQuestionsOrSaysNothingWasFound() throws Exception {
        loginUserWithAccess();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // An exact chapter name jumps straight to that chapter's mind map; no result list is
        // shown.
        search(search, "有理数");
        assertEquals("1", nextStarted(search, MindMapActivity.class).getStringExtra("mindlink"));

        search(search, "正数和负数练习");
        // A question title opens the question bank with the matching questions: two here, the
        // first titled 例题1.
        QuesBankActivity bank = follow(search, QuesBankActivity.class);
        RecyclerView list = bank.findViewById(R.id.question_list);
        View first = rowShowing(list, "例题1");
        assertEquals(2, list.getAdapter().getItemCount());
        View answer = first.findViewById(R.id.ly_answer);
        // Answers start hidden, and only the row's show-answer button reveals them.
        assertEquals(View.GONE, answer.getVisibility());
        first.findViewById(R.id.btn_show_answer).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());

        // A keyword matching nothing only shows a toast and starts no screen.
        search(search, "没有这一章");
        waitForToast("没有搜索到相关内容");
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void searchSendsNoEmptyKeywordAndTellsAUserWithoutAccess() throws Exception {
        loggedInUser();
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
        int toasts = ShadowToast.shownToastCount();
        // A keyword of spaces counts as empty: neither the submit dialog nor any toast appears, so
        // nothing was sent.
        search(search, "  ");
        assertSame(before, ShadowDialog.getLatestDialog()); // no "提交中...", which shows as a search is sent
        assertEquals(toasts, ShadowToast.shownToastCount());

        search(search, "有理数");
        // For a real keyword, a user who has not redeemed the coupon gets the no-access toast, and
        // no screen opens.
        waitForToast("您还未购买使用权限");
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    // ---- helpers ----

    /** Picks grade, textbook and subject as a user does; returns the intent of the home screen opened. */
    private static Intent choose(ChostTextBookActivity books, String grade, String textbook, String subject) {
        // Rows are found by their visible text. Grade and textbook must both be picked before the
        // next button.
        rowShowing(books.findViewById(R.id.rv_grade), grade).performClick();
        rowShowing(books.findViewById(R.id.rv_textbook), textbook).performClick();
        click(books, R.id.btn_next);
        ChostSubjectActivity subjects = follow(books, ChostSubjectActivity.class);
        // while loading, the loading view stands in the list's place
        waitFor("subject list", () -> subjects.findViewById(R.id.textbook_list) != null);
        rowShowing(subjects.findViewById(R.id.textbook_list), subject).performClick();
        // The success toast marks the server's reply to the subject choice. Only after it has
        // arrived does home start, with type 0, and does the subject screen finish.
        waitForToast("提交成功");
        Intent home = nextStarted(subjects, MainActivity.class);
        assertEquals(0, home.getIntExtra("type", -1));
        assertTrue(subjects.isFinishing());
        return home;
    }

    /**
     * Checks the server's record of the user's grade, subject (userinfo) and textbook (login). The login
     * through the api gives the user a new token and so logs the app out: keep this the test's last step.
     */
    private static void assertLearningInfo(String phone, String grade, String subject, String textbook)
            throws Exception {
        // userinfo reports the grade and subject as names, while the textbook id appears only in
        // the login reply.
        JSONObject info = api("POST", "/user/center/userinfo", null, appUser()).getJSONObject("object");
        assertEquals(grade, info.getString("grade"));
        assertEquals(subject, info.getString("subjects"));
        JSONObject login = api("POST", "/user/login", new JSONObject().put("mobile", phone)
                .put("password", MD5Util.encodetoLowercase("password1")), null);
        assertEquals(textbook, login.getJSONObject("object").getJSONObject("user").getString("textbookId"));
    }

    private static RecyclerView waitForChapters(MainActivity main, String... names) {
        RecyclerView grid = home(main).findViewById(R.id.chapter_list);
        // The whole ordered list of names must match, so an extra, missing or reordered chapter
        // never satisfies the wait.
        waitFor("chapters " + asList(names), () -> texts(grid, R.id.tv_name).equals(asList(names)));
        return grid;
    }

    /** The home tab: MainActivity's one MainFragment, the only child of its container. */
    private static View home(MainActivity main) {
        ViewGroup container = main.findViewById(R.id.container);
        // Guards that the child read below really is the home tab's view and not one of several
        // fragment views.
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    /** Logs in, through the app, the one user of this JVM who redeemed the seed coupon VIP2024A. */
    private static void loginUserWithAccess() throws Exception {
        // The system property keeps the phone for the rest of the JVM. The coupon is therefore
        // redeemed once, and later calls only log the same user in again.
        String phone = System.getProperty("test.access.phone");
        if (phone == null) {
            phone = newPhone();
            JSONObject user = newUserWithSubject(phone, "password1");
            // Redeeming must answer with code 200 in the reply body, or every later test of this
            // user would lack access.
            assertEquals(200, api("POST", "/user/center/coupon/VIP2024A", null, user).getInt("code"));
            System.setProperty("test.access.phone", phone);
        }
        loginThroughApp(phone, "password1");
    }

    private static void search(SearchActivity search, String keyword) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(keyword);
        // Triggers the keyboard's search action on the box, which is how the screen sends a
        // search; there is no button press.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static String names(JSONArray a) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) {
            // Each entry contributes its name field. List.toString then gives the "[a, b]" form
            // that the test compares against a literal.
            out.add(a.optJSONObject(i).optString("name"));
        }
        return out.toString();
    }

    /** Texts of the view {@code id} in the list's rows, top to bottom (rows without it left out). */
    private static List<String> texts(RecyclerView rv, int id) {
        // The list is laid out first so that its rows exist as children. Only attached rows are
        // read, so rows scrolled out of view would be missing.
        layOut(rv);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View v = rv.getChildAt(i).findViewById(id);
            if (v instanceof TextView) {
                out.add(((TextView) v).getText().toString());
            }
        }
        return out;
    }
}
