/*
 * Central constants for the app: a database name, a 1/0 flag pair with a matching key string,
 * bundle or preference key strings, and the server endpoint strings. Each endpoint is a static
 * final built once, at class initialization, by appending a path to baseUrl. Some endpoints end in
 * a slash, so callers append an id or path segment to them. The two nested enums list screen
 * transition styles and events for the main screen.
 */
package com.dorridor.knowledgehelper.constant;

public class Constant {
    public static final String DB_NAME = "joke-db";
    /**
     * CHOSE_ENTER_SETTING and CHOSE_ENTER_UNSETTING are a 1/0 pair; KEY_CHOSE_ENTER is a key
     * string with the same prefix.
     */
    public static final int CHOSE_ENTER_SETTING = 1;
    public static final int CHOSE_ENTER_UNSETTING = 0;
    public static final String KEY_CHOSE_ENTER         = "KEY_CHOSE_ENTER";

    public static final String KEY_SUBJECT_ID       = "KEY_SUBJECT_ID";
    public static final String KEY_SUBJECTS         = "KEY_SUBJECTS";
    public static final String KEY_SUBJECT_NAME     = "KEY_SUBJECT_NAME";

    /**
     * Read from the JVM system property "api.base", with a built-in default when the property is
     * unset. Every URL below is a static final built from this value when the class initializes,
     * so the property must be set before Constant is first used; setting it later changes none of
     * them.
     */
    public static final String baseUrl = System.getProperty("api.base", "https://203.0.113.10:8721/api");
    /**
     * Resolved the same way from "avatar.base", on its own and apart from baseUrl.
     */
    public static final String avatarBaseUrl = System.getProperty("avatar.base", "http://avatar-cdn.example/");
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    /**
     * Endpoints ending in "/" take a trailing segment from the caller; for example getChoseTypeUrl
     * + "42" gives baseUrl + "/course/42".
     */
    public static final String sendCodeUrl = baseUrl + "/sys/captcha/";
    public static final String getChoseTypeUrl = baseUrl + "/course/";
    public static final String loginUrl = baseUrl + "/user/login";
    public static final String logoutUrl = baseUrl + "/user/logout";
    public static final String registerUrl = baseUrl + "/user/signup";
    public static final String getGradekUrl = baseUrl + "/user/grade";
    public static final String getTextBookUrl = baseUrl + "/user/textbook";
    public static final String getSubjectkUrl = baseUrl + "/user/subject";
    public static final String getChapterskUrl = baseUrl + "/biz/subject/";

    public static final String submitUrl = baseUrl + "/user/submit";

    public static final String getVerifykUrl = baseUrl + "/biz/mind_auth/";
    public static final String getUserInfoUrl = baseUrl + "/user/center/userinfo";
    public static final String getHomeWorkUrl = baseUrl + "/user/center/msg/zuoye/";
    public static final String getSysMsgUrl = baseUrl + "/user/center/msg/sys/";

    public static final String getDoHomeWorkUrl = baseUrl + "/user/center/zuoye/";
    public static final String todayUrl = baseUrl + "/user/center/today";
    public static final String getStoreUrl = baseUrl + "/user/center/chengji/";
    public static final String searchUrl = baseUrl + "/biz/search2";
    public static final String commitAnswerUrl = baseUrl + "/user/center/zuoye/answer";
    public static final String commitExchangeCodeUrl = baseUrl + "/user/center/coupon/";
    public static final String updateUserNameUrl = baseUrl + "/user/center/userinfo/updateName/";
    public static final String updateAvatarUrl = baseUrl + "/user/center/avatar";
    public static final String forgetPwdUrl = baseUrl + "/user/forgot";
    public static final String getOrderUrl = baseUrl + "/pay/wx/order/";
    public static final String applePorductsUrl = baseUrl + "/biz/applePorducts";
    /**
     * paperListUrl, getChoseTypeUrl and examplesUrl hold the same "/course/" string, and
     * startExamUrl and examUrl share "/course/exam/", so the names differ but the requests go to
     * one path.
     */
    public static final String paperListUrl = baseUrl + "/course/";
    public static final String favpaperUrl = baseUrl + "/learn/paper";
    public static final String favLiTilistUrl = baseUrl + "/learn/fav/";
    public static final String favTiMuUrl = baseUrl + "/learn/favTiMu";
    public static final String favLiTiUrl = baseUrl + "/learn/favLiTi";
    public static final String changeLearnInfoUrl = baseUrl + "/user/center/changeLearnInfo";


    //课堂答案
    public static final String SubmitAnswerUrl = baseUrl + "/course/exam/submit";
    public static final String startExamUrl = baseUrl + "/course/exam/";
    public static final String examUrl = baseUrl + "/course/exam/";
    public static final String exerciseUrl = baseUrl + "/course/exercise/";

    public static final String collectUrl = baseUrl + "/course/fav/";
    public static final String examplesUrl = baseUrl + "/course/";
    public static final String analogUrl = baseUrl + "/user/exam/plot/";
    public static final String refreshStateUrl = baseUrl + "/wx/refreshState/";
    public static final String unifiedorderUrl = baseUrl + "/wx/unifiedorder/";



    /**
     * Four edge directions plus scale and fade.
     */
    public enum TransitionMode {
        LEFT, RIGHT, TOP, BOTTOM, SCALE, FADE;
    }

    /**
     * Names two events for the main screen: a note update and a theme change.
     */
    public enum MainEvent {
        UPDATE_NOTE, CHANGE_THEME;
    }
}
