/*
 * Integer status codes grouped by leading digits: 1xxxxx init, 2xxxxx login, 25xxxx account
 * switch, 3xxxxx certification, 4xxxxx certification query, 5xxxxx logout, 6xxxxx order, 7xxxxx
 * pay, 8xxxxx exit, 9xxxxx account unregister. The final digit picks the outcome within a group,
 * while the INTERNAL_LOGIN_STATUS values are small separate numbers.
 */
package com.cyvenor.fusion;

public class MangoCode {
    // 初始化
    public static final int CODE_INIT_SUCCESS = 100001;
    public static final int CODE_INIT_FAILURE = 100002;

    // 登录
    public static final int CODE_LOGIN_SUCCESS = 200001;
    public static final int CODE_LOGIN_CANCEL = 200002;
    public static final int CODE_LOGIN_FAILURE = 200003;
    public static final int CODE_LOGIN_NOT_REGISTER_REAL_NAME = 200004;

    // 切换账号
    public static final int CODE_ACCOUNT_SWITCH_SUCCESS = 250001;
    public static final int CODE_ACCOUNT_SWITCH_CANCEL = 250002;
    public static final int CODE_ACCOUNT_SWITCH_FAILURE = 250003;
    public static final int CODE_ACCOUNT_SWITCH_NOT_REGISTER_REAL_NAME = 250004;

    // 实名认证
    public static final int CODE_CERTIFICATE_UNKNOWN = 300001;
    /**
     * Unlike login, this group starts with UNKNOWN at 300001, so success is 300002. The same final
     * digit means different outcomes in different groups.
     */
    public static final int CODE_CERTIFICATE_SUCCESS = 300002;
    public static final int CODE_CERTIFICATE_CANCEL = 300003;
    public static final int CODE_CERTIFICATE_FAILURE = 300004;

    // 查询实名认证详情
    public static final int CODE_QUERY_CERTIFICATION_UNKNOWN = 400001;
    /**
     * This group also puts UNKNOWN first: 400001 unknown, 400002 success, 400003 failure.
     */
    public static final int CODE_QUERY_CERTIFICATION_SUCCESS = 400002;

    public static final int CODE_QUERY_CERTIFICATION_FAILURE = 400003;

    // 注销
    public static final int CODE_LOGOUT_SUCCESS = 500001;
    public static final int CODE_LOGOUT_CANCEL = 500002;
    public static final int CODE_LOGOUT_FAILURE = 500003;

    // 下单
    public static final int CODE_ORDER_SUCCESS = 600001;
    public static final int CODE_ORDER_DENY = 600002;
    public static final int CODE_ORDER_FAILURE = 600003;

    // 支付
    public static final int CODE_PAY_COMPLETE = 700001;
    public static final int CODE_PAY_CANCEL = 700002;
    public static final int CODE_PAY_FAILURE = 700003;
    public static final int CODE_PAY_UNKNOWN = 700004;
    public static final int CODE_PAY_IN_PAYMENT = 700005;

    // 退出
    public static final int CODE_EXIT = 800001;
    /**
     * CODE_EXIT_CONTINUE has the same value as CODE_EXIT (800001), so a received 800001 matches
     * both constants, and the two cannot be separate case labels in one switch.
     */
    public static final int CODE_EXIT_CONTINUE = 800001;
    public static final int CODE_EXIT_CANCEL = 800002;

    // 账号注销
    public static final int CODE_ACCOUNT_UNREGISTER_SUCCESS = 900001;
    public static final int CODE_ACCOUNT_UNREGISTER_CANCEL = 900002;
    public static final int CODE_ACCOUNT_UNREGISTER_FAILURE = 900003;
    public static final int CODE_ACCOUNT_UNREGISTER_CLOSED = 900004;
    public static final int CODE_ACCOUNT_UNREGISTER_UNSUPPORTED = 900005;

    // internal states
    public static final int INTERNAL_LOGIN_STATUS_SUCCESS = 1;
    /**
     * Each internal login status equals the final digit of the matching login code: 1 and 200001,
     * 2 and 200002, 3 and 200003, 4 and 200004.
     */
    public static final int INTERNAL_LOGIN_STATUS_CANCEL = 2;
    public static final int INTERNAL_LOGIN_STATUS_FAILURE = 3;
    public static final int INTERNAL_LOGIN_STATUS_REGISTER_REAL_NAME = 4;
}
