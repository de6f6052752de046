/*
 * Routes a game's SDK calls for initialization, login, account switching, certification, payment,
 * logout and exit, either to a platform bridge or to the user and pay plugin managers, depending
 * on the platformEnabled flag. Initialization runs as a small state machine: requestInit posts
 * startInit, the startup controller does the work, and once it has settled, startInitialization
 * builds the JSON that handleInitResult caches and onInitResponse hands to the game listener. A
 * successful login is authorized through AuthRequest, then goes through handleAuthResult and, when
 * needed, a three-step anti-addiction chain before handleLoginResult reports it. Asynchronous
 * certification and anti-addiction results come back tagged with request ids from nextRequestId,
 * which key the listener and chain maps. UI work and plugin calls are posted to a main-looper
 * Handler, and activity and application lifecycle events are forwarded to bridges.
 */
package com.cyvenor.fusion;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.soloader.nativeloader.NativeLoader;
import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.activity.ActivityLifecycleHub;
import com.cyvenor.fusion.bridge.ActivityBridge;
import com.cyvenor.fusion.bridge.ApplicationBridge;
import com.cyvenor.fusion.bridge.PlatformBridge;
import com.cyvenor.fusion.certification.CertificateListener;
import com.cyvenor.fusion.certification.Certification;
import com.cyvenor.fusion.certification.QueryCertification;
import com.cyvenor.fusion.certification.QueryCertificationListener;
import com.cyvenor.fusion.common.CurrentServerTimestamp;
import com.cyvenor.fusion.common.HashMapParcelable;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.common.annotation.KeepIt;
import com.cyvenor.fusion.common.connector.IActivityBridgeConnector;
import com.cyvenor.fusion.common.connector.IApplicationBridgeConnector;
import com.cyvenor.fusion.common.connector.IPlatformBridgeConnector;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.OrderTimeApi;
import com.cyvenor.fusion.network.request.ServerRequest;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.network.response.TimestampEntity;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;
import com.cyvenor.fusion.placard.PlacardManager;
import com.cyvenor.fusion.placard.PlacardQueue;
import com.cyvenor.fusion.placard.PlacardStyle;
import com.cyvenor.fusion.plugin.FusionPluginPay;
import com.cyvenor.fusion.plugin.FusionPluginUser;
import com.cyvenor.fusion.plugin.IPluginPay;
import com.cyvenor.fusion.plugin.IPluginUser;
import com.cyvenor.fusion.plugin.PayPluginManager;
import com.cyvenor.fusion.plugin.UserPluginManager;
import com.cyvenor.fusion.report.EventReporter;
import com.cyvenor.fusion.request.chain.CertificationStep;
import com.cyvenor.fusion.request.chain.ChainCallback;
import com.cyvenor.fusion.request.chain.ChainContext;
import com.cyvenor.fusion.request.chain.ChainState;
import com.cyvenor.fusion.request.chain.ResponseStep;
import com.cyvenor.fusion.request.chain.RunningTimeReporter;
import com.cyvenor.fusion.request.chain.SessionStep;
import com.cyvenor.fusion.startup.StartupController;
import com.cyvenor.fusion.startup.StartupState;
import com.cyvenor.fusion.utils.MainThreadChecker;
import com.cyvenor.fusion.utils.PreferenceStore;
import com.cyvenor.fusion.utils.PromptUtils;
import com.cyvenor.fusion.utils.ToastUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton reached through getInstance, which returns the instance built lazily by
 * InstanceHolder. Its fields are read from main-thread tasks, from native or platform callbacks
 * and from the game's calls alike.
 */
public class Coordinator {
    private static final String LOG_TAG;
    /**
     * Shared by every request-id consumer (certification, query certification, anti-addiction
     * chains), so ids stay distinct across those maps until the counter wraps.
     */
    private static AtomicInteger sequenceCounter;
    private Application application;
    private Activity currentActivity;
    /**
     * Live anti-addiction chains keyed by request id, so that onCertificationCallback can hand a
     * certification result to the chain that started it.
     */
    private ConcurrentHashMap<Integer, ChainContext> antiAddictionTasks;
    /**
     * -1 means idle or ready to retry, 0 means an initialization round is running, and 1 means the
     * round has settled and its result has been posted; requestInit and startInitialization move
     * it with compareAndSet.
     */
    private AtomicInteger initState;
    /**
     * Last JSON answer built by handleInitResult, replayed to a caller that asks to initialize
     * again after a successful round.
     */
    private AtomicReference<String> initResponse;
    /**
     * Receives init, login, pay, logout and exit callbacks; it is set only by startInit, so every
     * notify path checks it for null first.
     */
    private IMangoListener mangoListener;
    private IAccountSwitchListener switchListener;
    private IAccountUnregisterCallbackListener unregisterListener;
    private Handler mainHandler;
    private FusionSettingsImpl coreService;
    private StartupController sdkInitializer;
    /**
     * Set from the settled startup snapshot: 0 after a successful round and 1 after a failed one,
     * which is what isAuthorized and isAuthPending test; it stays -1 until the first round ends.
     */
    private AtomicInteger userState;
    private AccountInfo accountInfo;
    /**
     * When true, login, logout, certification, payment, extra data and exit go to platformBridge;
     * when false they go to the plugin managers, which bindPlugins only prepares in that case.
     */
    private AtomicBoolean platformEnabled;
    private AtomicBoolean activityChanged;
    /**
     * Pending query-certification listeners keyed by the request id passed to the bridge or
     * plugin; an entry is removed when its callback arrives.
     */
    private ConcurrentHashMap<Integer, QueryCertificationListener> queryCertificateListeners;
    /**
     * Pending certification listeners keyed by request id; ids not found here are looked up in
     * antiAddictionTasks instead.
     */
    private ConcurrentHashMap<Integer, CertificateListener> certificateListeners;
    private String sessionId;
    private String extraInfo;
    private ActivityBridge activityBridge;
    private PlatformBridge platformBridge;
    private ApplicationBridge applicationBridge;

    static {
        LOG_TAG = Coordinator.class.getSimpleName();
        // The native library is loaded while the class initializes, before any instance exists, so
        // every native method declared here can be bound before the first call reaches it.
        NativeLoader.loadLibrary("mangofun");
        sequenceCounter = new AtomicInteger(0);
    }

