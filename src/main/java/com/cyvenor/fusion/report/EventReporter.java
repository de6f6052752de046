/*
 * Sends analytics events for launches, logins, logouts, roles, orders and payments to the
 * fusionlog gather endpoints. Each report method builds an ExtendedRequestParams holding a URL
 * from FusionApi.buildUrl, the app id, app key and channel id from MangoMiddleware, and the
 * event's own fields, then passes it to sendRequest. sendRequest registers a sequence number with
 * OkHttpCallCanceler, calls FusionApi.reportDeviceInfo and unregisters the number in the
 * callbacks. Report methods run inside a try, directly or through reportLaunchError, so a failure
 * while building or sending drops that event without reaching the caller.
 */
package com.cyvenor.fusion.report;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.cyvenor.fusion.FusionSettings;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.ExtendedRequestParams;
import com.cyvenor.fusion.network.response.StatusEntity;
import com.cyvenor.fusion.parameters.ExtraDataParameters;
import com.cyvenor.fusion.parameters.PaymentParameters;

public class EventReporter {

    private static final String tag = EventReporter.class.getSimpleName();
    /**
     * Private so the holder's instance is the only one.
     */
    private EventReporter() {}

    public static EventReporter getInstance() {
        // The holder class is initialised on the first call, so the instance is created lazily and
        // once, with the JVM's class initialisation handling concurrent first calls.
        return InstanceHolder.instance;
    }

