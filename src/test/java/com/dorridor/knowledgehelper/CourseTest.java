/*
 * Walks a course from its hub through worked examples, exercises and timed exams, and checks the
 * screens against what the backend replacement stores and reports. Most tests log a fresh user in
 * and open ChoseTypeActivity through hub, which waits for the example count so that the server's
 * counts are on screen; follow then opens each next screen as the app starts it. handInPhotos is
 * the shared hand-in path. It writes two PNGs to external storage and picks them in
 * PhotoPickerActivity. It first commits while uploads are refused, then hands in and passes result
 * code 1000 back to the paper screen. Afterwards, direct api calls made as the app's user check
 * the server's state.
 */
package com.dorridor.knowledgehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.dorridor.knowledgehelper.ui.activity.ChoseTypeActivity;
import com.dorridor.knowledgehelper.ui.activity.ExamActivity;
import com.dorridor.knowledgehelper.ui.activity.ExamCommitActivity;
import com.dorridor.knowledgehelper.ui.activity.ExamListActivity;
import com.dorridor.knowledgehelper.ui.activity.ExampleActivity;
import com.dorridor.knowledgehelper.ui.activity.ExerciseActivity;
import com.dorridor.knowledgehelper.ui.activity.ExerciseCommitActivity;
import com.dorridor.knowledgehelper.ui.activity.ExerciseListActivity;
import com.dorridor.knowledgehelper.ui.activity.StartExamActivity;
import com.dorridor.knowledgehelper.ui.widget.player.VideoFullActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A course: its hub, worked examples, exercises and timed exams with photo hand-in. */
public class CourseTest extends AppTest {

    @Test
    public void courseHubFollowsTheCountsAndPlaysTheVideoFullScreen() throws Exception {
        loggedInUser();
        ChoseTypeActivity hub = hub("41");
        // The button labels carry the server's counts for course 41: one exercise paper and one
        // exam.
        assertEquals("习题(1)", textOf(hub, R.id.btn_exercises));
        assertEquals("考试(1)", textOf(hub, R.id.btn_exam));
        assertTrue(hub.findViewById(R.id.btn_studyvideo).isEnabled());

        click(hub, R.id.btn_studyvideo);
        // The full-screen player is added into the activity's own content view under
        // JCVideoPlayer.FULLSCREEN_ID, so it is looked up there and not as a newly started screen.
        View player = ((ViewGroup) hub.findViewById(android.R.id.content)).findViewById(JCVideoPlayer.FULLSCREEN_ID);
        assertTrue(player instanceof JCVideoPlayerStandard);
        // The course video is served from the server's /files/ path as v41.mp4.
        assertEquals(server().root() + "/files/v41.mp4", ((JCVideoPlayer) player).url);
        assertEquals(JCVideoPlayer.SCREEN_WINDOW_FULLSCREEN, ((JCVideoPlayer) player).currentScreen);
    }

    @Test
    public void courseWithoutVideoHasItsVideoButtonOff() throws Exception {
        loggedInUser();
        // Course 46 has no video, so only the video button is disabled; the examples button stays
        // usable.
        ChoseTypeActivity hub = hub("46");
        assertFalse(hub.findViewById(R.id.btn_studyvideo).isEnabled());
        assertTrue(hub.findViewById(R.id.btn_example).isEnabled());
    }

