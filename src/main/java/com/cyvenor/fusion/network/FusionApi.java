/*
 * Sends the SDK's server requests: a real-name check, a config fetch, order creation, behavior,
 * device and online reports, an extension post, and one GET that carries no sign. Each is a static
 * method that takes a sequence number, a parameter object and an optional NetworkListener. The
 * signed POSTs start from a map filled by NetworkRequestHelper.addCommonParams and add their own
 * fields. They then add a "sign" computed over the whole map with the app key, and post the map
 * through OkHttpClient.send. Each new okhttp Call is registered under the sequence number with the
 * OkHttpCallCanceler singleton. The response goes to a request-specific parser callback, whose
 * DisposeDataListener casts the result and forwards success, transport failure or business error
 * to the listener, with the sequence number and an extra Bundle.
 */
package com.cyvenor.fusion.network;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.common.okhttp.OkHttpClient;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.fusion.common.okhttp.request.CommonRequest;
import com.cyvenor.fusion.common.okhttp.request.RequestParams;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.callback.ConfigCallback;
import com.cyvenor.fusion.network.callback.LoginCallback;
import com.cyvenor.fusion.network.parser.CertificationCallback;
import com.cyvenor.fusion.network.parser.PayOrderCallback;
import com.cyvenor.fusion.network.parser.RawResponseCallback;
import com.cyvenor.fusion.network.parser.SimpleDataCallback;
import com.cyvenor.fusion.network.parser.SimpleResultCallback;
import com.cyvenor.fusion.network.parser.SimpleStatusCallback;
import com.cyvenor.fusion.network.request.GetRequestParams;
import com.cyvenor.fusion.network.request.OrderInfo;
import com.cyvenor.fusion.network.request.GameBehaviorParams;
import com.cyvenor.fusion.network.request.ExtendedRequestParams;
import com.cyvenor.fusion.network.request.OnlineParams;
import com.cyvenor.fusion.network.request.ExtensionParams;
import com.cyvenor.fusion.network.request.RequestConfig;
import com.cyvenor.fusion.network.request.RequestMeta;
import com.cyvenor.fusion.network.response.AccountInfo;
import com.cyvenor.fusion.network.response.BaseEntity;
import com.cyvenor.fusion.network.response.CertificationEntity;
import com.cyvenor.fusion.network.response.RechargeEntity;
import com.cyvenor.fusion.network.response.SimpleEntity;
import com.cyvenor.fusion.network.response.StatusEntity;
import com.cyvenor.fusion.network.response.TokenEntity;
import com.cyvenor.fusion.network.response.VideoInfoEntity;

import java.util.HashMap;

import okhttp3.Call;

/**
 * Holds only static entry points. The group constants below copy values whose unqualified names
 * resolve to members inherited from NetworkRequestHelper, and they expose those values under
 * FusionApi's own names.
 */
public class FusionApi extends NetworkRequestHelper {
    // The cancel groups of the callers: init config, login token, game-behavior reports and event
    // reports. onlineReportGroup (online) and payOrderGroup (order) are used by their own names.
    public static final int INIT_CONFIG = initConfigGroup;
    public static final int LOGIN_TOKEN = loginTokenGroup;
    public static final int REPORT_GAME_BEHAVIOR = gameBehaviorGroup;
    public static final int REPORT_EVENT = eventReportGroup;