    /**
     * 统计上报
     */
    private void sendRequest(final ExtendedRequestParams params) {

        // The sequence number is registered with the canceler under FusionApi.REPORT_EVENT before
        // dispatch, so the call can be cancelled by that tag while in flight.
        int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(sequenceNumber, FusionApi.REPORT_EVENT);
        // The same request call serves every event type; only the URL and parameters differ.
        FusionApi.reportDeviceInfo(sequenceNumber, params, new NetworkListener() {

            // Each outcome removes the number, so the canceler drops the call once it completes,
            // whatever the result; the response content is not used.
            public void onSuccess(int sequenceNumber, StatusEntity object, Bundle bundle) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
            }

            @Override
            public void onBusinessException(int sequenceNumber, int what, String msg, Bundle bundle) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
            }

            @Override
            public void onError(int sequenceNumber, int what, String msg, Bundle bundle) {
                OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
            }

            @Override
            public void onFinish(int sequenceNumber, Object object, Bundle bundle) {
                // Routes through onSuccess for the same removal; the response object is cast but
                // not read there.
                onSuccess(sequenceNumber, (StatusEntity)object, bundle);
            }
        });
    }

    /**
     * onActivityReady, onSdkConfig and onActivityPaused are empty and send nothing.
     */
    public void onActivityReady(Activity activity) {
    }

    public void onSdkConfig(FusionSettings settings) {
    }

    public void reportLogout(String userId) {
        try {
            ExtendedRequestParams params = new ExtendedRequestParams();
            // Logout goes to the generic other endpoint and is told apart by eventType logout.
            params.setUrl(FusionApi.buildUrl("fusionlog/gather/other"));
            params.setAppId(MangoMiddleware.getInstance().getAppId());
            params.setAppKey(MangoMiddleware.getInstance().getAppKey());
            params.setChannelId(MangoMiddleware.getInstance().getChannelId());
            params.addParam("eventType","logout");
            params.addParam("userId",userId);
            sendRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 角色日志上报
     */
    public void reportRole(String userId, ExtraDataParameters params) {
        try {
            ExtendedRequestParams requestParams = new ExtendedRequestParams();
            requestParams.setUrl(FusionApi.buildUrl("fusionlog/gather/role"));
            requestParams.setAppId(MangoMiddleware.getInstance().getAppId());
            requestParams.setAppKey(MangoMiddleware.getInstance().getAppKey());
            requestParams.setChannelId(MangoMiddleware.getInstance().getChannelId());
            // params is dereferenced here, so a null ExtraDataParameters throws inside the try and
            // no role event is sent.
            requestParams.addParam("dataType",params.getDataType());
            requestParams.addParam("userId",userId);
            requestParams.addParam("serverId",params.getServerId());
            requestParams.addParam("serverName",params.getServerName());
            requestParams.addParam("roleId",params.getRoleId());
            requestParams.addParam("roleName",params.getRoleName());
            requestParams.addParam("roleLevel",params.getRoleLevel());
            sendRequest(requestParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报error日志
     */
    public void reportError(String code,String msg) {
        // Sent as a launch event with result 255. code and msg become one failDetail, so code E1
        // and msg timeout give E1|timeout, and the null oaid leaves that field out.
        reportLaunchError(null,code+"|"+msg);
    }

    /**
     * 订单日志上报
     */
    public void reportOrder(String userId,String orderId,PaymentParameters paramsIn,boolean success,String msg) {
        try {
            ExtendedRequestParams params = new ExtendedRequestParams();
            params.setUrl(FusionApi.buildUrl("fusionlog/gather/order"));
            params.setAppId(MangoMiddleware.getInstance().getAppId());
            params.setAppKey(MangoMiddleware.getInstance().getAppKey());
            params.setChannelId(MangoMiddleware.getInstance().getChannelId());
            // eventType order shares this endpoint with reportPayment's pay events.
            params.addParam("eventType","order");
            params.addParam("userId",userId);
            params.addParam("orderId",orderId);
            // A null paramsIn throws here inside the try, so no order event is sent; reportPayment
            // instead sends without these fields.
            params.addParam("cpOrderId",paramsIn.getOrderId());
            params.addParam("productId",paramsIn.getProductId());
            params.addParam("productType",paramsIn.getProductType());
            params.addParam("productName",paramsIn.getProductName());
            params.addParam("productDesc",paramsIn.getProductDesc());
            params.addParam("amount",paramsIn.getPrice());
            params.addParam("serverId",paramsIn.getServerId());
            params.addParam("serverName",paramsIn.getServerName());
            params.addParam("roleId",paramsIn.getRoleId());
            params.addParam("roleName",paramsIn.getRoleName());
            params.addParam("roleLevel",paramsIn.getRoleLevel());
            // Success is sent as 1 and failure as 0, with the caller's msg as failDetail.
            params.addParam("result",success?"1":"0");
            params.addParam("failDetail",msg);
            sendRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportLogin(String userId,boolean success, String errorCode) {
        try {
            ExtendedRequestParams params = new ExtendedRequestParams();
            params.setUrl(FusionApi.buildUrl("fusionlog/gather/login"));
            params.setAppId(MangoMiddleware.getInstance().getAppId());
            params.setAppKey(MangoMiddleware.getInstance().getAppKey());
            params.setChannelId(MangoMiddleware.getInstance().getChannelId());
            // No eventType is added; the login endpoint itself identifies the event.
            params.addParam("result",success?"1":"0");
            params.addParam("userId",userId);
            params.addParam("failDetail",errorCode);
            sendRequest(params);

            // Logged only when building and dispatch returned without throwing; the request itself
            // may still fail later.
            Log.i(tag, "# >>> [F] report login");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportLaunch(boolean isFirstLaunch, boolean success, String errorCode) {
        try {
            // errorCode passes through StringUtils.filterString, with "" as the second argument,
            // before it is used as failDetail.
            String errorCodeOut = StringUtils.filterString(errorCode,"");
            ExtendedRequestParams params = new ExtendedRequestParams();
            params.setUrl(FusionApi.buildUrl("fusionlog/gather/launch"));
            params.setAppId(MangoMiddleware.getInstance().getAppId());
            params.setAppKey(MangoMiddleware.getInstance().getAppKey());
            params.setChannelId(MangoMiddleware.getInstance().getChannelId());
            params.addParam("result",success?"1":"0");
            // Both flags are sent as the strings 1 or 0.
            params.addParam("firstLaunch",isFirstLaunch?"1":"0");
            params.addParam("failDetail",errorCodeOut);
            sendRequest(params);

            Log.i(tag, "# >>> [F] report launch");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPaused(Activity activity) {

    }

    public void reportLaunchError(String oaid,String errorCode) {
        try {
            ExtendedRequestParams params = new ExtendedRequestParams();
            params.setUrl(FusionApi.buildUrl("fusionlog/gather/launch"));
            params.setAppId(MangoMiddleware.getInstance().getAppId());
            params.setAppKey(MangoMiddleware.getInstance().getAppKey());
            params.setChannelId(MangoMiddleware.getInstance().getChannelId());
            // 255 sets these records apart from the 1 and 0 results that reportLaunch sends to the
            // same endpoint; firstLaunch is fixed at 0.
            params.addParam("result","255");
            params.addParam("firstLaunch","0");
            params.addParam("failDetail",errorCode);
            // Added only when non-empty, so a null or empty oaid omits the field instead of
            // sending it blank.
            if (!TextUtils.isEmpty(oaid)) {
                params.addParam("oaid",oaid);
            }
            sendRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void reportPayment(String userId, String orderId, PaymentParameters parameters, boolean success, String errorCode) {
        try {
            ExtendedRequestParams params = new ExtendedRequestParams();
            params.setUrl(FusionApi.buildUrl("fusionlog/gather/order"));
            params.setAppId(MangoMiddleware.getInstance().getAppId());
            params.setAppKey(MangoMiddleware.getInstance().getAppKey());
            params.setChannelId(MangoMiddleware.getInstance().getChannelId());
            // Same endpoint as reportOrder, told apart by eventType pay.
            params.addParam("eventType","pay");
            params.addParam("userId",userId);
            params.addParam("orderId",orderId);
            // With null parameters, only user, order, result and failure detail are sent.
            if (parameters != null) {
                params.addParam("cpOrderId",parameters.getOrderId());
                params.addParam("productId",parameters.getProductId());
                params.addParam("productType",parameters.getProductType());
                params.addParam("productName",parameters.getProductName());
                params.addParam("productDesc",parameters.getProductDesc());
                params.addParam("amount",parameters.getPrice());
                params.addParam("serverId",parameters.getServerId());
                params.addParam("serverName",parameters.getServerName());
                params.addParam("roleId",parameters.getRoleId());
                params.addParam("roleName",parameters.getRoleName());
                params.addParam("roleLevel",parameters.getRoleLevel());
            }

            params.addParam("result",success?"1":"0");
            params.addParam("failDetail",errorCode);
            sendRequest(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the instance so it is created on the first access through getInstance, not when
     * EventReporter is loaded.
     */
    private static class InstanceHolder {
        private static final EventReporter instance = new EventReporter();
    }
}
