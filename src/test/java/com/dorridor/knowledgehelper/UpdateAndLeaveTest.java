/*
 * Checks the update flow at app start and the double back press that leaves the app. System
 * properties set which version the test server offers, and whether it is forced. serverOffers
 * waits for the start's own version request before asking again, so the two answers cannot race.
 * updateDialog picks the update dialog out from other dialogs, and UpdateService is run directly
 * to check the progress, install and failure notifications. The exit test swaps in a
 * SecurityManager so that System.exit throws instead of stopping the JVM.
 */
package com.dorridor.knowledgehelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.view.KeyEvent;

import com.dorridor.knowledgehelper.bean.UpdateInfo;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.service.UpdateService;
import com.dorridor.knowledgehelper.ui.activity.LoginActivity;
import com.dorridor.knowledgehelper.ui.activity.MainActivity;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

/** The update offer, download and install at start; leaving the app with back twice. */
public class UpdateAndLeaveTest extends AppTest {

    /**
     * Clears the version properties after each test, so the next test starts with the server
     * offering its default version.
     */
    @After
    public void serverOffersNoUpdate() {
        System.clearProperty("server.version.code");
        System.clearProperty("server.version.force");
    }

    /** Lets the start's version request land, then asks again as RT.init does with the server set to offer code. */
    private static void serverOffers(String code, boolean force) {
        // Waits for the start's request to fill version_code first, so a late reply to it cannot
        // overwrite the version offered below.
        waitFor("version at start", () -> !UpdateInfo.version_code.isEmpty());
        System.setProperty("server.version.code", code);
        System.setProperty("server.version.force", String.valueOf(force));
        RT.ins().getUpdateInfo();
        waitFor("version " + code, () -> UpdateInfo.version_code.equals(code));
    }

    /** The update dialog on screen (loading dialogs of the screens aside), or null. */
    private static Dialog updateDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Loading dialogs have no btn_update, so only a showing dialog with that button counts as
        // the update dialog.
        return d != null && d.isShowing() && d.findViewById(R.id.btn_update) != null ? d : null;
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        serverOffers("1010500", false);
        Robolectric.buildActivity(LoginActivity.class).setup();
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        // An update that is not forced can be dismissed, and it has a cancel button.
        assertTrue(shadowOf(dialog).isCancelable());
        assertNotNull(dialog.findViewById(R.id.btn_cancel));

        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(dialog.isShowing());
        Application app = RuntimeEnvironment.getApplication();
        // Clicking update starts UpdateService with the title, the new version and a download URL
        // from the test server.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
        assertEquals(R.string.app_name, start.getIntExtra("titleId", 0));
        assertEquals("1010500", start.getStringExtra("newversion"));
        assertTrue(start.getStringExtra("updateurl").startsWith(server().root() + "/files/"));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Starts the service on its own with startId 1, after the external storage state has been
        // set to mounted.
        Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification progress = shadowOf(nm).getNotification(1);
        // While the download runs, notification 1 is ongoing and uses the update layout.
        assertTrue((progress.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(R.layout.notificationupdate, progress.contentView.getLayoutId());

        waitFor("installer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // The downloaded APK has the same length as target/resources.ap_, which shows the whole
        // file arrived.
        assertEquals(new File("target/resources.ap_").length(), apk.length());
        assertEquals("下载完成,点击安装。", shadowOf(nm).getNotification(1).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString());

        // A second start with a missing file checks the failure path on the same notification id.
        Robolectric.buildService(UpdateService.class, new Intent(start).putExtra("updateurl",
                server().root() + "/files/missing.apk")).create().startCommand(0, 2);
        waitFor("failure shown", () -> "下载失败,可能是网络 不好。".equals(shadowOf(nm).getNotification(1).extras
                .getCharSequence(Notification.EXTRA_TEXT).toString()));
        // The flags equal FLAG_AUTO_CANCEL alone, so the ongoing flag from the progress
        // notification has been cleared.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shadowOf(nm).getNotification(1).flags);
    }

    @Test
    public void updateDialogOnlyForNewerVersionAndForcedOneCannotBeCancelled() throws Exception {
        waitFor("version at start", () -> !UpdateInfo.version_code.isEmpty());
        Robolectric.buildActivity(LoginActivity.class).setup();
        // With no properties set, the server offers the installed version, so no dialog appears.
        assertNull(updateDialog()); // the server's version is the installed one

        serverOffers("1010500", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Lets main-looper tasks posted up to 500 ms ahead run before the dialog is looked up.
        shadowMainLooper().idleFor(Duration.ofMillis(500));
        Dialog dialog = updateDialog();
        assertNotNull(dialog);
        // A forced update can be neither cancelled nor dismissed with a button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertNull(dialog.findViewById(R.id.btn_cancel));
    }

    @Test
    public void backTwiceWithinTwoSecondsLeavesTheApp() throws Exception {
        String phone = newPhone();
        newUserWithSubject(phone, "password1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                loginThroughApp(phone, "password1")).setup().get();
        String toast = main.getString(R.string.press_more_times_for_exit);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

        SecurityManager old = System.getSecurityManager();
        // Allows every permission check except exit, which throws with its status, so the app's
        // System.exit call returns control to the test.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            main.dispatchKeyEvent(back);
            long pressed = System.currentTimeMillis(); // the app times the presses on the wall clock
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            waitFor("more than 2 s", () -> System.currentTimeMillis() - pressed > 2000);
            // Resetting the toasts makes the next check see a new toast rather than the first one.
            ShadowToast.reset();
            main.dispatchKeyEvent(back); // too late: only the toast again
            assertEquals(toast, ShadowToast.getTextOfLatestToast());
            assertFalse(main.isFinishing());

            // This press comes right after the previous one, within 2 s, so the app calls
            // System.exit(0), which the manager turns into this exception.
            SecurityException exit = assertThrows(SecurityException.class, () -> main.dispatchKeyEvent(back));
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The old manager is always restored, so a failed check cannot leave exits blocked for
            // later tests.
            System.setSecurityManager(old);
        }
        assertTrue(main.isFinishing());
        // Besides finishing, the app kills its own process, which ShadowProcess records for the
        // current pid.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
