/*
 * Drives MainActivity's message, study and home tabs, and the screens they open, against the
 * seeded test server, using the AppTest helpers to log in, click, and read list rows. Homework
 * items open a different screen for each item type, and answers stay hidden until a button or the
 * fab is pressed. Papers handed in or favourited through the API show up on the study tab. The
 * scan tests feed a QR code built by ZXing into CaptureActivity's camera preview callback and
 * check the decoded result, the toast and the activity result, and separately the path where the
 * camera permission is denied.
 */
package com.dorridor.knowledgehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.View;
import android.support.v7.widget.RecyclerView;

import com.dorridor.knowledgehelper.ui.activity.CommitQuesActivity;
import com.dorridor.knowledgehelper.ui.activity.ExamAfterCommitActivity;
import com.dorridor.knowledgehelper.ui.activity.ExamInHomeWorkActivity;
import com.dorridor.knowledgehelper.ui.activity.ExampleActivity;
import com.dorridor.knowledgehelper.ui.activity.ExerciseAfterCommitActivity;
import com.dorridor.knowledgehelper.ui.activity.ExerciseInHomeWorkActivity;
import com.dorridor.knowledgehelper.ui.activity.FavExamActivity;
import com.dorridor.knowledgehelper.ui.activity.FavExampleActivity;
import com.dorridor.knowledgehelper.ui.activity.FavExerciseActivity;
import com.dorridor.knowledgehelper.ui.activity.HomeWorkListActivity;
import com.dorridor.knowledgehelper.ui.activity.MainActivity;
import com.dorridor.knowledgehelper.ui.activity.qrcode.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The main screen's message, study and home tabs: messages, homework, study records, scanning. */
public class TabsTest extends AppTest {

    /**
     * Gets the visibility of the child view with the given id; a missing id throws a
     * NullPointerException instead of returning a value.
     */
    private static int shown(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    /**
     * Builds the text expected in the time fields from epoch seconds, times 1000 for Date's
     * milliseconds. It uses the JVM's default time zone, and Locale.US keeps the digits ASCII.
     */
    private static String time(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(epochSeconds * 1000L));
    }

    // ---- message tab ----

    @Test
    public void messageTabShowsSystemMessagesAndHomeworkNoticesWithTheirTimes() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        click(main, R.id.btn_tab_message);

