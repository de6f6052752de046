package com.cyvenor.fusion;

import com.cyvenor.fusion.common.annotation.KeepIt;

/**
 * Result of a timestamp request: onFinish carries the value, and the other two methods report
 * failures.
 */
@KeepIt
public interface ITimestampCallback {
    /** 业务异常  */
    @KeepIt
    void onBusinessException();

    /**
     * 其它异常
     * @param code 错误码
     * @param msg 错误信息
     */
    @KeepIt
    void onError(int code,String msg);

    /**
     * 获取成功
     * @param timestamp 时间戳
     */
    @KeepIt
    void onFinish(long timestamp);
}
