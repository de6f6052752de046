/*
 * Turns server JSON into queued notice descriptions and shows them one at a time as NoticeDialogs
 * on the main thread. It also reports each close back to the server. parsePlacards builds the
 * list, and startRound stores it as a concurrent queue keyed by a round number. After that,
 * scheduleShowNext and showNext form a chain: each dialog's dismissal schedules the next one. When
 * the queue is empty, missing or has no activity, finishRound drops the queue and fires the
 * round's listener once. URL-type dialogs get a JavaScript bridge that can read the placard JSON,
 * close the dialog, end the app's processes or make API calls through sendRequest.
 */
package com.cyvenor.fusion.placard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;

import com.android.helix.callback.CompletionHandler;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.TypeConverter;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkConfig;
import com.cyvenor.fusion.network.NetworkHelper;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.ApiRequest;
import com.cyvenor.fusion.network.response.ApiResponse;
import com.cyvenor.fusion.widget.NoticeDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlacardManager {
    private static final String logTag = PlacardManager.class.getSimpleName();

    /**
     * API请求类型编号
     */
    public static final int setStatusRequestCode = NetworkHelper.generateRequestId();
    /**
     * Both codes are registered with OkHttpCallCanceler next to each call's sequence number, so
     * bridge calls and close reports can be told apart.
     */
    public static final int bridgeRequestCode = NetworkHelper.generateRequestId();
    // API请求序号计数器
    static AtomicInteger sequenceCounter = new AtomicInteger(0);

    /**
     * 获取请求序号
     * @return 下一个请求序号
     */
    public static int nextSequenceNumber() {
        // If the counter sits at Integer.MAX_VALUE it is reset to 0 and 0 is returned. Otherwise
        // the current value is returned and the counter moves up by one: 5 gives 5 and leaves 6.
        return sequenceCounter.compareAndSet(Integer.MAX_VALUE, 0)
                ? sequenceCounter.get() : sequenceCounter.getAndIncrement();
    }

    /**
     * Exposed to a URL dialog's page under the name "n". It holds the manager and the dialog only
     * weakly, so every method must allow for either having been collected.
     */
    private static final class PlacardJsBridge {
        private static final String bridgeLogTag = PlacardJsBridge.class.getSimpleName();
        // 管理组件的弱引用对象
        public WeakReference<PlacardManager> managerRef = new WeakReference<>(null);
        // NoticeDialog弱引用对象
        private WeakReference<NoticeDialog> widgetRef = new WeakReference<>(null);

        public PlacardJsBridge(PlacardManager manager, NoticeDialog widget) {
            super();
            managerRef = new WeakReference<>(manager);
            widgetRef = new WeakReference<>(widget);
        }

        /**
         * Flattens one level of a JSON object into string pairs for request parameters. Only
         * String, Integer and Long values are kept: {"a":"x","b":3,"c":true} gives {a=x, b=3}. Any
         * JSONException makes the whole result null, which sendRequest treats as having no extra
         * parameters.
         */
        private Map<String, String> toStringMap(JSONObject jsonObject) {
            if (jsonObject == null) {
                return null;
            }

            try {
                Map<String, String> map = new HashMap<>();
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof String) {
                        map.put(key, (String) value);
                    } else if (value instanceof Integer) {
                        map.put(key, "" + value);
                    } else if (value instanceof Long) {
                        map.put(key, "" + value);
                    }
                }
                return map;
            } catch (JSONException e) {
                return null;
            }
        }

        @JavascriptInterface
        public String getWidgetContent(Object object) {
            NoticeDialog widget = widgetRef.get();
            return widget != null
                    ? StringUtils.filterString(widget.getTag(), "{}") : "{}";
        }

        @JavascriptInterface
        public void killApp(Object object) throws JSONException {
            ProcessHelper.killAppProcesses();
        }

        @JavascriptInterface
        public void closeWidget(Object object) throws JSONException {
            NoticeDialog widget = widgetRef.get();
            if (widget != null) {
                widget.dismissDelayed();
            }
        }

        @JavascriptInterface
        public void requestJson(Object object, final CompletionHandler<String> callback)
                throws JSONException {
            JSONObject request = (JSONObject) object;
            final PlacardManager manager = managerRef.get();
            if (manager == null) {
                // 回调客户端
                callback.onResult("");
                return;
            }

            // HTTP(S)连接地址
            String url = request.getString("url");
            // A path without an http or https scheme is treated as relative and expanded by
            // NetworkConfig.buildUrl. A full URL is used as given.
            if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                url = NetworkConfig.buildUrl(url);
            }
            // 附加参数表
            Map<String, String> parameters = toStringMap(request.optJSONObject("parameters"));
            // 生成API请求序号
            final int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
            // Registering the number under bridgeRequestCode before sending lets the canceler
            // track the call. Each outcome in sendRequest removes it again.
            OkHttpCallCanceler.getInstance().addSequenceNumber(sequenceNumber, bridgeRequestCode);
            manager.sendRequest(sequenceNumber, url, parameters, new RequestCallback() {
                // A text counts as JSON only if it parses as a JSON object. Arrays, plain words
                // and "" all fail and give false.
                private boolean isJson(String text) {
                    try {
                        JSONObject json = new JSONObject(text);
                        return json != null;
                    } catch (JSONException e) {
                        return false;
                    }
                }

                // Builds {"code":"<status>","msg":...,"data":...} with the code as a string. For
                // example, status 200 with data {"a":1} embeds data as a nested object, while data
                // "ok" stays a string.
                private void respond(int statusCode, String message, String data) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", "" + statusCode);
                        json.put("msg", message);
                        if (!isJson(data)) {
                            json.put("data", data);
                        } else {
                            json.put("data", new JSONObject(data));
                        }
                        // 回调客户端
                        callback.onResult(json.toString());
                    } catch (Exception e) {
                        // 回调空字符串
                        callback.onResult("");
                    }
                }

                @Override
                public void onError(int what, int statusCode, String message) {
                    // Errors carry no body, so data is "". isJson then rejects it and the page
                    // gets "data":"".
                    respond(statusCode, message, "");
                }

                @Override
                public void onSuccess(int statusCode, String message, String data) {
                    respond(statusCode, message, data);
                }
            });
        }
    }

    /**
     * 请求响应回调接口
     */
    public interface RequestCallback {
        /**
         * API调用成功
         * @param statusCode 状态码
         * @param message 状态文本
         * @param data 正文
         */
        void onSuccess(int statusCode, String message, String data);

        /**
         * API调用异常
         * @param what 错误类型
         * @param code 状态码
         * @param message 状态文本
         */
        void onError(int what, int code, String message);
    }

    /**
     * 一轮浮窗显示结束时触发的回调函数
     */
    public interface RoundEndListener {
        /**
         * 一轮浮窗显示结束时触发
         * @param round 异步回调请求的序号
         */
        void onRoundEnd(int round);
    }

    private PlacardManager() {
        super();
    }

    /**
     * 静态内部类
     */
    private static class SingletonHolder {
        /**
         * Created on first call to getInstance, when the holder class is loaded. JVM class
         * initialisation makes this happen only once, even across threads.
         */
        private static final PlacardManager instance = new PlacardManager();
    }

    /**
     * 静态内部类单例
     * @return 单例对象实例
     */
    public static PlacardManager getInstance() {
        return PlacardManager.SingletonHolder.instance;
    }

    // 消息处理器
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    // 当前打开的activity
    private WeakReference<Activity> activityRef = new WeakReference<>(null);
    // 各当前显示浮窗请求的缓存队列
    private ConcurrentHashMap<Integer, ConcurrentLinkedQueue<PlacardStyle>> pendingQueues
            = new ConcurrentHashMap<>();
    // 回调表
    private ConcurrentHashMap<Integer, RoundEndListener> roundEndListeners
            = new ConcurrentHashMap<>();

    /**
     * Builds a mode-2 NoticeDialog that loads placard.url and carries placard.content as its tag.
     * Size is the screen size times the ratios: 1080 px wide at a 0.8 ratio gives 864. When no
     * popup style was parsed, the ratios stay 0.0 and 0 is passed.
     */
    private NoticeDialog buildUrlPlacard(Activity activity, UrlPlacard placard) {
        // 分辨率信息
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(activity,
                placard.placardId, 2)
                .setTitle(placard.title)
                .setSubtitle(placard.url)
                .setLegacyText(placard.shadowColor)
                .setBorderColor(placard.borderColor)
                .setBackgroundColor(placard.backgroundColor)
                .setCornerRadius(placard.backgroundRadius)
                .setTag(placard.content)
                .setWidth((int) (displayMetrics.widthPixels * placard.widthRatio))
                .setHeight((int) (displayMetrics.heightPixels * placard.heightRatio));

        NoticeDialog alert = builder.build();
        if (alert != null) {
            // The bridge is attached only to URL dialogs, and only when the builder returned a
            // dialog.
            alert.addJavascriptObject(new PlacardJsBridge(this, alert), "n");
        }

        return alert;
    }

    /**
     * Builds a mode-1 NoticeDialog from a DialogPlacard. Note the mapping: titleColor goes to
     * setContentColor, textColor to setContentLinkColor, shadowColor to setLegacyText and
     * checkBoxPadding to setCheckStrokeWidth. Size uses the same screen-ratio rule as
     * buildUrlPlacard.
     */
    private NoticeDialog buildDialogPlacard(Activity activity, DialogPlacard placard) {
        // 分辨率信息
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

        NoticeDialog.NoticeDialogBuilder builder = new NoticeDialog.NoticeDialogBuilder(activity,
                placard.placardId, 1)
                .setTitle(placard.title)
                .setContentColor(placard.titleColor)
                .setContent(placard.content)
                .setContentLinkColor(placard.textColor)
                .setLegacyText(placard.shadowColor)
                .setBorderColor(placard.borderColor)
                .setBackgroundColor(placard.backgroundColor)
                .setCornerRadius(placard.backgroundRadius)
                .setConfirmText(placard.confirmTitle)
                .setConfirmTextColor(placard.confirmTextColor)
                .setConfirmBackgroundColor(placard.confirmBackgroundColor)
                .setConfirmVisibility(placard.confirmVisibility)
                .setExitText(placard.exitTitle)
                .setExitTextColor(placard.exitTextColor)
                .setExitBackgroundColor(placard.exitBackgroundColor)
                .setExitVisibility(placard.exitVisibility)
                .setDoNotPromptVisibility(placard.rememberVisibility)
                .setCheckBoxCheckedColor(placard.checkedColor)
                .setCheckBoxUncheckedColor(placard.checkBoxBorderColor)
                .setCheckStrokeWidth(placard.checkBoxPadding)
                .setDoNotPromptChecked(placard.rememberChecked)
                .setDoNotPromptText(placard.rememberTitle)
                .setDoNotPromptTextColor(placard.rememberTextColor)
                .setWidth((int) (displayMetrics.widthPixels * placard.widthRatio))
                .setHeight((int) (displayMetrics.heightPixels * placard.heightRatio));

        return builder.build();
    }

    /**
     * 解析并生成队列
     * @param json JSONObject包含多条待解析的浮窗
     * @return LinkedList列表
     */
    public static LinkedList<PlacardStyle> parsePlacards(JSONObject json) {
        // Always returns a list and never null. Bad input gives an empty list instead of an
        // exception.
        LinkedList<PlacardStyle> result = new LinkedList<>();
        if (json == null) {
            return result;
        }

        JSONArray placards = json.optJSONArray("placards");
        if (placards == null || placards.length() <= 0) {
            return result;
        }

        // Base address for URL placards. If it is missing it is "", so id 42 yields just "?id=42".
        String placardUrl = json.optString("placardUrl", "");
        for (int i = 0; i < placards.length(); i++) {
            Object placard = placards.opt(i);
            // Entries that are not objects, or that lack a non-negative contentType and id, are
            // skipped silently, so one bad entry does not stop the rest.
            if (placard == null || !(placard instanceof JSONObject)) {
                continue;
            }

            int contentType = ((JSONObject) placard).optInt("contentType", -1);
            if (contentType <= -1) {
                continue;
            }

            // 浮窗ID编号值
            long id = ((JSONObject) placard).optLong("id", -1);
            if (id <= -1) {
                continue;
            }

            // contentType 1 becomes a DialogPlacard and 2 becomes a UrlPlacard. Any other value is
            // dropped.
            switch (contentType) {
                case 1: {
                    DialogPlacard dialog = new DialogPlacard()
                            .setPlacardId("" + id)
                            .setTitle(((JSONObject) placard).optString("title", ""))
                            .setContent(((JSONObject) placard).optString("content", ""));
                    // 默认仅显示确认按钮
                    dialog.setConfirmVisibility(View.VISIBLE);
                    dialog.setRememberVisibility(View.GONE);
                    // 弹窗内容样式
                    JSONObject popup = ((JSONObject) placard).optJSONObject("popup");
                    if (popup != null) {
                        applyStyle(dialog, popup);
                        dialog.setTitleColor(popup.optString("titleColor", ""));
                        dialog.setTextColor(popup.optString("textColor", ""));
                    }
                    // 底部按钮
                    JSONObject buttons = ((JSONObject) placard).optJSONObject("buttons");
                    if (buttons != null) {
                        JSONObject confirm = buttons.optJSONObject("confirm");
                        JSONObject exit = buttons.optJSONObject("exit");
                        // Once either button is present, each button is shown only if its own
                        // object exists: only "exit" hides confirm. With neither present, confirm
                        // stays visible and exit stays GONE.
                        if (confirm != null || exit != null) {
                            dialog.setConfirmVisibility(confirm == null ? View.GONE : View.VISIBLE);
                            if (confirm != null) {
                                dialog.setConfirmTitle(confirm.optString("title", ""));
                                dialog.setConfirmTextColor(confirm.optString("textColor", ""));
                                dialog.setConfirmBackgroundColor(confirm.optString("backgroundColor", ""));
                            }

                            dialog.setExitVisibility(exit == null ? View.GONE : View.VISIBLE);
                            if (exit != null) {
                                dialog.setExitTitle(exit.optString("title", ""));
                                dialog.setExitTextColor(exit.optString("textColor", ""));
                                dialog.setExitBackgroundColor(exit.optString("backgroundColor", ""));
                            }
                        }
                    }
                    // 不再提示
                    JSONObject rememberBar = ((JSONObject) placard).optJSONObject("rememberBar");
                    if (rememberBar != null) {
                        dialog.setRememberTitle(rememberBar.optString("title", ""));
                        dialog.setRememberTextColor(rememberBar.optString("textColor", ""));
                        dialog.setCheckedColor(rememberBar.optString("checkedColor", ""));
                        dialog.setCheckBoxBorderColor(rememberBar.optString("checkBoxBorderColor", ""));
                        // 不再提示的复选框状态
                        int checkbox = rememberBar.optInt("type", 0);
                        // rememberBar.type is a bit set: 1 shows the row and 2 pre-checks it. So 3
                        // gives a visible, checked row, and 2 gives a checked but hidden row.
                        boolean visible = (checkbox & 0x0001) != 0;
                        boolean checked = (checkbox & 0x0002) != 0;
                        dialog.setRememberChecked(checked);
                        dialog.setRememberVisibility(visible ? View.VISIBLE : View.GONE);
                    }

                    result.add(dialog);
                    break;
                }
                case 2: {
                    // The whole placard JSON becomes the dialog tag, which the page reads back
                    // through getWidgetContent.
                    String content = placard.toString();
                    UrlPlacard url = new UrlPlacard()
                            .setPlacardId("" + id)
                            .setTitle(((JSONObject) placard).optString("title", ""))
                            .setUrl(placardUrl + "?id=" + id)
                            .setContent(content);
                    // 弹窗内容样式
                    JSONObject popup = ((JSONObject) placard).optJSONObject("popup");
                    if (popup != null) {
                        applyStyle(url, popup);
                    }

                    result.add(url);
                    break;
                }
                default:
                    break;
            }
        }

        return result;
    }

    /**
     * Copies the shared frame style from a "popup" object. Missing colors become "" and a missing
     * radius becomes 0.
     */
    private static void applyStyle(PlacardStyle placard, JSONObject style) {
        placard.setShadowColor(style.optString("shadowColor", ""));
        placard.setBorderColor(style.optString("borderColor", ""));
        placard.setBackgroundColor(style.optString("backgroundColor", ""));
        placard.setBackgroundRadius(style.optInt("backgroundRadius", 0));

        String width = style.optString("width", "");
        String height = style.optString("height", "");
        // width and height are read as strings and parsed as float screen fractions. "0.8" gives
        // 0.8, and a missing or unparsable value gives 0.0.
        placard.setWidthRatio(TypeConverter.toFloat(width, 0.0F));
        placard.setHeightRatio(TypeConverter.toFloat(height, 0.0F));
        Log.i(logTag, "# >>> [NOTICE] id: " + placard.placardId
                + ", width: " + width + ", height: " + height);
    }

    /**
     * 发送请求
     * @param request 请求序号
     * @param path 请求地址
     * @param parameters 请求参数，可以为空
     * @param callback 响应回调，可以为空
     */
    private void sendRequest(int request, String path, Map<String, String> parameters,
                             final RequestCallback callback) {
        // Every request carries the app id, key and channel from MangoMiddleware plus a "ukey"
        // parameter, and then any caller parameters.
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setPath(path);
        apiRequest.setAppId(MangoMiddleware.getInstance().getAppId());
        apiRequest.setAppKey(MangoMiddleware.getInstance().getAppKey());
        apiRequest.setChannelId(MangoMiddleware.getInstance().getChannelId());

        HashMap<String, String> map = new HashMap<>();
        if (MangoMiddleware.getInstance().getUniqueId(map)) {
            // Takes the ukey from the map filled by getUniqueId under that fixed key. It sends ""
            // when getUniqueId returns false.
            apiRequest.addParam("ukey", map.get("4d794d22aa2eae108c045d9fbcb1de0e"));
        } else {
            apiRequest.addParam("ukey", "");
        }

        if (parameters != null && parameters.size() > 0) {
            for (Map.Entry<String, String> entry : parameters.entrySet()) {
                apiRequest.addParam(entry.getKey(), entry.getValue());
            }
        }

        NetworkConfig.send(request, apiRequest, new NetworkListener() {
            public void onSuccess(int what, ApiResponse response, Bundle data) {
                // Every outcome first removes the sequence number from OkHttpCallCanceler, and
                // only then calls the optional callback.
                OkHttpCallCanceler.getInstance().removeSequenceNumber(what);
                if (callback != null) {
                    callback.onSuccess(response.getCode(), response.getMsg(), response.getData());
                }
            }

            @Override
            public void onBusinessException(int what, int statusCode, String message, Bundle data) {
                // Here message is parsed as a JSON body for "code" and "msg". If parsing fails the
                // callback gets -1 and "". The HTTP status is passed in the callback's "what"
                // position.
                OkHttpCallCanceler.getInstance().removeSequenceNumber(what);
                if (callback != null) {
                    int code = -1;
                    String msg = "";
                    try {
                        JSONObject json = new JSONObject(message);
                        code = json.optInt("code", -1);
                        msg = json.optString("msg", "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.onError(statusCode, code, msg);
                }
            }

            @Override
            public void onError(int what, int statusCode, String message, Bundle data) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(what);
                if (callback != null) {
                    // Network failures pass 0 as "what" and an empty message, so callers can tell
                    // them apart from business errors.
                    callback.onError(0, statusCode, "");
                }
            }

            @Override
            public void onFinish(int what, Object body, Bundle data) {
                // Routes completion through the same success path, which casts the body to
                // ApiResponse.
                onSuccess(what, (ApiResponse) body, data);
            }
        });
    }

    /**
     * 关闭浮窗后上报状态
     * @param placardId 浮窗Id
     * @param remember 不再提示
     */
    private void reportClose(String placardId, int remember) {
        // remember is the dismissal type from NoticeDialog. Only values of 0 or above are logged
        // as a "do not prompt" choice, but the value is sent either way.
        if (remember >= 0) {
            Log.i(logTag, "# >>> [NOTICE] report close, do not prompt again: " + remember);
        } else {
            Log.i(logTag, "# >>> [NOTICE] report close");
        }

        int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequenceNumber, setStatusRequestCode);
        String url = NetworkConfig.buildUrl("fusion/sdk/placard/setStatus");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("placardId", placardId);
        parameters.put("remember", "" + remember);

        // The close report is sent without waiting for its result, and both outcomes are ignored.
        // A failed report does not affect the round.
        sendRequest(sequenceNumber, url, parameters, new RequestCallback() {
            @Override
            public void onSuccess(int statusCode, String message, String data) {
                // Do Nothing
            }

            @Override
            public void onError(int what, int code, String message) {
                // Do Nothing
            }
        });
    }

    /**
     * 等待10ms再显示下一条浮窗
     * @param round 异步回调请求的序号
     */
    private void scheduleShowNext(final int round) {
        // Every step of a round goes through this 10 ms main-thread delay, so showNext never runs
        // inside the dialog callback that triggered it.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showNext(round);
            }
        }, 10);
    }

    /**
     * 完成显示并回调
     * @param round 异步回调请求的序号
     */
    private void finishRound(int round) {
        Log.i(logTag, "# >>> [NOTICE] end of round: " + round);
        // Removing the queue and then the listener ends the round. remove returns the listener
        // only once, so onRoundEnd fires at most once per round.
        this.pendingQueues.remove(round);

        // 若注册了回调，则触发
        RoundEndListener listener = this.roundEndListeners.remove(round);
        if (listener != null) {
            listener.onRoundEnd(round);
        }
    }

    /**
     * 显示下一条浮窗
     * @param round 异步回调请求的序号
     */
    private void showNext(final int round) {
        // 获取队列
        ConcurrentLinkedQueue<PlacardStyle> queue = this.pendingQueues.get(round);
        // Three cases end the round: no queue (already finished or never started), an empty queue,
        // or a collected activity. In the last case, any placards still queued are discarded.
        if (queue == null) {
            finishRound(round);
            return;
        }

        // 取出队首元素
        PlacardStyle placard = queue.poll();
        if (placard == null) {
            finishRound(round);
            return;
        }

        // 获取当前显示的activity
        Activity activity = activityRef.get();
        if (activity == null) {
            finishRound(round);
            return;
        }

        // A placard of another type, or a builder that returns null, is skipped. The chain then
        // moves straight to the next entry.
        NoticeDialog alert = null;
        if (placard instanceof UrlPlacard) {
            alert = buildUrlPlacard(activity, (UrlPlacard) placard);
        } else if (placard instanceof DialogPlacard) {
            alert = buildDialogPlacard(activity, (DialogPlacard) placard);
        }

        if (alert != null) {
            alert.setCallback(new NoticeDialog.NoticeCallback() {
                @Override
                public void onShow(String tag) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }

                @Override
                public void onDismiss(String tag, int status, int type) {
                    // 上报服务器
                    if (status == 1) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                reportClose(tag, type);
                            }
                        });
                    }

                    scheduleShowNext(round);
                }
            });
            alert.show();
        } else {
            scheduleShowNext(round);
        }
    }

    /**
     * 开始显示一轮浮窗
     * @param activity 显示浮窗的activity
     * @param round 异步回调请求的序号
     * @param queue 浮窗列队
     * @param listener 回调
     */
    public void startRound(Activity activity, int round, LinkedList<PlacardStyle> queue,
                           RoundEndListener listener) {
        // 当前显示的activity
        activityRef = new WeakReference<>(activity);
        // 注册回调
        if (listener != null) {
            roundEndListeners.put(round, listener);
        }

        // 浮窗队列
        ConcurrentLinkedQueue<PlacardStyle> pending = new ConcurrentLinkedQueue<>(queue);
        pendingQueues.put(round, pending);

        // 开始显示
        scheduleShowNext(round);
    }
}
