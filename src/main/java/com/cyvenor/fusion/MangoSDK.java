/*
 * Acts as the host game's singleton front end to the fusion SDK. Account, payment, certification,
 * exit and extra-data requests go to Coordinator.getInstance(), as do the host Activity's
 * lifecycle callbacks. The three share methods go to MangoShareBridge instead, and the version
 * getters read SdkVersion. Apart from a log tag the class holds no state, so every result comes
 * from those collaborators. init, login, logout and exit also write an info line to the Android
 * log before forwarding.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.cyvenor.fusion.certification.CertificateListener;
import com.cyvenor.fusion.certification.QueryCertificationListener;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.share.MangoShareBridge;
import com.cyvenor.fusion.share.MangoShareCallback;

public class MangoSDK {
    /**
     * Resolves to "MangoSDK" and tags the info lines written by init, login, logout and exit.
     */
    private static final String TAG = MangoSDK.class.getSimpleName();
    @KeepIt
    private MangoSDK() {

    }

    /**
     * Returns the single instance created by MangoSDKHolder; construction is private, so this is
     * the only way to obtain one.
     */
    @KeepIt
    public static MangoSDK getInstance() {
        return MangoSDKHolder.INSTANCE;
    }

    /**
     * 获取Activity
     */
    public Activity getActivity() {
        return Coordinator.getInstance().getActivity();
    }

    /**
     * 获取AppId
     */
    public String getAppId() {
        return Coordinator.getInstance().getAppId();
    }

    /**
     * 获取AppKey
     */
    public String getAppKey() {
        return Coordinator.getInstance().getAppKey();
    }

    /**
     * 获取渠道号
     */
    public String getChannelId() {
        return Coordinator.getInstance().getChannelId();
    }

    /**
     * 获取Context
     */
    public Context getContext() {
        return Coordinator.getInstance().getContext();
    }

    /**
     * 获取登录成功的账号信息
     */
    public MangoToken getMangoToken() {
        return Coordinator.getInstance().getUserToken();
    }

    /**
     * sdk初始化
     * @param activity
     * @param listener
     */
    public void init(Activity activity, IMangoListener listener) {
        // The listener is appended to the log line by string concatenation, so a null listener is
        // logged as "null" before being forwarded.
        Log.i(TAG,"# >>> [F] init: "+listener);
        Coordinator.getInstance().requestInit(activity,listener);
    }

    /**
     * 杀死应用进程
     */
    public void killAppProcesses(){
        Coordinator.getInstance().killProcess();
    }

    /**
     * 打开登录界面
     * @param activity
     */
    public void login(Activity activity) {
        Log.i(TAG,"# >>> [F] login");
        Coordinator.getInstance().requestLogin(activity);
    }

    /**
     * 请求退出登录
     * @param activity
     */
    public void logout(Activity activity) {
        Log.i(TAG,"# >>> [F] logout");
        Coordinator.getInstance().requestLogout(activity);
    }

    /**
     * 增加切换账号的时候回调函数
     */
    public void accountSwitchCallback(Activity act, String url, boolean isSwitchAccount) {
        // Passes the activity, url and isSwitchAccount flag unchanged to
        // Coordinator.notifyUserPlugin.
        Coordinator.getInstance().notifyUserPlugin(act, url, isSwitchAccount);
    }

    /**
     * 帐号注销
     */
    public void accountUnregister(Activity activity, String extra) {
        // The extra string is forwarded as given; the outcome reaches the listener set through
        // setAccountUnregisterCallbackListener only if Coordinator reports it there.
        Coordinator.getInstance().requestAccountUnregister(activity, extra);
    }

    /**
     * 打开分享界面
     *
     * @param activity
     * @param callback
     */
    public void shareImageToWeChat(Activity activity, Bitmap bitmap,int showLoadingTime, MangoShareCallback callback) {
        // Every argument, including showLoadingTime and the callback, goes unchanged to
        // MangoShareBridge.
        MangoShareBridge.getInstance().shareImageToWeChat(activity, bitmap, showLoadingTime, callback);
    }

    /**
     * 打开微信分享
     *
     * @param activity
     * @param url
     * @param bitmap
     * @param desc
     * @param callback
     */
    public void shareLinkToWeChat(Activity activity, String title, String desc, Bitmap bitmap, String url, int showLoadingTime, MangoShareCallback callback) {
        MangoShareBridge.getInstance().shareLinkToWeChat(activity, title, desc, bitmap, url, showLoadingTime, callback);
    }

    /**
     * 文本+图片分享微博
     * @param activity
     * @param title
     * @param text
     * @param pageUrl
     * @param image
     * @param callback
     */
    public void shareToWeibo(Activity activity, String title,String text, Bitmap image, Bitmap pageImage, String pageUrl,boolean ignoreWeiboSDK, MangoShareCallback callback) {
        // The plain Weibo share uses the same bridge call as the super-group variant, with groupId,
        // groupName and groupUrl passed as null.
        MangoShareBridge.getInstance().shareToWeibo(activity, title, text, image, pageImage, pageUrl,null,null,null,ignoreWeiboSDK, callback);
    }

    /**
     * Like shareToWeibo, but also supplies groupId, groupName and groupUrl for the bridge.
     */
    public void shareToWeiboSuperGroup(Activity activity, String title, String text,
            Bitmap image, Bitmap pageImage, String pageUrl,String groupId, String groupName, String groupUrl,boolean ignoreWeiboSDK, MangoShareCallback callback) {
        // This calls the same bridge method as shareToWeibo, so passing null for groupId,
        // groupName and groupUrl here makes exactly the shareToWeibo call.
        MangoShareBridge.getInstance().shareToWeibo(activity, title, text, image, pageImage, pageUrl,groupId,groupName,groupUrl,ignoreWeiboSDK, callback);
        }
    /**
     * Asks Coordinator.requestQueryCertification to query certification for this activity and
     * hands it the listener; openCertificate below uses requestCertification instead.
     */
    public void queryCertification(Activity activity,QueryCertificationListener listener){
        Coordinator.getInstance().requestQueryCertification(activity,listener);
    }
    /**
     * 打开实名认证
     * @param activity
     * @param callback
     */
    public void openCertificate(Activity activity, CertificateListener callback) {
        Coordinator.getInstance().requestCertification(activity,callback);
    }

    /**
     * 调用支付
     * @param activity
     * @param payParams
     */
    public void pay(Activity activity, PaymentParameters payParams) {
        // payParams is forwarded as given; this method returns nothing, so payment results come
        // back through other paths.
        Coordinator.getInstance().requestPayment(activity,payParams);
    }

    /**
     * 退出游戏
     * @param listener
     */
    public void exit(Activity activity,IMangoExitListener listener) {
        // Logs both the activity and the listener before forwarding, so a missing listener shows
        // up as "null" in the log.
        Log.i(TAG,"# >>> [F] exit, activity="+activity+", listener="+listener);
        Coordinator.getInstance().requestExit(activity,listener);
    }

    /**
     * 提交额外SDK所需要的数据
     *
     * @param extra
     */
    public void submitExtraData(Activity activity,ExtraDataParameters extra) {
        Coordinator.getInstance().submitExtraData(activity,extra);
    }

    /**
     * Registers the listener through Coordinator.setSwitchListener; the listener is not kept in
     * this class.
     */
    public void setAccountSwitchListener(IAccountSwitchListener l){
        Coordinator.getInstance().setSwitchListener(l);
    }

    /**
     * 帐号注销回调
     *
     * @param l
     */
    public void setAccountUnregisterCallbackListener(
            IAccountUnregisterCallbackListener l) {
        Coordinator.getInstance().setUnregisterListener(l);
    }


    //////////////////////////FUNCTION LIFECYCLE/////////////////////////

    /**
     * onCreate调用
     *
     * @param activity 游戏界面的Activity
     * @param savedInstanceState onCreate返回的参数
     */
    public void onCreate(Activity activity,Bundle savedInstanceState) {
        // Per the Android lifecycle, savedInstanceState is null on a first creation and is
        // forwarded as received.
        Coordinator.getInstance().dispatchActivityCreate(activity,savedInstanceState);
    }

    /**
     * onStart调用
     *
     * @param activity 游戏界面的Activity
     */
    public void onStart(Activity activity) {
        Coordinator.getInstance().dispatchActivityStart(activity);
    }

    /**
     * onResume调用
     *
     * @param activity 游戏界面的Activity
     */
    public void onResume(Activity activity) {
        Coordinator.getInstance().dispatchActivityResume(activity);
    }

    /**
     * onPause调用
     *
     * @param activity 游戏界面的Activity
     */
    public void onPause(Activity activity) {
        Coordinator.getInstance().dispatchActivityPause(activity);
    }

    /**
     * onRestart调用
     *
     * @param activity 游戏界面的Activity
     */
    public void onRestart(Activity activity) {
        // Android calls onRestart before onStart when a stopped Activity comes back, so the
        // dispatches reach Coordinator in the order the host makes these calls.
        Coordinator.getInstance().dispatchActivityRestart(activity);
    }

    /**
     * onStop调用
     *
     * @param activity 游戏界面的Activity
     */
    public void onStop(Activity activity) {
        Coordinator.getInstance().dispatchActivityStop(activity);
    }

    /**
     * onDestroy调用
     *
     * @param activity 游戏界面的Activity
     */
    public void onDestroy(Activity activity) {
        Coordinator.getInstance().dispatchActivityDestroy(activity);
    }

    /**
     * onBackPressed调用
     */
    public void onBackPressed(Activity activity) {
        Coordinator.getInstance().dispatchBackPressed(activity);
    }

    /**
     * onActivityResult调用
     *
     * @param activity
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(Activity activity,int requestCode, int resultCode,
            Intent data) {
        // The request code, result code and Intent go through unchanged; data can be null when the
        // started Activity set no result Intent.
        Coordinator.getInstance().dispatchActivityResult(activity,requestCode, resultCode, data);
    }

    /**
     * onNewIntent调用
     *
     * @param paramIntent onNewIntent参数
     */
    public void onNewIntent(Activity activity,Intent paramIntent) {
        Coordinator.getInstance().dispatchNewIntent(activity,paramIntent);
    }

    /**
     * onSaveInstanceState调用
     *
     * @param activity 游戏界面的Activity
     * @param outState onSaveInstanceState参数
     */
    public void onSaveInstanceState(Activity activity,Bundle outState) {
        Coordinator.getInstance().dispatchSaveInstanceState(activity,outState);
    }

    /**
     * onRestoreInstanceState调用
     *
     * @param savedInstanceState onRestoreInstanceState参数
     */
    public void onRestoreInstanceState(Activity activity,
            Bundle savedInstanceState) {
        Coordinator.getInstance().dispatchRestoreInstanceState(activity,savedInstanceState);
    }

    /**
     * onWindowFocusChanged调用
     *
     * @param activity	 游戏界面的Activity
     * @param hasFocus onWindowFocusChanged参数
     */
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        Coordinator.getInstance().dispatchWindowFocusChanged(activity,hasFocus);
    }

    /**
     * 权限申请回调
     *
     * @param activity 游戏界面的Activity
     */
    public void onRequestPermissionsResult(Activity activity,int requestCode, String[] permissions, int[] grantResults) {
        // Android delivers permissions and grantResults as parallel arrays of equal length, and
        // both are forwarded unchanged.
        Coordinator.getInstance().dispatchRequestPermissionsResult(activity,requestCode,permissions,grantResults);
    }

    /**
     * 配置改变
     *
     * @param activity 游戏界面的Activity
     * @param newConfig The new device configuration.
     */
    public void onConfigurationChanged(Activity activity,Configuration newConfig) {
        Coordinator.getInstance().dispatchConfigurationChanged(activity,newConfig);
    }

    /**
     * attachBaseContext调用
     *
     * @param activity 游戏界面的Activity
     */
    public void attachBaseContext(Activity activity,Context paramContext) {
        // Android calls attachBaseContext before onCreate, so this dispatch reaches Coordinator
        // ahead of dispatchActivityCreate when the host forwards both.
        Coordinator.getInstance().dispatchAttachBaseContext(activity,paramContext);
    }

    /**
     * 获取SDK的版本号
     */
    public  int versionCode(){
        // Returns the same SdkVersion values as MangoMiddleware's static versionCode and
        // versionName.
        return SdkVersion.getVersionCode();
    }

    /**
     * 获取SDK的版本
     */
    public  String versionName(){
        return SdkVersion.getSdkVersion();
    }

    /**
     * The JVM creates INSTANCE only when this holder class is first used, which happens on the
     * first getInstance call.
     */
    private static class MangoSDKHolder {
        private static final MangoSDK INSTANCE = new MangoSDK();
    }
}
