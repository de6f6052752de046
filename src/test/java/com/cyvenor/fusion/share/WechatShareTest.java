/*
 * Follows image and URL shares from the game's call to WeChat and back. With no WeChat installed,
 * the game gets a toast and state 1. Once a package carrying WeChat's signature is installed, the
 * request intent is read and decoded with the OpenSDK's own classes. A response built as WeChat
 * sends one must then reach the game as state 0 for success and 2 for a cancel. GameConsole stands
 * in for the game and records its printed lines.
 */
package com.cyvenor.fusion.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.cocos2dx.console.GameConsole;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WechatShareTest {

    /** The certificate the WeChat app is signed with: the OpenSDK only talks to an app that carries it. */
    private static final String WECHAT_CERT = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /**
     * This is Robolectric's application; the test shadows its package manager and its queue of
     * started activities.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareReachesWechatWithTheImageAndWechatsAnswerReachesTheGame() throws Exception {
        GameConsole game = new GameConsole().boot();
        File image = File.createTempFile("share", ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The image is 64 x 48 pixels, so the image WeChat receives can be checked by its
            // height of 48.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String json = "{\"plat\":0,\"imagePath\":\"" + image + "\"}";

        game.call("shareImage", json);
        assertTrue(game.await("[toast] 未安装微信", 2000));
        assertTrue(game.await("onMessage('onShareImage','{\"plat\":0,\"state\":1}')", 2000));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Signature(String) takes hex text, so the installed package carries the certificate that
        // the OpenSDK checks for.
        wechat.signatures = new Signature[]{new Signature(WECHAT_CERT)};
        shadowOf(app.getPackageManager()).installPackage(wechat);
        game.call("shareImage", json);
        // The intent is read straight after the call. Any settle, including the one inside await,
        // would pass this queued intent to GameConsole's launch, which drops intents meant for
        // other apps.
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertTrue(sent.getStringExtra("_mmessage_content").contains("wx0000000000000000"));
        // The Req constructor reads back the bundle keys the SDK wrote, so scene and message come
        // back as sent; plat 0 must give WXSceneSession.
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        byte[] data = ((WXImageObject) req.message.mediaObject).imageData;
        assertEquals(48, BitmapFactory.decodeByteArray(data, 0, data.length).getHeight());

        // The activity this starts belongs to this app, so the settle inside await creates it;
        // ERR_OK must then arrive as state 0.
        answerAsWechat(req.transaction, BaseResp.ErrCode.ERR_OK);
        assertTrue(game.await("onMessage('onShareImage','{\"plat\":0,\"state\":0}')", 3000));

        // With plat 1 and a URL, the request must go to the timeline scene. It carries the page as
        // a WXWebpageObject, the title, and a thumbnail made from the same image; a cancel must
        // come back as state 2.
        game.call("shareUrl", "{\"plat\":1,\"url\":\"http://example.com/a\",\"title\":\"T\",\"imagePath\":\"" + image + "\"}");
        req = new SendMessageToWX.Req(shadowOf(app).getNextStartedActivity().getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("http://example.com/a", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("T", req.message.title);
        assertTrue(req.message.thumbData.length > 0);
        answerAsWechat(req.transaction, BaseResp.ErrCode.ERR_USER_CANCEL);
        assertTrue(game.await("onMessage('onShareUrl','{\"plat\":1,\"state\":2}')", 3000));
    }

    /** WeChat's answer: the response in its bundle, sent to <app package>.wxapi.WXEntryActivity from WeChat's package. */
    private void answerAsWechat(String transaction, int errCode) {
        // Only transaction and errCode vary between calls; toBundle writes them into the bundle
        // that MMessageActV2 carries.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // Only getPackageName is overridden, so the message is marked with WeChat's package while
        // starting the activity still goes through the real application.
        MMessageActV2.send(new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, args);
    }
}