    @KeepIt
    private Coordinator() {
        this.platformEnabled = new AtomicBoolean(false);
        this.activityChanged = new AtomicBoolean(false);
        this.mainHandler = new Handler(Looper.getMainLooper());
        // Both state counters start at -1, the idle value, so the first requestInit can move
        // initState to 0.
        this.initState = new AtomicInteger(-1);
        this.userState = new AtomicInteger(-1);
        // Starts as an empty JSON object so that a replay never hands the listener null, even
        // before any result has been built.
        this.initResponse = new AtomicReference<String>("{}");
        this.antiAddictionTasks = new ConcurrentHashMap<Integer, ChainContext>();
        this.certificateListeners = new ConcurrentHashMap<Integer, CertificateListener>();
        this.queryCertificateListeners = new ConcurrentHashMap<Integer, QueryCertificationListener>();
        // The server timestamp calculation starts as soon as the singleton is built, before any
        // initialization request.
        CurrentServerTimestamp.getInstance().calcCurrentServerTimestamp();
        this.coreService = new FusionSettingsImpl();
        this.applicationBridge = new ApplicationBridge();
        this.activityBridge = new ActivityBridge();
        this.platformBridge = new PlatformBridge();
        this.sdkInitializer = new StartupController();
        this.accountInfo = new AccountInfo();
        this.sessionId = "";
        this.extraInfo = "";
        this.mangoListener = null;
        this.unregisterListener = null;
        this.switchListener = null;
    }

    public static native String o0Ooo0o00oOOoOOO(final String input);

