/*
 * Bridges the middleware to the MiCommplatform game SDK: init shows an agreement dialog and then
 * marks the platform ready, while login, pay, order reporting and exit call the SDK and turn its
 * callback codes into MangoMiddleware callbacks. The shared progress counter loginState runs 0
 * idle, 1 agreement pending, 2 initialized, 3 login running, 4 logged in, and isInitialized and
 * isLoggedIn are thresholds on it. Init success is reported only once both requestInit and
 * agreement acceptance have happened, in either order. After a confirmed exit, login and logout
 * events are suppressed, and role session fields are cleared on logout and exit.
 */
package com.cyvenor.fusion.platform;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.MangoCode;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.MangoParameters;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.NetworkUtils;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.customize.OrderTaskManager;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.privacy.Agreement;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.xiaomi.gamecenter.sdk.entry.MiReportOrder;

import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

public class MiSDK {
    private static final String TAG = MiSDK.class.getSimpleName();

    /**
     * Set once by requestInit; together with agreementAccepted it gates notifyInitResult.
     */
    private AtomicBoolean initRequested = new AtomicBoolean(false);
    private AtomicBoolean agreementAccepted = new AtomicBoolean(false);
    /**
     * Passed as the message of the init callbacks; set to "" on agreement acceptance.
     */
    private String initMessage;
    /**
     * Derived from the ORIENTATION middleware parameter; in this class it is only logged.
     */
    private boolean landscape;
    /**
     * Replaced on every login call; this class never reads it back.
     */
    private WeakReference<Activity> activityRef = new WeakReference(null);
    private AtomicBoolean loggedIn = new AtomicBoolean(false);
    private AtomicBoolean roleDataSubmitted = new AtomicBoolean(false);
    /**
     * Guards exit against re-entry; it is cleared after 100 ms or by the exit callback, whichever
     * comes first.
     */
    private AtomicBoolean exiting = new AtomicBoolean(false);
    /**
     * True after the SDK confirms exit; login then returns silently and performLogout sends no
     * event.
     */
    private AtomicBoolean exited = new AtomicBoolean(false);
    private long roleCreateTime = 0L;
    /**
     * Makes the first positive role create time stick for a session until resetSessionState clears
     * it.
     */
    private AtomicBoolean roleCreateTimeRecorded = new AtomicBoolean(false);
    /**
     * -1 until the agreement is accepted, then 1; notifyInitResult reports success only while it
     * is 1.
     */
    private AtomicInteger initState = new AtomicInteger(-1);
    /**
     * Progress counter: 0 idle, 1 agreement pending, 2 initialized, 3 login running, 4 logged in.
     */
    private AtomicInteger loginState = new AtomicInteger(0);

    private MiSDK() {
    }

    /**
     * The holder class is initialized on first call, so the JVM builds exactly one instance lazily
     * and thread-safely.
     */
    public static MiSDK getInstance() {
        return MiSDK.SingletonHolder.INSTANCE;
    }

    public void onLogin(boolean loggedIn) {
        OrderTaskManager.onLogin(loggedIn);
    }

    public void onLogout(boolean loggedOut) {
        OrderTaskManager.onLogout(loggedOut);
    }

    public boolean isLoggedIn() {
        // True only at state 4, which notifyLoginSuccess sets; a cancelled or failed login drops
        // the state back to 2 or 0.
        return this.loginState.get() >= 4;
    }