        // seed: homework 501 given 1717200000, due 1717804800; message 602 sent 1717804800
        View notice = rowAt(listWithRows(main, R.id.rv_homework, 2), 0);
        // The notice row shows both the given time and the due time of homework 501.
        assertEquals(time(1717200000L), textOf(notice, R.id.tv_begin));
        assertEquals(time(1717804800L), textOf(notice, R.id.tv_end));
        // The second system message is 602, which is sent at the same instant homework 501 is due,
        // so both use the same expected time.
        View message = rowAt(listWithRows(main, R.id.rv_sys_msg, 2), 1);
        assertEquals("第二周作业已发布，请按时完成。", textOf(message, R.id.tv_content));
        assertEquals(time(1717804800L), textOf(message, R.id.tv_time));
    }

    // ---- homework ----

    @Test
    public void homeworkNoticeOpensItsItemsByType() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        click(main, R.id.btn_tab_message);
        rowAt(listWithRows(main, R.id.rv_homework, 2), 0).performClick();
        // The notice opens homework 501 through the "mid" extra, which the list screen is then
        // built with.
        Intent intent = nextStarted(main, HomeWorkListActivity.class);
        assertEquals("501", intent.getStringExtra("mid"));
        HomeWorkListActivity homework = Robolectric.buildActivity(HomeWorkListActivity.class, intent).setup().get();
        RecyclerView items = listWithRows(homework, R.id.homework_list, 4);
        assertEquals("正数和负数练习", textOf(rowAt(items, 0), R.id.tv_content));

        // follow turns the next activity started from homework into a built activity of the given
        // class. Rows 0 to 3 cover item types 1 to 4 in order.
        rowAt(items, 0).performClick(); // type 1: exercise paper 301, answers behind their buttons
        ExerciseInHomeWorkActivity exercise = follow(homework, ExerciseInHomeWorkActivity.class);
        assertEquals("301", exercise.getIntent().getStringExtra("paperId"));
        View question = rowAt(listWithRows(exercise, R.id.example_list, 2), 0);
        assertEquals(View.VISIBLE, shown(question, R.id.ly_btn));
        assertEquals(View.GONE, shown(question, R.id.ly_answer));
        // In the homework exercise the fab is gone, so answers are revealed only through each
        // question's own buttons.
        assertEquals(View.GONE, exercise.findViewById(R.id.fab).getVisibility());

        rowAt(items, 1).performClick(); // type 2: exam paper 302
        ExamInHomeWorkActivity exam = follow(homework, ExamInHomeWorkActivity.class);
        assertEquals("302", exam.getIntent().getStringExtra("paperId"));
        assertEquals(View.GONE, shown(rowAt(listWithRows(exam, R.id.score_list, 2), 1), R.id.ly_answer));

        rowAt(items, 2).performClick(); // type 3: the examples of course 41
        ExampleActivity examples = follow(homework, ExampleActivity.class);
        assertEquals("41", examples.getIntent().getStringExtra("corseId"));
        listWithRows(examples, R.id.example_list, 2);

        rowAt(items, 3).performClick(); // type 4: the course video full screen
        // Type 4 starts no activity. The player goes full screen in the list screen's own window,
        // so it is looked up on the decor view by the library's full-screen id.
        JCVideoPlayer player = (JCVideoPlayer) homework.getWindow().getDecorView().findViewById(JCVideoPlayer.FULLSCREEN_ID);
        assertNotNull(player);
        assertEquals(server().root() + "/files/v41.mp4", player.url);
        // Releases the player so playback state does not carry into later tests.
        JCVideoPlayer.releaseAllVideos();
    }

    @Test
    public void askingAQuestionFromTheHomeworkPostsIt() throws Exception {
        loggedInUser();
        // Opens the homework screen directly with the same "mid" the notice passes, skipping the
        // message tab.
        HomeWorkListActivity homework = Robolectric.buildActivity(HomeWorkListActivity.class,
                new Intent().putExtra("mid", "501")).setup().get();
        click(homework, R.id.btn_question);
        CommitQuesActivity ask = follow(homework, CommitQuesActivity.class);
        type(ask, R.id.et_question, "第2题为什么是负数？");
        click(ask, R.id.tv_commit);
        // The reply arrives from the server, so the test waits for the toast before checking that
        // the screen closed.
        waitForToast("提交成功");
        assertTrue(ask.isFinishing());
    }

    @Test
    public void anEmptyQuestionIsRefusedAndTheServersRefusalIsShown() throws Exception {
        loggedInUser();
        CommitQuesActivity ask = Robolectric.buildActivity(CommitQuesActivity.class).setup().get();
        // The empty check runs on the client and its toast appears at once, so the latest toast
        // can be read without waiting.
        click(ask, R.id.tv_commit); // nothing typed: refused before sending
        assertEquals("提交内容不能为空", ShadowToast.getTextOfLatestToast());
        // Spaces get past the client's empty check, so the text goes to the server and its refusal
        // is what shows.
        type(ask, R.id.et_question, "   "); // sent; the server refuses it
        click(ask, R.id.tv_commit);
        waitForToast("问题不能为空");
        // A refused question keeps the screen open.
        assertFalse(ask.isFinishing());
    }

    // ---- study tab ----

    @Test
    public void studyTabDonePapersOpenTheirReviewWithTheAnswersBehindTheFab() throws Exception {
        loggedInUser();
        // The score is correct answers over questions times 100: 1 of 2 gives 50 and 2 of 2 gives
        // 100.
        handInThroughServer(301, 1); // exercise paper, 1 of 2 questions: 50
        handInThroughServer(302, 2); // exam paper, 2 of 2: 100
        MainActivity main = mainScreen();
        click(main, R.id.btn_tab_study);
        // Done papers appear in hand-in order: 301 is row 0 and 302 is row 1.
        RecyclerView done = listWithRows(main, R.id.rv_done_paper, 2);
        assertEquals("正数和负数练习", textOf(rowAt(done, 0), R.id.tv_content));
        assertEquals("50", textOf(rowAt(done, 0), R.id.tv_score));
        assertEquals("100", textOf(rowAt(done, 1), R.id.tv_score));

        rowAt(done, 1).performClick();
        Intent examIntent = nextStarted(main, ExamAfterCommitActivity.class);
        assertEquals("302", examIntent.getStringExtra("paperId"));
        ExamAfterCommitActivity exam = Robolectric.buildActivity(ExamAfterCommitActivity.class, examIntent).setup().get();
        RecyclerView questions = listWithRows(exam, R.id.score_list, 2);
        assertEquals(View.GONE, shown(rowAt(questions, 0), R.id.ly_answer));
        // The fab toggles the answers: the first click shows them and the second hides them again.
        click(exam, R.id.fab);
        assertEquals(View.VISIBLE, shown(rowAt(questions, 0), R.id.ly_answer));
        click(exam, R.id.fab);
        assertEquals(View.GONE, shown(rowAt(questions, 0), R.id.ly_answer));

        rowAt(done, 0).performClick();
        Intent exerciseIntent = nextStarted(main, ExerciseAfterCommitActivity.class);
        assertEquals("301", exerciseIntent.getStringExtra("paperId"));
        ExerciseAfterCommitActivity exercise = Robolectric.buildActivity(ExerciseAfterCommitActivity.class,
                exerciseIntent).setup().get();
        RecyclerView items = listWithRows(exercise, R.id.example_list, 2);
        // In the exercise review the answers are hidden on every row until the fab is clicked,
        // checked here on row 1.
        assertEquals(View.GONE, shown(rowAt(items, 1), R.id.ly_answer));
        click(exercise, R.id.fab);
        assertEquals(View.VISIBLE, shown(rowAt(items, 1), R.id.ly_answer));
    }

    @Test
    public void studyTabFavouritesOpenTheFavouriteScreens() throws Exception {
        loggedInUser();
        for (long id : new long[]{1002, 1004, 2001}) { // exercise 301, exam 302, example of course 41
            // Each favourite is added through the API as the app's user, and each call must return
            // code 200 before the tab is opened.
            assertEquals(200, api("POST", "/course/fav/" + id, null, appUser()).getInt("code"));
        }
        MainActivity main = mainScreen();
        click(main, R.id.btn_tab_study);
        // The two paper favourites, 301 and 302, fill the question list, and the course 41 example
        // fills the example list.
        RecyclerView papers = listWithRows(main, R.id.rv_fav_question, 2);
        RecyclerView courses = listWithRows(main, R.id.rv_fav_example, 1);
        assertEquals("正数和负数", textOf(rowAt(courses, 0), R.id.tv_name));

        rowAt(papers, 0).performClick();
        FavExerciseActivity favExercise = follow(main, FavExerciseActivity.class);
        // btn_collect is selected on the favourite screen because the item is already a favourite.
        assertTrue(rowAt(listWithRows(favExercise, R.id.example_list, 1), 0).findViewById(R.id.btn_collect).isSelected());

        rowAt(papers, 1).performClick();
        FavExamActivity favExam = follow(main, FavExamActivity.class);
        listWithRows(favExam, R.id.score_list, 2); // the exam paper's questions

        rowAt(courses, 0).performClick();
        FavExampleActivity favExamples = follow(main, FavExampleActivity.class);
        assertTrue(rowAt(listWithRows(favExamples, R.id.example_list, 1), 0).findViewById(R.id.btn_collect).isSelected());
    }

    @Test
    public void studyTabReloadsEachTimeItIsShown() throws Exception {
        loggedInUser();
        handInThroughServer(301, 2);
        MainActivity main = mainScreen();
        click(main, R.id.btn_tab_study);
        // At this point only paper 301 is done.
        listWithRows(main, R.id.rv_done_paper, 1);
        click(main, R.id.btn_tab_main);
        // 303 is handed in while another tab is showing. The study tab then lists it second, which
        // only happens if the tab reloads when shown again, not just when created.
        handInThroughServer(303, 2);
        click(main, R.id.btn_tab_study);
        assertEquals("有理数的加减法练习", textOf(rowAt(listWithRows(main, R.id.rv_done_paper, 2), 1), R.id.tv_content));
    }

    // ---- scan ----

    @Test
    public void scanButtonOpensCaptureWhichDecodesAQrCodeInACameraFrame() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        click(main, R.id.iv_scan);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // The support FragmentActivity puts the fragment's index in the upper 16 bits of the
        // request code, so only the low 16 bits hold the code the fragment passed.
        assertEquals(10001, started.requestCode & 0xffff); // the fragment's request code

        // The camera permission is granted before the capture screen is built, so it opens the
        // camera instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        Camera camera = camera(capture);
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match the frame qrFrame builds, 320 by 240, because an NV21 buffer
        // carries no dimensions of its own.
        parameters.setPreviewSize(320, 240);
        camera.setParameters(parameters);

        shadowOf(camera).invokePreviewCallback(qrFrame("KH-COURSE-41", 320, 240));
        // Decoding finishes the activity, so waiting for isFinishing means the result has been
        // delivered.
        waitFor("decoded", capture::isFinishing);
        assertEquals("KH-COURSE-41", textOf(capture, R.id.tv_scan_result));
        assertEquals("扫描结果：KH-COURSE-41", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("KH-COURSE-41", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }

    @Test
    public void scanWithoutCameraPermissionAsksForItAndSaysSo() {
        // No permission is granted here, so the capture screen shows its message and asks for the
        // camera.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        assertEquals("需要相机权限才能扫描二维码", textOf(capture, R.id.tv_scan_result));
        assertTrue(Arrays.asList(shadowOf(capture).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.CAMERA));
        // Replies with a denial under the same request code the screen used, which is how the
        // screen tells this reply belongs to its request.
        capture.onRequestPermissionsResult(shadowOf(capture).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("未获得相机权限，无法扫描", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Reads CaptureActivity's private camera field by reflection. It throws NoSuchFieldException
     * if the field is absent, and the value is null if no camera was opened.
     */
    private static Camera camera(CaptureActivity capture) throws Exception {
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        return (Camera) f.get(capture);
    }

    /** An NV21 frame: the QR code as the luminance plane, then a neutral chroma plane. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        // QRCodeWriter returns a matrix at least 200 by 200, so the frame must be at least that
        // large in both directions, or the offsets below go negative.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // NV21 is a full luma plane of width*height bytes followed by interleaved chroma at half
        // size. For 320 by 240 that is 76800 + 38400 = 115200 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        // The luma plane starts all white, and each dark module is then set to 0.
        Arrays.fill(frame, 0, width * height, (byte) 0xff);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        // The code is centred in the frame: for a 200 by 200 matrix in a 320 by 240 frame, left is
        // 60 and top is 20.
        int left = (width - m.getWidth()) / 2;
        int top = (height - m.getHeight()) / 2;
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) {
                if (m.get(x, y)) {
                    // Each set module's luma byte lies at row top+y and column left+x, counted in
                    // frame widths.
                    frame[(top + y) * width + left + x] = 0;
                }
            }
        }
        return frame;
    }
}
