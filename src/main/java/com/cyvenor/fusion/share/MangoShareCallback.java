/*
 * Callback that reports a share as succeeded, cancelled or failed.
 */
package com.cyvenor.fusion.share;

import com.cyvenor.fusion.common.annotation.KeepIt;

@KeepIt
public interface MangoShareCallback {

    void onSuccess(); //分享成功

    void onCancel(); // 分享取消

    void onFailure(); // 分享失败

}
