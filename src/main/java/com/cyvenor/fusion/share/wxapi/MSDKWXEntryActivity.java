/*
 * Receives WeChat OpenSDK callbacks. Each launch or new intent goes to an IWXAPI built with
 * WechatHelper's app id, and its handleIntent calls back onReq or onResp. A show-message request
 * opens this app's own activity for the URI in the message's messageExt. A share response goes to
 * WechatHelper.handleResult. onResp finishes the activity on every path, and so does the
 * show-message branch of onReq.
 */
package com.cyvenor.fusion.share.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.cyvenor.fusion.share.wechat.WechatHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class MSDKWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = MSDKWXEntryActivity.class.getSimpleName();

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle bundle) {
        // This must come before setContentView, because window features are fixed once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // The layout is found by name at run time. If it is missing, getIdentifier returns 0 and
        // setContentView throws.
        setContentView(getResources().getIdentifier("mango_fusion_activity_wx_entry", "layout", getPackageName()));

        String appId = WechatHelper.getInstance().getAppId();
        Log.i(TAG, "# >>> [MSDK] Wechat appId: " + appId);

        wxApi = WXAPIFactory.createWXAPI(this, appId, false);
        // handleIntent reads the OpenSDK extras of the intent and calls back onReq or onResp on
        // this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // Replacing the stored intent makes getIntent return the new one. Without it, handleIntent
        // would read the first launch intent again.
        setIntent(newIntent);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        if (baseReq.getType() == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX) {
            ShowMessageFromWX.Req req = (ShowMessageFromWX.Req) baseReq;
            WXMediaMessage wxMsg = req.message;

            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(wxMsg.messageExt));
                // setPackage keeps the view intent inside this app. Any failure, such as no
                // matching activity, is only printed, and finish still runs.
                intent.setPackage(getPackageName());
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 监听微信的回调信息
        if (baseResp == null) {
            finish();
        } else {
            try {
                // Only share responses are forwarded. Auth, mini-program and other responses are
                // dropped, and the activity closes either way.
                if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {

                } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
                    // 监听微信分享的回调
                    WechatHelper.getInstance().handleResult(baseResp);

                } else if (baseResp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
                    // 微信小程序

                } else {
                    baseResp.getType();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                finish();
            }
        }
    }

}
