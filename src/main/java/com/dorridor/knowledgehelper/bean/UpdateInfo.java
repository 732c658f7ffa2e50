/*
 * Keeps the latest app update details in static fields shared across the whole process.
 * parseUpdateJsonobj fills them from a server JSON object and saves them to preferences under the
 * same key names, and loadUpdate restores them from there. One of the two must run before the
 * checks can give a meaningful answer. checkVersionCode and checkIsForce compare the stored
 * version codes with the installed one.
 */
package com.dorridor.knowledgehelper.bean;

import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.util.PackageUtil;
import com.dorridor.knowledgehelper.util.StringUtil;

import org.json.JSONObject;

public class UpdateInfo {
    public static boolean HasShowUpgrade;
    public static String version = "";
    public static String version_code = "";
    public static String download_url = "";
    public static boolean force_update = false;
    public static String changelog = "";
    public static String forceVerionCode = "";
    public static String forceVerion = "";

    /**
     * A null object changes nothing. Keys missing from the JSON become empty strings or false, and
     * these overwrite earlier values before saveUpdate persists them.
     */
    public static void parseUpdateJsonobj(JSONObject updateObj) {
        if (updateObj != null) {
            try {
                version = updateObj.optString("version");
                version_code = updateObj.optString("versionCode");
                download_url = updateObj.optString("url");
                changelog = updateObj.optString("describe");
                forceVerionCode = updateObj.optString("reqVersionCode");
                forceVerion = updateObj.optString("reqVersion");
                force_update = updateObj.optBoolean("force");
                saveUpdate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void saveUpdate() {
        PreferenceHelper.ins().storeShareStringData("version", version);
        PreferenceHelper.ins().storeShareStringData("versionCode", version_code);
        PreferenceHelper.ins().storeShareStringData("url", download_url);
        PreferenceHelper.ins().storeBooleanShareData("force", force_update);
        PreferenceHelper.ins().storeShareStringData("describe", changelog);
        PreferenceHelper.ins().storeShareStringData("reqVersionCode", forceVerionCode);
        PreferenceHelper.ins().storeShareStringData("reqVersion", forceVerion);
        PreferenceHelper.ins().commit();
    }

    /**
     * Reads the same keys that saveUpdate writes, passing empty strings as fallbacks, and false
     * for force.
     */
    public static void loadUpdate() {
        version = PreferenceHelper.ins().getStringShareData("version", "");
        version_code = PreferenceHelper.ins().getStringShareData("versionCode", "");
        download_url = PreferenceHelper.ins().getStringShareData("url", "");
        force_update = PreferenceHelper.ins().getBooleanShareData("force", false);
        changelog = PreferenceHelper.ins().getStringShareData("describe", "");
        forceVerionCode = PreferenceHelper.ins().getStringShareData("reqVersionCode", "");
        forceVerion = PreferenceHelper.ins().getStringShareData("reqVersion", "");
    }
    /**
     * Returns true only when version_code parses as a number larger than the installed version
     * code. An empty value, an installed code of 0 or less, or text that fails to parse all give
     * false. For example, "12" against an installed 10 gives true, and "10" against 10 gives
     * false.
     */
    public static boolean checkVersionCode() {
        long current_version = PackageUtil.getVersionCode(RT.application);
        if (!StringUtil.isEmpty(version_code)) {
            if (current_version > 0) {
                long server_version = 0;
                try {
                    server_version = Long.parseLong(version_code);

                    if (server_version > current_version) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * The force flag alone is enough to return true. Otherwise the required version code is
     * compared the same way checkVersionCode does: "15" against an installed 12 gives true, while
     * an empty or non-numeric value gives false.
     */
    public static boolean checkIsForce() {

        long current_version = PackageUtil.getVersionCode(RT.application);
        if (force_update) {
            return true;
        } else if (!StringUtil.isEmpty(forceVerionCode)) {
            if (current_version > 0) {
                long server_version = 0;
                try {
                    server_version = Long.parseLong(forceVerionCode);

                    if (server_version > current_version) {
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }
}
