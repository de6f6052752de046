/*
 * Singleton that sends image and link shares to WeChat and media-object shares to Weibo, then
 * reports each outcome to a caller-supplied ShareCoreCallback. Each share draws a request id from
 * a wrapping counter and parks its callback in a concurrent map under that id. dispatchResult
 * later removes the callback and calls onSuccess, onCancel or onFailure, either when the platform
 * answers or when a local check fails. WeChat answers come in through handleWechatResult into a
 * lazily created WechatShareClient. Weibo answers come through onActivityResult and the listener
 * that initialize registers, so initialize must run before Weibo results can reach callbacks.
 */
package com.cyvenor.fusion.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.BitmapUtils;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.share.model.ShareData;
import com.cyvenor.fusion.share.weibo.WeiboHelper;
import com.cyvenor.fusion.share.wechat.WechatShareClient;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ShareCore {
    private static final String TAG = ShareCore.class.getSimpleName();

    /**
     * The holder class creates the single instance the first time getInstance touches it.
     */
    private static class InstanceHolder {
        private static final ShareCore instance = new ShareCore();
    }

    /**
     * Shared source of request ids for all shares. It starts at 0, so the first id handed out is
     * 1.
     */
    private static AtomicInteger requestCounter = new AtomicInteger(0);


    /**
     * 微信分享
     */
    private static WechatShareClient wechatApi;


    @KeepIt
    private ShareCore() {
    }

    /**
     * Guards initialize so the Weibo listener is registered at most once.
     */
    private AtomicBoolean initialized = new AtomicBoolean(false);
    /**
     * Pending callbacks keyed by request id. An entry lives from the start of a share until
     * dispatchResult removes it.
     */
    private ConcurrentHashMap<Integer, ShareCoreCallback> callbacks = new ConcurrentHashMap<>();


    @KeepIt
    public static ShareCore getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Ids wrap instead of overflowing. When the counter sits at Integer.MAX_VALUE it is reset to 1
     * and that 1 is returned. Otherwise it is incremented, for example from 41 to 42.
     */
    private static int nextRequestId() {
        return requestCounter.compareAndSet(Integer.MAX_VALUE, 1) ? requestCounter.get() : requestCounter.incrementAndGet();
    }

    /**
     * 微信平台api
     */
    private WechatShareClient getWeChatApi() {
        // Locking makes concurrent first shares build only one client. The listener routes each
        // WeChat response back to dispatchResult by its request code.
        synchronized (this) {
            if (wechatApi == null) {
                Context context = ContextProvider.getApplicationContext();
                wechatApi = new WechatShareClient(context);
                wechatApi.setResultListener(new WechatShareClient.ResultListener() {
                    @Override
                    public void onResult(int requestCode, String platformId, int resultCode) {
                        dispatchResult(requestCode, platformId, resultCode);
                    }
                });
            }
            return wechatApi;
        }
    }

    /**
     * WeChat responses delivered to the app must be passed in here. If no WeChat share has created
     * the client yet, the response is dropped.
     */
    public void handleWechatResult(BaseResp resp) {
        if (wechatApi != null) {
            wechatApi.onResponse(resp);
        }
    }


    /**
     * 分享回调
     */
    private void dispatchResult(int requestCode, String platformId, int resultCode) {
        // Removing the callback before invoking it means each request id reports at most once.
        // Code 1 maps to success, 2 to cancel and 0 to failure. Any other code discards the
        // callback without calling it.
        ShareCoreCallback cb = callbacks.remove(requestCode);
        if (cb != null) {
            switch (resultCode) {
                case 1:
                    cb.onSuccess();
                    break;
                case 2:
                    cb.onCancel();
                    break;
                case 0:
                    cb.onFailure();
                    break;
            }
        }
    }


    /**
     * 初始化
     */
    @KeepIt
    public void initialize(Context context) {
        // Only the first call registers the Weibo listener. Later calls do nothing, even when they
        // pass another context.
        if (initialized.compareAndSet(false, true)) {
            // A Weibo SDK whose native library cannot load on this device (it ships ARM builds
            // only) leaves Weibo without a client, so its shares report failure; WeChat still works.
            try {
                WeiboHelper.getInstance().init(context, new WeiboHelper.WeiboResultListener() {
                    @Override
                    public void onResult(int requestCode, int resultCode) {
                        // Weibo results carry no platform id, so an empty one is passed.
                        dispatchResult(requestCode, "", resultCode);
                    }
                });
            } catch (LinkageError e) {
                e.printStackTrace();
            }
        }
    }

    @KeepIt
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            // Forwards activity results so the Weibo SDK can report outcomes. Any exception is
            // printed and swallowed.
            WeiboHelper.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * 分享图片到微信
     */

    @KeepIt
    public boolean shareImageToWeChat(Context context, Bitmap bitmap, int scene,
                                      ShareCoreCallback callback) {
        // A null context fails at once, without drawing a request id or registering the callback.
        if (context == null) {
            callback.onFailure();
            return false;
        } else {
            boolean result;
            int requestId = nextRequestId();
            // The callback is registered before the checks, so each failure path below goes
            // through dispatchResult, which calls onFailure and removes the entry. On success the
            // entry stays until WeChat replies.
            callbacks.put(requestId, callback);
            WechatShareClient wxApi = getWeChatApi();
            if (!wxApi.isInstalled()) {
                MangoMiddleware.writeLogFile("未安装微信");
                // The two failure helpers differ only in the platform label they pass. Both
                // deliver onFailure.
                if (scene == 0) {
                    notifyWeChatFailure(requestId);
                } else {
                    notifyMomentsFailure(requestId);
                }
                result = false;
            } else if (!wxApi.shareImage(requestId, bitmap, scene == 0 ? 0 : 1)) {
                if (scene == 0) {
                    notifyWeChatFailure(requestId);
                } else {
                    notifyMomentsFailure(requestId);
                }
                result = false;
            } else {
                result = true;
            }
            return result;
        }
    }

    /**
     * 分享页面到微信
     */

    @KeepIt
    public boolean shareLinkToWeChat(Context context, String title, String text, Bitmap image, String url,
                                     int scene, ShareCoreCallback callback) {
        boolean result;
        if (context == null) {
            callback.onFailure();
            return false;
        }
        int requestId = nextRequestId();
        callbacks.put(requestId, callback);
        WechatShareClient wxApi = getWeChatApi();
        if (!wxApi.isInstalled()) {
            MangoMiddleware.writeLogFile("未安装微信");
            if (scene == 0) {
                notifyWeChatFailure(requestId);
            } else {
                notifyMomentsFailure(requestId);
            }
            result = false;
        } else {
            ShareData shareData = new ShareData();
            shareData.setTitle(title);
            shareData.setDescription(text);
            shareData.setWebpageUrl(url);
            // A thumbnail is attached only when the bitmap exists and is not recycled. Otherwise
            // the page is shared without one.
            if (image != null && !image.isRecycled()) {
                shareData.setThumbData(BitmapUtils.bmpToScaledByteArray(image, 100, false));
            }
            if (!wxApi.shareWebpage(requestId, shareData, scene == 0 ? 0 : 1)) {
                if (scene == 0) {
                    notifyWeChatFailure(requestId);
                } else {
                    notifyMomentsFailure(requestId);
                }
                result = false;
            } else {
                result = true;
            }
        }
        return result;
    }

    private void notifyWeChatFailure(int requestId) {
        dispatchResult(requestId, "wechat", 0);
    }

    private void notifyMomentsFailure(int requestId) {
        dispatchResult(requestId, "moments", 0);
    }

    /**
     * 微博分享
     */

    @KeepIt
    public boolean shareToWeibo(Activity activity, String title, String text, Bitmap image, Bitmap pageImage,
                                String pageUrl, String groupId, String groupName, String groupUrl, boolean ignoreWeiboSDK,
                                ShareCoreCallback callback) {
        boolean result;
        if (activity == null || !WeiboHelper.isSdkAvailable()) {
            callback.onFailure();
            result = false;
        } else {
            // A group object is added only when both groupId and groupName are non-empty. groupUrl
            // may be empty.
            boolean containGroup = !TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(groupName);
            List<MediaObject> mediaObjects = new LinkedList<MediaObject>();
            MediaObject textObject = WeiboHelper.getInstance().createTextObject(null, text, null);
            mediaObjects.add(textObject);
            // The webpage form needs all three of pageUrl, pageImage and image. If any one is
            // missing, the list falls back to text plus the image when present. For example,
            // pageUrl set with pageImage null gives [text, image].
            if (TextUtils.isEmpty(pageUrl) || (pageImage == null) || image == null) {
                if (image != null) {
                    mediaObjects.add(WeiboHelper.getInstance().createImageObject(image));
                }
            } else {
                // Each webpage object gets a fresh random id. Its title is set only when sharing
                // into a group.
                String pageObjectId = UUID.randomUUID().toString();
                MediaObject webpageObject = WeiboHelper.getInstance().createWebpageObject(pageObjectId, containGroup ? title : null, null, pageUrl, "", pageImage);
                mediaObjects.add(webpageObject);
                mediaObjects.add(WeiboHelper.getInstance().createImageObject(image));
            }
            if (containGroup) {
                MediaObject groupObject = WeiboHelper.getInstance().createSuperGroupObject(groupId, groupName, groupUrl);
                // The group object is placed first, so a full share becomes [group, text, webpage,
                // image].
                mediaObjects.add(0, groupObject);
                result = shareToWeibo(activity, mediaObjects, ignoreWeiboSDK, callback);
            } else {
                result = shareToWeibo(activity, mediaObjects, ignoreWeiboSDK, callback);
            }
        }
        return result;
    }

    /**
     * Sends an already built media list. It fails without drawing a request id when the activity
     * is null or the Weibo SDK is unavailable.
     */
    public boolean shareToWeibo(Activity activity, List<MediaObject> mediaObjects, boolean ignoreWeiboSDK, ShareCoreCallback callback) {
        if (activity == null || !WeiboHelper.isSdkAvailable()) {
            callback.onFailure();
            return false;
        }
        int requestCode = nextRequestId();
        callbacks.put(requestCode, callback);
        // The SDK path is taken when it is not ignored and the list holds something it can share.
        // Otherwise the share goes ahead only if the Weibo app is installed.
        boolean toSDK = !ignoreWeiboSDK && WeiboHelper.getInstance().containsSharable(mediaObjects);
        if (toSDK || WeiboHelper.getInstance().isInstalled()) {
            WeiboMultiMessage multiMessage = WeiboHelper.getInstance().toMultiMessage(mediaObjects);
            // A false return means nothing was sent, so the pending callback is failed right away.
            // On true, the result arrives later through the listener registered in initialize.
            if (WeiboHelper.getInstance().share(activity, requestCode, multiMessage, ignoreWeiboSDK)) {
                return true;
            } else {
                notifyWeiboFailure(requestCode);
                return false;
            }
        } else {
            MangoMiddleware.writeLogFile("未安装微博");
            notifyWeiboFailure(requestCode);
            return false;
        }
    }

    private void notifyWeiboFailure(int requestCode) {
        dispatchResult(requestCode, "weibo", 0);
    }
}
