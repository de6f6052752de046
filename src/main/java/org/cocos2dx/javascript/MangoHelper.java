/*
 * Bridges the game's scripts and a third-party SDK. Static methods called from scripts move their
 * work onto the UI thread, turn JSON arguments into SDK parameter objects and call the SDK
 * singleton. SDK callbacks and lifecycle hooks on the single instance report back to scripts
 * through onJavaMessageToGame on the GL thread. init must run before most entry points, because
 * they cast the shared mContext to the game activity, and initSdk registers mInstance, so
 * getInstance must have created it first. Shares keep the pending callback name and platform in
 * static fields that the shared share callback reads once and then clears.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.cyvenor.fusion.IMangoExitListener;
import com.cyvenor.fusion.IMangoListener;
import com.cyvenor.fusion.MangoCode;
import com.cyvenor.fusion.MangoSDK;
import com.cyvenor.fusion.MangoToken;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.share.MangoShareCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

import org.cocos2dx.javascript.service.SDKClass;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 芒果SDK接口定义
 */

public class MangoHelper extends SDKClass implements IMangoListener {

    /**
     * Created lazily by getInstance and passed as the listener in initSdk; SDK responses reach
     * onInitResponse and the other response methods only through this object.
     */
    public static MangoHelper mInstance;
    private static String TAG = "MangoHelper";
    /**
     * Set only in onInitResponse when the code is the init-success code; nothing here sets it back
     * to false.
     */
    private static boolean isReady = false;
    /**
     * Set by init and cast to Cocos2dxActivity or Activity by almost every method, so it must hold
     * the game activity before scripts call in.
     */
    private static Context mContext;

    /**
     * 权限请求（写入/读取存储设备）
     */
    private static int REQUEST_CODE = 1;

    /**
     * States 0 to 3 travel as the data string of onSaveToAlbum messages; 0 and 1 come from the
     * permission prompt, 2 and 3 from the save itself.
     */
    private static final int MANGO_SAVE_PERMISSION_SUCCESS = 0;//分享保存 权限申请成功

    private static final int MANGO_SAVE_PERMISSION_FAIL = 1;//分享保存 权限申请失败

    private static final int MANGO_SAVE_SUCCESS = 2;//分享保存 保存成功

    private static final int MANGO_SAVE_FAIL = 3;//分享保存 保存失败

    /**
     * 微信 plat值
     */
    private static final int MANGO_SHARE_PLAT_WECHAT = 0;//微信好友，即分享到微信会话

    private static final int MANGO_SHARE_PLAT_MOMENTS = 1;//微信朋友圈

    private static final int MANGO_SHARE_PLAT_WEIBO = 2;//微博

    /**
     * 分享回调状态码
     */
    private static final int MANGO_SHARE_STATE_SUCCESS = 0;//成功

    private static final int MANGO_SHARE_STATE_FAIL = 1;//失败

    private static final int MANGO_SHARE_STATE_CANCEL = 2;//取消

    // 记录分享参数值
    private static int lastSharePlat = -1;
    /**
     * Together with lastSharePlat this marks a pending share: an empty name or a platform of -1
     * means none is pending, and onShareResult then sends nothing.
     */
    private static String lastShareCall = "";


    /**
     * One callback object serves every share request and maps the three outcomes to states 0, 1
     * and 2; the name and platform it reports are whatever the latest request stored in the static
     * fields.
     */
    private static final MangoShareCallback mangoShareCallback = new MangoShareCallback() {

        @Override
        public void onSuccess() {
            onShareResult(MANGO_SHARE_STATE_SUCCESS);
        }

        @Override
        public void onFailure() {
            onShareResult(MANGO_SHARE_STATE_FAIL);
        }

        @Override
        public void onCancel() {
            onShareResult(MANGO_SHARE_STATE_CANCEL);
        }
    };

    public MangoHelper() {
    }

    /**
     * Not synchronized; the first call creates the instance and later calls return the same one.
     */
    public static MangoHelper getInstance() {

        if (mInstance == null) {
            mInstance = new MangoHelper();
        }

        return mInstance;
    }

