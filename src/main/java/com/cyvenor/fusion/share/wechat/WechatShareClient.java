/*
 * Sends image and webpage messages through the WeChat open SDK and turns WeChat responses back
 * into per-request results. Each send tags its request with a transaction string that encodes the
 * scene and the caller's request ID. onResponse, fed the SDK response from outside, parses that
 * string and reports the outcome to the ResultListener. Construction registers the app ID with the
 * SDK, and the listener must be set before responses arrive to receive them.
 */
package com.cyvenor.fusion.share.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.share.model.ShareData;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatShareClient {
    private static final String TAG = WechatShareClient.class.getSimpleName();

    private Context context;
    private IWXAPI api;
    /**
     * Null until setResultListener is called; results that arrive before then are dropped.
     */
    private ResultListener resultListener = null;

    public interface ResultListener {
        /**
         * onResponse passes "wechat" or "moments" as the platform, and 0 for failure, 1 for
         * success or 2 for cancel as the result.
         */
        void onResult(int requestId, String platform, int result);
    }

    public WechatShareClient(Context context) {
        this(context, WechatHelper.getInstance().getAppId());
    }

    /**
     * The API is created with signature checking on and registered before any request; the
     * one-argument constructor takes the ID from WechatHelper.
     */
    public WechatShareClient(Context context, String appId) {
        this.context = context;
        Log.i(TAG, "# >>> [SHARE] Wechat appId: " + appId);
        api = WXAPIFactory.createWXAPI(this.context, appId, true);
        api.registerApp(appId);
    }

    /**
     * Returns false without sending for any scene other than session, favorite or timeline;
     * otherwise returns the SDK's own send result.
     */
    private boolean sendRequest(int requestId, int scene, WXMediaMessage mediaMessage) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();

        switch (scene) {
            case SendMessageToWX.Req.WXSceneSession:
                // The prefix names the scene, and the text after the last '-' is the request ID:
                // requestId 7 gives TRANSACTION_KEY_SESSION<millis>-7.
                req.transaction = "TRANSACTION_KEY_SESSION" + System.currentTimeMillis() + "-" + requestId;
                break;
            case SendMessageToWX.Req.WXSceneFavorite:
                req.transaction = "TRANSACTION_KEY_FAVORITE" + System.currentTimeMillis() + "-" + requestId;
                break;
            case SendMessageToWX.Req.WXSceneTimeline:
                req.transaction = "TRANSACTION_KEY_TIME_LINE" + System.currentTimeMillis() + "-" + requestId;
                break;
            default:
                return false;
        }

        req.message = mediaMessage;
        req.scene = scene;
        return api.sendReq(req);
    }

    public void notifyResult(int requestId, String platform, int result) {
        if (resultListener != null) {
            resultListener.onResult(requestId, platform, result);
        }
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void onResponse(BaseResp resp) {
        // 0: failure, 1: success, 2: cancel
        int result = 0;
        // Every errCode other than ERR_OK and ERR_USER_CANCEL leaves result at 0.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = 1;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = 2;
                break;
        }

        if (!TextUtils.isEmpty(resp.transaction)) {
            int separatorIndex = -1;
            int requestId = -1;
            // requestId stays -1 when there is no '-' after index 0 or the suffix does not parse as
            // an integer.
            if ((separatorIndex = resp.transaction.lastIndexOf("-")) > 0 && separatorIndex < resp.transaction.length()) {
                // For example, in "TRANSACTION_KEY_TIME_LINE123-7" the last '-' sits at the
                // separator, so the substring "7" gives requestId 7.
                requestId = TypeConverter.toInteger(resp.transaction.substring(separatorIndex + 1), -1);
            }

            // Favorite transactions match neither prefix, so their responses are not reported, and
            // a response with an empty transaction is not reported either.
            if (resp.transaction.contains("TRANSACTION_KEY_SESSION")) {
                notifyResult(requestId, "wechat", result);
            } else if (resp.transaction.contains("TRANSACTION_KEY_TIME_LINE")) {
                notifyResult(requestId, "moments", result);
            }
        }
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * The thumbnail is scaled to exactly 150x150 with filtering, so a non-square image is
     * stretched; the full bitmap goes into WXImageObject as the message body.
     */
    public boolean shareImage(int requestId, Bitmap bmpImage, int scene) {
        WXImageObject imageObj = new WXImageObject(bmpImage);
        WXMediaMessage mediaMsg = new WXMediaMessage();
        mediaMsg.mediaObject = imageObj;
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmpImage, 150, 150, true);
        mediaMsg.setThumbImage(thumbBmp);
        Log.d(TAG, "[SHARE] image thumb bytes: " + thumbBmp.getByteCount());
        return sendRequest(requestId, scene, mediaMsg);
    }

    /**
     * An empty title or description and a null thumbnail are left unset on the message; a null
     * shareData throws NullPointerException.
     */
    public boolean shareWebpage(int requestId, ShareData shareData, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareData.getWebpageUrl();
        WXMediaMessage mediaMsg = new WXMediaMessage();
        mediaMsg.mediaObject = webpage;
        if (!TextUtils.isEmpty(shareData.getTitle())) {
            mediaMsg.title = shareData.getTitle();
        }
        if (!TextUtils.isEmpty(shareData.getDescription())) {
            mediaMsg.description = shareData.getDescription();
        }
        if (shareData.getThumbData() != null) {
            mediaMsg.thumbData = shareData.getThumbData();
        }
        return sendRequest(requestId, scene, mediaMsg);
    }
}
