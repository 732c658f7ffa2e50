/*
 * Groups integer result codes by purpose in nested interfaces: request outcomes, login and
 * registration field checks, unbinding results and a share failure. The same numbers repeat across
 * groups. For example, 0 means success in five of them and -1 stands for a different error in
 * four, so a code only makes sense together with the group it came from. An instance carries one
 * server result as resultCode with its resultMessage.
 */
package com.dorridor.knowledgehelper.bean;

public class ResultCode {

    /**
     * Outcomes of handling a request's response. Normal data is 0, and every failure is negative,
     * down to -3 for an error.
     */
    public static interface RequestResultCode {
        /**
         * 返回空字符串
         */
        public static final int RESULT_NULL             = -1;

        /**
         * 返回数据格式错误
         */
        public static final int RESULT_DATA_FORMAT_ERROR= -2;

        /**
         * 返回错误
         */
        public static final int RESULT_ERROR            = -3;

        /**
         * 返回数据正常
         */
        public static final int RESULT_OK               = 0;
    }

    public static interface CheckLoginNameAndPasswdType {
        /**
         * 手机号格式错误
         */
        public static final int CHECK_LOGIN_NAME_ERROR      = -1;

        /**
         * 密码格式错误
         */
        public static final int CHECK_LOGIN_PASSWD_ERROR    = -2;

        /**
         * 信息正确无误
         */
        public static final int CHECK_OK                    = 0;
    }

    //sina 解绑
    public static interface SinaBindResult {
        /**
         * Unbinding outcomes: 0 on success, and one negative value for each failure kind, from -1
         * to -4.
         */
        public static final int REMOVE_BIND_SYSTEM_ERROR    = -1;
        public static final int REMOVE_BIND_SESSION_ERROR   = -2;
        public static final int REMOVE_BIND_PARAM_ERROR     = -3;
        public static final int REMOVE_BIND_NOT_BIND_ERROR  = -4;
        public static final int REMOVE_BIND_OK              = 0;
    }

    //服务器请求后的结果
    public int resultCode ;

    //请求起的结果
    public String resultMessage;

    /**
     * Unlike the other check groups, failures here are positive. Each field gets an empty code and
     * an invalid code, paired odd then even from 1 to 10, with 0 for success.
     */
    public static interface CheckReg {
        /**
         * 信息正确无误
         */
        public static final int CHECK_OK            = 0;

        /**
         * 手机号为空
         */
        public static final int PHONE_NULL          = 1;

        /**
         * 手机号为非法
         */
        public static final int PHONENO_ERR         = 2;

        /**
         * 验证码为空
         */
        public static final int CAPTCHA_NULL = 3;

        /**
         * 验证码为非法
         */
        public static final int CAPTCHA_ERR = 4;

        /**
         * 邮箱为空
         */
        public static final int EMAIL_NULL          = 5;

        /**
         * 邮箱为非法
         */
        public static final int EMAIL_ERR           = 6;

        /**
         * 密码为空
         */
        public static final int PASSWD_NULL         = 7;

        /**
         * 密码为非法
         */
        public static final int PASSWD_ERR          = 8;

        /**
         * 昵称为空
         */
        public static final int NICK_NAME_NULL      = 9;

        /**
         * 昵称为非法
         */
        public static final int NICK_NAME_ERR       = 10;
    }

    public static interface CheckRegNameAndPasswdType {
        /**
         * 信息正确无误
         */
        public static final int CHECK_OK = 0;

        /**
         * 手机号格式错误
         */
        public static final int CHECK_REG_NAME_ERROR = -1;

        /**
         * 密码格式错误
         */
        public static final int CHECK_REG_PASSWD_ERROR = -2;

        /**
         * 昵称格式错误
         */
        public static final int CHECK_REG_NICK_NAME_ERROR = -3;

    }

    /**
     * -10 lies outside every other group's range, so it cannot be mistaken for one of their codes.
     */
    public static interface RequestShareCode {
        /**
         * 分享失败
         */
        public static final int SEND_FAILURE    = -10;
    }
}
