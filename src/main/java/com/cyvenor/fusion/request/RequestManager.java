/*
 * Reports a game behaviour action for the logged-in account. request wraps sendRequest, which
 * registers a fresh sequence number with OkHttpCallCanceler under REPORT_GAME_BEHAVIOR. It then
 * builds GameBehaviorParams from the app settings in MangoMiddleware and the account's session key
 * and token, and calls FusionApi.reportGameBehavior. Every outcome of that call removes the
 * sequence number again, so the registration lasts only while the request is in flight.
 */
package com.cyvenor.fusion.request;

import android.os.Bundle;

import com.cyvenor.fusion.AuthFacade;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.StringUtils;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.FusionApi;
import com.cyvenor.fusion.network.NetworkListener;
import com.cyvenor.fusion.network.request.GameBehaviorParams;
import com.cyvenor.fusion.network.response.SimpleEntity;

public class RequestManager {
    private static final String TAG = RequestManager.class.getSimpleName();

    /**
     * The holder class is initialized on the first call to getInstance, which creates the single
     * instance lazily; JVM class initialization makes that happen once even with concurrent
     * callers.
     */
    private static class InstanceHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    /**
     * 获取实例
     * @return 对象自身
     */
    public static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }
    /**
     * 构造函数
     */
    private RequestManager() {
    }

    /**
     * 发送数据上报请求
     * @param action 游戏行为
     */
    private void sendRequest(int action) {
        AccountInfo account = AuthFacade.getAuthInfo();
        // When the account is not logged in, nothing is sent and no sequence number is taken.
        if (account.isLogin()) {
            // The number is registered before the request starts, so the removal in the listener
            // below has an entry to match.
            int sequence = OkHttpCallCanceler.getInstance().getSequenceNumber();
            OkHttpCallCanceler.getInstance().addSequenceNumber(sequence, FusionApi.REPORT_GAME_BEHAVIOR);
            GameBehaviorParams params = new GameBehaviorParams();
            params.setAppId(MangoMiddleware.getInstance().getAppId());
            params.setAppKey(MangoMiddleware.getInstance().getAppKey());
            params.setChannelId(MangoMiddleware.getInstance().getChannelId());
            params.setSessionKey(StringUtils.filterString(account.getSessionKey(), ""));
            params.setAction(action);
            params.setToken(account.getToken());
            FusionApi.reportGameBehavior(sequence, params, new NetworkListener<SimpleEntity>() {
                // onFinish, onBusinessException and onError all remove the sequence number, so it
                // is released whatever the result; the returned data is not used.
                public void handleFinish(final int sequence, SimpleEntity data, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);
                }

                @Override
                public void onBusinessException(int sequence, int code, String message, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);
                }

                @Override
                public void onError(int sequence, int code, String message, Bundle extra) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequence);
                }

                @Override
                public void onFinish(int sequence, SimpleEntity data, Bundle extra) {
                    handleFinish(sequence, data, extra);
                }
            });
        }
    }

    /**
     * 发送数据上报请求
     * @param action 游戏行为
     */
    public void request(final int action) {
        try {
            // Exceptions thrown while building or starting the report are printed and never reach
            // the caller; callbacks that arrive later are outside this catch.
            sendRequest(action);
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
