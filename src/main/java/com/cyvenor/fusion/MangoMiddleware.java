/*
 * Gives platform-channel code a single entry point into the fusion SDK core. Static helpers
 * forward to NetworkRequestHelper, MainThreadChecker, SdkVersion and static Coordinator methods.
 * The singleton's instance methods read state from Coordinator.getInstance() or report platform
 * results back to it. Each platform callback is relayed to its Coordinator handler with the
 * arguments unchanged, except the three-argument login overload, which adds -1 as the request id.
 * The class keeps no fields of its own, so all shared state lives in Coordinator.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.cyvenor.fusion.certification.CertificationVerifier;
import com.cyvenor.fusion.certification.CertificationVerifyCallback;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.RestartActivity;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.network.NetworkRequestHelper;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.report.EventReporter;
import com.cyvenor.fusion.utils.MainThreadChecker;
import com.cyvenor.fusion.utils.PromptUtils;
import com.cyvenor.fusion.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

@KeepIt
public class MangoMiddleware {

    /**
     * Callback type for showPrompt only: the prompt's first action calls onActivityStarted, the
     * second calls onActivityResumed and the third calls onActivityStopped, each with the Activity
     * the prompt adapter reports.
     */
    @KeepIt
    public interface ActivityLifecycleListener {
        @KeepIt
        void onActivityStarted(Activity activity);

        @KeepIt
        void onActivityResumed(Activity activity);

        @KeepIt
        void onActivityStopped(Activity activity);
    }

    @KeepIt
    private MangoMiddleware() {
    }

    /**
     * Returns the one instance held by MangoMiddlewareHolder; the static helpers in this class can
     * be called without it.
     */
    @KeepIt
    public static MangoMiddleware getInstance() {
        return MangoMiddlewareHolder.INSTANCE;
    }

    /**
     * The network helpers below pass their arguments unchanged to NetworkRequestHelper and return
     * its result, so encoding, signing and header rules live there.
     */
    @KeepIt
    public static int getNetworkType(){
        return NetworkRequestHelper.createGroup();
    }
    @KeepIt
    public static String buildNetworkParameter(String url){
        return NetworkRequestHelper.buildUrl(url);
    }

    /**
     * The returned string is whatever NetworkRequestHelper.createSignature computes from the
     * params map together with appId and appKey.
     */
    @KeepIt
    public static String buildNetworkUrl(HashMap<String,  String> params, String appId, String appKey){
        return NetworkRequestHelper.createSignature(params,appId,appKey);
    }

    /**
     * Changes nothing here; the caller's map is handed to NetworkRequestHelper.addCommonParams,
     * which receives that same map object.
     */
    @KeepIt
    public static void applyNetworkHeaders(Map<String,  String> params){
        NetworkRequestHelper.addCommonParams(params);
    }

    @KeepIt
    public static boolean isOnMainThread() {
        return MainThreadChecker.isMainThread();
    }

    /**
     * These static platform accessors call static Coordinator methods, unlike the instance getters
     * further down, which go through Coordinator.getInstance().
     */
    @KeepIt
    public static void setPlatformValue(String extra){
        Coordinator.setPlatformValue(extra);
    }

    @KeepIt
    public static String getPlatformParameter(String key){
        return Coordinator.getPlatformParameter(key);
    }
    @KeepIt
    public static int submitPlatformRequest(String key, HashMapParcelable parcelable){
        return Coordinator.submitPlatformRequest(key,parcelable);
    }

    /**
     * text, desc, type, ok and cancel go straight to PromptUtils.showPrompt; in each action the
     * adapter's base handler runs first and the listener second, and a null listener simply drops
     * the outcome.
     */
    @KeepIt
    public static void showPrompt(final Activity activity, String text, String desc,
            int type, String ok, String cancel,  final ActivityLifecycleListener listener) {
        PromptUtils.showPrompt(activity, text, desc, type, ok, cancel, new PromptUtils.PromptCallbackAdapter() {
            @Override
            public void onFirstAction(Activity activity) {
                super.onFirstAction(activity);
                if (listener != null) {
                    listener.onActivityStarted(activity);
                }
            }

            @Override
            public void onSecondAction(Activity activity) {
                super.onSecondAction(activity);
                if (listener != null) {
                    listener.onActivityResumed(activity);
                }
            }

            @Override
            public void onThirdAction(Activity activity) {
                super.onThirdAction(activity);
                if (listener != null) {
                    listener.onActivityStopped(activity);
                }
            }
        });
    }

    @KeepIt
    public static String getPlatformValue(String key){
        return Coordinator.getPlatformValue(key);
    }

    /**
     * Passes the text to ToastUtils.show; an Exception thrown there is printed and swallowed, so
     * it does not reach the caller.
     */
    @KeepIt
    public static void writeLogFile(String log){
        try {
            ToastUtils.show(log);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @KeepIt
    public static String getPlatformInfo(String key){
        return Coordinator.getPlatformInfo(key);
    }

    @KeepIt
    public static int versionCode(){
        return SdkVersion.getVersionCode();
    }

    @KeepIt
    public static String versionName(){
        return SdkVersion.getSdkVersion();
    }

    /**
     * 注销回调
     */
    public IAccountUnregisterCallbackListener getAccountUnregisterCallbackListener() {
        return Coordinator.getInstance().getUnregisterListener();
    }

    /**
     * Verification runs in CertificationVerifier.verify, and its result is delivered to the
     * caller's CertificationVerifyCallback, not returned.
     */
    @KeepIt
    public void certificationVerify(String ukey, String extension, CertificationVerifyCallback certificationVerifyCallback) {
        CertificationVerifier.verify(ukey, extension, certificationVerifyCallback);
    }

    @KeepIt
    public boolean containsMangoParameter(String type) {
        return Coordinator.getInstance().containsParameter(type);
    }

    @KeepIt
    public Activity getActivity() {
        return Coordinator.getInstance().getActivity();
    }

    @KeepIt
    public String getAppId() {
        return Coordinator.getInstance().getAppId();
    }

    @KeepIt
    public String getAppKey() {
        return Coordinator.getInstance().getAppKey();
    }

    @KeepIt
    public Application getApplication() {
        return Coordinator.getInstance().getApplication();
    }

    @KeepIt
    public String getChannelId() {
        return Coordinator.getInstance().getChannelId();
    }

    @KeepIt
    public String getMangoParameter(String type) {
        return Coordinator.getInstance().getParameter(type);
    }

    @KeepIt
    public MangoParameters getMangoParameters() {
        return Coordinator.getInstance().getParameters();
    }

    @KeepIt
    public MangoToken getMangoToken() {
        return Coordinator.getInstance().getUserToken();
    }

    @KeepIt
    public boolean getMetaDataBoolean(String key, boolean defaultVal) {
        return Coordinator.getInstance().getBooleanConfig(key, defaultVal);
    }

    @KeepIt
    public String getMetaDataString(String key, String defaultVal) {
        return Coordinator.getInstance().getConfigValue(key, defaultVal);
    }

    /**
     * This getter reads Coordinator's session id, and setPlatformSdkVersionCode writes that same
     * value; the VersionName pair does the same with the extra-info value.
     */
    @KeepIt
    public String getPlatformSdkVersionCode() {
        return Coordinator.getInstance().getSessionId();
    }

    @KeepIt
    public String getPlatformSdkVersionName() {
        return Coordinator.getInstance().getExtraInfo();
    }

    @KeepIt
    public void getTimestamp(int requestId, ITimestampCallback callback) {
        Coordinator.getInstance().requestTimestamp(requestId, callback);
    }


    /**
     * Passes the caller's map to Coordinator.fillUserParams and returns that method's boolean
     * unchanged.
     */
    @KeepIt
    public boolean getUniqueId(Map<String, String> params) {
        return Coordinator.getInstance().fillUserParams(params);
    }

    /**
     * Sends token and oaid to EventReporter.reportError; initializeTrackingEx sends the same pair
     * to reportLaunchError.
     */
    @KeepIt
    public void initializeTracking(String token, String oaid) {
        EventReporter eventReporter = EventReporter.getInstance();
        eventReporter.reportError(token, oaid);
    }

    @KeepIt
    public void initializeTrackingEx(String token, String oaid) {
        EventReporter eventReporter = EventReporter.getInstance();
        eventReporter.reportLaunchError(token, oaid);
    }

    @KeepIt
    public boolean isEnableLogging() {
        return Coordinator.getInstance().isEnableLogging();
    }

    /**
     * On the main thread the runnable runs now, before this method returns; on any other thread it
     * is not run here but handed to postDelayed with a delay of 0.
     */
    @KeepIt
    public void runOnMainThreadOrQueue(Runnable runnable) {
        boolean isMainThread = MainThreadChecker.isMainThread();
        if (isMainThread) {
            runnable.run();
        } else {
            postDelayed(runnable, 0);
        }
    }

    /**
     * The JVM initializes this holder class, and so creates INSTANCE, only when getInstance first
     * reads it.
     */
    private static class MangoMiddlewareHolder {
        private static final MangoMiddleware INSTANCE = new MangoMiddleware();
    }

    /**
     * The try/catch prints any Exception from Coordinator.handleExit, so the platform's exit
     * callback never throws it back to the caller.
     */
    @KeepIt
    public void onExitResponse(boolean isExitGame) {
        try {
            Coordinator.getInstance().handleExit(isExitGame);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Order results go to Coordinator.onPaymentCallback, while onPlatformPaymentCompleted below
     * goes to a different handler, onPaymentResult.
     */
    @KeepIt
    public void onOrderCompleted(int payType, PaymentParameters payParams, HashMapParcelable map) {
        Coordinator.getInstance().onPaymentCallback(payType, payParams, map);
    }

    @KeepIt
    public void onPlatformAccountSwitchCompleted(int code, String msg, String authorization, int requestId) {
        Coordinator.getInstance().onAuthorizeCallback(code, msg, authorization, requestId);
    }

    @KeepIt
    public void onPlatformCertificateCompleted(int resultCode, String message, int requestId, HashMapParcelable map) {
        Coordinator.getInstance().onCertificationCallback(resultCode, message, requestId, map);
    }

    @KeepIt
    public void onPlatformInitializationFailed(int resultCode, String msg) {
        Coordinator.getInstance().onPlatformInitFailed(resultCode, msg);
    }

    /**
     * Kept for callers that pass a single callType; the two-argument overload passes a version
     * name and version code to a separate Coordinator method.
     */
    @KeepIt
    @Deprecated
    public void onPlatformInitializationSucceeded(String callType) {
        Coordinator.getInstance().onPlatformInitSucceeded(callType);
    }

    @KeepIt
    public void onPlatformInitializationSucceeded(String versionName, String versionCode){
        Coordinator.getInstance().onPlatformInitSucceeded(versionName,versionCode);
    }

    /**
     * The overload without a request id passes -1 in its place, so Coordinator receives the same
     * four-argument call in both cases.
     */
    @KeepIt
    public void onPlatformLoginCompleted(int code, String extra, String authorization) {
        Coordinator.getInstance().onLoginCallback(code, extra, authorization, -1);
    }

    @KeepIt
    public void onPlatformLoginCompleted(int code, String extra, String authorization, int requestId) {
        Coordinator.getInstance().onLoginCallback(code, extra, authorization, requestId);
    }

    /**
     * As with onExitResponse, an Exception from Coordinator.onLogoutResult is printed instead of
     * propagated.
     */
    @KeepIt
    public void onPlatformLogoutCompleted(int resultCode, String msg) {
        try {
            Coordinator.getInstance().onLogoutResult(resultCode, msg);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @KeepIt
    public void onPlatformPaymentCompleted(int resultCode, PaymentParameters parameters, HashMapParcelable map) {
        Coordinator.getInstance().onPaymentResult(resultCode, parameters, map);
    }

    @KeepIt
    public void onPlatformQueryCertificationCompleted(int resultCode, String message, int requestId, HashMapParcelable map) {
        Coordinator.getInstance().onQueryCertificateCallback(resultCode, message, requestId, map);
    }

    /**
     * The raw parameter string is handed to Coordinator, which does all the parsing; no result is
     * returned here.
     */
    @KeepIt
    public void parseMangoParameters(String parameters) {
        Coordinator.getInstance().parseMangoParameters(parameters);
    }

    @KeepIt
    public void postDelayed(Runnable runnable, long delay) {
        Coordinator.getInstance().postDelayed(runnable, delay);
    }

    /**
     * Delegates to Coordinator.startInitialization; compare
     * setWaitForPlatformInitializationComplete, which only sets a flag in Coordinator.
     */
    @KeepIt
    public void postInitializationComplete() {
        Coordinator.getInstance().startInitialization();
    }

    /**
     * Finishing the Activity is optional and guarded: a non-Activity context is not finished, and
     * a failure in finish() is printed. The restart below still runs in both cases, using the
     * Application from Coordinator rather than the given context.
     */
    @KeepIt
    public void restartApp(Context context) {
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RestartActivity.restartApp(getApplication());
    }

    /**
     * Unlike runOnMainThreadOrQueue, this does no thread check here and leaves the choice entirely
     * to Coordinator.runOnMainThread.
     */
    @KeepIt
    public void runOnMainThread(Runnable runnable) {
        Coordinator.getInstance().runOnMainThread(runnable);
    }

    @KeepIt
    public void setPlatformSdkVersionCode(String value) {
        Coordinator.getInstance().setSessionId(value);
    }

    @KeepIt
    public void setPlatformSdkVersionName(String value) {
        Coordinator.getInstance().setExtraInfo(value);
    }

    @KeepIt
    public void setWaitForPlatformInitializationComplete(boolean value) {
        Coordinator.getInstance().setWaitForPlatformInitializationComplete(value);
    }

    /**
     * Passes the type key and the server's CertificationEntity to Coordinator, which does the
     * storing.
     */
    @KeepIt
    public void updateCertification(String type, CertificationEntity certificationEntity) {
        Coordinator.getInstance().updateCertificationEntity(type, certificationEntity);
    }
}
