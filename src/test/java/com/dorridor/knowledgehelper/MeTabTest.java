/*
 * Exercises the me tab of the home screen and the screens its rows open, checking each one against
 * the test backend and against the user kept by UserManager. Users are prepared through the api
 * first (name, avatar upload, hand-ins) and then logged in through the app, so the screens must
 * show what the server holds. Avatar tests feed in a generated 40 x 30 PNG, as if from the album
 * or the camera. They then fetch the uploaded file back and compare its size; the width of 40 is
 * also how showsPicture tells that picture apart from other drawables. Several tests clear
 * UserManager's static instance and reload it, to prove a change reached the saved user and not
 * just memory.
 */
package com.dorridor.knowledgehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.ui.activity.AboutActivity;
import com.dorridor.knowledgehelper.ui.activity.AnalogScoreActivity;
import com.dorridor.knowledgehelper.ui.activity.MainActivity;
import com.dorridor.knowledgehelper.ui.activity.ScoreActivity;
import com.dorridor.knowledgehelper.ui.activity.SettingActivity;
import com.dorridor.knowledgehelper.ui.activity.StudyActivity;
import com.dorridor.knowledgehelper.ui.activity.UserInfoActivity;
import com.dorridor.knowledgehelper.ui.fragment.UserFragment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;
import me.iwf.photopicker.PhotoPickerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The "me" tab and its screens: personal info, nickname, avatar, scores, today's study, settings. */
public class MeTabTest extends AppTest {