    /**
     * 退出游戏
     */
    public static void exit() {

        // Scripts learn that the game should close only through the onExit message, with empty
        // data, sent when the SDK calls onGameExit.
        final Cocos2dxActivity activity = (Cocos2dxActivity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MangoSDK.getInstance().exit(activity, new IMangoExitListener() {
                    @Override
                    public void onGameExit() {
                        onJavaMessageToGame("onExit", "");
                    }
                });
            }
        });
    }

    /**
     * 加载图片
     *
     * @param path
     * @return
     * @throws Exception
     */

    private static Bitmap getBitmap(String path) throws Exception {
        // decodeStream returns null for data it cannot decode, and that null is returned as is; a
        // missing path throws FileNotFoundException to the caller.
        FileInputStream stream = new FileInputStream(path);
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        stream.close();

        return bitmap;
    }

    /**
     * 获取芒果对应的渠道id
     *
     * @return
     */
    public static String getChannel() {
        // Runs on the calling thread and returns directly, unlike the methods that post their work
        // to the UI thread.
        return MangoSDK.getInstance().getChannelId();
    }

    /**
     * 实例化芒果
     */
    public static void initSdk() {
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registers mInstance as the listener; isReady becomes true only after
                // onInitResponse reports success, so scripts should wait for the onInitResponse
                // message.
                MangoSDK.getInstance().init((Activity) mContext, mInstance);
            }
        });
    }

    /**
     * 获取是否实例化
     *
     * @return
     */
    public static boolean isReady() {
        return isReady;
    }

    /**
     * 登录
     */
    public static void login() {
        // The outcome arrives later through onLoginResponse, not as a return value.
        final Cocos2dxActivity activity = (Cocos2dxActivity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MangoSDK.getInstance().login(activity);
            }
        });
    }

    /**
     * 注销
     */
    public static void logout() {
        // The outcome arrives later through onLogoutResponse.
        final Cocos2dxActivity activity = (Cocos2dxActivity) mContext;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MangoSDK.getInstance().logout(activity);
            }
        });
    }

    /**
     * 向js发送消息
     *
     * @param method
     * @param data
     */
    public static void onJavaMessageToGame(final String method, final String data) {
        // 转义反斜杠和单引号，避免数据破坏js字符串
        final String safeData = data == null ? null : data.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are escaped before quotes; the reverse order would double the backslash
        // added before each quote. Example: data a'b becomes a\'b. A null data is concatenated as
        // the text null inside the quotes. The activity comes from SDKWrapper, not from mContext.
        Cocos2dxActivity ctx = (Cocos2dxActivity) SDKWrapper.getInstance().getContext();
        ctx.runOnGLThread(new Runnable() {
            public void run() {
                // The log shows the unescaped data.
                Log.i(MangoHelper.TAG, "onJavaMessageToGame" + method + " data:" + data);
                // Runs on the GL thread where the script engine lives; the guard skips the call
                // while cc.MangoHelper is undefined, so earlier messages are dropped.
                Cocos2dxJavascriptJavaBridge.evalString("if(cc.MangoHelper)cc.MangoHelper.onMessage('" + method + "','" + safeData + "')");
            }
        });
    }

    /**
     * 保存结果
     *
     * @param state
     */
    private static void onSaveToAlbumResult(int state) {
        // The state is sent as a decimal string, e.g. MANGO_SAVE_FAIL gives "3".
        onJavaMessageToGame("onSaveToAlbum", String.valueOf(state));
    }

    /**
     * 分享图片和分享链接 结果回调
     *
     * @param iState
     */
    private static void onShareResult(int iState) {

        // Drops results with no pending share. For example, when shareImage fails while parsing
        // its JSON, the name or platform was never set and nothing is sent. When it fails inside
        // getBitmap, both are set and state 1 is reported.
        if (lastSharePlat < 0 || lastShareCall.length() == 0)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("plat", lastSharePlat);
            jsonObject.put("state", iState);
        } catch (JSONException e) {
            // put with a literal name and int values does not throw here, so this branch is not
            // expected to run.
            throw new RuntimeException(e);
        }

        // Example: a successful moments image share sends onShareImage with {"plat":1,"state":0}.
        onJavaMessageToGame(lastShareCall, jsonObject.toString());

        // 清除参数
        lastSharePlat = -1;
        // Clearing both fields makes each share report at most once; any later callback is dropped
        // by the check above.
        lastShareCall = "";
    }

    /**
     * 支付
     *
     * @param data
     */
    public static void pay(final String data) {

        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // All thirteen keys are required. A missing or wrongly typed key throws
                    // JSONException, which is only printed, so the SDK is not called and no
                    // onPayResponse follows. price goes through getInt, so a fractional value such
                    // as 6.9 is truncated to 6.
                    JSONObject jsonObject = new JSONObject(data);
                    PaymentParameters paymentParameters = new PaymentParameters();
                    // 订单编号
                    paymentParameters.setOrderId(jsonObject.getString("orderId"));
                    // 商品Id
                    paymentParameters.setProductId(jsonObject.getString("productId"));
                    // 商品名
                    paymentParameters.setProductName(jsonObject.getString("productName"));
                    // 商品描述
                    paymentParameters.setProductDesc(jsonObject.getString("productDesc"));
                    // 服务器Id
                    paymentParameters.setServerId(jsonObject.getString("serverId"));
                    // 服务器名
                    paymentParameters.setServerName(jsonObject.getString("serverName"));
                    // 产品类型
                    paymentParameters.setProductType(jsonObject.getString("productType"));
                    // 支付金额
                    paymentParameters.setPrice(jsonObject.getInt("price"));
                    // 固定金额(是:true,否:false)
                    paymentParameters.setFixedPayments(jsonObject.getBoolean("fixedPayments"));
                    // 玩家角色Id
                    paymentParameters.setRoleId(jsonObject.getString("roleId"));
                    // 玩家角色名
                    paymentParameters.setRoleName(jsonObject.getString("roleName"));
                    // 玩家角色等级
                    paymentParameters.setRoleLevel(jsonObject.getString("roleLevel"));

                    // 拓展字段
                    paymentParameters.setExtension(jsonObject.getString("extension"));

                    // The outcome reaches scripts through onPayResponse.
                    MangoSDK.getInstance().pay((Activity) mContext,
                            paymentParameters);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 请求android权限-写入/读取存储设备
     */
    public static boolean requestPermissions() {

        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Returns true only when the write permission is already granted. Otherwise it opens the
        // system prompt and returns false; the answer arrives in onRequestPermissionResult as
        // state 0 or 1, and scripts must call saveToAlbum again to save.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions((Activity) mContext,
                    permissions,
                    REQUEST_CODE);

            return false;
        }

        return true;
    }

    /**
     * 保存图片-低于安卓Q
     *
     * @param path
     */
    private static void saveImage(String path) {

        // insertImage copies the file into the media store and returns the new entry's URI string,
        // or null on failure, which gives state 2 or 3. A missing file is caught and sent as state
        // 3.
        try {
            // 保存图片到相册
            String url = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                    path, "测试", "测试图片");
            onSaveToAlbumResult(url != null ? MANGO_SAVE_SUCCESS : MANGO_SAVE_FAIL);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            onSaveToAlbumResult(MANGO_SAVE_FAIL);
        }
    }

    /**
     * 保存图片-安卓Q或以上
     *
     * @param path
     */
    private static void saveImage29(String path) {
        // The entry is named from System.currentTimeMillis() with a .jpg suffix and stored under
        // the Pictures relative path, matching the JPEG re-encode below.
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, System.currentTimeMillis() + "." + "jpg");
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/" + "jpeg");
        values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        // insert creates the media entry whose URI openOutputStream then writes into.
        Uri uri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        try {
            Bitmap bitmap = getBitmap(path);
            OutputStream outputStream = mContext.getContentResolver().openOutputStream(uri, "rw");

            // The image is re-encoded as JPEG at quality 100 whatever the source format, so
            // transparency is lost. compress decides between states 2 and 3. An exception, such as
            // a missing file or an undecodable one giving a null bitmap, sends state 3.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                // 保存成功
                onSaveToAlbumResult(MANGO_SAVE_SUCCESS);
            } else {
                // 保存失败
                onSaveToAlbumResult(MANGO_SAVE_FAIL);
            }
            outputStream.close();

        } catch (FileNotFoundException e) {
            // Both catch branches send state 3, so scripts cannot tell a missing file from other
            // failures.
            e.printStackTrace();
            onSaveToAlbumResult(MANGO_SAVE_FAIL);
        } catch (Exception e) {
            e.printStackTrace();
            onSaveToAlbumResult(MANGO_SAVE_FAIL);
        }
    }

    /**
     * 保存图片到相册
     * path 图片路径
     */
    public static void saveToAlbum(final String path) {
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without permission nothing is saved now. Below API level 29 (Q) the file path
                // goes to insertImage; from Q on, the image is decoded and written into a new
                // MediaStore entry.
                if (requestPermissions()) {

                    // 低于安卓Q版本
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                        saveImage(path);
                    }
                    // 安卓Q版本
                    else {
                        saveImage29(path);
                    }

                }
            }
        });
    }

    /**
     * 微信图片分享
     *
     * @param data
     */
    public static void shareImage(final String data) {
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Parsing and sharing both run on the UI thread. Any exception, from bad JSON
                    // to an unreadable image, becomes a state-1 report, which is sent only if the
                    // pending fields were already set.
                    Log.d(TAG, "shareImage: " + data);
                    shareImage(new JSONObject(data));
                } catch (Exception e) {
                    e.printStackTrace();
                    onShareResult(MANGO_SHARE_STATE_FAIL);
                }
            }
        });
    }

    /**
     * 微信图片分享 参数分享
     *
     * @param jsonObject
     * @throws Exception
     */
    private static void shareImage(JSONObject jsonObject) throws Exception {

        // 平台类型(0:微信好友, 1:朋友圈, 2:微博)
        lastShareCall = "onShareImage";
        // The name and platform are stored before the image is loaded, so a failing getBitmap is
        // reported as onShareImage with state 1.
        lastSharePlat = jsonObject.getInt("plat");

        // 图像
        Bitmap imageBmp = getBitmap(jsonObject.getString("imagePath"));

        Cocos2dxActivity activity = (Cocos2dxActivity) mContext;
        // Platforms 0 and 1 pass the plat value to the WeChat call as the target scene. Weibo gets
        // the image with empty text, no thumbnail and no link. Any other value clears the pending
        // fields, and scripts get no message.
        switch (lastSharePlat) {
            case MANGO_SHARE_PLAT_MOMENTS:
            case MANGO_SHARE_PLAT_WECHAT:
                // 分享到微信
                MangoSDK.getInstance().shareImageToWeChat(activity, imageBmp, lastSharePlat, mangoShareCallback);
                break;
            case MANGO_SHARE_PLAT_WEIBO:
                // 分享到微博
                MangoSDK.getInstance().shareToWeibo(activity, "", "", imageBmp, null, "", false, mangoShareCallback);
                break;
            default:
                // 清除参数
                lastShareCall = "";
                lastSharePlat = -1;
                break;
        }
    }

    /**
     * 微信图片 分享链接
     *
     * @param data
     */
    public static void shareUrl(final String data) {
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "shareUrl: " + data);
                    shareUrl(new JSONObject(data));
                } catch (Exception e) {
                    e.printStackTrace();
                    onShareResult(MANGO_SHARE_STATE_FAIL);
                }
            }
        });
    }

    /**
     * 微信图片 分享链接（参数分享）
     *
     * @param jsonObject
     * @throws Exception
     */
    private static void shareUrl(JSONObject jsonObject) throws Exception {

        // 标记回调
        lastShareCall = "onShareUrl";

        // 平台类型(0:微信好友, 1:朋友圈, 2:微博)
        lastSharePlat = jsonObject.getInt("plat");

        // 分享链接
        String url = jsonObject.getString("url");

        String title = "";
        if (jsonObject.has("title")) {
            title = jsonObject.getString("title");
        }

        String description = "";
        if (jsonObject.has("description")) {
            description = jsonObject.getString("description");
        }

        String group = "";
        if (jsonObject.has("group")) {
            group = jsonObject.getString("group");
        }

        String section = "";
        if (jsonObject.has("section")) {
            section = jsonObject.getString("section");
        }

        String imagePath = "";
        if (jsonObject.has("imagePath")) {
            imagePath = jsonObject.getString("imagePath");
        }

        boolean clientOnly = false;
        if (jsonObject.has("isClientOnly")) {
            clientOnly = jsonObject.getBoolean("isClientOnly");
        }

        // 图像
        Bitmap imageBmp = null;
        // With no imagePath, imageBmp stays null and the share goes ahead without an image.
        if (imagePath.length() > 0) {
            imageBmp = getBitmap(imagePath);
        }

        Cocos2dxActivity activity = (Cocos2dxActivity) mContext;
        switch (lastSharePlat) {

            case MANGO_SHARE_PLAT_MOMENTS:
            case MANGO_SHARE_PLAT_WECHAT:
                // 分享到微信
                MangoSDK.getInstance().shareLinkToWeChat(activity, title, description, imageBmp, url, lastSharePlat, mangoShareCallback);
                break;
            case MANGO_SHARE_PLAT_WEIBO:
                // 缩略图
                Bitmap bitmap = Bitmap.createScaledBitmap(imageBmp, 120, 120, true);
                // A non-empty group sends the share to the super-group call together with section
                // and an empty extra argument; otherwise it is a plain Weibo share.
                if (group.length() > 0) {
                    // 分享到微博超话
                    MangoSDK.getInstance().shareToWeiboSuperGroup(activity, title, description, imageBmp, bitmap, url, group, section, "", clientOnly, mangoShareCallback);
                } else {
                    // 分享到微博
                    MangoSDK.getInstance().shareToWeibo(activity, title, description, imageBmp, bitmap, url, clientOnly, mangoShareCallback);
                }
                break;
            default:
                // 清除参数
                lastShareCall = "";
                lastSharePlat = -1;
                break;

        }
    }

    /**
     * 数据提交
     *
     * @param data
     */
    public static void submitExtraData(final String data) {
        ((Cocos2dxActivity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    // All thirteen keys are required, and the two times are read as longs. Note
                    // that the JSON key is roleVipLevel. A missing key aborts before submission
                    // with only a stack trace, and scripts get no message either way.
                    JSONObject jsonObject = new JSONObject(data);
                    ExtraDataParameters extraDataParameters = new ExtraDataParameters();
                    // 数据接口类型
                    extraDataParameters.setDataType(jsonObject.getInt("dataType"));
                    // 服务器Id
                    extraDataParameters.setServerId(jsonObject.getString("serverId"));
                    // 服务器名
                    extraDataParameters.setServerName(jsonObject.getString("serverName"));
                    // 角色Id
                    extraDataParameters.setRoleId(jsonObject.getString("roleId"));
                    // 角色名
                    extraDataParameters.setRoleName(jsonObject.getString("roleName"));
                    // 角色等级
                    extraDataParameters.setRoleLevel(jsonObject.getString("roleLevel"));
                    // 角色性别
                    extraDataParameters.setRoleGender(jsonObject.getString("roleGender"));
                    // 角色职业
                    extraDataParameters.setRoleCareer(jsonObject.getString("roleCareer"));
                    // 角色VIP等级
                    extraDataParameters.setRoleVIPLevel(jsonObject.getString("roleVipLevel"));
                    // 角色余额
                    extraDataParameters.setRoleBalance(jsonObject.getString("roleBalance"));
                    // 角色战力
                    extraDataParameters.setRoleBattlePower(jsonObject.getString("roleBattlePower"));
                    // 角色创建时间
                    extraDataParameters.setRoleCreateTime(jsonObject.getLong("roleCreateTime"));
                    // 角色升级时间
                    extraDataParameters.setRoleLevelUpTime(jsonObject.getLong("roleLevelUpTime"));

                    MangoSDK.getInstance().submitExtraData(
                            (Activity) mContext, extraDataParameters);
                    Log.d(TAG, "submitExtraData:" + data);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sdk Interface
     */
    @Override
    public void init(Context context) {
        super.init(context);
        // Stores the context that the static entry points later cast to the game activity.
        mContext = context;
        Log.d(TAG, "init");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each lifecycle hook calls super first and then passes the stored activity to the SDK.
        MangoSDK.getInstance().onActivityResult((Activity) mContext,
                requestCode, resultCode, data);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        MangoSDK.getInstance().onBackPressed((Activity) mContext);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        MangoSDK.getInstance().onConfigurationChanged((Activity) mContext,
                newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MangoSDK.getInstance().onDestroy((Activity) mContext);
    }

    @Override
    public void onExitResponse(int code, String msg) {
        Log.d(TAG, "onExitResponse: " + code);
        // The code is sent as a decimal string.
        onJavaMessageToGame("onExitResponse", "" + code);
    }

    @Override
    public void onInitResponse(int code, String msg) {
        Log.d(TAG, "onInitResponse: " + code + " s:" + msg);

        // 初始化成功
        if (code == MangoCode.CODE_INIT_SUCCESS) {
            // The only place isReady is set.
            isReady = true;
        }

        onJavaMessageToGame("onInitResponse", "" + code);
    }

    @Override
    public void onLoginResponse(int code, MangoToken token) {
        Log.d(TAG, "onLoginResponse: " + code);

        // 登录成功
        String data = (code == MangoCode.CODE_LOGIN_SUCCESS) ? ("{\"code\":" + code + ",\"token\":\"" + token.getToken() + "\",\"uid\":" + token.getUserId() + "}") : ("{\"code\":" + code + ",\"error\":\"" + code + "\"}");

        // On success the data is {"code":C,"token":"T","uid":U} with uid unquoted; on failure it
        // is {"code":C,"error":"C"}. Double quotes pass through the escaping unchanged, because
        // the script string uses single quotes.
        onJavaMessageToGame("onLoginResponse", data);

    }

    @Override
    public void onLogoutResponse(int code, String msg) {
        Log.d(TAG, "onLogoutResponse: " + code);
        onJavaMessageToGame("onLogoutResponse", "" + code);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        MangoSDK.getInstance().onNewIntent((Activity) mContext, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        MangoSDK.getInstance().onPause((Activity) mContext);
    }

    @Override
    public void onPayResponse(int code, String msg) {
        Log.d(TAG, "onPayResponse: " + code);
        onJavaMessageToGame("onPayResponse", "" + code);
    }

    public void onRequestPermissionResult(int requestCode,
                                          String[] permissions, int[] grantResult) {
        // Results go to the SDK first for its own requests. Only REQUEST_CODE results become save
        // messages, and an empty grant array, as from a cancelled prompt, counts as denied: state
        // "1".
        MangoSDK.getInstance().onRequestPermissionsResult(
                (Activity) mContext, requestCode,
                permissions, grantResult);

        if (requestCode == REQUEST_CODE) {
            int state = grantResult.length == 0 || grantResult[0] != PackageManager.PERMISSION_GRANTED ? MANGO_SAVE_PERMISSION_FAIL : MANGO_SAVE_PERMISSION_SUCCESS;
            onSaveToAlbumResult(state);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MangoSDK.getInstance().onRestart((Activity) mContext);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        MangoSDK.getInstance().onRestoreInstanceState((Activity) mContext, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        MangoSDK.getInstance().onResume((Activity) mContext);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        MangoSDK.getInstance().onSaveInstanceState((Activity) mContext, outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        MangoSDK.getInstance().onStart((Activity) mContext);

    }

    @Override
    public void onStop() {
        super.onStop();
        MangoSDK.getInstance().onStop((Activity) mContext);

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        MangoSDK.getInstance().onWindowFocusChanged((Activity) mContext, hasFocus);
    }

    /**
     * Has no super call; it only forwards to the SDK's onCreate.
     */
    public void onCreate(Bundle savedInstanceState) {
        MangoSDK.getInstance().onCreate((Activity) mContext, savedInstanceState);
    }


}
