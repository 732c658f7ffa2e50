/*
 * Holds the login session in a single shared instance and provides static validators for login,
 * registration, phone, captcha, email and profile input. Each validator trims its inputs and
 * checks them in a fixed order. The first rule that fails sets a ResultCode code and a
 * string-resource message. The instance side keeps loginUser, which saveUserInfo persists as JSON
 * through PreferenceHelper, loadUserInfo restores, logout resets to an empty User and
 * clearUserInfo nulls. A server-minus-local clock offset in seconds is also stored, and
 * saveUserInfo uses it to timestamp each save.
 */
package com.dorridor.knowledgehelper.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.android.volley.log.DLOG;
import com.dorridor.knowledgehelper.R;
import com.dorridor.knowledgehelper.bean.ResultCode;
import com.dorridor.knowledgehelper.bean.User;
import com.dorridor.knowledgehelper.runtime.PreferenceHelper;
import com.dorridor.knowledgehelper.runtime.RT;
import com.dorridor.knowledgehelper.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {
    private static final String LOGIN_USER_KEY = "login_user";
    private static final String UPDATE_USERINFO_TIME = "update_user_time";
    /**
     * Created lazily on the first ins() call and reused after that.
     */
    private static UserManager mUserManager = null;

    /**
     * 验证是否是手机号
     */
    public static String MOBILE_PHONE_NO = "^(\\+86|86)?1[0-9]{10}";
    /**
     * Used with matches(), so the whole password must be 6 to 20 characters drawn from ASCII
     * letters, digits and the listed punctuation. "abc123" passes, while "abc 123" fails because
     * of the space and any non-ASCII character fails.
     */
    private static final String REGULAR_STRONG_PASSWORD =
            "[a-zA-Z0-9`~!@#$%^&*()_+\\-=,./<>?;':\"\\[\\]{}\\\\|]{6,20}";
    public int friendUnreadCount = 0;
    public int friendApplayCount = 0;
    public boolean reveive_Push = true;
    public long top_group_id = 0L;
    /**
     * Starts as an empty User, so isLogin is false until a user with an eid is loaded.
     * clearUserInfo can set it to null, which is why the readers below check for null.
     */
    public User loginUser = new User();

    /**
     * Private, so ins() is the only way to get an instance.
     */
    private UserManager() {}

    public static UserManager ins() {
        if (mUserManager == null) {
            mUserManager = new UserManager();
        }
        return mUserManager;
    }

    /**
     * The offset is server time minus local time. serverTime must be in epoch seconds because
     * local milliseconds are divided by 1000. For example, server 1000 and local 990 store 10.
     */
    public void saveTimeDiff(long serverTime) {
        long currentTime = System.currentTimeMillis() / 1000;
        PreferenceHelper.ins().storeLongShareData("time_diff", (serverTime - currentTime));
        PreferenceHelper.ins().commit();
    }

    /**
     * Returns 0 until saveTimeDiff has stored an offset.
     */
    public long getTimeDiff() {
        return PreferenceHelper.ins().getLongShareData("time_diff", 0L);
    }

    /**
     * Logged in means a non-null user with a non-empty eid.
     */
    public boolean isLogin() {
        return (loginUser != null && !StringUtil.isEmpty(loginUser.getEid()));
    }

    /**
     * A subject counts as chosen when sid is non-zero.
     */
    public boolean isChoseSubject(){
        return (loginUser != null && loginUser.getSid()!=0L);
    }
    /**
     * 登录名输入规则：
     * <p/>
     * 1）用户名长度为4到44个字符
     * 2）用户名不能含中文
     * 3）用户名须为手机号或邮箱
     * 4）密码长度为6到20个字符，且不能含中文
     */
    public static ResultCode checkLoginNameAndPasswd(Context context, String name, String passwd) {
        // Both values are trimmed first, so "  abc " is checked as "abc", which has length 3 and
        // fails the name length rule.
        if (name != null) {
            name = name.trim();
        }

        if (passwd != null) {
            passwd = passwd.trim();
        }

        ResultCode result = new ResultCode();

        // Only the first failure is reported, checked in this order: empty name, name length 4 to
        // 44, Chinese characters, phone-or-email form, then the three password rules.
        try {
            if (StringUtil.isEmpty(name)) {
                result.resultCode = ResultCode.CheckLoginNameAndPasswdType.CHECK_LOGIN_NAME_ERROR;
                result.resultMessage = context.getResources().getString(R.string.login_name_null);
            } else if (name.length() < 4 || name.length() > 44) {
                result.resultCode = ResultCode.CheckLoginNameAndPasswdType.CHECK_LOGIN_NAME_ERROR;
                result.resultMessage = context.getResources().getString(R.string.login_name_no_exist);
            } else if (name.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*")) {
                result.resultCode = ResultCode.CheckLoginNameAndPasswdType.CHECK_LOGIN_NAME_ERROR;
                result.resultMessage = context.getResources().getString(R.string.login_name_no_exist);
            } else if (!checkPhnOrEmail(context, name)) {
                result.resultCode = ResultCode.CheckLoginNameAndPasswdType.CHECK_LOGIN_NAME_ERROR;
                result.resultMessage = context.getResources().getString(R.string.account_name_error);
            } else {
                if (StringUtil.isEmpty(passwd)) {
                    result.resultCode = ResultCode.CheckLoginNameAndPasswdType.CHECK_LOGIN_PASSWD_ERROR;
                    result.resultMessage = context.getResources().getString(R.string.login_passwd_null);
                } else if (passwd.length() < 6 || passwd.length() > 20) {
                    result.resultCode = ResultCode.CheckLoginNameAndPasswdType.CHECK_LOGIN_PASSWD_ERROR;
                    result.resultMessage = context.getResources().getString(R.string.login_passwd_fail1);
                } else if (passwd.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*")) {
                    result.resultCode = ResultCode.CheckLoginNameAndPasswdType.CHECK_LOGIN_PASSWD_ERROR;
                    result.resultMessage = context.getResources().getString(R.string.login_passwd_fail2);
                } else {
                    result.resultCode = ResultCode.CheckLoginNameAndPasswdType.CHECK_OK;
                }
            }
        } catch (Resources.NotFoundException e) {

        }

        return result;
    }

    /**
     * 注册规则：昵称长度为1到20个字符，密码须符合规定。
     */
    public static ResultCode checkRegNameAndPasswd(Context context, String name, String passwd) {
        if (name != null) {
            name = name.trim();
        }

        if (passwd != null) {
            passwd = passwd.trim();
        }

        ResultCode result = new ResultCode();
        try {
            if (StringUtil.isEmpty(name)) {
                result.resultCode = ResultCode.CheckReg.NICK_NAME_NULL;
                result.resultMessage = context.getResources().getString(R.string.login_nick_name);
            } else if (name.length() < 1 || name.length() > 20) {
                result.resultCode = ResultCode.CheckReg.NICK_NAME_ERR;
                result.resultMessage = context.getResources().getString(R.string.login_nick_name_fail1);
            } else {
                // On failure, the ResultCode object from checkRegPasswd is returned as it is,
                // message included.
                result = checkRegPasswd(context, passwd);
                if (result.resultCode != ResultCode.CheckReg.CHECK_OK) {
                    return result;
                }
                result.resultCode = ResultCode.CheckReg.CHECK_OK;
            }
        } catch (Resources.NotFoundException e) {

        }

        return result;
    }

    /**
     * 校验是否为手机号或邮箱
     */
    public static boolean checkPhnOrEmail(Context context, String str) {
        // Allows an optional "+86" or "86" prefix followed by "1" and ten digits, so "13812345678"
        // and "+8613812345678" both match.
        Pattern patternPhone = Pattern.compile("^(\\+86|86)?1[0-9]{10}");
        Matcher matcherPhone = patternPhone.matcher(str);

        boolean isRightName = true;

        if(matcherPhone.matches()){
            isRightName = true;
        } else if (str.matches("[0-9]+")) {
            isRightName = false;
        } else if (checkEmailNameFormat(str) == false) {
            isRightName = false;
        }

        return isRightName;
    }

    /**
     * True only when the whole string is word characters, dots or "@" with at least one CJK
     * character. "中文" gives true, but "中 文" gives false because a space is not in the allowed set.
     */
    public static boolean containsChinese(String name) {
        return name.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*");
    }

    public static ResultCode checkMobilePhoneNo(Context context, String phoneno) {
        if (phoneno != null) {
            phoneno = phoneno.trim();
        }
        ResultCode result = new ResultCode();
        try {
            if (StringUtil.isEmpty(phoneno)) {
                result.resultCode = ResultCode.CheckReg.PHONE_NULL;
                result.resultMessage = context.getResources().getString(R.string.phone_number_null);
            } else {
                // Compiled from the public, non-final MOBILE_PHONE_NO on every call, so a new
                // value assigned to that field takes effect on the next check.
                Pattern pattern = Pattern.compile(MOBILE_PHONE_NO);
                Matcher matcher = pattern.matcher(phoneno);
                if (!matcher.matches()) {
                    result.resultCode = ResultCode.CheckReg.PHONENO_ERR;
                    result.resultMessage = context.getResources().getString(R.string.login_phone_name_fail);
                } else {
                    result.resultCode = ResultCode.CheckReg.CHECK_OK;
                }
            }
        } catch (Resources.NotFoundException e) {

        }
        return result;
    }

    /**
     * 校验短信验证码：不能为空，不能含中文
     */
    public static ResultCode checkMobileCaptcha(Context context, String cap) {
        // Unlike the other validators, this one gets its messages through RT.getString rather than
        // the passed Context.
        if (cap != null) {
            cap = cap.trim();
        }
        ResultCode result = new ResultCode();
        try {
            if (StringUtil.isEmpty(cap)) {
                result.resultCode = ResultCode.CheckReg.CAPTCHA_NULL;
                result.resultMessage = RT.getString(R.string.account_input_code_tip);
            } else if (cap.matches("[.@\\w]*[\u4e00-\u9fa5]+[.@\\w]*")) {
                result.resultCode = ResultCode.CheckReg.CAPTCHA_ERR;
                result.resultMessage = RT.getString(R.string.account_code_format_error);
            } else {
                result.resultCode = ResultCode.CheckReg.CHECK_OK;
            }
        } catch (Resources.NotFoundException e) {

        }

        return result;
    }

    public static ResultCode checkEmail(Activity context, String email) {
        if (email != null) {
            email = email.trim();
        }
        ResultCode result = new ResultCode();
        try {
            // Too short, too long and bad format all give EMAIL_ERR with the same message; only an
            // empty value gets EMAIL_NULL.
            if (StringUtil.isEmpty(email)) {
                result.resultCode = ResultCode.CheckReg.EMAIL_NULL;
                result.resultMessage = context.getResources().getString(R.string.login_name_null);
            } else if (email.length() < 4) {
                result.resultCode = ResultCode.CheckReg.EMAIL_ERR;
                result.resultMessage = context.getResources().getString(R.string.login_email_name_fail);
            } else if (email.length() > 44) {
                result.resultCode = ResultCode.CheckReg.EMAIL_ERR;
                result.resultMessage = context.getResources().getString(R.string.login_email_name_fail);
            } else if (checkEmailNameFormat(email) == false) {
                result.resultCode = ResultCode.CheckReg.EMAIL_ERR;
                result.resultMessage = context.getResources().getString(R.string.login_email_name_fail);
            } else {
                result.resultCode = ResultCode.CheckReg.CHECK_OK;
            }
        } catch (Resources.NotFoundException e) {

        }

        return result;
    }

    /**
     * 注册时校验邮箱和密码
     */
    public static ResultCode checkRegEmailAndPasswd(Context context, String name, String passwd) {
        if (name != null) {
            name = name.trim();
        }

        if (passwd != null) {
            passwd = passwd.trim();
        }

        ResultCode result = new ResultCode();

        try {
            if (StringUtil.isEmpty(name)) {
                result.resultCode = ResultCode.CheckReg.EMAIL_NULL;
                result.resultMessage = context.getResources().getString(R.string.login_name_null);
            } else if (name.length() < 4 || name.length() > 40) {
                result.resultCode = ResultCode.CheckReg.EMAIL_ERR;
                result.resultMessage = context.getResources().getString(R.string.login_email_name_fail1);
            } else if (checkEmailNameFormat(name) == false) {
                result.resultCode = ResultCode.CheckReg.EMAIL_ERR;
                result.resultMessage = context.getResources().getString(R.string.login_email_name_fail);
            } else {
                // The email checks must all pass before the password is examined, so at most one
                // problem is reported.
                result = checkRegPasswd(context, passwd);
                if (result.resultCode != ResultCode.CheckReg.CHECK_OK) {
                    return result;
                }
                result.resultCode = ResultCode.CheckReg.CHECK_OK;
            }
        } catch (Resources.NotFoundException e) {

        }
        return result;
    }

    /**
     * Trims again, so it gives the same result whether or not the caller already trimmed. Null and
     * blank both return PASSWD_NULL.
     */
    public static ResultCode checkRegPasswd(Context context, String passwd) {
        if (passwd != null) {
            passwd = passwd.trim();
        }
        ResultCode result = new ResultCode();
        try {
            if (StringUtil.isEmpty(passwd)) {
                result.resultCode = ResultCode.CheckReg.PASSWD_NULL;
                result.resultMessage = context.getResources().getString(R.string.login_passwd_null);
            } else {
                Pattern pattern = Pattern.compile(REGULAR_STRONG_PASSWORD);
                Matcher matcher = pattern.matcher(passwd);
                if (!matcher.matches()) {
                    result.resultCode = ResultCode.CheckReg.PASSWD_ERR;
                    result.resultMessage = context.getResources().getString(R.string.login_passwd_fail1);
                } else {
                    result.resultCode = ResultCode.CheckReg.CHECK_OK;
                }
            }
        } catch (Resources.NotFoundException e) {

        }
        return result;
    }

    /**
     * 校验更新的昵称和密码是否符合规则
     */
    public static ResultCode checkUpdateRegInfo(Context context, String nick, String pass) {
        // The password is checked before the nickname, so if both are invalid only the password
        // error is reported.
        if (nick != null) {
            nick = nick.trim();
        }

        if (pass != null) {
            pass = pass.trim();
        }

        ResultCode result = new ResultCode();

        try {
            if (StringUtil.isEmpty(pass)) {
                result.resultCode = ResultCode.CheckReg.PASSWD_NULL;
                result.resultMessage = context.getResources().getString(R.string.login_passwd_null);
            } else {
                Pattern pattern = Pattern.compile(REGULAR_STRONG_PASSWORD);
                Matcher matcher = pattern.matcher(pass);
                if (!matcher.matches()) {
                    result.resultCode = ResultCode.CheckReg.PASSWD_ERR;
                    result.resultMessage = context.getResources().getString(R.string.login_passwd_fail1);
                } else if (StringUtil.isEmpty(nick)) {
                    result.resultCode = ResultCode.CheckReg.NICK_NAME_NULL;
                    result.resultMessage = context.getResources().getString(R.string.login_nick_name);
                } else {
                    // The nickname length comes from StringUtil.calculateWordNumber, not from
                    // String.length, and must fall between 1 and 20.
                    int nicklen = StringUtil.calculateWordNumber(nick);

                    if (nicklen < 1 || nicklen > 20) {
                        result.resultCode = ResultCode.CheckReg.NICK_NAME_ERR;
                        result.resultMessage = context.getResources().getString(R.string.login_nick_name_fail1);
                    } else {
                        result.resultCode = ResultCode.CheckReg.CHECK_OK;
                    }
                }
            }
        } catch (Resources.NotFoundException e) {

        }
        return result;
    }

    public static boolean checkEmailNameFormat(String email) {
        Pattern regex = Pattern.compile("^[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]+@[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*\\.[\\.A-Za-z0-9_\\!\\#\\$\\%\\*/\\?\\|\\^\\{\\}`~&'\\+\\-=]*$");

        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }

    /**
     * Each char that encodes to one byte in the platform default charset adds 1 and marks the name
     * as mixed. Any wider char adds 3. Only when every char is wide and the total is 6 or less is
     * the total divided by 3. For example "ab" gives 2, "张三" gives 6 then 2, "张三丰" stays 9, "a张"
     * gives 4, and "" gives 0.
     */
    public static int calculateNickLen(String nickName) {
        int len = 0;
        boolean flag = true;
        String N = null;

        byte[] bytes;
        for (int x = 0; x < nickName.length(); ++x) {
            N = nickName.substring(x, x + 1);
            bytes = N.getBytes();
            if (bytes.length < 2) {
                flag = false;
                ++len;
            } else {
                len += 3;
            }
        }

        if (flag == true && len <= 6) {
            len /= 3;
        }
        return len;
    }

    /**
     * The timestamp is local epoch seconds plus the stored offset, which estimates the server
     * clock. A null loginUser stores empty bytes instead, and loadUserInfo treats that as no saved
     * user.
     */
    public void saveUserInfo() {
        if (loginUser != null) {
            String tmp = loginUser.toJson().toString();
            DLOG.d("HH", "====loginUser = !NULL" + tmp);
            PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, tmp.getBytes());
            PreferenceHelper.ins().storeShareData(UPDATE_USERINFO_TIME, Long.toString(getTimeDiff() + System.currentTimeMillis() / 1000).getBytes(),
                    false);
            PreferenceHelper.ins().commit();
        } else {

            PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, "".getBytes());
            PreferenceHelper.ins().commit();
        }
    }

    /**
     * Nulls the field, so isLogin and isChoseSubject then return false, and a later saveUserInfo
     * takes its empty-record branch. When loginUser is already null nothing is written.
     */
    public void clearUserInfo() {
        if (loginUser != null) {
            String tmp = "";
            PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, tmp.getBytes());
            loginUser = null;

        }
    }

    /**
     * First reads with true as the second argument. Only if that is null or empty does it try
     * false, and in that case it writes the value back with false before parsing. If the JSON is
     * malformed, loginUser is left as it was, because the constructor throws before the
     * assignment. If fromJson throws, loginUser is a partly filled new User.
     */
    public void loadUserInfo() {
        String tmp = PreferenceHelper.ins().getStringShareData(LOGIN_USER_KEY, true);
        if (tmp != null && tmp.length() > 0) {
            try {
                JSONObject jsString = new JSONObject(tmp);
                loginUser = new User();
                loginUser.fromJson(jsString);
                DLOG.d("HH", "LOGIN = " + loginUser.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The string just read is stored and committed again under the same key, whether or
            // not parsing succeeded.
            PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, tmp.getBytes());
            PreferenceHelper.ins().commit();
        } else {
            tmp = PreferenceHelper.ins().getStringShareData(LOGIN_USER_KEY, false);
            if (tmp != null && tmp.length() > 0) {
                DLOG.d("HH", "content = " + tmp);
                PreferenceHelper.ins().storeShareData(LOGIN_USER_KEY, tmp.getBytes(), false);
                PreferenceHelper.ins().commit();
                try {
                    JSONObject jsString = new JSONObject(tmp);
                    loginUser = new User();
                    loginUser.fromJson(jsString);
                    DLOG.d("HH", "LOGIN = " + loginUser.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Swaps in an empty User rather than null, so isLogin turns false and saveUserInfo takes its
     * non-null branch, persisting that empty user's JSON along with a fresh timestamp.
     */
    public void logout() {
        loginUser = new User();
        saveUserInfo();
    }

}
