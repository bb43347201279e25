package cn.weltavex.helpbuy.constant;

import cn.weltavex.misp.constant.MispErrorCode;

/**
 * desc: 返回客户端错误信息，前2位为模块标示，依次为10RN， 后3位为错误信息说明
 */
public class ErrorMessageConst extends MispErrorCode {

    /**
     * 用户未通过审核
     */
    public static final int USER_UNCHECKED = 10000;
    /**
     * 用户申请被拒
     */
    public static final int USER_APPROVAL_REFUSED = 10001;
    /**
     * 验证码无效
     */
    public static final int CODE_IS_INVALID = 10002;
    /**
     * 余额不足
     */
    public static final int INSUFFISIENT_BALANCE = 10003;

    /**
     * 账户操作记录失败
     */
    public static final int ACCOUNT_OPERATE_LOG_FAILED = 10004;
    /**
     * 快递员已被拒绝
     */
    public static final int COURIER_REJECT = 10005;
}
