/*
 * Holds process-wide runtime state in static fields: build flags, the external-storage root folder
 * with its cache, image, download and log subfolders, device and app info holders, and the
 * Application reference. The static initializer settles the root path once, when the class loads,
 * and derives the subfolder paths from it. A lazily created singleton's init() then creates those
 * folders, sends an asynchronous version request, loads the user and records the device code.
 * application must be assigned before init() or getString() is called, since both read it.
 */
package com.dorridor.knowledgehelper.runtime;

import android.os.Environment;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.dorridor.knowledgehelper.KonwledgeApplication;
import com.dorridor.knowledgehelper.bean.UpdateInfo;
import com.dorridor.knowledgehelper.constant.Constant;
import com.dorridor.knowledgehelper.manager.UserManager;
import com.dorridor.knowledgehelper.util.PackageUtil;
import com.dorridor.knowledgehelper.util.PhoneUtil;
import com.dorridor.knowledgehelper.util.VolleyHelper;

import java.io.File;

import org.json.JSONObject;

public class RT {
    public final static boolean DEBUG = false;
    /**
     * With DEBUG false this evaluates to true, so ROOT below becomes "konw".
     */
    public static final boolean PUBLISH = false ? false : !DEBUG;
    public static String onlyCode = "";
    public static final String ONLINE_CACHE = null;
    public static boolean WriteLog = false;
    private static RT self = null;
    public static KonwledgeApplication application = null;
    public static String mLocalExternalPath = Environment.getExternalStorageDirectory()
            .getAbsolutePath();
    public static String ROOT = PUBLISH ? "konw" : (DEBUG ? "konwd" : "konwt");
    /**
     * Computed before the static block runs; the block may replace it, and the four subfolder
     * paths are derived only afterwards from the final value.
     */
    public static String defaultRootPath = mLocalExternalPath.concat("/").concat(ROOT);
    public static String defaultCache = null;
    public static String defaultImage = null;
    public static String defaultDownLoad = null;
    public static String defaultLog = null;
    public static boolean hasGetHome = false;
    public static boolean mIsInit = false;

    private final String TAG = RT.class.getSimpleName();

    static {
        try {
            // Adds a trailing slash only when missing; java.io.File drops a trailing separator, so
            // either form names the same directory.
            File file = new File(defaultRootPath.endsWith("/") ? defaultRootPath : defaultRootPath
                    .concat("/"));
            // 根目录不存在时，尝试迁移已有目录或新建
            if (!file.exists()) {
                String newPath = mLocalExternalPath.concat("/").concat("konw");
                File newFile = new File(newPath);
                if (newFile.exists()) {
                    // If the existing folder cannot be renamed into place, the root is pointed at
                    // that folder instead so its content stays in use.
                    if (!newFile.renameTo(file))
                        defaultRootPath = newPath;
                } else if (!file.mkdirs() && isMount()) {
                    ROOT = DEBUG ? "konw_debug" : "konw";
                    defaultRootPath = mLocalExternalPath.concat("/").concat(ROOT);
                }
            }
        } catch (Throwable t) {
            // Errors are only printed, and the paths below are still derived from whatever root
            // was last set.
            t.printStackTrace();
        }

        // Cache, images and download end with a slash; logs does not. Example: a root of
        // /sdcard/konw gives /sdcard/konw/cache/ and /sdcard/konw/logs.
        defaultCache = defaultRootPath.concat("/cache/");
        defaultImage = defaultRootPath.concat("/images/");
        defaultDownLoad = defaultRootPath.concat("/download/");
        defaultLog = defaultRootPath.concat("/logs");

    }


    public static class PhoneInfo {

        public static String phoneNumber = "";
        public static String devi = "";
        public static String imei = "";
        public static String imsi = "";
        public static String userAgent = "";
        public static String mechineid = "";
        public static String cls = "";
        public static String gls = "";
        // 0无网络 1 wifi网络 2 GPRS网络
        public static int netType = 0;

        /**
         * 是否是双卡手机
         */
        public static boolean isDoubleSimcard = false;

        /**
         * 是否是手机，false 说明是pad或者其他设备
         */
        public static boolean isInHandSet = false;

        public static String onlyCode = "";

    }


    public static class AppInfo {

        public static String Version = "BB_1.0.0.00_A_CN";
        public static String Channel = "1000";
        public static String Areacode = "CN"; // 地区例如CN (China) HK (HongKong) other

        static {
            Version = "BB_1.0.0.00_A_CN";

            if (Version != null) {
                try {
                    String[] splitstrs = Version.split("_");
                    if (splitstrs != null && splitstrs.length > 0) {
                        Areacode = splitstrs[splitstrs.length - 1];
                    }
                } catch (Exception e) {
                }
            }

        }
    }

    private RT() {
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public synchronized static RT ins() {
        if (self == null)
            self = new RT();
        return self;
    }

    public void init() {
        // Only the flag is set under the lock; the steps after it run outside it and on every
        // call, so a second init() repeats them.
        synchronized (this) {
            if (!mIsInit)
                mIsInit = true;
        }
        mkdirs();
        getUpdateInfo();
        UserManager.ins().loadUserInfo();
        RT.onlyCode = PhoneUtil.getOnlyCode(application);
        // At version code 1010300 or below, the user just loaded by loadUserInfo() is logged out.
        if (PackageUtil.getVersionCode(application) <=1010300L){
            UserManager.ins().logout();
        }
    }

    /**
     * Each folder has its own try so one failure does not skip the others; the mkdirs() result is
     * not checked, so a folder may still be missing afterwards.
     */
    public static void mkdirs() {
        try {
            File file = new File(defaultImage);
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File(defaultCache);
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File(defaultLog);
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            File file = new File(defaultDownLoad);
            if (!file.exists())
                file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void startServices() {
    }


    public static String getString(int id) {
        return application.getString(id);
    }

    /**
     * Writability of the external storage root; the static block uses it to decide whether to
     * reset the root name.
     */
    public static boolean isMount() {
        File file = new File(mLocalExternalPath);
        return file.canWrite();
    }

    public void getUpdateInfo() {
        // The request is queued through VolleyHelper and answered asynchronously, so init()
        // returns before any update info is parsed.
        JsonObjectRequest jsonreq = new JsonObjectRequest(Request.Method.GET,Constant.baseUrl + "/sys/version/com.example.knowledge", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (response != null) {
                            Log.i("update", "JSON = " + response.toString());
                            // optJSONObject gives null when "object" is absent or not an object,
                            // and that null is passed on as is.
                            JSONObject data = response.optJSONObject("object");
                            UpdateInfo.parseUpdateJsonobj(data);
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are dropped with no logging or retry.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Caching is off so each call fetches a fresh version record rather than a stored
        // response.
        jsonreq.setShouldCache(false);
        VolleyHelper.getInstance().addRequest(jsonreq, "update");
    }

}