    @Test
    public void examplesShowTheirAnswerPlayTheirVideoAndAreStarred() throws Exception {
        loggedInUser();
        ChoseTypeActivity hub = hub("41");
        click(hub, R.id.btn_example);
        ExampleActivity examples = follow(hub, ExampleActivity.class);
        // The example screen receives its course under the extra key corseId, not the hub's
        // courseId.
        assertEquals("41", examples.getIntent().getStringExtra("corseId"));
        View first = rowAt(listWithRows(examples, R.id.example_list, 2), 0);

        View answer = first.findViewById(R.id.ly_answer);
        Button show = first.findViewById(R.id.btn_show_answer);
        // The answer starts hidden. The button shows it and changes its label, and a second click
        // hides it again.
        assertEquals(View.GONE, answer.getVisibility());
        show.performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("收起答案", show.getText().toString());
        show.performClick();
        assertEquals(View.GONE, answer.getVisibility());

        first.findViewById(R.id.btn_play_video).performClick();
        VideoFullActivity video = follow(examples, VideoFullActivity.class);
        JCVideoPlayer player = video.findViewById(R.id.video_player);
        // The player gets example 2001's own video, not the course video.
        assertEquals(server().root() + "/files/v2001.mp4", player.url);

        View star = first.findViewById(R.id.btn_collect);
        star.performClick();
        // The star is selected at once, before the server replies; the toast that follows marks
        // the request as done.
        assertTrue(star.isSelected());
        waitForToast("收藏成功");
        // The server's favourite list for course 41 now holds exactly one entry, example 2001.
        assertEquals(1, favouriteExamples("41").length());
        assertEquals(2001, favouriteExamples("41").getJSONObject(0).getLong("id"));
        RecyclerView list = examples.findViewById(R.id.example_list);
        // Rebinding every row shows that the starred state is kept in the item and not only in the
        // view.
        list.getAdapter().notifyDataSetChanged();
        star = rowAt(list, 0).findViewById(R.id.btn_collect); // rebound from the item
        assertTrue(star.isSelected());
        star.performClick();
        assertFalse(star.isSelected());
        waitForToast("取消收藏成功");
        assertEquals(0, favouriteExamples("41").length());
    }

