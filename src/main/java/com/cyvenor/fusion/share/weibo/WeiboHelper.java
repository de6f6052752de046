/*
 * Sets up the Weibo SDK from middleware parameters and builds Weibo share messages from media
 * objects. init must run first: it checks that the SDK classes are present, reads the app key,
 * redirect URL and scope, registers with Weibo and creates the WeiboShareClient. share,
 * onActivityResult, isInstalled and isMultiImageSupported all rely on that client, and without it
 * they return false or do nothing. The create methods build single media objects, which
 * containsSharable inspects and toMultiMessage combines into one WeiboMultiMessage.
 */
package com.cyvenor.fusion.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.reflect.ReflectionUtil;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.MediaObject;
import com.sina.weibo.sdk.api.MultiImageObject;
import com.sina.weibo.sdk.api.SuperGroupObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class WeiboHelper {

    private static final String TAG = WeiboHelper.class.getSimpleName();

    public interface WeiboResultListener {
        void onResult(int requestKey, int result);
    }

    /**
     * Created by a successful init and replaced by each later one; null otherwise.
     */
    private WeiboShareClient  client = null;

    /**
     * -1 until the first check, then 1 when both SDK classes were found and 0 otherwise.
     */
    private static final AtomicInteger sdkAvailable = new AtomicInteger(-1);

    public static boolean isSdkAvailable() {
        synchronized (WeiboHelper.class) {
            // Only the first caller finds -1 and runs the class lookup; the class lock makes later
            // callers wait and then read the cached value, so the lookup runs once.
            if (sdkAvailable.compareAndSet(-1, 0)) {
                boolean available = ReflectionUtil.hasClass("com.sina.weibo.sdk.openapi.WBAPIFactory")
                        && ReflectionUtil.hasClass("com.sina.weibo.sdk.api.WeiboMultiMessage");
                sdkAvailable.compareAndSet(0, available ? 1 : 0);
            }

            // compareAndSet(1, 1) acts as a read that is true only when the SDK was found.
            if (sdkAvailable.compareAndSet(1, 1)) {
                return true;
            }

            return false;
        }
    }

    private static class WeiboHelperHolder {
        private static final WeiboHelper INSTANCE = new WeiboHelper();
    }

    private WeiboHelper() {

    }

    public static WeiboHelper getInstance() {
        return WeiboHelperHolder.INSTANCE;
    }

    /**
     * 创建单图分享的对象实例
     *
     * @param bmp 要分享的图片的bitmap 对象
     * @return 单图分享对象
     */
    public ImageObject createImageObject(Bitmap bmp) {
        ImageObject imageObj = new ImageObject();
        imageObj.setImageData(bmp);
        return imageObj;
    }

    /**
     * 创建文本分享的对象实例
     *
     * @param title 文本分享标题
     * @param desc  文本分享描述
     * @param link  文本分享链接
     * @return 文本分享对象
     */
    public TextObject createTextObject(String title, String desc, String link) {
        TextObject textObject = new TextObject();
        // Empty or null arguments leave the matching fields at their defaults.
        if (!TextUtils.isEmpty(title))  textObject.title = title;
        if (!TextUtils.isEmpty(desc))   textObject.text = desc;
        if (!TextUtils.isEmpty(link))   textObject.actionUrl = link;
        return textObject;
    }

    /**
     * 创建web 分享的对象实例
     *
     * @param id      web 分享唯一编号
     * @param title   web 分享标题
     * @param desc    web 分享描述
     * @param link    web 分享链接
     * @param content web 分享者自行填写的文案
     * @param bitmap  要分享的图片的bitmap对象
     * @return web 分享对象
     */
    public WebpageObject createWebpageObject(String id, String title, String desc, String link, String content, Bitmap bitmap) {
        WebpageObject webpageObject = new WebpageObject();
        // identify is set even when id is null; title is set whenever it is non-null, even if
        // empty, while an empty description is skipped.
        webpageObject.identify = id;

        if (title != null) {
            webpageObject.title = title;
        }

        if (!TextUtils.isEmpty(desc)) {
            webpageObject.description = desc;
        }

        if (bitmap != null) {
            ByteArrayOutputStream out = null;
            try {
                out = new ByteArrayOutputStream();
                // The thumbnail bytes are a JPEG at quality 85; if compression throws, thumbData
                // stays unset and the rest of the object is still built.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
                webpageObject.thumbData = out.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // actionUrl is always assigned, even when link is null.
        webpageObject.actionUrl = link;
        if (content != null) {
            webpageObject.defaultText = content;
        }
        return webpageObject;
    }

    public void onActivityResult(Activity context, int requestCode, int resultCode, Intent data) {
        if (client != null) {
            client.onActivityResult(context, requestCode, resultCode, data);
        }
    }

    /**
     * Returns without creating a client when the SDK classes are missing or any of the three
     * parameters is null or empty, so later share calls return false.
     */
    public void init(Context context, WeiboResultListener listener) {
        if (!isSdkAvailable()) {
            return;
        }

        String appKey = MangoMiddleware.getInstance().getMangoParameter(WEIBO_APP_KEY);
        String redirectUrl = MangoMiddleware.getInstance().getMangoParameter(WEIBO_REDIRECT_URL);
        String scope = MangoMiddleware.getInstance().getMangoParameter(WEIBO_AUTHORITY);

        Log.i(TAG, "# >>> [SHARE] Weibo appKey: " + appKey);
        Log.i(TAG, "# >>> [SHARE] Weibo redirectUrl: " + redirectUrl);
        Log.i(TAG, "# >>> [SHARE] Weibo scope: " + scope);

        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(redirectUrl) || TextUtils.isEmpty(scope)) {
            return;
        }

        AuthInfo authInfo = new AuthInfo(context, appKey, redirectUrl, scope);
        // 创建微博 SDK 接口实例
        IWBAPI api = WBAPIFactory.createWBAPI(context);
        // 注册到微博
        api.registerApp(context, authInfo);

        // Calling init again replaces the client, and with it any shares the old client was still
        // waiting on.
        client = new WeiboShareClient(context, api, listener);
    }

    /**
     * 第三方应用发送请求消息到微博，唤起微博分享界面。
     *
     * @return 调用是否成功
     */
    public boolean share(Activity activity, int index, WeiboMultiMessage message, boolean clientOnly) {
        // False when init never created a client, or when the client could not hand the message to
        // the SDK.
        return client != null && client.shareMessage(activity, index, message, clientOnly);
    }

    /**
     * True as soon as a text or image object is found; webpage, multi-image, video and super-group
     * objects alone do not count, an empty list gives false, and a null list throws
     * NullPointerException.
     */
    public boolean containsSharable(List<MediaObject> mediaObjects) {
        for (MediaObject item : mediaObjects) {
            if (item instanceof TextObject) {
                return true;
            } else if (item instanceof ImageObject) {
                return true;
            } else if (item instanceof WebpageObject) {

            } else if (item instanceof MultiImageObject) {

            } else if (item instanceof VideoSourceObject) {

            } else if (item instanceof SuperGroupObject) {

            }
        }

        return false;
    }

    /**
     * 创建超话分享的对象实例
     *
     * @param name        超话名称
     * @param section     超话分区名称
     * @param extProperty 超话扩展参数
     * @return 超话分享对象
     */
    public SuperGroupObject createSuperGroupObject(String name, String section, String extProperty) {
        SuperGroupObject superGroupObject = new SuperGroupObject();
        superGroupObject.sgName = name;
        superGroupObject.secName = section;
        superGroupObject.sgExtParam = StringUtils.filterString(extProperty,"");
        return superGroupObject;
    }

    /**
     * Each type fills one field, so a later object of the same type replaces an earlier one;
     * webpage objects go into mediaObject.
     */
    public WeiboMultiMessage toMultiMessage(List<MediaObject> mediaObjects) {
        WeiboMultiMessage multiMessage = new WeiboMultiMessage();
        for (MediaObject item : mediaObjects) {
            if (item instanceof TextObject) {
                multiMessage.textObject = (TextObject) item;
            } else if (item instanceof ImageObject) {
                multiMessage.imageObject = (ImageObject) item;
            } else if (item instanceof WebpageObject) {
                multiMessage.mediaObject = item;
            } else if (item instanceof MultiImageObject) {
                // Multi-image objects are dropped unless the client reports support, which means
                // they are always dropped before init has created a client.
                if (WeiboHelper.getInstance().isMultiImageSupported()) {
                    multiMessage.multiImageObject = (MultiImageObject) item;
                }
            } else if (item instanceof VideoSourceObject) {
                multiMessage.videoSourceObject = (VideoSourceObject) item;
            } else if (item instanceof SuperGroupObject) {
                multiMessage.superGroupObject = (SuperGroupObject) item;
            }
        }

        return multiMessage;
    }

    protected static final String WEIBO_APP_KEY = "MGFUSION_THIRD_PARTY_WEIBO_APP_KEY";
    protected static final String WEIBO_REDIRECT_URL = "MGFUSION_THIRD_PARTY_WEIBO_REDIRECT_URL";
    protected static final String WEIBO_AUTHORITY = "MGFUSION_THIRD_PARTY_WEIBO_SCOPE";

    /**
     * Both checks go through the client, so they return false until init has created one.
     */
    public boolean isInstalled() {
        return client != null && client.isInstalled();
    }

    public boolean isMultiImageSupported() {
        return client != null && client.isMultiImageSupported();
    }

}