    /**
     * 实名认证查询接口
     */
    public static void checkRealName(final int seqNo, RequestMeta certificationParams, final NetworkListener<CertificationEntity> callback) {
        // buildUrl derives the endpoint from this relative path. sendGetRequest, reportDeviceInfo
        // and postExtension instead use a URL taken whole from their parameter object.
        String url = NetworkRequestHelper.buildUrl("fusion/sdk/user/checkRealName");
        // A raw HashMap, so the common parameters and values of any type share one map. The same
        // map feeds both the signature and the request body.
        HashMap params = new HashMap<>();
        NetworkRequestHelper.addCommonParams(params);
        // The "" + prefix turns any getter value into a String. An int becomes its decimal text,
        // and a null object becomes the text "null" rather than a missing field.
        params.put("appId", "" + certificationParams.getAppId());
        params.put("channelId", "" + certificationParams.getChannelId());
        // ukey and extension go through StringUtils.filterString with an empty default instead of
        // the "" + conversion used for the ids.
        params.put("ukey", StringUtils.filterString(certificationParams.getUkey(), ""));
        params.put("extension", StringUtils.filterString(certificationParams.getExtension(), ""));
        // Every parameter must be in the map before this line so that it is covered by the sign.
        // The secret goes only into the second argument as "key=" plus getAppKey(), which is never put
        // into params, so it is not sent as a field.
        params.put("sign", "" + NetworkRequestHelper.createSignature(params, "key=" + certificationParams.getAppKey(), ""));
        // RequestParams is built only after "sign" is in the map, so the body sent is the same map
        // the signature was computed over.
        RequestParams requestParams = new RequestParams(params);
        // OkHttpClient.send takes three things: the POST request, a hook that receives the new
        // okhttp Call, and the response callback that parses the body.
        OkHttpClient.send(CommonRequest.createPostRequest(url, requestParams), new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                // Registers the call under seqNo with the shared canceler. The same seqNo is given
                // to CertificationCallback and reaches the listener through getSequenceNumber().
                OkHttpCallCanceler.getInstance().associationCall(seqNo, call);
            }
        }, new CertificationCallback(seqNo, certificationParams.getExtras(), new DisposeDataHandle(new DisposeDataListener() {

            // The listener receives the extra read from the callback object, which was built with
            // certificationParams.getExtras(). The caller's Bundle therefore travels alongside the
            // parsed entity.
            public void handleSuccess(CertificationCallback mgtvResponse, CertificationEntity entity) {
                // A null listener is accepted: each handler in this method checks for it, and the
                // outcome is then dropped.
                if (callback != null)
                    callback.onFinish(mgtvResponse.getSequenceNumber(), entity, mgtvResponse.getExtra());
            }

            // Transport-level outcome: the listener gets the OkHttpException's code and message
            // rather than the exception object.
            public void handleFailure(CertificationCallback mgtvResponse, OkHttpException exception) {
                if (callback != null)
                    callback.onError(mgtvResponse.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), mgtvResponse.getExtra());
            }

            // An outcome the parser classes as a business error. Its code and msg go to the
            // listener unchanged.
            public void handleBusinessResult(CertificationCallback mgtvResponse, int code, String msg) {

                if (callback != null)
                    callback.onBusinessException(mgtvResponse.getSequenceNumber(), code, msg, mgtvResponse.getExtra());
            }

            // The three overrides are what DisposeDataHandle's listener interface requires. Each
            // one casts the generic CommonCallback back to CertificationCallback, so that the
            // typed handlers can read getSequenceNumber() and getExtra(). Any other CommonCallback
            // subtype would throw ClassCastException here.
            @Override
            public void onBusinessException(CommonCallback commonCallback, int code, String msg) {
                handleBusinessResult((CertificationCallback) commonCallback, code, msg);
            }

            @Override
            public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                handleFailure((CertificationCallback) commonCallback, exception);
            }

            @Override
            public void onSuccess(CommonCallback commonCallback, Object result) {
                // A null result passes the cast and reaches the listener as null. A result of
                // another type throws ClassCastException.
                handleSuccess((CertificationCallback) commonCallback, (CertificationEntity) result);
            }
        })));
    }

    /**
     * 获取sdk配置信息
     */
    public static void initConfig(final int seqNo, RequestConfig requestSdkConfig, final NetworkListener<AccountInfo> callback) {
        // Same pattern as checkRealName, with a different endpoint, parser and entity type.
        String url = NetworkRequestHelper.buildUrl("fusion/sdk/init/config");
        HashMap params = new HashMap<>();
        NetworkRequestHelper.addCommonParams(params);
        params.put("appId", "" + requestSdkConfig.getAppId());
        params.put("channelId", "" + requestSdkConfig.getChannelId());
        // platformInitializeExtension is the only field this request adds besides appId and
        // channelId. No ukey is sent.
        params.put("platformInitializeExtension", StringUtils.filterString(requestSdkConfig.getPlatformInitializeExtension(), ""));
        // The sign covers the common parameters plus the three fields above, and the key string is
        // built from requestSdkConfig.getAppKey().
        params.put("sign", "" + NetworkRequestHelper.createSignature(params, "key=" + requestSdkConfig.getAppKey(), ""));
        RequestParams requestParams = new RequestParams(params);
        OkHttpClient.send(CommonRequest.createPostRequest(url, requestParams), new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                // Registers the call under seqNo so that it can be found by the same number as
                // this request.
                OkHttpCallCanceler.getInstance().associationCall(seqNo, call);
            }
        }, new ConfigCallback(seqNo, null, new DisposeDataHandle(new DisposeDataListener() {

            // ConfigCallback was constructed with a null extra. Whatever getExtra() returns on
            // this path does not come from the caller.
            public void handleSuccess(ConfigCallback mgtvResponse, AccountInfo entity) {
                if (callback != null)
                    callback.onFinish(mgtvResponse.getSequenceNumber(), entity, mgtvResponse.getExtra());
            }

            public void handleFailure(ConfigCallback mgtvResponse, OkHttpException exception) {
                if (callback != null)
                    callback.onError(mgtvResponse.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), mgtvResponse.getExtra());
            }

            // The business status and message go to the listener as the parser produced them.
            public void handleBusinessResult(ConfigCallback mgtvResponse, int status, String msg) {

                if (callback != null)
                    callback.onBusinessException(mgtvResponse.getSequenceNumber(), status, msg, mgtvResponse.getExtra());
            }

            @Override
            public void onBusinessException(CommonCallback commonCallback, int status, String msg) {
                handleBusinessResult((ConfigCallback) commonCallback, status, msg);
            }

            @Override
            public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                handleFailure((ConfigCallback) commonCallback, exception);
            }

            @Override
            public void onSuccess(CommonCallback commonCallback, Object result) {
                // The parsed result is cast to AccountInfo. A mismatched type throws
                // ClassCastException before the listener is reached.
                handleSuccess((ConfigCallback) commonCallback, (AccountInfo) result);
            }
        })));
    }

    /**
     * 发送GET请求，可带Referer请求头
     */
    public static void sendGetRequest(final int seqNo, GetRequestParams getParams, final NetworkListener<TokenEntity> callback) {
        // The URL is used as given. No common parameters and no sign are added, and the parameter
        // map passed on is empty.
        String url = getParams.getUrl();
        HashMap<String, String> headers = new HashMap<>();
        // TextUtils.isEmpty treats null and "" alike, so either one leaves the header map empty
        // and no Referer is sent.
        if (!TextUtils.isEmpty(getParams.getReferer())) {
            headers.put("Referer", getParams.getReferer());
        }
        HashMap<String, String> params = new HashMap<>();
        // An exception thrown while building or dispatching the request is printed here and not
        // rethrown, and the listener gets no call for it.
        try {
            RequestParams requestParams = new RequestParams(params);
            OkHttpClient.send(CommonRequest.createGetRequest(url, headers, requestParams), new OkHttpClient.IOkHttpClient() {
                @Override
                public void onNewCall(Call call) {
                    // The call is registered under seqNo exactly as in the signed requests.
                    OkHttpCallCanceler.getInstance().associationCall(seqNo, call);
                }
            }, new RawResponseCallback(seqNo, getParams.getExtras(), new DisposeDataHandle(new DisposeDataListener() {
                // RawResponseCallback's result is cast to TokenEntity and passed to the listener
                // with the extra from getParams.getExtras().
                public void handleSuccess(RawResponseCallback mgtvResponse, TokenEntity entity) {
                    if (callback != null)
                        callback.onFinish(mgtvResponse.getSequenceNumber(), entity, mgtvResponse.getExtra());
                }

                // Transport failures reach the listener as code and message, as in the other
                // requests.
                public void handleFailure(RawResponseCallback mgtvResponse, OkHttpException exception) {
                    if (callback != null)
                        callback.onError(mgtvResponse.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), mgtvResponse.getExtra());
                }

                public void handleBusinessResult(RawResponseCallback mgtvResponse, int status, String msg) {

                }

                @Override
                public void onBusinessException(CommonCallback commonCallback, int status, String msg) {
                    handleBusinessResult((RawResponseCallback) commonCallback, status, msg);
                }

                @Override
                public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                    // The cast to RawResponseCallback matches the callback object created for this
                    // request.
                    handleFailure((RawResponseCallback) commonCallback, exception);
                }

                @Override
                public void onSuccess(CommonCallback commonCallback, Object result) {
                    handleSuccess((RawResponseCallback) commonCallback, (TokenEntity) result);
                }
            })));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 生成平台订单接口
     */
    public static void createOrder(final int seqNo, OrderInfo orderInfo, final NetworkListener<VideoInfoEntity> callback) {
        // Builds the order-creation endpoint. The extra for this request comes from a Bundle made
        // below instead of from the parameter object.
        String url = NetworkRequestHelper.buildUrl("fusion/sdk/order/create");
        HashMap params = new HashMap<>();
        NetworkRequestHelper.addCommonParams(params);
        params.put("appId", "" + orderInfo.getAppId());
        params.put("channelId", "" + orderInfo.getChannelId());
        // cpOrderId carries orderInfo.getOrderId(), and ukey carries getUniqueId().
        params.put("cpOrderId", "" + orderInfo.getOrderId());
        params.put("ukey", StringUtils.filterString(orderInfo.getUniqueId(), ""));
        params.put("currency", "" + orderInfo.getCurrency());
        params.put("extension", "" + orderInfo.getExtension());
        params.put("money", "" + orderInfo.getPrice());
        params.put("roleId", "" + orderInfo.getRoleId());
        params.put("roleName", "" + orderInfo.getRoleName());
        // roleLevel, roleVipLevel, roleBalance and signParam go in as returned, without the "" +
        // conversion. They keep the getters' type, and a null value stays null in the map.
        params.put("roleLevel", orderInfo.getRoleLevel());
        params.put("roleVipLevel", orderInfo.getRoleVipLevel());
        params.put("roleBalance", orderInfo.getRoleBalance());
        params.put("serverId", "" + orderInfo.getServerId());
        params.put("serverName", "" + orderInfo.getServerName());
        params.put("productId", "" + orderInfo.getProductId());
        params.put("productType", StringUtils.filterString(orderInfo.getProductType(), ""));
        params.put("productName", "" + orderInfo.getProductName());
        params.put("productDesc", "" + orderInfo.getProductDesc());
        params.put("notifyUrl", "" + orderInfo.getNotifyUrl());
        params.put("signParam", orderInfo.getSignature());
        // the common "time" parameter is replaced by the order's own time
        if (params.containsKey("time")) {
            params.remove("time");
            params.put("time", "" + orderInfo.getTimestamp());
        }
        // Signed last, after the time swap, with the key string built from orderInfo.getAppKey().
        params.put("sign", "" + NetworkRequestHelper.createSignature(params, "key=" + orderInfo.getAppKey(), ""));
        RequestParams requestParams = new RequestParams(params);
        // Built after the request map. No caller-supplied extras Bundle is passed for this
        // request.
        Bundle extra = new Bundle();
        // The value from orderInfo.getUniqueId() is also sent as "ukey". This Bundle carries it to the
        // PayOrderCallback as its extra.
        extra.putString("4d794d22aa2eae108c045d9fbcb1de0e", orderInfo.getUniqueId());
        // The POST, the canceler hook and the PayOrderCallback follow the same sequence as the
        // other signed requests.
        OkHttpClient.send(CommonRequest.createPostRequest(url, requestParams), new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                OkHttpCallCanceler.getInstance().associationCall(seqNo, call);
            }
        }, new PayOrderCallback(seqNo, extra, new DisposeDataHandle(new DisposeDataListener() {

            // The parsed result arrives as VideoInfoEntity, together with the Bundle built above
            // as the extra.
            public void handleSuccess(PayOrderCallback mgtvResponse, VideoInfoEntity entity) {
                if (callback != null)
                    callback.onFinish(mgtvResponse.getSequenceNumber(), entity, mgtvResponse.getExtra());
            }


            public void handleFailure(PayOrderCallback mgtvResponse, OkHttpException exception) {
                if (callback != null)
                    callback.onError(mgtvResponse.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), mgtvResponse.getExtra());
            }


            // Business errors from the order endpoint are forwarded with status and msg unchanged.
            public void handleBusinessResult(PayOrderCallback mgtvResponse, int status, String msg) {

                if (callback != null)
                    callback.onBusinessException(mgtvResponse.getSequenceNumber(), status, msg, mgtvResponse.getExtra());
            }

            @Override
            public void onBusinessException(CommonCallback commonCallback, int status, String msg) {
                handleBusinessResult((PayOrderCallback) commonCallback, status, msg);
            }

            @Override
            public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                handleFailure((PayOrderCallback) commonCallback, exception);
            }

            @Override
            public void onSuccess(CommonCallback commonCallback, Object result) {
                // The result is cast to VideoInfoEntity. Another type throws ClassCastException.
                handleSuccess((PayOrderCallback) commonCallback, (VideoInfoEntity) result);
            }
        })));
    }

    /**
     * 上报游戏行为
     */
    public static void reportGameBehavior(final int seqNo, GameBehaviorParams gameBehaviorParams, final NetworkListener<SimpleEntity> callback) {
        // Builds the game-behavior endpoint. The response is parsed by SimpleStatusCallback into
        // SimpleEntity.
        String url = NetworkRequestHelper.buildUrl("fusion/sdk/gather/gameBehavior");
        HashMap params = new HashMap<>();
        NetworkRequestHelper.addCommonParams(params);
        params.put("appId", "" + gameBehaviorParams.getAppId());
        params.put("channelId", "" + gameBehaviorParams.getChannelId());
        // Here ukey comes from getSessionKey(). reportOnline uses getUserId() and checkRealName
        // uses getUkey() for the same field.
        params.put("ukey", StringUtils.filterString(gameBehaviorParams.getSessionKey(), ""));
        // bt carries the action and av the token. Both are in the map before signing, so the
        // signature covers them.
        params.put("bt", "" + gameBehaviorParams.getAction());
        params.put("av", StringUtils.filterString(gameBehaviorParams.getToken(), ""));
        Bundle originData = new Bundle();
        gameBehaviorParams.copyTo(originData);
        // The sign covers the common fields plus appId, channelId, ukey, bt and av.
        params.put("sign", "" + NetworkRequestHelper.createSignature(params, "key=" + gameBehaviorParams.getAppKey(), ""));
        RequestParams requestParams = new RequestParams(params);
        OkHttpClient.send(CommonRequest.createPostRequest(url, requestParams), new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                // The call is registered under seqNo with the shared canceler.
                OkHttpCallCanceler.getInstance().associationCall(seqNo, call);
            }
        }, new SimpleStatusCallback(seqNo, gameBehaviorParams.getExtras(), new DisposeDataHandle(new DisposeDataListener() {

            // The listener receives getExtras() from gameBehaviorParams through the callback's
            // getExtra().
            public void handleSuccess(SimpleStatusCallback mgtvResponse, SimpleEntity entity) {
                if (callback != null)
                    callback.onFinish(mgtvResponse.getSequenceNumber(), entity, mgtvResponse.getExtra());
            }

            public void handleFailure(SimpleStatusCallback mgtvResponse, OkHttpException exception) {
                if (callback != null)
                    callback.onError(mgtvResponse.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), mgtvResponse.getExtra());
            }

            // The parser's status and message go to the listener unchanged.
            public void handleBusinessResult(SimpleStatusCallback mgtvResponse, int status, String msg) {

                if (callback != null)
                    callback.onBusinessException(mgtvResponse.getSequenceNumber(), status, msg, mgtvResponse.getExtra());
            }

            @Override
            public void onBusinessException(CommonCallback commonCallback, int status, String msg) {
                handleBusinessResult((SimpleStatusCallback) commonCallback, status, msg);
            }

            @Override
            public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                handleFailure((SimpleStatusCallback) commonCallback, exception);
            }

            @Override
            public void onSuccess(CommonCallback commonCallback, Object result) {
                // The result is cast to SimpleEntity before it reaches the listener.
                handleSuccess((SimpleStatusCallback) commonCallback, (SimpleEntity) result);
            }
        })));
    }

    /**
     * 向指定地址上报参数，oaid非空且idfa为空时以oaid作为idfa
     */
    public static void reportDeviceInfo(final int seqno, ExtendedRequestParams deviceParams, final NetworkListener<StatusEntity> callback) {
        // The target URL is supplied by the caller through deviceParams.getUrl() rather than built from
        // a fixed path.
        String url = deviceParams.getUrl();
        // Starts from the common parameters like the other signed requests, so a common "idfa"
        // value, if present, is visible to the check below.
        HashMap params = new HashMap<>();
        NetworkRequestHelper.addCommonParams(params);
        params.put("appId", "" + deviceParams.getAppId());
        params.put("channelId", "" + deviceParams.getChannelId());
        // oaid is read from deviceParams' own parameters, not from the common map.
        String oaid = deviceParams.getParam("oaid");
        // oaid replaces idfa only when oaid is non-empty and the common idfa is null or empty.
        // Example: common idfa "" with oaid "X1" sends idfa "X1"; common idfa "A" stays "A"
        // whatever the oaid is.
        if (!TextUtils.isEmpty(oaid) && TextUtils.isEmpty((String) params.get("idfa"))) {
            params.remove("idfa");
            params.put("idfa", oaid);
        }
        // This runs after the idfa step and before the sign, so whatever copyTo writes into params
        // is both sent and covered by the signature.
        deviceParams.copyTo(params);
        Bundle originData = new Bundle();
        deviceParams.copyTo(originData);
        // The key passed to createSignature comes from deviceParams.getAppKey(), not getAppId(). In this
        // request getAppId() is the appId and getUrl() is the target URL.
        params.put("sign", "" + NetworkRequestHelper.createSignature(params, "key=" + deviceParams.getAppKey(), ""));
        RequestParams requestParams = new RequestParams(params);
        // The POST goes to the caller's URL, and the response is parsed by SimpleResultCallback.
        OkHttpClient.send(CommonRequest.createPostRequest(url, requestParams), new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                // This method's parameter is spelled seqno, and it is used the same way as seqNo
                // elsewhere.
                OkHttpCallCanceler.getInstance().associationCall(seqno, call);
            }
        }, new SimpleResultCallback(seqno, deviceParams.getExtras(), new DisposeDataHandle(new DisposeDataListener() {

            // The result arrives as StatusEntity, with deviceParams.getExtras() as the extra.
            public void handleSuccess(SimpleResultCallback mgtvResponse, StatusEntity entity) {
                if (callback != null)
                    callback.onFinish(mgtvResponse.getSequenceNumber(), entity, mgtvResponse.getExtra());
            }

            public void handleFailure(SimpleResultCallback mgtvResponse, OkHttpException exception) {
                if (callback != null)
                    callback.onError(mgtvResponse.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), mgtvResponse.getExtra());
            }

            // Business errors are forwarded with status and msg unchanged.
            public void handleBusinessResult(SimpleResultCallback mgtvResponse, int status, String msg) {

                if (callback != null)
                    callback.onBusinessException(mgtvResponse.getSequenceNumber(), status, msg, mgtvResponse.getExtra());
            }

            @Override
            public void onBusinessException(CommonCallback commonCallback, int status, String msg) {
                handleBusinessResult((SimpleResultCallback) commonCallback, status, msg);
            }

            @Override
            public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                handleFailure((SimpleResultCallback) commonCallback, exception);
            }

            @Override
            public void onSuccess(CommonCallback commonCallback, Object result) {
                // The result is cast to StatusEntity. Another type throws ClassCastException.
                handleSuccess((SimpleResultCallback) commonCallback, (StatusEntity) result);
            }
        })));
    }

    /**
     * 游戏上报在线接口
     */
    public static void reportOnline(final int seqNo, OnlineParams reportOnlineParams, final NetworkListener<RechargeEntity> callback) {
        // Builds the online-report endpoint. The response is parsed by SimpleDataCallback.
        String url = NetworkRequestHelper.buildUrl("fusion/sdk/gather/online");
        HashMap params = new HashMap<>();
        NetworkRequestHelper.addCommonParams(params);
        params.put("appId", "" + reportOnlineParams.getAppId());
        params.put("channelId", "" + reportOnlineParams.getChannelId());
        // ukey comes from getUserId() and av from getToken(), both through filterString with an
        // empty default.
        params.put("ukey", StringUtils.filterString(reportOnlineParams.getUserId(), ""));
        params.put("av", StringUtils.filterString(reportOnlineParams.getToken(), ""));
        // Signed after ukey and av are added, so the signature covers both.
        params.put("sign", "" + NetworkRequestHelper.createSignature(params, "key=" + reportOnlineParams.getAppKey(), ""));
        RequestParams requestParams = new RequestParams(params);
        OkHttpClient.send(CommonRequest.createPostRequest(url, requestParams), new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                // The call is registered under seqNo with the shared canceler.
                OkHttpCallCanceler.getInstance().associationCall(seqNo, call);
            }
        }, new SimpleDataCallback(seqNo, reportOnlineParams.getExtras(), new DisposeDataHandle(new DisposeDataListener() {

            // The parsed result arrives as RechargeEntity, with reportOnlineParams.getExtras() as
            // the extra.
            public void handleSuccess(SimpleDataCallback mgtvResponse, RechargeEntity entity) {
                if (callback != null)
                    callback.onFinish(mgtvResponse.getSequenceNumber(), entity, mgtvResponse.getExtra());
            }

            public void handleFailure(SimpleDataCallback mgtvResponse, OkHttpException exception) {
                if (callback != null)
                    callback.onError(mgtvResponse.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), mgtvResponse.getExtra());
            }

            // The parser's status and message go to the listener unchanged.
            public void handleBusinessResult(SimpleDataCallback mgtvResponse, int status, String msg) {

                if (callback != null)
                    callback.onBusinessException(mgtvResponse.getSequenceNumber(), status, msg, mgtvResponse.getExtra());
            }

            @Override
            public void onBusinessException(CommonCallback commonCallback, int status, String msg) {
                handleBusinessResult((SimpleDataCallback) commonCallback, status, msg);
            }

            @Override
            public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                handleFailure((SimpleDataCallback) commonCallback, exception);
            }

            @Override
            public void onSuccess(CommonCallback commonCallback, Object result) {
                // The result is cast to RechargeEntity before the listener sees it.
                handleSuccess((SimpleDataCallback) commonCallback, (RechargeEntity) result);
            }
        })));
    }

    /**
     * The URL comes from params.getTokenUrl() and not from buildUrl. params.getExtras() is the extra handed to the
     * LoginCallback.
     */
    public static void postExtension(final int seqNo, ExtensionParams params, final NetworkListener<BaseEntity> callback) {
        // Uses the same signing scheme as the others. channelId comes from getChannel(), and
        // extension from getEncryptedData() with the "" + conversion, so a null becomes "null".
        HashMap paramMap = new HashMap<>();
        NetworkRequestHelper.addCommonParams(paramMap);
        paramMap.put("appId", "" + params.getAppId());
        paramMap.put("channelId", "" + params.getChannel());
        paramMap.put("extension", "" + params.getEncryptedData());
        // The sign covers the common fields plus appId, channelId and extension.
        paramMap.put("sign", "" + NetworkRequestHelper.createSignature(paramMap, "key=" + params.getAppKey(), ""));
        RequestParams requestParams = new RequestParams(paramMap);
        // The response is parsed by LoginCallback, and a successful result is cast to
        // BaseEntity.
        OkHttpClient.send(CommonRequest.createPostRequest(params.getTokenUrl(), requestParams), new OkHttpClient.IOkHttpClient() {
            @Override
            public void onNewCall(Call call) {
                // The call is registered under seqNo, so it is tied to the same number the
                // listener receives.
                OkHttpCallCanceler.getInstance().associationCall(seqNo, call);
            }
        }, new LoginCallback(seqNo, params.getExtras(), new DisposeDataHandle(new DisposeDataListener() {
            // The listener gets the BaseEntity as the cast yields it, with LoginCallback's
            // sequence number and extra.
            public void handleSuccess(LoginCallback mgtvResponse, BaseEntity responseInfo) {
                if (callback != null)
                    callback.onFinish(mgtvResponse.getSequenceNumber(), responseInfo, mgtvResponse.getExtra());
            }

            public void handleFailure(LoginCallback mgtvResponse, OkHttpException exception) {
                if (callback != null)
                    callback.onError(mgtvResponse.getSequenceNumber(), exception.getOkHttpCode(), exception.getOkHttpMessage(), mgtvResponse.getExtra());
            }

            // Business errors are forwarded with status and msg unchanged.
            public void handleBusinessResult(LoginCallback mgtvResponse, int status, String msg) {
                if (callback != null)
                    callback.onBusinessException(mgtvResponse.getSequenceNumber(), status, msg, mgtvResponse.getExtra());
            }

            @Override
            public void onBusinessException(CommonCallback commonCallback, int status, String msg) {
                handleBusinessResult((LoginCallback) commonCallback, status, msg);
            }

            @Override
            public void onFailure(CommonCallback commonCallback, OkHttpException exception) {
                handleFailure((LoginCallback) commonCallback, exception);
            }

            @Override
            public void onSuccess(CommonCallback commonCallback, Object result) {
                // The result is cast to BaseEntity. Another type throws ClassCastException.
                handleSuccess((LoginCallback) commonCallback, (BaseEntity) result);
            }
        }))
        );
    }


}
