/*
 * Downloads an APK from the URL in its start intent, shows progress in an ongoing notification
 * and, if the file passes a package check, opens the system installer. onStartCommand prepares the
 * target file and notification, then starts an updateRunnable thread that calls
 * downloadUpdateFile; the outcome comes back as one message to updateHandler on the main thread. A
 * static isDownloading flag, set before the thread starts and cleared in its finally block, turns
 * any start during a download into a toast. Notification id 1 is reused, so each stage replaces
 * the previous one, and the handler ends by stopping the service.
 */
package com.dorridor.knowledgehelper.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.util.PackageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

    private final String TAG = UpdateService.class.getSimpleName();
    private final static int DOWNLOAD_COMPLETE = 0;
    private final static int DOWNLOAD_FAIL = 1;
    /**
     * Static, so it is shared by every instance and readable through isDownloading() from outside
     * the service.
     */
    private static boolean isDownloading = false;
    private SharedPreferences UpdateServicesp;
    private String newversion;

    String appname = "知识典";
    private String updateurl;
    private int titleId = 0;
    private File updateDir = null;
    private File updateFile = null;
    private NotificationManager updateNotificationManager = null;
    private Notification updateNotification = null;
    private Intent updateIntent = null;
    private PendingIntent updatePendingIntent = null;
    RemoteViews contentView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static boolean isDownloading() {
        return isDownloading;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Extras are re-read on every start, including one that only ends in a toast, so these
            // fields reflect the latest intent.
            titleId = intent.getIntExtra("titleId", 0);
            updateurl = intent.getStringExtra("updateurl");
            newversion = intent.getStringExtra("newversion");
            // The target is set only when external storage is mounted; otherwise updateDir and
            // updateFile keep earlier values, null on a fresh instance, and the worker's exists()
            // call then throws and is reported as DOWNLOAD_FAIL.
            if (Environment.MEDIA_MOUNTED.equals(Environment
                    .getExternalStorageState())) {
                updateDir = new File(RT.defaultDownLoad, "");
                // Named from package and version, e.g. newversion "1.2" gives the package name
                // plus ".1.2.apk" inside RT.defaultDownLoad.
                updateFile = new File(updateDir.getPath(), getPackageName() + "."
                        + newversion + ".apk");
            }
            this.updateNotificationManager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            // The check and set both run on the main thread; only the worker's finally block
            // clears the flag.
            if (!isDownloading) {
                isDownloading = true;
                int id = 1;

                CharSequence tickerText = "开始下载";
                CharSequence contentTitle = appname;
                CharSequence contentText = "0%";

                // The progress notification's content intent carries an empty action.
                updateIntent = new Intent("");
                updatePendingIntent = PendingIntent.getActivity(this, 0,
                        updateIntent, 0);
                updateNotification = new Notification.Builder(this)
                        .setTicker(tickerText)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setContentIntent(updatePendingIntent).build();
                // The ongoing flag keeps the progress notification from being swiped away while
                // downloading.
                updateNotification.flags = Notification.FLAG_ONGOING_EVENT;
                // First shown with the standard title and "0%" text; the custom layout attached
                // below appears from the first progress update.
                updateNotificationManager.notify(id, updateNotification);

                // 开启一个新的线程下载，如果使用Service同步下载，会导致ANR问题，Service本身也会阻塞
                contentView = new RemoteViews(getPackageName(),
                        R.layout.notificationupdate);
                contentView.setTextViewText(R.id.tvnow, "正在下载...");
                contentView.setTextViewText(R.id.tvjingdu, "0%");
                // A maximum of 100 lets the progress value be read directly as a percentage.
                contentView.setProgressBar(R.id.progress_horizontal, 100, 0,
                        false);
                updateNotification.contentView = contentView;

                new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
            } else {
                Toast.makeText(this, "正在下载...", Toast.LENGTH_SHORT).show();
            }

        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Runs the whole download off the main thread and sends one message: DOWNLOAD_COMPLETE when at
     * least one byte was written, DOWNLOAD_FAIL for zero bytes or any exception.
     */
    public class updateRunnable implements Runnable {
        /**
         * Obtained when the runnable is constructed, after updateHandler was already initialised
         * as a field.
         */
        Message message = updateHandler.obtainMessage();

        @Override
        public void run() {
            message.what = DOWNLOAD_COMPLETE;
            try {
                if (!updateDir.exists()) {
                    updateDir.mkdirs();
                }
                if (!updateFile.exists()) {
                    updateFile.createNewFile();
                }
                // 下载函数
                long downloadSize = downloadUpdateFile(updateurl, updateFile);
                if (downloadSize > 0) {
                    // 下载成功
                    updateHandler.sendMessage(message);
                } else {
                    message.what = DOWNLOAD_FAIL;
                    updateHandler.sendMessage(message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                message.what = DOWNLOAD_FAIL;
                updateHandler.sendMessage(message);
            } finally {
                // Cleared here, possibly before the handler has processed the message, so a new
                // start can begin while the result is still being shown.
                isDownloading = false;
            }
        }
    }

    /**
     * Streams the response body into saveFile in 4 KB chunks, overwriting earlier contents, and
     * returns the number of bytes written; progress reaches the notification only when the server
     * reports a content length.
     */
    public long downloadUpdateFile(String downloadUrl, File saveFile)
            throws Exception {
        int downloadCount = 0;
        int currentSize = 0;
        long totalSize = 0;
        int updateTotalSize = 0;

        HttpURLConnection httpConnection = null;
        InputStream is = null;
        FileOutputStream fos = null;

        try {
            URL url = new URL(downloadUrl);
            httpConnection = (HttpURLConnection) url.openConnection();
            httpConnection.setRequestProperty("User-Agent",
                    "PacificHttpClient");
            if (currentSize > 0) {
                httpConnection.setRequestProperty("RANGE", "bytes="
                        + currentSize + "-");
            }
            // Ten seconds to connect and twenty between reads; a timeout throws out of this method
            // and the worker reports failure.
            httpConnection.setConnectTimeout(10000);
            httpConnection.setReadTimeout(20000);
            // -1 when the server sends no length, which disables the progress updates in the loop.
            updateTotalSize = httpConnection.getContentLength();
            // Only 404 is turned into an exception here; other error codes of 400 and above make
            // getInputStream() throw.
            if (httpConnection.getResponseCode() == 404) {
                throw new Exception("fail!");
            }
            is = httpConnection.getInputStream();
            fos = new FileOutputStream(saveFile, false);
            byte buffer[] = new byte[4096];
            int readsize = 0;
            while ((readsize = is.read(buffer)) > 0) {
                fos.write(buffer, 0, readsize);
                totalSize += readsize;
                // 为了防止频繁的通知导致应用吃紧，百分比有增加时才通知一次
                if (updateTotalSize > 0 && ((downloadCount == 0)
                        || (int) (totalSize * 100 / updateTotalSize) - 1 > downloadCount)) {
                    downloadCount++;
                    contentView.setProgressBar(R.id.progress_horizontal, 100,
                            downloadCount, false);
                    contentView.setTextViewText(R.id.tvjingdu, (int) (totalSize
                            * 100 / updateTotalSize) + "%");
                    updateNotificationManager.notify(1, updateNotification);
                }
            }
        } finally {
            // Runs on success and on exceptions, so connection, stream and file are closed before
            // the worker picks the outcome.
            if (httpConnection != null) {
                httpConnection.disconnect();
            }
            if (is != null) {
                is.close();
            }
            if (fos != null) {
                fos.close();
            }
        }
        // Zero means nothing was read, which the worker treats as failure.
        return totalSize;
    }

    /**
     * Built without a Looper argument, so it binds to the thread constructing the service, the
     * main thread, where notifications, toasts and stopSelf run.
     */
    private Handler updateHandler = new Handler() {
        @Override
        @TargetApi(16)
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD_COMPLETE:
                    // 点击安装PendingIntent
                    // 加上判断条件
                    Boolean iswanzheng = PackageUtil.getUninatllApkInfo(
                            UpdateService.this, updateFile.toString());
                    // The Boolean from PackageUtil's check on the saved file is unboxed here and
                    // chooses between the install path and the failure path.
                    if (iswanzheng) {
                        Uri uri = Uri.fromFile(updateFile);
                        Intent installIntent = new Intent(
                                Intent.ACTION_VIEW);
                        installIntent.setDataAndType(uri,
                                "application/vnd.android.package-archive");

                        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        // Tapping the completion notification opens the installer, and auto-cancel
                        // removes the notification once tapped.
                        updatePendingIntent = PendingIntent.getActivity(UpdateService.this, 0, installIntent, 0);
                        updateNotification.defaults = Notification.DEFAULT_SOUND; // 铃声提醒
                        updateNotification = new Notification.Builder(UpdateService.this)
                                .setContentTitle(appname)
                                .setContentText("下载完成,点击安装。")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentIntent(updatePendingIntent)
                                .setAutoCancel(true)
                                .setDefaults(Notification.DEFAULT_SOUND)
                                .build();
                        updateNotificationManager.notify(1, updateNotification); // 点击安装再次通知
                        Intent intent = new Intent();
                        // NEW_TASK is needed to start an activity from a Service context; the
                        // installer opens at once as well as from the notification.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Intent.ACTION_VIEW);
                        String type = "application/vnd.android.package-archive";
                        intent.setDataAndType(
                                Uri.fromFile(updateFile),
                                type);
                        startActivity(intent);// 直接启动安装程序
                    } else {
                        updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
                        // The failure notification keeps the PendingIntent made at start, the one
                        // with the empty action.
                        updateNotification = new Notification.Builder(UpdateService.this)
                                .setContentTitle(appname)
                                .setContentText("下载失败,可能是网络 不好。")
                                .setSmallIcon(R.mipmap.ic_launcher)
                                .setContentIntent(updatePendingIntent)
                                .setAutoCancel(true)
                                .build();
                        updateNotificationManager.notify(1, updateNotification); // 通知下载失败
                        Toast.makeText(UpdateService.this, "下载包不完整，请重新下载...",
                                Toast.LENGTH_SHORT).show();
                    }
                    stopSelf();// 会自动调用onDestroy
                    break;
                case DOWNLOAD_FAIL:
                    // 下载失败
                    updateNotification = new Notification.Builder(UpdateService.this)
                            .setContentTitle(appname)
                            .setContentText("下载失败,可能是网络 不好。")
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setContentIntent(updatePendingIntent)
                            .build();
                    // Set after build so the failure notification is removed once tapped.
                    updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
                    updateNotificationManager.notify(1, updateNotification);
                    stopSelf();// 会自动调用onDestroy
                    break;
                // Any other message code only stops the service.
                default:
                    stopSelf();// 会自动调用onDestroy
                    break;
            }
        }
    };
}