    public void exit(final Activity activity) {
        try {
            this.performExit(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void performExit(final Activity activity) {
        // A second call while an exit is pending does nothing and gets no callback.
        if (!this.exiting.compareAndSet(false, true)) {
            return;
        }
        // Releases the guard after 100 ms so a later exit attempt can proceed even if the SDK
        // never calls back.
        MangoMiddleware.getInstance().postDelayed(new Runnable() {
            public void run() {
                exiting.set(false);
            }
        }, 100);
        // 参数：activity,回调方法
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            @Override
            public void onExit(int code) {
                Log.i(TAG, "# >>> [MI] onExit code: " + code);
                // Only code 10001 counts as a confirmed exit; every other code reports that the
                // exit did not happen.
                if (10001 == code) {
                    exiting.set(false);
                    exited.set(true);
                    resetSessionState();
                    MangoMiddleware.getInstance().onExitResponse(true);
                } else {
                    exiting.set(false);
                    exited.set(false);
                    MangoMiddleware.getInstance().onExitResponse(false);
                }
            }
        });
    }

    /**
     * No certification is performed; the middleware always receives CODE_CERTIFICATE_UNKNOWN with
     * userInfo and -1 for both status entries.
     */
    private void notifyCertificateResult(Activity activity, String userInfo, int requestId) {
        HashMapParcelable map = new HashMapParcelable();
        map.append("4d794d22aa2eae108c045d9fbcb1de0e", userInfo);
        map.append("5731e529e05d65c3d92511e63b2f49cb", -1);
        map.append("25110edfd814c6b303b7173a3c756ad7", -1);
        MangoMiddleware.getInstance().onPlatformCertificateCompleted(MangoCode.CODE_CERTIFICATE_UNKNOWN,
                "", requestId, map);
    }

    public void openCertificate(Activity activity, String userInfo, int requestId) {
        notifyCertificateResult(activity, userInfo, requestId);
    }

    public void queryCertification(Activity activity, String userInfo, int requestId) {
        notifyCertificateQueried(activity, userInfo, requestId);
    }

    /**
     * Mirrors notifyCertificateResult, but reports CODE_QUERY_CERTIFICATION_UNKNOWN through the
     * query callback.
     */
    private void notifyCertificateQueried(Activity activity, String userInfo, int requestId) {
        HashMapParcelable map = new HashMapParcelable();
        map.append("4d794d22aa2eae108c045d9fbcb1de0e", userInfo);
        map.append("5731e529e05d65c3d92511e63b2f49cb", -1);
        map.append("25110edfd814c6b303b7173a3c756ad7", -1);
        MangoMiddleware.getInstance().onPlatformQueryCertificationCompleted(MangoCode.CODE_QUERY_CERTIFICATION_UNKNOWN, "",
                requestId, map);
    }

    public void submitExtraData(Activity activity, String userInfo, ExtraDataParameters parameters) {
        try {
            this.handleExtraData(activity, userInfo, parameters);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Only records the first positive role create time and logs it; no data is sent to the SDK.
     */
    private void handleExtraData(Activity activity, String userInfo,
                                 ExtraDataParameters parameters) {
        long createTime = parameters.getRoleCreateTime();
        Log.i(TAG, "# >>> [MI] extra <" + parameters.getDataType() + "> roleCreateTime: "
                + createTime);
        if (this.recordRoleCreateTime(createTime)) {
            Log.i(TAG, "# >>> [MI] extra <" + parameters.getDataType() + "> set roleCreateTime:" + roleCreateTime);
        }
        // Data type 2 is logged as role creation and 3 as entering the game; other types are only
        // covered by the first log line.
        if (parameters.getDataType() == 2) {
            Log.i(TAG, "# >>> [MI] TYPE_CREATE_ROLE RoleCreateTime: " + roleCreateTime);
        } else if (parameters.getDataType() == 3) {
            Log.i(TAG, "# >>> [MI] TYPE_ENTER_GAME RoleCreateTime: " + roleCreateTime);
        }
    }

    private boolean recordRoleCreateTime(long createTime) {
        // Zero or negative times are ignored, and once a time is recorded later ones are dropped
        // until resetSessionState.
        if (createTime > 0L && this.roleCreateTimeRecorded.compareAndSet(false, true)) {
            this.roleCreateTime = createTime;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reports the CP order as delivered successfully to the SDK; a null or empty id is logged and
     * ignored.
     */
    public void consume(String orderId) {
        if (TextUtils.isEmpty(orderId)) {
            Log.e(TAG, "# >>> [MI] consume, cpOrderId is empty or null");
            return;
        }
        Log.i(TAG, "# >>> [MI] consume, cpOrderId: " + orderId);
        MiReportOrder orderInfo = new MiReportOrder();
        // CP订单号
        orderInfo.setCpOrderId(orderId);
        // 发货是否成功
        orderInfo.setDelivery(true);
        // 自定义错误信息
        orderInfo.setErrMsg("发货成功");
        MiCommplatform.getInstance().miReportOrder(orderInfo);
    }

    public void login(Activity activity) {
        // After a confirmed exit, login is ignored without any callback.
        if (exited.get()) {
            return;
        }
        this.activityRef = new WeakReference(activity);
        int loginState = this.loginState.get();
        // States 0 and 1 mean the agreement has not been accepted yet, so login fails with the
        // state in the message, e.g. "uninitialized,state: 1".
        if (loginState < 2) {
            Log.e(TAG, "# >>> [MI] uninitialized");
            String message = "uninitialized,state: " + loginState;
            MangoMiddleware.getInstance().onPlatformLoginCompleted(MangoCode.CODE_LOGIN_FAILURE,
                    message, null);
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity)) {
            Log.e(TAG, "# >>> [MI] network is unavailable");
            MangoMiddleware.getInstance().onPlatformLoginCompleted(MangoCode.CODE_LOGIN_FAILURE,
                    "network is unavailable", null);
            return;
        }
        try {
            // Exceptions thrown while starting the SDK login are turned into a failure callback
            // carrying the exception message.
            this.startLogin(activity);
        } catch (Exception ex) {
            MangoMiddleware.getInstance().onPlatformLoginCompleted(MangoCode.CODE_LOGIN_FAILURE,
                    ex.getMessage(), null);
            ex.printStackTrace();
        }
    }

    private void startLogin(final Activity activity) {
        // Marks login as running; it stays at 3 until the SDK callback moves it.
        this.loginState.set(3);
        Log.i(TAG, "# >>> [MI] call sdk login");
        // 参数：activity，回调方法
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                switch (code) {
                    // Code -18006 is ignored: no callback is sent and loginState remains at 3.
                    case -18006:
                        break;
                    case -12:
                        // 取消登录
                        if (isInitialized()) {
                            loginState.set(2);
                        } else {
                            loginState.set(0);
                        }
                        Log.i(TAG, "# >>> [MI] login cancel: " + code);
                        String login_cancel_msg = "login cancel: " + code;
                        MangoMiddleware.getInstance().onPlatformLoginCompleted(MangoCode.CODE_LOGIN_CANCEL,
                                login_cancel_msg, null);
                        break;
                    case 0:
                        String uid = miAccountInfo.getUid(); // 用户的id
                        String nikename = miAccountInfo.getNikename(); // 用户昵称
                        String sessionId = miAccountInfo.getSessionId();

                        Log.i(TAG, "# >>> [MI] login success, uid=" + uid + ", name="
                                + nikename);

                        LoginData loginData = new LoginData();
                        loginData.userId = uid;
                        loginData.nickname = nikename;
                        loginData.sessionId = sessionId;

                        // Sets loggedIn and state 4, then reports uid, name and session as JSON.
                        notifyLoginSuccess(activity, loginData);
                        break;
                    default:
                        // 登录失败
                        if (isInitialized()) {
                            loginState.set(2);
                        } else {
                            loginState.set(0);
                        }
                        Log.i(TAG, "# >>> [MI] login fail: " + code);
                        String login_fail_msg = code + "";
                        MangoMiddleware.getInstance().onPlatformLoginCompleted(MangoCode.CODE_LOGIN_FAILURE,
                                login_fail_msg, null);
                        break;
                }
            }
        });
    }

    public void logout(Activity activity) {
        // The compare-and-set makes sure only one logout acts on an active session; when nobody is
        // logged in, success is still reported.
        if (this.loggedIn.compareAndSet(true, false)) {
            this.roleCreateTime = 0L;
            this.roleDataSubmitted.set(false);
            this.performLogout(activity);
        } else {
            Log.w(TAG, "# >>> [MI] unable to log off, not logged in");
            MangoMiddleware.getInstance().onPlatformLogoutCompleted(MangoCode.CODE_LOGOUT_SUCCESS, "logout");
        }
    }

    /**
     * No SDK call is made; logout is local state plus the middleware callback.
     */
    private void performLogout(Activity activity) {
        if (this.exited.get()) {
            Log.w(TAG, "# >>> [MI] already exit, do not send logout event");
            return;
        }
        Log.i(TAG, "# >>> [MI] call sdk logout");
        Log.i(TAG, "# >>> [MI] sdk logout success");
        if (this.isInitialized()) {
            this.loginState.set(2);
        } else {
            this.loginState.set(0);
        }
        this.resetSessionState();
        MangoMiddleware.getInstance().onPlatformLogoutCompleted(MangoCode.CODE_LOGOUT_SUCCESS, "logout");
    }

    /**
     * Clearing roleCreateTimeRecorded lets the next session record its own role create time.
     */
    private void resetSessionState() {
        this.roleCreateTime = 0L;
        this.roleDataSubmitted.set(false);
        this.roleCreateTimeRecorded.set(false);
    }

    /**
     * Checks run in order (initialized, logged in, network), and the first failing check becomes
     * the failure message; buildBuyInfo returning null yields "incorrect payment parameters".
     */
    protected void pay(Activity activity, String userInfo, String orderId, String productId,
                       String productName, String productDesc, String sessionStr, String productPayCode,
                       PaymentParameters parameters) {
        String message;
        if (!this.isInitialized()) {
            message = "uninitialized";
        } else if (!this.isLoggedIn()) {
            message = "not logged in";
        } else if (!NetworkUtils.isNetworkAvailable(activity)) {
            message = "network is unavailable";
        } else {
            // 支付
            MiBuyInfo buyInfo = this.buildBuyInfo(orderId, productId, productName, productDesc,
                    sessionStr, productPayCode, parameters);
            if (buyInfo != null) {
                this.launchPay(activity, userInfo, orderId, parameters, buyInfo);
                return;
            }
            message = "incorrect payment parameters";
        }
        this.notifyPaymentResult(MangoCode.CODE_PAY_FAILURE, userInfo, orderId, parameters, message);
    }

    private void launchPay(final Activity activity, final String userInfo, final String orderId,
                           final PaymentParameters parameters, MiBuyInfo buyInfo) {
        // 参数：Activity , 付款信息, 回调接口
        MiCommplatform.getInstance().miUniPay(activity, buyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                switch (code) {
                    // Code -18006 is queued as CODE_PAY_IN_PAYMENT with the order id under "p0",
                    // then reported to the middleware.
                    case -18006:
                        HashMap<String, String> receiveParams = new HashMap<String, String>();
                        receiveParams.put("p0", StringUtils.filterString(orderId,
                                ""));
                        OrderTaskManager.enqueue(MangoCode.CODE_PAY_IN_PAYMENT, receiveParams, false);
                        notifyPaymentResult(MangoCode.CODE_PAY_IN_PAYMENT, userInfo, orderId, parameters, "");
                        break;
                    // Code -18004 is reported as a cancel, and nothing is queued.
                    case -18004:
                        notifyPaymentResult(MangoCode.CODE_PAY_CANCEL, userInfo, orderId, parameters, "");
                        break;
                    case 0: // 成功购买
                        HashMap<String, String> successParams = new HashMap<String, String>();
                        successParams.put("p0", StringUtils.filterString(orderId,
                                ""));
                        // A successful purchase is queued in OrderTaskManager before the
                        // middleware is notified.
                        OrderTaskManager.enqueue(MangoCode.CODE_PAY_COMPLETE, successParams, false);
                        notifyPaymentResult(MangoCode.CODE_PAY_COMPLETE, userInfo, orderId, parameters, "");
                        break;
                    default: // 支付失败
                        notifyPaymentResult(MangoCode.CODE_PAY_FAILURE, userInfo, orderId, parameters, "");
                        break;
                }
            }
        });
    }

    /**
     * Builds the parcelable result map from userInfo, orderId and message under the middleware's
     * keys and forwards it with the result code.
     */
    private void notifyPaymentResult(int resultCode, String userInfo, String orderId,
                                     PaymentParameters parameters, String message) {
        HashMapParcelable map = new HashMapParcelable();
        map.append("4d794d22aa2eae108c045d9fbcb1de0e", userInfo);
        map.append("202a44b67fc5f29b716240e7768c061b", orderId);
        map.append("2082edd82242df3734b50bd782937904", message);
        MangoMiddleware.getInstance().onPlatformPaymentCompleted(resultCode, parameters, map);
    }

    /**
     * Returns null when any step throws, for example when parameters is null.
     */
    private MiBuyInfo buildBuyInfo(String orderId, String productId, String productName,
                                   String productDesc, String sessionStr, String productPayCode,
                                   PaymentParameters parameters) {
        try {
            AtomicReference<String> priceStr = new AtomicReference("");
            // 金额取整，不保留小数
            DecimalFormat decimalFormat = new DecimalFormat("0");
            // Price is divided by 100 and formatted with no decimals using DecimalFormat's default
            // half-even rounding: 1999 gives "20", 650 gives "6".
            priceStr.set(decimalFormat.format(parameters.getPrice() / 100.0D));
            MiBuyInfo buyInfo = new MiBuyInfo();
            // 参数1：CP订单号
            buyInfo.setCpOrderId(orderId);
            // 参数2：CP用户信息
            buyInfo.setCpUserInfo(orderId);
            // 参数3：本次购买道具的总计金额
            buyInfo.setAmount(TypeConverter.toInteger(priceStr.get(), 0));
            return buyInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The middleware calls this before requestInit; the agreement dialog appears 100 ms later, and
     * init success follows acceptance.
     */
    public void init(Activity activity, MangoParameters parameters) {
        Log.d(TAG, "# >>> [MI] init sdk begin");
        this.applyOrientation(parameters);
        this.scheduleOrientation(activity);
    }

    private void applyOrientation(MangoParameters parameters) {
        // Reads the middleware's ORIENTATION value rather than the parameters argument; any value
        // other than "PORTRAIT" (ignoring case), including null, means landscape.
        String orientation = MangoMiddleware.getInstance().getMangoParameter("ORIENTATION");
        this.landscape = !"PORTRAIT".equalsIgnoreCase(orientation);
    }

    private void scheduleOrientation(final Activity activity) {
        // Returns early while state 1 (agreement pending) is set, so a repeated init does not open
        // a second dialog.
        if (this.loginState.get() == 1) {
            return;
        }
        this.loginState.set(1);
        Log.i(TAG, "# >>> [MI] landscape: " + this.landscape);

        final Activity currentActivity = activity;
        MangoMiddleware.getInstance().postDelayed(new Runnable() {
            public void run() {
                showAgreement(currentActivity);
            }
        }, 100);
    }

    private void showAgreement(Activity activity) {
        final Agreement agreement = new Agreement(activity);
        agreement.initialize();

        final Activity currentActivity = activity;
        // The result flag is ignored; either answer destroys the dialog and proceeds to
        // onAgreementAccepted after 100 ms.
        agreement.showDialog(new Agreement.Callback() {
            @Override
            public void onResult(boolean type) {
                agreement.destroy();
                MangoMiddleware.getInstance().postDelayed(new Runnable() {
                    public void run() {
                        onAgreementAccepted(currentActivity);
                    }
                }, 100);
            }
        });
    }

    /**
     * Sets the state to initialized (2), tells the SDK the user agreed, and reports init if
     * requestInit has already been called.
     */
    private void onAgreementAccepted(Activity activity) {
        this.agreementAccepted.set(true);
        this.initState.set(1);
        this.loginState.set(2);
        this.initMessage = "";
        // 通知 SDK 用户已同意协议
        MiCommplatform.getInstance().onUserAgreed(activity);
        this.notifyInitResult();
    }

    private void notifyInitResult() {
        if (this.initRequested.get() && this.agreementAccepted.get()) {
            // A compare-and-set from 1 to 1 works as a plain check that initState equals 1.
            if (this.initState.compareAndSet(1, 1)) {
                MangoMiddleware.getInstance().onPlatformInitializationSucceeded("", this.initMessage);
            } else {
                MangoMiddleware.getInstance().onPlatformInitializationFailed(-1, this.initMessage);
            }
        }
    }

    public void requestInit() {
        // Only the first call counts; if the agreement is accepted later, onAgreementAccepted
        // sends the report.
        if (this.initRequested.compareAndSet(false, true)) {
            this.notifyInitResult();
        }
    }

    public boolean isInitialized() {
        return this.loginState.get() >= 2;
    }

    /**
     * If JSON building throws, success is still reported with an empty result string.
     */
    private void notifyLoginSuccess(Activity activity, MiSDK.LoginData data) {
        this.loggedIn.set(true);
        this.loginState.set(4);
        // {"uid":"xxx", "name":"xxx", "session":"xxx"}
        String loginResult = "";
        JSONObject object = new JSONObject();
        try {
            object.put("uid", data.userId);
            object.put("name", data.nickname);
            object.put("session", data.sessionId);
            loginResult = object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MangoMiddleware.getInstance().onPlatformLoginCompleted(MangoCode.CODE_LOGIN_SUCCESS, "登录成功",
                loginResult);
    }

    private static class SingletonHolder {
        private static final MiSDK INSTANCE = new MiSDK();
    }

    /**
     * Carries the login callback's uid, nickname and session id into notifyLoginSuccess.
     */
    private static class LoginData {
        protected String userId;
        protected String nickname;
        protected String sessionId;
    }
}
