/*
 * Singleton that resolves the WeChat app ID and hands WeChat responses to ShareCore.
 */
package com.cyvenor.fusion.share.wechat;

import android.text.TextUtils;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.ApkUtil;
import com.cyvenor.fusion.share.ShareCore;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WechatHelper {

    private WechatHelper() {

    }

    private static class WechatHelperHolder {
        private static final WechatHelper INSTANCE = new WechatHelper();
    }

    public static WechatHelper getInstance() {
        return WechatHelperHolder.INSTANCE;
    }

    /**
     * Passes each response straight to ShareCore.handleWechatResult; nothing is filtered here.
     */
    public void handleResult(BaseResp resp) {
        ShareCore.getInstance().handleWechatResult(resp);
    }

    /**
     * The middleware parameter takes priority; when it is null or empty, the value
     * ApkUtil.getMetaData returns for WE_CHAT_SHARE_APP_ID is used instead.
     */
    public String getAppId() {
        String appId = MangoMiddleware.getInstance().getMangoParameter(WECHAT_APP_ID_KEY);
        return TextUtils.isEmpty(appId) ? ApkUtil.getMetaData("WE_CHAT_SHARE_APP_ID") : appId;
    }
    protected static final String WECHAT_APP_ID_KEY = "MGFUSION_THIRD_PARTY_WECHAT_APP_ID";
}