    /**
     * Delivers a login result to the game listener and catches anything the listener throws, so a
     * failing callback cannot break the login flow. With no listener it only logs and posts a
     * toast.
     */
    private void notifyLogin(final int code, final MangoToken token) {
        if (this.mangoListener != null) {
            try {
                this.mangoListener.onLoginResponse(code, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] listener is null!");
            this.showMessage("uninitialized or failed to initialize", 1);
        }
    }

    /**
     * Turns a settled init round into the JSON string the game receives. On success it takes the
     * pending value from the settings, adds an empty "msg" field and returns it; for example
     * {"a":1} becomes {"a":1,"msg":""}. On failure the server's code and message are only logged,
     * and the result is a new object whose "msg" is the fixed text below. The result is cached in
     * initResponse before onInitResponse forwards it.
     */
    private void handleInitResult(final int statusCode, final StartupState.Snapshot snapshot) {
        String result = null;
        if (statusCode == MangoCode.CODE_INIT_SUCCESS) {
            try {
                final JSONObject json = new JSONObject(this.coreService.getPendingValue());
                json.put("msg", "");
                result = json.toString();
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
        } else {
            String errmsg = "";
            // A JSON-shaped failure message is parsed only to log its "code" and "msg" fields,
            // each read only when present; a plain-text message is logged as it stands together
            // with the snapshot code.
            if (JsonChecker.isJsonString(snapshot.getMessage())) {
                try {
                    final JSONObject error = new JSONObject(snapshot.getMessage());
                    int code = 0;
                    if (error.has("code")) {
                        code = error.optInt("code", 0);
                    }
                    if (error.has("msg")) {
                        errmsg = error.optString("msg", "");
                    }
                    Log.i(Coordinator.LOG_TAG, "# >>> [F] initialize complete, code: " + code + ", message: " + errmsg);
                    try {
                        final JSONObject failure = new JSONObject();
                        // The failure answer carries only this fixed message, so the server's own
                        // text never reaches the game listener.
                        failure.put("msg", "\u521d\u59cb\u5316\u5931\u8d25");
                        result = failure.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
            } else {
                Log.i(Coordinator.LOG_TAG, "# >>> [F] initialize complete, code: " + snapshot.getCode() + ", message: " + snapshot.getMessage());
                try {
                    final JSONObject failure = new JSONObject();
                    failure.put("msg", "\u521d\u59cb\u5316\u5931\u8d25");
                    result = failure.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // If the pending value was not valid JSON, or building the failure object threw, result is
        // still null here and the listener receives "{}" instead.
        if (TextUtils.isEmpty(result)) {
            result = "{}";
        }
        // Replaces the reference object rather than setting its value; requestInit reads whichever
        // object the field holds when it replays.
        this.initResponse = new AtomicReference<String>(result);
        this.onInitResponse(statusCode, result);
    }

    /**
     * Shows the denial prompt from the account's title, message and button text on the main
     * thread. Its first action finishes the prompt's activity, unless it is already finishing, and
     * then kills the app processes, so no login result is reported on this path.
     */
    private void showExitDialog(final AccountInfo account) {
        this.post(new Runnable() {
            @Override
            public void run() {
                PromptUtils.showPrompt(Coordinator.this.currentActivity, account.getPromptTitle(), account.getPromptMessage(), account.getPromptButton(), new PromptUtils.PromptCallbackAdapter() {
                    @Override
                    public void onFirstAction(final Activity activity) {
                        if (!activity.isFinishing()) {
                            activity.finish();
                        }
                        ProcessHelper.killAppProcesses();
                    }
                });
            }
        });
    }

    /**
     * The toast is shown on the main thread and only once an application has been attached; any
     * exception it throws is swallowed so a message can never break the caller.
     */
    private void showMessage(final String msg, final int duration) {
        this.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Coordinator.this.application != null) {
                        ToastUtils.showWithDuration(msg, duration);
                    }
                } catch (Exception ex) {
                }
            }
        });
    }

    /**
     * Runs the anti-addiction chain for an account whose auth status is 1. The chain is stored
     * under a fresh request id before its steps run, so a certification callback carrying that id
     * can be routed to it while the steps wait. The steps run in the order response,
     * certification, session.
     */
    private void startAntiAddiction(final boolean switching, final AccountInfo account) {
        final ChainState state = new ChainState(account);
        final int requestId = nextRequestId();
        // Success reports a login success whose token is built from the account. Errors remove the
        // chain from the map, but only error code 2 reports a login failure; any other error code
        // ends the chain without calling the login or switch listener from here.
        final ChainContext chain = new ChainContext(requestId, this.getActivity(), 2, new ServiceCallbackAdapter(switching), new ChainCallback() {
            @Override
            public void onChainSuccess(final int code) {
                Coordinator.this.handleLoginResult(switching, MangoCode.INTERNAL_LOGIN_STATUS_SUCCESS, new MangoToken(account));
            }

            @Override
            public void onChainError(final int code, final Exception exception) {
                Coordinator.this.antiAddictionTasks.remove(requestId);
                if (code == 2) {
                    Coordinator.this.handleLoginResult(switching, MangoCode.INTERNAL_LOGIN_STATUS_FAILURE, new MangoToken("anti addiction exception"));
                }
            }
        });
        // Must be registered before runSteps, because a step may start certification with this id
        // and its result has to find the chain in antiAddictionTasks.
        this.antiAddictionTasks.put(requestId, chain);
        chain.addStep(new ResponseStep());
        chain.addStep(new CertificationStep());
        chain.addStep(new SessionStep());
        chain.runSteps(state);
    }

    /**
     * Switch results go to the separate switch listener; as with login, exceptions it throws are
     * caught, and a missing listener is only logged, with no toast.
     */
    private void notifyAccountSwitch(final int code, final MangoToken token) {
        if (this.switchListener != null) {
            try {
                this.switchListener.onAccountSwitchRequest(code, token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] account switch listener is null!");
        }
    }

    /**
     * Runs on the main thread, because requestInit posts it there, and MainThreadChecker.check
     * guards that. The listener is stored before anything else so later callbacks have a target.
     */
    private void startInit(final Activity activity, final IMangoListener listener) {
        MainThreadChecker.check();
        this.mangoListener = listener;
        // Tests the stored current activity, which updateActivity sets only for a non-null
        // argument, so a null activity with no earlier one ends in a NullPointerException thrown
        // on the main thread.
        if (this.getActivity() != null) {
            this.sdkInitializer.start(activity, this.coreService, this.mainHandler);
            return;
        }
        throw new NullPointerException("mActivity is null.");
    }

    native String O0O000oO00OOooO0(final String input);

    native void parseMangoParameters(final String input);

    /**
     * Unlike notifyLogin, an exception thrown by the listener here is not caught and reaches the
     * caller.
     */
    private void notifyPay(final int code, final String payload) {
        if (this.mangoListener != null) {
            this.mangoListener.onPayResponse(code, payload);
        } else {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] listener is null!");
            this.showMessage("uninitialized or failed to initialize", 1);
        }
    }

    /**
     * Lazy holder singleton: the JVM builds InstanceHolder.INSTANCE on first access, and that
     * first access also runs this class's static block, which loads the native library.
     */
    @KeepIt
    static Coordinator getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public static void updatePlatformState(final Activity activity) {
        getInstance().checkPlatformEnabled(activity);
    }

    public static void setupPlugins(final Activity activity) {
        getInstance().bindPlugins(activity);
    }

    /**
     * Guarded by the class lock that getActivity and getContext also take. A null argument or the
     * same activity leaves the state alone; a new activity replaces the stored one and raises
     * activityChanged.
     */
    private void updateActivity(final Activity activity) {
        synchronized (Coordinator.class) {
            if (activity != null && this.currentActivity != activity) {
                this.currentActivity = activity;
                this.activityChanged.set(true);
            }
        }
    }

    /**
     * Asks the platform bridge whether it handles this activity; the flag decides the routing used
     * by every later request.
     */
    private void checkPlatformEnabled(final Activity activity) {
        this.platformEnabled.set(this.platformBridge.isEnabled(activity));
    }

    private static UserPluginManager getUserPlugin() {
        return UserPluginHolder.INSTANCE;
    }

    /**
     * Prepares the user and pay plugin managers only when the platform bridge is not in use. The
     * two plugins are passed to the native method only when both are the Fusion implementations;
     * any exception during setup is printed and ignored, leaving the plugins as they ended up.
     */
    private void bindPlugins(final Activity activity) {
        if (!this.platformEnabled.get()) {
            try {
                getUserPlugin().init(activity);
                getPayPlugin().init(activity);
                final IPluginUser user = getUserPlugin().getPlugin();
                final IPluginPay pay = getPayPlugin().getPlugin();
                if (user instanceof FusionPluginUser && pay instanceof FusionPluginPay) {
                    oOoooo0OOo00OOoo((FusionPluginUser) user, (FusionPluginPay) pay);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static PayPluginManager getPayPlugin() {
        return PayPluginHolder.INSTANCE;
    }

    /**
     * False for null or for an activity that is already finishing; main-thread requests check it
     * inside their posted task, so an activity that starts finishing after the call silently drops
     * the request.
     */
    private boolean isActivityAlive(final Activity activity) {
        boolean result = false;
        if (activity != null) {
            if (activity.isFinishing()) {
                Log.i(Coordinator.LOG_TAG, "# >>> [F] isFinishing: " + activity.getClass().getName() + ", " + activity.isFinishing());
            } else {
                result = true;
            }
        }
        return result;
    }

    public static native void O00oO0O00OOooOOO(final HashMapParcelable parcelable);

    public static native void startPayment(final Context context, final String first, final String second, final String third, final String fourth, final String fifth, final String sixth, final String seventh, final String eighth, final String ninth, final String tenth, final PaymentParameters parameters);

    static native void setPlatformValue(final String input);

    static native String getPlatformValue(final String input);

    static native int submitPlatformRequest(final String input, final HashMapParcelable parcelable);

    static native String getPlatformInfo(final String input);

    static native String getPlatformParameter(final String input);

    public static native void oOoooo0OOo00OOoo(final FusionPluginUser user, final FusionPluginPay pay);

    /**
     * On success the settings are reported and queued notices are shown before the game listener
     * hears of it; a failure only reaches the listener.
     */
    @KeepIt
    private void onInitResponse(final int code, final String response) {
        if (code == MangoCode.CODE_INIT_SUCCESS) {
            EventReporter.getInstance().onSdkConfig(this.coreService);
            this.showPlacards();
        }
        if (this.mangoListener != null) {
            Log.i(Coordinator.LOG_TAG, "# >>> [F] initialize response: " + response + ", code: " + code);
            this.mangoListener.onInitResponse(code, response);
        } else {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] listener is null!");
            this.showMessage("uninitialized or failed to initialize", 1);
        }
    }

    /**
     * Shows, one after another on the current activity, the notices the last config or login
     * reply queued.
     */
    private void showPlacards() {
        final LinkedList<PlacardStyle> placards = new LinkedList<>();
        PlacardQueue.getInstance().drainPendingInto(placards);
        PlacardManager.getInstance().startRound(this.getActivity(), PlacardManager.nextSequenceNumber(), placards, null);
    }

    // Starts again at 1 once the counter has reached Integer.MAX_VALUE.
    private static int nextRequestId() {
        // compareAndSet resets MAX_VALUE to 1 and returns it; otherwise the counter is
        // incremented, so a counter at 41 yields 42.
        return Coordinator.sequenceCounter.compareAndSet(Integer.MAX_VALUE, 1) ? Coordinator.sequenceCounter.get() : Coordinator.sequenceCounter.incrementAndGet();
    }

    @KeepIt
    public static int versionCode() {
        return SdkVersion.getVersionCode();
    }

    @KeepIt
    public static String versionName() {
        return SdkVersion.getSdkVersion();
    }

    MangoParameters getParameters() {
        return this.coreService.getParameters();
    }

    // The settings are read only once FusionSettingsImpl.init has loaded them; before that every
    // key is absent.
    String getParameter(final String key) {
        final MangoParameters parameters = this.getParameters();
        return parameters != null ? parameters.get(key) : null;
    }

    /**
     * False both when the settings are not loaded yet and when the key is absent.
     */
    boolean containsParameter(final String key) {
        final MangoParameters parameters = this.getParameters();
        return parameters != null && parameters.contains(key);
    }

    /**
     * Reads a string from the settings' meta data and falls back to defaultValue as
     * FusionSettingsImpl decides.
     */
    public String getConfigValue(final String path, final String defaultValue) {
        return this.coreService.getMetaString(path, defaultValue);
    }

    /**
     * Used to drop a chain from the map once it no longer needs certification results; an unknown
     * id changes nothing.
     */
    void removeAntiAddictionTask(final int requestId) {
        this.antiAddictionTasks.remove(requestId);
    }

    /**
     * Fetches the server's order time. A sequence number from the call canceler is mapped to
     * requestId, so the HTTP call can be cancelled through that request id, and every outcome
     * removes the mapping before the callback is informed. A null callback is allowed; the mapping
     * is still cleaned up.
     */
    void requestTimestamp(final int requestId, final ITimestampCallback callback) {
        final int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, requestId);
        final ServerRequest requestInfo = new ServerRequest();
        requestInfo.setAppId(this.getAppId());
        requestInfo.setAppKey(this.getAppKey());
        requestInfo.setChannelId(this.getChannelId());
        OrderTimeApi.fetchOrderTime(sequence, requestInfo, new NetworkListener() {
            // The requestId here is the id the network layer hands back, which shadows the outer
            // request id, so removal uses that value.
            public void handleTimestamp(final int requestId, final TimestampEntity response, final Bundle extras) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);
                if (callback != null) {
                    callback.onFinish(response.getTimestamp());
                }
            }

            @Override
            public void onError(final int requestId, final int errorCode, final String errorMessage, final Bundle extras) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);
                if (callback != null) {
                    callback.onError(errorCode, errorMessage);
                }
            }

            @Override
            public void onFinish(final int requestId, final Object response, final Bundle extras) {
                // The response is cast straight to TimestampEntity and handled like a dedicated
                // timestamp reply.
                this.handleTimestamp(requestId, (TimestampEntity) response, extras);
            }

            @Override
            public void onBusinessException(final int requestId, final int exceptionCode, final String exceptionMessage, final Bundle extras) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(requestId);
                if (callback != null) {
                    callback.onBusinessException();
                }
            }
        });
    }

    /**
     * Reports the order outcome with the user id, order number and message read from the native
     * data map. Only an order failure reaches the game, as a pay failure; success is left to the
     * payment result path in onPaymentResult.
     */
    void onPaymentCallback(final int result, final PaymentParameters parameters, final HashMapParcelable data) {
        final String userId = data.get("4d794d22aa2eae108c045d9fbcb1de0e");
        final String payOrderNo = data.get("202a44b67fc5f29b716240e7768c061b");
        final String message = data.get("2082edd82242df3734b50bd782937904");
        EventReporter.getInstance().reportOrder(userId, payOrderNo, parameters, result == MangoCode.CODE_ORDER_SUCCESS, message);
        if (result == MangoCode.CODE_ORDER_FAILURE) {
            this.mangoListener.onPayResponse(MangoCode.CODE_PAY_FAILURE, message);
        }
    }

    void onPlatformInitFailed(final int resultCode, final String resultMessage) {
        this.sdkInitializer.onFailure(resultCode, resultMessage);
    }

    /**
     * The listener is taken out before anything else, so each request id is answered at most once.
     * A missing auth status defaults to -1, which counts as not certified, and a missing age
     * defaults to 0.
     */
    void onQueryCertificateCallback(final int resultCode, final String message, final int requestId, final HashMapParcelable data) {
        final QueryCertificationListener listener = this.queryCertificateListeners.get(requestId);
        this.queryCertificateListeners.remove(requestId);
        if (listener != null) {
            final String userId = data.get("4d794d22aa2eae108c045d9fbcb1de0e");
            final int authStatus = TypeConverter.toInteger(data.get("5731e529e05d65c3d92511e63b2f49cb"), -1);
            final int age = TypeConverter.toInteger(data.get("25110edfd814c6b303b7173a3c756ad7"), 0);
            // On 400002 for the current user the cached account takes the returned age and
            // certification, where authStatus 0 counts as certified, as in the listener's result.
            if (resultCode == MangoCode.CODE_QUERY_CERTIFICATION_SUCCESS && !TextUtils.isEmpty(userId) && userId.equals(this.accountInfo.getUserId())) {
                this.accountInfo.setCertification(authStatus == 0, age);
            }
            listener.onQueryCertificationFinish(resultCode, new QueryCertification(authStatus == 0, age));
        }
    }

    /**
     * A successful login is not reported yet: the authorization string goes to AuthRequest first.
     * Any other status reaches the game at once, with a token built from userInfo and with no
     * offset added to the status code.
     */
    void onLoginCallback(final int statusCode, final String userInfo, final String authorization, final int requestId) {
        if (statusCode == MangoCode.CODE_LOGIN_SUCCESS) {
            AuthRequest.authorize(this.coreService, authorization, requestId);
        } else {
            this.notifyLogin(statusCode, new MangoToken(userInfo));
        }
    }

    // Each callback is forwarded to the bridge only when the hub does not report it for this activity.
    void dispatchActivityRestart(final Activity activity) {
        // Each dispatch method passes its own single-bit flag to the hub; an activity the hub
        // tracks for that flag does not get the event from the activity bridge.
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 32768L)) {
            this.activityBridge.onActivityRestart(activity);
        }
    }

    void dispatchActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 33554432L)) {
            this.activityBridge.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    void dispatchRequestPermissionsResult(final Activity activity, final int requestCode, final String[] permissions, final int[] grantResults) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 8589934592L)) {
            this.activityBridge.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        }
    }

    void dispatchAttachBaseContext(final Activity activity, final Context base) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 2L)) {
            this.activityBridge.onAttachBaseContext(activity, base);
        }
    }

    void dispatchNewIntent(final Activity activity, final Intent intent) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 131072L)) {
            this.activityBridge.onNewIntent(activity, intent);
        }
    }

    void dispatchConfigurationChanged(final Activity activity, final Configuration newConfig) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 2147483648L)) {
            this.activityBridge.onConfigurationChanged(activity, newConfig);
        }
    }

    void dispatchActivityCreate(final Activity activity, final Bundle savedInstanceState) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 8L)) {
            this.activityBridge.onActivityCreate(activity, savedInstanceState);
        }
    }

    /**
     * Checks the arguments before posting, so invalid calls are only logged. The posted task reads
     * the exit persuade setting from the settings and picks between the platform bridge, the user
     * plugin and the game's own exit.
     */
    void requestExit(final Activity activity, final IMangoExitListener listener) {
        if (activity == null) {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] arguments invalid, Activity can not be null");
        } else if (listener == null) {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] arguments invalid, IMangoExitListener can not be null");
        } else {
            this.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (Coordinator.this.isActivityAlive(activity)) {
                        final int status = Coordinator.this.coreService.getExitPersuade();
                        Log.i(Coordinator.LOG_TAG, "# >>> [F] exit persuade: " + status);
                        // With -1 the plugin's exit is used only when it supports "exit",
                        // otherwise the game exits itself; with 1 the plugin's exit is used
                        // without checking support. Any other value leaves the switch and does
                        // nothing.
                        switch (status) {
                            case -1: {
                                if (getUserPlugin().isReady()) {
                                    Log.i(Coordinator.LOG_TAG, "# >>> [F] user plugin: initialized");
                                    if (getUserPlugin().isSupported("exit")) {
                                        if (Coordinator.this.platformEnabled.get()) {
                                            Coordinator.this.platformBridge.exit(activity, listener);
                                        } else {
                                            getUserPlugin().exit(activity);
                                        }
                                    } else if (listener != null) {
                                        listener.onGameExit();
                                    }
                                    return;
                                }
                                // If the user plugin is not ready, the platform bridge handles
                                // exit even when platformEnabled is false.
                                Log.i(Coordinator.LOG_TAG, "# >>> [F] user plugin: not initialized");
                                Coordinator.this.platformBridge.exit(activity, listener);
                                break;
                            }
                            // Value 0 skips every dialog and lets the game exit at once.
                            case 0: {
                                if (listener != null) {
                                    listener.onGameExit();
                                    return;
                                }
                                return;
                            }
                            case 1: {
                                if (getUserPlugin().isReady()) {
                                    Log.i(Coordinator.LOG_TAG, "# >>> [F] user plugin: initialized");
                                    if (Coordinator.this.platformEnabled.get()) {
                                        Coordinator.this.platformBridge.exit(activity, listener);
                                    } else {
                                        getUserPlugin().exit(activity);
                                    }
                                    return;
                                }
                                Log.i(Coordinator.LOG_TAG, "# >>> [F] user plugin: not initialized");
                                Coordinator.this.platformBridge.exit(activity, listener);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Four cases: a round in progress is rejected; a settled successful round replays the cached
     * JSON after 100 ms; a settled failed round is reset to -1 and retried; an idle state starts a
     * new round. Right after a round settles but before its posted result has run, userState is
     * still -1, so that call matches no case and does nothing.
     */
    void requestInit(final Activity activity, final IMangoListener listener) {
        final int state = this.initState.get();
        if (state == 0) {
            Log.w(Coordinator.LOG_TAG, "# >>> [F] initialize is in progress, please do not call again");
        } else if (state == 1 && this.isAuthorized()) {
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onInitResponse(MangoCode.CODE_INIT_SUCCESS, Coordinator.this.initResponse.get());
                    }
                }
            }, 100L);
        } else {
            if (state == 1 && this.isAuthPending()) {
                this.initState.set(-1);
            }
            // Only the caller that moves -1 to 0 starts a round, so two racing calls start at most
            // one.
            if (this.initState.compareAndSet(-1, 0)) {
                // A null listener puts the state back to -1, so a later call with a listener can
                // still start.
                if (listener == null) {
                    this.initState.set(-1);
                    Log.e(Coordinator.LOG_TAG, "# >>> [F] listener must be not null.");
                } else {
                    // The activity is recorded before startInit is posted, because startInit reads
                    // the stored activity rather than its argument.
                    this.updateActivity(activity);
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            Coordinator.this.startInit(activity, listener);
                        }
                    });
                }
            }
        }
    }

    /**
     * Answers at once from the cached account when it is invalid or already certified. Otherwise
     * the listener is stored under a new request id and certification is opened by the platform
     * bridge or user plugin, and onCertificationCallback later answers with that id.
     */
    void requestCertification(final Activity activity, final CertificateListener listener) {
        if (activity == null) {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] arguments invalid, activity can not be null");
        } else if (listener == null) {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] arguments invalid, listener can not be null");
        } else if (!this.accountInfo.isValid()) {
            listener.onCertificateFinish(MangoCode.CODE_CERTIFICATE_FAILURE, new Certification());
        } else {
            final String userId = this.accountInfo.getUserId();
            if (this.accountInfo.isCertified()) {
                listener.onCertificateFinish(MangoCode.CODE_CERTIFICATE_SUCCESS, new Certification(true, this.accountInfo.getAge()));
            } else {
                final int requestId = nextRequestId();
                this.certificateListeners.put(requestId, listener);
                if (this.platformEnabled.get()) {
                    this.platformBridge.openCertificate(activity, userId, requestId);
                } else {
                    getUserPlugin().openCertificate(activity, userId, requestId);
                }
            }
        }
    }

    /**
     * Same flow as requestCertification, but the listener waits in queryCertificateListeners and
     * is answered by onQueryCertificateCallback.
     */
    void requestQueryCertification(final Activity activity, final QueryCertificationListener listener) {
        if (activity == null) {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] arguments invalid, activity can not be null");
        } else if (listener == null) {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] arguments invalid, listener can not be null");
        } else if (!this.accountInfo.isValid()) {
            listener.onQueryCertificationFinish(MangoCode.CODE_QUERY_CERTIFICATION_FAILURE, new QueryCertification());
        } else {
            final String userId = this.accountInfo.getUserId();
            if (this.accountInfo.isCertified()) {
                listener.onQueryCertificationFinish(MangoCode.CODE_QUERY_CERTIFICATION_SUCCESS, new QueryCertification(true, this.accountInfo.getAge()));
            } else {
                final int requestId = nextRequestId();
                this.queryCertificateListeners.put(requestId, listener);
                if (this.platformEnabled.get()) {
                    this.platformBridge.queryCertification(activity, userId, requestId);
                } else {
                    getUserPlugin().queryCertification(activity, userId, requestId);
                }
            }
        }
    }

    /**
     * The role data is reported with the current user id, which is empty when no valid account is
     * cached, before it is dispatched, so the report is sent even if the activity is finishing by
     * the time the task runs.
     */
    void submitExtraData(final Activity activity, final ExtraDataParameters requestInfo) {
        final HashMap<String, String> userParams = new HashMap<String, String>();
        this.fillUserParams(userParams);
        final String userId = userParams.get("4d794d22aa2eae108c045d9fbcb1de0e");
        EventReporter.getInstance().reportRole(userId, requestInfo);
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (Coordinator.this.isActivityAlive(activity)) {
                    if (Coordinator.this.platformEnabled.get()) {
                        Coordinator.this.platformBridge.submitExtraData(activity, userId, requestInfo);
                    } else {
                        getUserPlugin().submitExtraData(activity, userId, requestInfo);
                    }
                }
            }
        });
    }

    /**
     * The user id is captured when this is called, so a logout that happens before the posted task
     * runs does not change the id sent with the payment.
     */
    void requestPayment(final Activity activity, final PaymentParameters requestInfo) {
        final HashMap<String, String> userParams = new HashMap<String, String>();
        this.fillUserParams(userParams);
        final String userId = userParams.get("4d794d22aa2eae108c045d9fbcb1de0e");
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (Coordinator.this.isActivityAlive(activity)) {
                    if (Coordinator.this.platformEnabled.get()) {
                        Coordinator.this.platformBridge.pay(activity, userId, requestInfo);
                    } else {
                        getPayPlugin().pay(activity, userId, requestInfo);
                    }
                }
            }
        });
    }

    /**
     * Always goes to the user plugin, whatever platformEnabled says; exceptions are printed and
     * ignored.
     */
    void requestAccountUnregister(final Activity activity, final String actionType) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (Coordinator.this.isActivityAlive(activity)) {
                    try {
                        getUserPlugin().unregisterAccount(activity, actionType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens certification for an id the caller already holds, without registering a listener; a
     * result for an id that a chain registered reaches that chain through onCertificationCallback.
     */
    void startCertification(final Activity activity, final String userId, final int requestId) {
        if (this.platformEnabled.get()) {
            this.platformBridge.openCertificate(activity, userId, requestId);
        } else {
            getUserPlugin().openCertificate(activity, userId, requestId);
        }
    }

    /**
     * Always informs the user plugin, on the main thread, whatever platformEnabled says.
     */
    void notifyUserPlugin(final Activity activity, final String userId, final boolean enabled) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getUserPlugin().notifyAccountSwitch(activity, userId, enabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    void dispatchWindowFocusChanged(final Activity activity, final boolean hasFocus) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 8388608L)) {
            this.activityBridge.onWindowFocusChanged(activity, hasFocus);
        }
    }

    public void onTrimMemory(final Application application, final int level, final boolean subProcess) {
        this.applicationBridge.onTrimMemory(application, level);
    }

    /**
     * Unless subProcess is set, application listeners are registered and a configured URL is required. An
     * empty URL logs and kills the process immediately, so the bridge is never initialized. The
     * base URL is set before the bridge initializes.
     */
    public void initSdk(final Application application, final Context ctx, final boolean subProcess) {
        this.application = application;
        // The settings must be loaded here first, because the listener map, the URL and every
        // later parameter read come from them.
        this.coreService.init(application, ctx);
        if (!subProcess) {
            final HashMap<String, Boolean> listeners = this.coreService.getApplicationListeners();
            this.applicationBridge.registerListeners(application, listeners);
            final String url = this.coreService.getUrl();
            if (TextUtils.isEmpty(url)) {
                Log.e(Coordinator.LOG_TAG, "# >>> [F] \u8bf7\u68c0\u67e5\u914d\u7f6e\u6587\u4ef6");
                Process.killProcess(Process.myPid());
                return;
            }
            FusionApi.setBaseUrl(url);
        }
        this.applicationBridge.onAttachBaseContext(application, ctx, subProcess);
    }

    /**
     * Only records the application and forwards creation; it does not read or load settings.
     */
    public void attachApplication(final Application app, final boolean subProcess) {
        this.application = app;
        this.applicationBridge.onCreate(app, subProcess);
    }

    void setSwitchListener(final IAccountSwitchListener listener) {
        this.switchListener = listener;
    }

    void setUnregisterListener(final IAccountUnregisterCallbackListener listener) {
        this.unregisterListener = listener;
    }

    void setSessionId(final String value) {
        this.sessionId = value;
    }

    /**
     * Updates apply only when userId matches the cached account, so results for an earlier or
     * different user are dropped; the same rule holds for updateUserInfo and updateAuthState.
     */
    void updateCertificationEntity(final String userId, final CertificationEntity entity) {
        if (!TextUtils.isEmpty(userId) && userId.equals(this.accountInfo.getUserId())) {
            this.accountInfo.setCertification(entity.getStatus(), entity.getAge());
            this.accountInfo.setSessionData(entity.getAV());
            this.accountInfo.setExtraData(entity.getLV());
        }
    }

    void updateUserInfo(final String userId, final String sessionData, final String extraData) {
        if (!TextUtils.isEmpty(userId) && userId.equals(this.accountInfo.getUserId())) {
            this.accountInfo.setSessionData(sessionData);
            this.accountInfo.setExtraData(extraData);
        }
    }

    void updateAuthState(final String userId, final boolean authenticated, final int age) {
        if (!TextUtils.isEmpty(userId) && userId.equals(this.accountInfo.getUserId())) {
            this.accountInfo.setCertification(authenticated, age);
        }
    }

    void setWaitForPlatformInitializationComplete(final boolean wait) {
        this.sdkInitializer.setWaitForPlatform(wait);
    }

    /**
     * Reports the login, shows queued notices on success, and adds an offset to the internal
     * status: a status of 3 reaches the login listener as 200003, or the switch listener as 250003
     * when switching.
     */
    void handleLoginResult(final boolean switching, final int status, final MangoToken token) {
        if (token.isSuccess()) {
            EventReporter.getInstance().reportLogin(token.getUserId(), true, null);
            this.showPlacards();
        } else {
            EventReporter.getInstance().reportLogin(token.getUserId(), false, token.getMsg());
        }
        if (switching) {
            this.notifyAccountSwitch(250000 + status, token);
        } else {
            this.notifyLogin(200000 + status, token);
        }
    }

    /**
     * The account is cached before anything else, so requests made during the chain or dialog see
     * the new user. The platform bridge is told whether anti-addiction applies (auth status 1);
     * status 3 shows the denial dialog, status 1 runs the anti-addiction chain, and every other
     * status ends in a login failure carrying the account's message.
     */
    public void handleAuthResult(final boolean switching, final AccountInfo account, final int age) {
        this.accountInfo = account;
        final boolean anti = account.getAuthStatus() == 1;
        this.platformBridge.onAuthResult(anti, age);
        if (account.getAuthStatus() == 3) {
            Log.i(Coordinator.LOG_TAG, "# >>> [F] authorized deny");
            this.showExitDialog(account);
        } else if (account.getAuthStatus() == 1) {
            this.startAntiAddiction(switching, account);
        } else {
            this.handleLoginResult(switching, MangoCode.INTERNAL_LOGIN_STATUS_FAILURE, new MangoToken(account.getMessage()));
        }
    }

    public boolean getBooleanConfig(final String name, final boolean defaultValue) {
        return this.coreService.getMetaBoolean(name, defaultValue);
    }

    /**
     * Writes the user id and token under their two keys, with empty strings for both when there is
     * no valid account, so callers reading the id key get "" and never null; the return value says
     * whether a valid account was used.
     */
    boolean fillUserParams(final Map<String, String> map) {
        boolean result = false;
        if (this.accountInfo != null && this.accountInfo.isValid()) {
            map.put("4d794d22aa2eae108c045d9fbcb1de0e", this.accountInfo.getUserId());
            map.put("ce463db2bfd444962835972eb8a4838e", this.accountInfo.getToken());
            result = true;
        } else {
            map.put("4d794d22aa2eae108c045d9fbcb1de0e", "");
            map.put("ce463db2bfd444962835972eb8a4838e", "");
        }
        return result;
    }

    /**
     * Builds a new token from whatever account is cached at the time of the call.
     */
    MangoToken getUserToken() {
        return new MangoToken(this.accountInfo);
    }

    /**
     * The payment report counts only CODE_PAY_COMPLETE as success. Complete and cancel are
     * forwarded unchanged, in-payment is not forwarded, and any other result reaches the game as a
     * pay failure.
     */
    void onPaymentResult(final int result, final PaymentParameters parameters, final HashMapParcelable data) {
        final String userId = data.get("4d794d22aa2eae108c045d9fbcb1de0e");
        final String payOrderNo = data.get("202a44b67fc5f29b716240e7768c061b");
        final String message = data.get("2082edd82242df3734b50bd782937904");
        EventReporter.getInstance().reportPayment(userId, payOrderNo, parameters, result == MangoCode.CODE_PAY_COMPLETE, message);
        switch (result) {
            case MangoCode.CODE_PAY_COMPLETE: {
                this.notifyPay(MangoCode.CODE_PAY_COMPLETE, message);
                break;
            }
            case MangoCode.CODE_PAY_CANCEL: {
                this.notifyPay(MangoCode.CODE_PAY_CANCEL, message);
                break;
            }
            case MangoCode.CODE_PAY_IN_PAYMENT: {
                break;
            }
            default: {
                this.notifyPay(MangoCode.CODE_PAY_FAILURE, message);
                break;
            }
        }
    }

    void onLogoutResult(final int code, final String message) {
        final HashMap<String, String> userParams = new HashMap<String, String>();
        this.fillUserParams(userParams);
        // The user id is read before the account is reset, so the logout report names the user who
        // logged out.
        final String userId = userParams.get("4d794d22aa2eae108c045d9fbcb1de0e");
        if (code == MangoCode.CODE_LOGOUT_SUCCESS) {
            // A successful logout clears the account and stops running-time reporting; the
            // interval is set to Long.MAX_VALUE along with disabling it.
            this.accountInfo = new AccountInfo();
            RunningTimeReporter.getInstance().setReportEnabled(false);
            RunningTimeReporter.getInstance().stop();
            RunningTimeReporter.getInstance().setIntervalMillis(Long.MAX_VALUE);
        }
        try {
            // Failures in the platform bridge are swallowed, so the report and the listener
            // callback still happen.
            this.platformBridge.onLogout(code == MangoCode.CODE_LOGOUT_SUCCESS);
        } catch (Exception ex) {
        }
        EventReporter.getInstance().reportLogout(userId);
        if (this.mangoListener != null) {
            this.mangoListener.onLogoutResponse(code, message);
        }
    }

    /**
     * Results go first to a waiting certification listener, then to an anti-addiction chain with
     * the same id. The listener entry is removed before it is called, but a chain stays in the
     * map, since it may take more than one result.
     */
    void onCertificationCallback(final int resultCode, final String message, final int requestId, final HashMapParcelable data) {
        final CertificateListener callback = this.certificateListeners.get(requestId);
        if (callback != null) {
            this.certificateListeners.remove(requestId);
            final String userId = data.get("4d794d22aa2eae108c045d9fbcb1de0e");
            final int authStatus = TypeConverter.toInteger(data.get("5731e529e05d65c3d92511e63b2f49cb"), -1);
            final int age = TypeConverter.toInteger(data.get("25110edfd814c6b303b7173a3c756ad7"), 0);
            // The cached account takes the returned status and age only for a successful result
            // about the current user; authStatus 0 counts as certified, and a missing status
            // defaults to -1.
            if (resultCode == MangoCode.CODE_CERTIFICATE_SUCCESS && !TextUtils.isEmpty(userId) && userId.equals(this.accountInfo.getUserId())) {
                this.accountInfo.setCertification(authStatus == 0, age);
            }
            callback.onCertificateFinish(resultCode, new Certification(authStatus == 0, age));
            return;
        }
        final ChainContext chain = this.antiAddictionTasks.get(requestId);
        if (chain != null) {
            chain.onResult(resultCode, message, data);
        } else {
            // The id belongs to neither map, so these removals leave both maps as they are.
            this.certificateListeners.remove(requestId);
            this.antiAddictionTasks.remove(requestId);
        }
    }

    /**
     * Mirrors onLoginCallback for account switching: success is authorized with a callback that
     * runs handleAuthResult with switching set, through the singleton.
     */
    void onAuthorizeCallback(final int statusCode, final String userInfo, final String authorization, final int requestId) {
        if (statusCode == MangoCode.CODE_ACCOUNT_SWITCH_SUCCESS) {
            AuthRequest.authorizeWithCallback(this.coreService, authorization, new AuthRequest.AuthCallback() {
                @Override
                public void onResult(final AccountInfo account, final int age) {
                    Coordinator.getInstance().handleAuthResult(true, account, age);
                }
            }, requestId);
        } else {
            // Failures reach the switch listener with the raw status code, without the 250000
            // offset that handleLoginResult adds.
            this.notifyAccountSwitch(statusCode, new MangoToken(userInfo));
        }
    }

    void dispatchActivityStart(final Activity activity) {
        // The running-time reporter hears of every start, whether or not the hub tracks the
        // activity; the pause, stop and destroy dispatches below do the same.
        RunningTimeReporter.getInstance().onActivityStarted(activity);
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 128L)) {
            this.activityBridge.onActivityStart(activity);
        }
    }

    void dispatchSaveInstanceState(final Activity activity, final Bundle outState) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 134217728L)) {
            this.activityBridge.onSaveInstanceState(activity, outState);
        }
    }

    public void onLowMemory(final Application app, final boolean subProcess) {
        this.applicationBridge.onLowMemory(app);
    }

    void setExtraInfo(final String value) {
        this.extraInfo = value;
    }

    void onPlatformInitSucceeded(final String version, final String message) {
        this.sdkInitializer.onSuccess(version, message);
    }

    /**
     * A forced exit shuts the network layer down first. With a listener, the game receives exit or
     * exit-cancel; without one, a forced exit kills the app processes, and a cancelled one does
     * nothing.
     */
    void handleExit(final boolean force) {
        if (force) {
            FusionApi.shutdown();
        }
        if (this.mangoListener != null) {
            try {
                if (force) {
                    this.mangoListener.onExitResponse(MangoCode.CODE_EXIT, "");
                } else {
                    this.mangoListener.onExitResponse(MangoCode.CODE_EXIT_CANCEL, "");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (force) {
            ProcessHelper.killAppProcesses();
        }
    }

    /**
     * Kills the app processes with the current activity passed along, which may be null if none
     * was ever recorded.
     */
    void killProcess() {
        ProcessHelper.killAppProcesses(this.currentActivity);
    }

    void dispatchActivityResume(final Activity activity) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 8192L)) {
            this.activityBridge.onActivityResume(activity);
        }
    }

    void dispatchRestoreInstanceState(final Activity activity, final Bundle savedInstanceState) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 536870912L)) {
            this.activityBridge.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    /**
     * Older form kept for callers without a version; the version is passed as null.
     */
    @Deprecated
    void onPlatformInitSucceeded(final String message) {
        this.onPlatformInitSucceeded(null, message);
    }

    AccountInfo getAccountInfo() {
        return this.accountInfo;
    }

    void dispatchActivityPause(final Activity activity) {
        RunningTimeReporter.getInstance().onActivityFinishing(activity);
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 2048L)) {
            this.activityBridge.onActivityPause(activity);
        }
    }

    String getSessionId() {
        return this.sessionId;
    }

    void dispatchActivityStop(final Activity activity) {
        RunningTimeReporter.getInstance().onActivityStopped(activity);
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 512L)) {
            this.activityBridge.onActivityStop(activity);
        }
    }

    String getExtraInfo() {
        return this.extraInfo;
    }

    void dispatchActivityDestroy(final Activity activity) {
        RunningTimeReporter.getInstance().onActivityDestroyed(activity);
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 32L)) {
            this.activityBridge.onActivityDestroy(activity);
        }
    }

    void dispatchBackPressed(final Activity activity) {
        if (!ActivityLifecycleHub.get().isActivityTracked(activity, 2097152L)) {
            this.activityBridge.onBackPressed(activity);
        }
    }

    /**
     * True only after a round whose snapshot reported done; it is this value, not initState, that
     * lets requestInit replay the cached success.
     */
    boolean isAuthorized() {
        return this.userState.get() == 0;
    }

    /**
     * Reads under the same class lock that updateActivity writes under, so callers on other
     * threads see the latest activity.
     */
    @KeepIt
    Activity getActivity() {
        synchronized (Coordinator.class) {
            return this.currentActivity;
        }
    }

    @KeepIt
    public String getAppId() {
        return this.coreService.getAppId();
    }

    @KeepIt
    public String getAppKey() {
        return this.coreService.getAppKey();
    }

    @KeepIt
    public Application getApplication() {
        return this.application;
    }

    @KeepIt
    public String getChannelId() {
        return this.coreService.getChannel();
    }

    @KeepIt
    Context getContext() {
        synchronized (Coordinator.class) {
            return this.currentActivity;
        }
    }

    /**
     * True after a failed round, which makes requestInit reset initState and try again.
     */
    boolean isAuthPending() {
        return this.userState.get() == 1;
    }

    /**
     * Runs only once the startup controller reports it has settled and while a round is running;
     * the compareAndSet from 0 to 1 lets only one caller post the result for a round.
     */
    void startInitialization() {
        if (this.sdkInitializer.isSettled() && this.initState.compareAndSet(0, 1)) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    // Reported as a first launch unless the activation flag is already stored.
                    boolean firstStart = true;
                    // The snapshot is taken before restart, which resets the controller for a
                    // later round, so this round's outcome is kept.
                    final StartupState.Snapshot snapshot = Coordinator.this.sdkInitializer.getSnapshot();
                    Coordinator.this.sdkInitializer.restart();
                    // userState is set before the listener is told, so a requestInit made from
                    // inside the callback already sees the outcome.
                    Coordinator.this.userState.set(snapshot.isDone() ? 0 : 1);
                    final int statusCode = snapshot.isDone() ? MangoCode.CODE_INIT_SUCCESS : MangoCode.CODE_INIT_FAILURE;
                    if (Coordinator.this.application != null) {
                        final String key = "mango_fusion_activated";
                        // The flag is written on the first run so every later launch reads true
                        // and reports firstStart as false; for example, a fresh install reports
                        // true once and false afterwards.
                        final boolean result = PreferenceStore.getBoolean(Coordinator.this.application.getApplicationContext(), key);
                        if (!result) {
                            PreferenceStore.putBoolean(Coordinator.this.application.getApplicationContext(), key, true);
                        }
                        firstStart = !result;
                    }
                    EventReporter.getInstance().reportLaunch(firstStart, statusCode == MangoCode.CODE_INIT_SUCCESS, snapshot.getMessage());
                    Coordinator.this.handleInitResult(statusCode, snapshot);
                }
            });
        }
    }

    @KeepIt
    public boolean isEnableLogging() {
        return this.coreService.isLoggingEnabled();
    }

    IAccountUnregisterCallbackListener getUnregisterListener() {
        return this.unregisterListener;
    }

    /**
     * The activity is recorded at once, on the calling thread, while the login itself runs on the
     * main thread through the bridge or the user plugin.
     */
    void requestLogin(final Activity activity) {
        this.updateActivity(activity);
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (Coordinator.this.isActivityAlive(activity)) {
                    if (Coordinator.this.platformEnabled.get()) {
                        Coordinator.this.platformBridge.login(activity);
                    } else {
                        getUserPlugin().login(activity);
                    }
                }
            }
        });
    }

    void requestLogout(final Activity activity) {
        this.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (Coordinator.this.isActivityAlive(activity)) {
                    if (Coordinator.this.platformEnabled.get()) {
                        Coordinator.this.platformBridge.logout(activity);
                    } else if (getUserPlugin().isSupported("logout")) {
                        getUserPlugin().logout(activity);
                    }
                }
            }
        });
    }

    native boolean o00oOo0oo0oo000o(final String input);

    @KeepIt
    public void onConfigurationChanged(final Application app, final Configuration newConfig, final boolean subProcess) {
        this.applicationBridge.onConfigurationChanged(app, newConfig);
    }

    @KeepIt
    public void onTerminate(final Application app, final boolean subProcess) {
        // Sub-processes skip shutting down the network layer, but the application bridge is still
        // told.
        if (!subProcess) {
            FusionApi.shutdown();
        }
        this.applicationBridge.onTerminate(app);
    }

    /**
     * Even a call from the main thread is queued, so the task runs after the current message
     * finishes rather than inline.
     */
    @KeepIt
    public void post(final Runnable task) {
        this.postDelayed(task, 0L);
    }

    @KeepIt
    void postDelayed(final Runnable task, final long delayMillis) {
        if (this.mainHandler != null) {
            this.mainHandler.postDelayed(task, delayMillis);
        } else {
            Log.e(Coordinator.LOG_TAG, "# >>> [F] handler is null");
        }
    }

    /**
     * Uses the main-looper handler when present, which also queues the task; the activity fallback
     * runs it at once only if the caller is already on that activity's UI thread.
     */
    @KeepIt
    void runOnMainThread(final Runnable task) {
        if (this.mainHandler != null) {
            this.mainHandler.post(task);
        } else {
            final Activity activity = this.getActivity();
            if (activity != null) {
                activity.runOnUiThread(task);
            }
        }
    }

    @KeepIt
    public void setActivityBridgeConnector(final IActivityBridgeConnector connector) {
        this.activityBridge.setConnector(connector);
    }

    @KeepIt
    public void setApplicationBridgeConnector(final IApplicationBridgeConnector connector) {
        this.applicationBridge.setConnector(connector);
    }

    @KeepIt
    public void setPlatformBridgeConnector(final IPlatformBridgeConnector connector) {
        this.platformBridge.setConnector(connector);
    }

    /**
     * Holder classes build each plugin manager on first use; class initialization makes that
     * construction happen once, even with concurrent first calls.
     */
    private static class PayPluginHolder {
        private static final PayPluginManager INSTANCE;

        static {
            INSTANCE = new PayPluginManager();
        }
    }

    private static class UserPluginHolder {
        private static final UserPluginManager INSTANCE;

        static {
            INSTANCE = new UserPluginManager();
        }
    }

    /**
     * Initialized on the first getInstance call, which runs the private constructor exactly once.
     */
    private static class InstanceHolder {
        private static final Coordinator INSTANCE;

        static {
            INSTANCE = new Coordinator();
        }
    }
}
