/*
 * Entry activity that leaves requests to the base class but reroutes share responses. For a
 * SendMessageToWX.Resp it starts MSDKWXEntryActivity with this intent's extras and then finishes,
 * so the new activity's handleIntent parses the same extras. Every other response goes to the base
 * onResp, which finishes this activity.
 */
package com.cyvenor.fusion.share.wxapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

public class WXEntryActivity extends MSDKWXEntryActivity {

    @Override
    public void onReq(BaseReq baseReq) {
        super.onReq(baseReq);

    }

    @Override
    public void onResp(BaseResp baseResp) {
        try {
            if (baseResp instanceof SendMessageToWX.Resp) {
                Intent intent = new Intent(this, MSDKWXEntryActivity.class);
                intent.putExtras(getIntent());
                startActivity(intent);
                finish();
            } else {
                super.onResp(baseResp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