    @Test
    public void starTurnsBackWhenTheNetworkFails() throws Exception {
        loggedInUser();
        ExampleActivity examples = Robolectric.buildActivity(ExampleActivity.class,
                new Intent().putExtra("corseId", "41")).setup().get();
        View star = rowAt(listWithRows(examples, R.id.example_list, 2), 0).findViewById(R.id.btn_collect);
        // The default selector is saved so that the finally block can restore it; every later test
        // in this JVM uses the same networking.
        ProxySelector defaultSelector = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() { // the network is down: every connection is refused
            @Override
            public List<Proxy> select(URI uri) {
                // Each connection is sent through a proxy on a port closedPort has just released,
                // so it is refused without reaching the server.
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closedPort())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
        try {
            star.performClick();
            // The click selects the star at once; the failed request must then clear it again.
            assertTrue(star.isSelected());
            waitFor("star turned back", () -> !star.isSelected());
        } finally {
            ProxySelector.setDefault(defaultSelector);
        }
        // The failure is reported with the app's no-network string resource.
        assertEquals(examples.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        // The server never saw the favourite.
        assertEquals(0, favouriteExamples("41").length());
    }

    @Test
    public void questionStarIsKeptWhenAnotherRowLeavesAndWhenTheRowIsRebound() throws Exception {
        loggedInUser();
        ExerciseActivity sheet = Robolectric.buildActivity(ExerciseActivity.class,
                new Intent().putExtra("paperId", "301")).setup().get();
        RecyclerView questions = listWithRows(sheet, R.id.example_list, 2);
        // Question 0 is starred, and row 1 is detached before the reply comes. This checks that
        // one row leaving does not disturb another row's pending star.
        rowAt(questions, 0).findViewById(R.id.btn_collect).performClick();
        RecyclerView.Adapter adapter = questions.getAdapter();
        adapter.onViewDetachedFromWindow(questions.findViewHolderForAdapterPosition(1)); // the other row scrolls away
        waitForToast("收藏成功");
        // The first question in the server's list for paper 301 now has fav set to 1.
        assertEquals(1, api("GET", "/course/exercise/301/list", null, appUser()).getJSONArray("array").getJSONObject(0).getInt("fav"));
        adapter.notifyDataSetChanged();
        assertTrue(rowAt(questions, 0).findViewById(R.id.btn_collect).isSelected());
    }

    @Test
    public void exercisePhotosAreHandedInAndTheAnswersShow() throws Exception {
        loggedInUser();
        ChoseTypeActivity hub = hub("41");
        click(hub, R.id.btn_exercises);
        ExerciseListActivity papers = follow(hub, ExerciseListActivity.class);
        View paper = rowShowing(papers.findViewById(R.id.exam_list), "正数和负数练习");
        // The paper has not been handed in yet, so its row shows no score.
        assertEquals(View.GONE, paper.findViewById(R.id.tv_score).getVisibility());
        paper.performClick();
        ExerciseActivity sheet = follow(papers, ExerciseActivity.class);
        // Opening a paper also finishes the paper list.
        assertTrue(papers.isFinishing());
        RecyclerView questions = listWithRows(sheet, R.id.example_list, 2);
        View question = rowAt(questions, 0);
        assertEquals("50分", ((TextView) question.findViewById(R.id.tv_score)).getText().toString());
        // Until hand-in, the question's button bar and its answer stay hidden.
        assertEquals(View.GONE, question.findViewById(R.id.ly_btn).getVisibility());
        assertEquals(View.GONE, question.findViewById(R.id.ly_answer).getVisibility());

        click(sheet, R.id.fab);
        ExerciseCommitActivity handIn = follow(sheet, ExerciseCommitActivity.class);
        assertEquals("301", handIn.getIntent().getStringExtra("paperId"));
        handInPhotos(handIn, sheet);

        // Once the sheet has received the hand-in result, the same row is rebound with its buttons
        // and answer shown.
        question = rowAt(questions, 0);
        assertEquals(View.VISIBLE, question.findViewById(R.id.ly_btn).getVisibility());
        assertEquals(View.VISIBLE, question.findViewById(R.id.ly_answer).getVisibility());
        // A fresh list screen reloads from the server; its extra named paperId carries the course
        // id 41.
        papers = Robolectric.buildActivity(ExerciseListActivity.class, new Intent().putExtra("paperId", "41")).setup().get();
        TextView score = rowShowing(papers.findViewById(R.id.exam_list), "正数和负数练习").findViewById(R.id.tv_score);
        assertEquals(View.VISIBLE, score.getVisibility());
        assertEquals("100", score.getText().toString()); // two photos for two questions
    }

    @Test
    public void handInWithoutPhotoIsRefused() throws Exception {
        loggedInUser();
        // Opened directly with a paper and times but with no photo chosen.
        ExerciseCommitActivity handIn = Robolectric.buildActivity(ExerciseCommitActivity.class,
                new Intent().putExtra("paperId", "301").putExtra("startTime", 1).putExtra("endTime", 2)).setup().get();
        click(handIn, R.id.tv_commit);
        waitForToast("未提交答案");
        assertFalse(handIn.isFinishing());
        // Nothing reached the server's list of handed-in papers.
        assertEquals(0, api("GET", "/learn/paper", null, appUser()).getJSONArray("array").length());
    }

    @Test
    public void examHandInKeepsItsSixPhotoSlotsWhenRecreated() {
        // No user is logged in here, so the slot count comes from the screen alone.
        ActivityController<ExamCommitActivity> c = Robolectric.buildActivity(ExamCommitActivity.class,
                new Intent().putExtra("paperId", "302").putExtra("startTime", 1).putExtra("endTime", 2)).setup();
        // recreate destroys the activity and builds it again from saved state; all six slots must
        // still be there afterwards.
        c.recreate();
        RecyclerView slots = c.get().findViewById(R.id.recycler_view);
        assertEquals(6, slots.getAdapter().getItemCount());
    }

    @Test
    public void timedExamIsHandedInAndShowsItsAnswers() throws Exception {
        loggedInUser();
        ChoseTypeActivity hub = hub("41");
        click(hub, R.id.btn_exam);
        ExamListActivity papers = follow(hub, ExamListActivity.class);
        rowShowing(papers.findViewById(R.id.exam_list), "正数和负数测试").performClick();
        StartExamActivity start = follow(papers, StartExamActivity.class);
        waitFor("exam home", () -> "正数和负数测试".equals(textOf(start, R.id.tv_exam_name)));
        // The description is built from the question count (2) and the time limit (20 minutes),
        // with a trailing space.
        assertEquals("本试卷共有2道题，限时20分钟 ", textOf(start, R.id.tv_desc));
        click(start, R.id.btn_start_exam);
        ExamActivity exam = follow(start, ExamActivity.class);
        RecyclerView questions = listWithRows(exam, R.id.score_list, 2);
        assertEquals(View.GONE, rowAt(questions, 0).findViewById(R.id.ly_answer).getVisibility());
        // The main looper is paused, so idleFor runs five minutes of timer ticks at once without
        // real waiting; 20 minutes less 5 leaves 15:00.
        shadowMainLooper().idleFor(Duration.ofMinutes(5));
        assertEquals("15:00", textOf(exam, R.id.tv_timer));

        click(exam, R.id.fab);
        handInPhotos(follow(exam, ExamCommitActivity.class), exam);
        // After hand-in, the timer is hidden and the exam's rows show their answers.
        assertEquals(View.GONE, exam.findViewById(R.id.tv_timer).getVisibility());
        assertEquals(View.VISIBLE, rowAt(questions, 0).findViewById(R.id.ly_answer).getVisibility());
        // The course's first exam paper on the server is now marked handed in, with a score of 100
        // for two photos.
        JSONObject marked = api("GET", "/course/41/exam/papers", null, appUser()).getJSONArray("array").getJSONObject(0);
        assertEquals(1, marked.getInt("submited"));
        assertEquals(100, marked.getInt("score"));
    }

    @Test
    public void whenTheTimeRunsOutTheHandInScreenOpens() throws Exception {
        loggedInUser();
        ActivityController<ExamActivity> c = Robolectric.buildActivity(ExamActivity.class, new Intent()
                .putExtra("paperId", "302").putExtra("minute", 20).putExtra("submited", 0)).setup();
        ExamActivity exam = c.get();
        assertEquals("20:00", textOf(exam, R.id.tv_timer));
        c.pause().stop().restart().start().resume(); // the app went to the background and came back
        // The lifecycle calls advance no clock time, so the countdown must fire at exactly twenty
        // minutes: nothing happens one second before.
        shadowMainLooper().idleFor(Duration.ofMinutes(20).minusSeconds(1));
        assertNull(shadowOf(exam).peekNextStartedActivity());
        assertFalse(exam.isFinishing());
        shadowMainLooper().idleFor(Duration.ofSeconds(1));
        // At zero the screen shows a toast, opens the hand-in screen for the same paper and
        // finishes.
        assertEquals("考试时间到", ShadowToast.getTextOfLatestToast());
        assertEquals("302", nextStarted(exam, ExamCommitActivity.class).getStringExtra("paperId"));
        assertTrue(exam.isFinishing());
    }

    @Test
    public void handedInExamOpensWithoutTimerAndTheButtonShowsTheAnswers() throws Exception {
        loggedInUser();
        // One photo is handed in directly for paper 302, which has two questions, so the list
        // should show 50.
        handInThroughServer(302, 1);
        ExamListActivity papers = Robolectric.buildActivity(ExamListActivity.class,
                new Intent().putExtra("paperId", "41")).setup().get();
        View paper = rowShowing(papers.findViewById(R.id.exam_list), "正数和负数测试");
        assertEquals("50", ((TextView) paper.findViewById(R.id.tv_score)).getText().toString());
        paper.performClick();
        StartExamActivity start = follow(papers, StartExamActivity.class);
        // The list passes the handed-in flag on to the start screen.
        assertEquals(1, start.getIntent().getIntExtra("submited", 0));
        waitFor("exam home", () -> "正数和负数测试".equals(textOf(start, R.id.tv_exam_name)));
        click(start, R.id.btn_start_exam);
        ExamActivity exam = follow(start, ExamActivity.class);

        // A handed-in exam opens with no timer. Its answers stay hidden until the fab is clicked,
        // which shows them instead of opening a hand-in screen.
        assertEquals(View.GONE, exam.findViewById(R.id.tv_timer).getVisibility());
        RecyclerView questions = listWithRows(exam, R.id.score_list, 2);
        assertEquals(View.GONE, rowAt(questions, 0).findViewById(R.id.ly_answer).getVisibility());
        click(exam, R.id.fab);
        assertEquals(View.VISIBLE, rowAt(questions, 0).findViewById(R.id.ly_answer).getVisibility());
    }

    // ---- helpers ----

    /** The course hub of a course, once the server's counts are shown. */
    private static ChoseTypeActivity hub(String courseId) {
        ChoseTypeActivity hub = Robolectric.buildActivity(ChoseTypeActivity.class,
                new Intent().putExtra("courseId", courseId)).setup().get();
        // Both courses used here have two examples, so this label shows that the hub's counts
        // request has been answered.
        waitFor("course tabs", () -> textOf(hub, R.id.btn_example).equals("例题(2)"));
        return hub;
    }

    /**
     * Puts two pictures on the device, picks them in the picker the hand-in screen opens, hands them
     * in and gives the screen's result back to the paper.
     */
    private static void handInPhotos(Activity handIn, Activity paper) throws Exception {
        // Two image files are placed in the public Pictures directory; the picker below must offer
        // exactly these two.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        assertTrue(pictures.isDirectory() || pictures.mkdirs());
        for (int i = 0; i < 2; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(pictures, "answer" + i + ".png"))) {
                // Any small bitmap will do; it is written as a PNG so that the file is a real
                // image.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        RecyclerView slots = listWithRows(handIn, R.id.recycler_view, 6);
        // Tapping the first slot opens a bottom dialog; its option with id bottom_tv_3 starts the
        // picker.
        rowAt(slots, 0).findViewById(R.id.iv_pic_n).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_tv_3).performClick();
        Intent pick = nextStarted(handIn, PhotoPickerActivity.class);
        // The picker may take as many photos as there are slots, six.
        assertEquals(6, pick.getIntExtra(PhotoPicker.EXTRA_MAX_COUNT, 0));
        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, pick).setup().get();
        // The picker's layout is reached by position: child 1 of its root is the photo list, and
        // child 0 holds the done button clicked below.
        ViewGroup root = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        ListView list = (ListView) root.getChildAt(1);
        // Measured and laid out by hand so that the list creates its two rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2000);
        assertEquals(2, list.getChildCount());
        list.getChildAt(0).performClick();
        list.getChildAt(1).performClick();
        ((ViewGroup) root.getChildAt(0)).getChildAt(1).performClick(); // 完成
        // Robolectric does not pass results between activities by itself, so the picker's result
        // is handed to the hand-in screen here.
        shadowOf(handIn).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        RecyclerView.Adapter<?> shown = slots.getAdapter(); // types: 1 photo, 2 add, 0 empty
        // Two photos fill slots 0 and 1, slot 2 becomes the add tile and the other three stay
        // empty, giving the types [1, 1, 2, 0, 0, 0].
        assertEquals("[1, 1, 2, 0, 0, 0]", java.util.stream.IntStream.range(0, shown.getItemCount())
                .map(shown::getItemViewType).boxed().collect(java.util.stream.Collectors.toList()).toString());

        // The first commit runs while uploads are refused and checks the failure toast and the
        // closed dialog; the commit after it uploads for real.
        whileUploadsAreRefused(() -> click(handIn, R.id.tv_commit));
        click(handIn, R.id.tv_commit);
        waitForToast("交卷成功");
        assertTrue(handIn.isFinishing());
        // 1000 is the result code the paper screens act on: the same code and intent are handed to
        // the paper, which then shows its answers.
        assertEquals(1000, shadowOf(handIn).getResultCode());
        shadowOf(paper).receiveResult(handIn.getIntent(), 1000, shadowOf(handIn).getResultIntent());
    }

    private static JSONArray favouriteExamples(String courseId) throws Exception {
        // The server's favourite list for the course, read as the app's user; the examples'
        // favourites live under this path.
        return api("GET", "/learn/fav/" + courseId + "/2/list", null, appUser()).getJSONArray("array");
    }

    private static int closedPort() {
        // Binding port 0 yields a free port, and the socket is closed at once, so nothing listens
        // there afterwards.
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