    /** A 40 x 30 picture. */
    private static byte[] picture() {
        // The fixed size is how the picture is recognised later: showsPicture checks for width 40,
        // and the served avatar must decode to 40 x 30.
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(30, 140, 200));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    private static File pictureFile(String path) throws Exception {
        File f = new File(path);
        // Creates any missing parent folders, such as Pictures under external files or
        // volley/cached under the cache dir, before writing.
        f.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(f)) {
            out.write(picture());
        }
        return f;
    }

    private static boolean showsPicture(ImageView v) {
        Drawable d = v.getDrawable();
        // Only a bitmap drawable whose bitmap is 40 pixels wide counts, so a placeholder of any
        // other width fails the check.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
                && ((BitmapDrawable) d).getBitmap().getWidth() == 40;
    }

    private static View userTab(MainActivity main) {
        click(main, R.id.btn_tab_user);
        // Both conditions are needed, since the fragment can be registered before its view has
        // been created.
        waitFor("user tab", () -> fragment(main) != null && fragment(main).getView() != null);
        return fragment(main).getView();
    }

    private static Fragment fragment(MainActivity main) {
        // Finds the tab by its type among the support fragments; the result is null until the tab
        // has been added.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                return f;
            }
        }
        return null;
    }

    private static UserInfoActivity userInfo() {
        return loaded(Robolectric.buildActivity(UserInfoActivity.class).setup().get());
    }

    private static UserInfoActivity loaded(UserInfoActivity info) {
        // The grade text turning into 七年级 marks that the server's data has reached the screen.
        waitFor("user info", () -> "七年级".equals(textOf(info, R.id.tv_grade)));
        return info;
    }

    // ---- me tab ----

    @Test
    public void meTabShowsAvatarAndNameAndEachRowOpensItsScreen() throws Exception {
        String phone = newPhone();
        JSONObject user = newUserWithSubject(phone, "password1");
        // The name and avatar are set through the api before the app logs in, so the tab can only
        // show them if it reads the server's user.
        api("POST", "/user/center/userinfo/updateName/", new JSONObject().put("name", "小明"), user);
        // The file name includes the phone, so each new user gets its own uploaded avatar.
        uploadToQiniu(user, "me-avatar-" + phone + ".png", picture());
        api("POST", "/user/center/avatar", new JSONObject().put("avatar", "me-avatar-" + phone + ".png"), user);
        loginThroughApp(phone, "password1");
        MainActivity main = mainScreen();

        View tab = userTab(main);
        assertEquals("小明", textOf(tab, R.id.tv_name));
        waitFor("avatar", () -> showsPicture((ImageView) tab.findViewById(R.id.iv_net_avatar)));

        // rowIds and screens are parallel arrays: row i must start screens[i]. Both the
        // average-score row and the school row lead to AnalogScoreActivity.
        int[] rowIds = {R.id.rly_avatar, R.id.rly_subject_score, R.id.rly_average_score, R.id.rly_study,
                R.id.rly_school, R.id.rly_setting};
        Class<?>[] screens = {UserInfoActivity.class, ScoreActivity.class, AnalogScoreActivity.class,
                StudyActivity.class, AnalogScoreActivity.class, SettingActivity.class};
        for (int i = 0; i < rowIds.length; i++) {
            tab.findViewById(rowIds[i]).performClick();
            assertEquals(screens[i].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void meTabShowsUnassignedForAUserWithoutAName() throws Exception {
        loggedInUser();
        MainActivity main = mainScreen();
        // 未分配 is what the tab shows for a user whose name is empty.
        assertEquals("未分配", textOf(userTab(main), R.id.tv_name));
    }

    // ---- personal info ----

    @Test
    public void userInfoShowsTheServersFieldsOrUnsetWhereEmpty() throws Exception {
        loggedInUser();
        UserInfoActivity info = userInfo();
        assertEquals("数学", textOf(info, R.id.tv_subject));
        // A fresh user has no teacher, teacher phone, school or class, and each empty field reads
        // 未设置.
        assertEquals("未设置", textOf(info, R.id.tv_teacher));
        assertEquals("未设置", textOf(info, R.id.tv_teacher_phone));
        assertEquals("未设置", textOf(info, R.id.tv_school_address));
        assertEquals("未设置", textOf(info, R.id.tv_class_address));

        loginThroughApp("13800138000", "12345678"); // the seed's demo user, whose teacher and class are set
        UserInfoActivity demo = userInfo();
        assertEquals("王老师", textOf(demo, R.id.tv_teacher));
        assertEquals("13900139000", textOf(demo, R.id.tv_teacher_phone));
        assertEquals("城东校区", textOf(demo, R.id.tv_school_address));
        assertEquals("七年级(1)班", textOf(demo, R.id.tv_class_address));
    }

    @Test
    public void editingTheNicknameSavesItOnTheServerInTheSavedUserAndOnTheMeTab() throws Exception {
        loggedInUser();
        // The controller lets the test pause and stop home while user info is on top, then restart
        // it, following the lifecycle of a return to home.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View tab = userTab(main.get());
        tab.findViewById(R.id.rly_avatar).performClick();
        main.pause().stop();
        UserInfoActivity info = loaded(follow(main.get(), UserInfoActivity.class));
        click(info, R.id.rly_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.desc_et)).setText("小红");
        dialog.findViewById(R.id.change_ok).performClick();
        waitFor("new name", () -> "小红".equals(textOf(info, R.id.tv_name)));
        click(info, R.id.iv_back);
        // After the restart, the tab view already on screen must show the new nickname, so home
        // refreshes it from the saved user.
        main.restart().start().resume();
        assertEquals("小红", textOf(tab, R.id.tv_name));

        // The server's record has the new name too, read with the app's own credentials.
        assertEquals("小红", api("POST", "/user/center/userinfo", null, appUser()).getJSONObject("object").getString("name"));
        setStatic(UserManager.class, "mUserManager", null); // the saved user, as the next start reads it
        UserManager.ins().loadUserInfo();
        assertEquals("小红", UserManager.ins().loginUser.getName());
    }

    @Test
    public void aNicknameTheServerRefusesShowsItsMessageAndChangesNothing() throws Exception {
        loggedInUser();
        UserInfoActivity info = userInfo();
        click(info, R.id.rly_phone);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.desc_et)).setText("");
        dialog.findViewById(R.id.change_ok).performClick();
        // The empty name is refused with the server's message, and the in-memory user keeps its
        // empty name.
        waitForToast("昵称不能为空");
        assertEquals("", UserManager.ins().loginUser.getName());
    }

    @Test
    public void changingTheAvatarFromTheAlbumUploadsItAndShowsTheNewAvatar() throws Exception {
        loggedInUser();
        UserInfoActivity info = userInfo();
        click(info, R.id.rly_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_tv_3).performClick(); // 从相册选择
        ShadowActivity.IntentForResult picker = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picked file lies under the app's external files dir, and the picker's result gives
        // its path.
        File photo = pictureFile(info.getExternalFilesDir(null) + "/Pictures/album.png");
        ArrayList<String> picked = new ArrayList<>();
        picked.add(photo.getPath());
        // The same picker result is delivered twice: first inside whileUploadsAreRefused, then
        // normally. Only the second delivery is followed by the success checks.
        whileUploadsAreRefused(() -> shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked)));
        shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS, picked));

        assertNewAvatarShownAndServed(info);
    }

    @Test
    public void changingTheAvatarWithTheCameraUploadsThePhoto() throws Exception {
        loggedInUser();
        // The camera option needs the CAMERA permission granted beforehand, and a provider
        // registered under MediaStore's authority to supply the photo's Uri.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        UserInfoActivity info = userInfo();
        click(info, R.id.rly_avatar);
        ShadowDialog.getLatestDialog().findViewById(R.id.bottom_tv_2).performClick(); // 拍照
        ShadowActivity.IntentForResult camera = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The output Uri the app hands the camera is the one MediaProvider.call returns.
        assertEquals("content://media/external/images/media/1",
                camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString());
        pictureFile(MediaProvider.scanned); // the camera writes the photo through that Uri
        // The result carries no data, since the photo is already in place at the path the provider
        // received.
        shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);

        assertNewAvatarShownAndServed(info);
    }

    /**
     * The device's media provider, which Robolectric lacks: with a targetSdk below 30, starting the camera
     * with a file:// EXTRA_OUTPUT has it scan the file, and the camera gets the file's content Uri.
     */
    public static class MediaProvider extends ContentProvider {
        /**
         * Holds the argument of the last call, which the camera test uses as the path to write the
         * photo to. It is static so the test can read it without the provider instance.
         */
        static String scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            // Every call, whatever its method, records its argument and returns the same content
            // Uri that the camera test expects.
            scanned = arg;
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Reports a successful start. The other operations do nothing and return null or 0.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void assertNewAvatarShownAndServed(UserInfoActivity info) throws Exception {
        waitForToast("修改成功");
        String avatar = UserManager.ins().loginUser.getAvatar();
        // The saved avatar is a served URL under /files/, named e-uid-… and ending in .jpg, not
        // the local file path.
        assertTrue(avatar, avatar.startsWith(server().root() + "/files/e-uid-") && avatar.endsWith(".jpg"));
        waitFor("avatar", () -> showsPicture((ImageView) info.findViewById(R.id.iv_net_avatar)));
        // Fetches the served file to check that the upload kept the picture's 40 x 30 size.
        try (InputStream in = new URL(avatar).openStream()) {
            Bitmap served = BitmapFactory.decodeStream(in);
            assertEquals(40, served.getWidth());
            assertEquals(30, served.getHeight());
        }
        // Reloading from a cleared UserManager proves the new avatar was stored with the saved
        // user.
        setStatic(UserManager.class, "mUserManager", null);
        UserManager.ins().loadUserInfo();
        assertEquals(avatar, UserManager.ins().loginUser.getAvatar());
    }

    // ---- scores ----

    @Test
    public void scoresTodaysStudyAndMockExamScoresAfterHandIns() throws Exception {
        loggedInUser();
        handInThroughServer(301, 1); // exercise paper of chapter 1: 50
        handInThroughServer(302, 2); // exam paper of chapter 1: 100
        // Fetching one course's examples shows below as today's example count of 1.
        api("GET", "/course/41/examples", null, appUser()); // today's examples of one course
        // The server's own average and rank for this subject are read, so the screen's values are
        // checked without hard-coding them.
        JSONObject mine = api("GET", "/user/center/chengji/31", null, appUser()).getJSONArray("array").getJSONObject(0);

        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        View chapter = rowAt(listWithRows(score, R.id.score_list, 2), 1); // after the header
        assertEquals("有理数", textOf(chapter, R.id.tv_name));
        // 75% is the mean of the two papers' scores: (50 + 100) / 2.
        assertEquals("75%", textOf(chapter, R.id.tv_right));
        assertEquals(mine.getString("avg"), textOf(chapter, R.id.tv_avage));
        assertEquals(mine.getString("aorder"), textOf(chapter, R.id.tv_ranking));

        StudyActivity study = Robolectric.buildActivity(StudyActivity.class).setup().get();
        // The exercise count of 2 matches the two papers handed in above.
        waitFor("today", () -> "2".equals(textOf(study, R.id.tv_xiti_count)));
        assertEquals("0", textOf(study, R.id.tv_zhangjie_count));
        assertEquals("1", textOf(study, R.id.tv_liti_count));

        AnalogScoreActivity analog = Robolectric.buildActivity(AnalogScoreActivity.class).setup().get();
        // Only paper 302 shows as a mock exam, so the list has one row, at 100% and rank 1.
        View exam = rowAt(listWithRows(analog, R.id.rv_analog_score, 1), 0);
        assertEquals("正数和负数测试", textOf(exam, R.id.tv_name));
        assertEquals("100%", textOf(exam, R.id.tv_right));
        assertEquals("1", textOf(exam, R.id.tv_ranking));
        assertEquals(View.GONE, analog.findViewById(R.id.tv_empty).getVisibility());
    }

    @Test
    public void mockExamScoresShowTheEmptyStateBeforeAnyExam() throws Exception {
        loggedInUser();
        handInThroughServer(301, 2); // an exercise paper is no mock exam
        AnalogScoreActivity analog = Robolectric.buildActivity(AnalogScoreActivity.class).setup().get();
        // Once loading ends with no mock exam, the empty view shows and the list has no items.
        waitFor("empty state", () -> analog.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, ((android.support.v7.widget.RecyclerView) analog.findViewById(R.id.rv_analog_score))
                .getAdapter().getItemCount());
    }

    // ---- settings ----

    @Test
    public void settingsShowAboutAndClearTheCache() throws Exception {
        loggedInUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.rly_set_about);
        AboutActivity about = follow(settings, AboutActivity.class);
        assertEquals("知识助手", textOf(about, R.id.tv_app_name));
        assertEquals("版本 1.1.4 (1010400)", textOf(about, R.id.tv_version));

        // A file is planted in Volley's cache folder so that clearing has something to remove;
        // afterwards the whole folder must be gone.
        File volley = new File(settings.getCacheDir(), "volley");
        pictureFile(volley + "/cached/entry.png");
        click(settings, R.id.rly_clean_size);
        // The toast is checked at once, without waiting, so the clearing must have finished before
        // the click returned.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());
        assertFalse(volley.exists());
    }
}
