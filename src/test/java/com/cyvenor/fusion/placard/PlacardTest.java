/*
 * webView searches a view tree depth first for the first HelixWebView. init boots the console and
 * accepts init without waiting for its answer. The first test queues a text notice with a remember
 * bar and a web notice, ticks the bar and confirms. It expects a setStatus call with placardId 1
 * and remember 1, then the web page. Through the bridge it checks getWidgetContent, a requestJson
 * round trip and that closeWidget removes the view. The second test builds a NoticeDialog directly
 * and checks its two colours.
 */
package com.cyvenor.fusion.placard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.android.helix.widget.HelixWebView;
import com.cyvenor.fusion.utils.ResourceHelper;
import com.cyvenor.fusion.widget.NoticeDialog;

import org.cocos2dx.console.GameConsole;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;
import stubserver.PlacardEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PlacardTest {

    /**
     * Returns the first match in child order, or null when the tree has no HelixWebView.
     */
    static HelixWebView webView(View view) {
        if (view instanceof HelixWebView) {
            return (HelixWebView) view;
        }
        // The instanceof check runs on every pass, so a leaf view ends the loop at once without
        // being cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            HelixWebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns without waiting for onInitResponse. Callers await that answer or a notice
     * themselves.
     */
    static GameConsole init(FusionServer server) throws Exception {
        GameConsole game = new GameConsole().boot();
        game.initSdkAccepted();
        return game;
    }

    @Test
    public void initShowsTheTextNoticeThenTheWebNoticeWhosePageReachesTheServer() throws Exception {
        FusionServer server = FusionServer.start();
        PlacardEndpoints.placards.add(new JSONObject("{id:1,contentType:1,title:'维护公告',content:'周四停服',rememberBar:{title:'不再提示',type:1}}"));
        PlacardEndpoints.placards.add(new JSONObject("{id:2,contentType:2,title:'活动'}"));
        GameConsole game = init(server);

        assertTrue(game.await("维护公告 周四停服 [确定]", 10000));
        assertTrue(game.click("不再提示"));
        assertTrue(game.click("确定"));
        assertTrue(game.await("[server] fusion/sdk/placard/setStatus -> 0", 5000));
        // statuses fills in request order. Index 0 is the text notice's call and index 1 is the
        // page's call below.
        assertEquals("1", PlacardEndpoints.statuses.get(0).get("placardId"));
        assertEquals("1", PlacardEndpoints.statuses.get(0).get("remember"));
        // The page URL is the server URL, then PAGE, then the notice id as the query.
        assertTrue(game.await("<web " + server.url() + "/" + PlacardEndpoints.PAGE + "?id=2>", 5000));

        // The page calls the container's object "n" through the one bridge object, as its script does.
        HelixWebView web = webView(game.current().getWindow().getDecorView());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        HelixWebView.Bridge bridge = (HelixWebView.Bridge) shadowOf(web).getJavascriptInterface(HelixWebView.BRIDGE_NAME);
        assertTrue(bridge.call("n.getWidgetContent", "{}").contains("活动"));
        bridge.call("n.requestJson", "{data:{url:'fusion/sdk/placard/setStatus',parameters:{placardId:'2',remember:'1'}},callback:'done'}");
        game.settle(1000);
        assertEquals("2", PlacardEndpoints.statuses.get(1).get("placardId"));
        // The whole evaluated script is compared, including the data that echoes placardId "2" and
        // the escaped quoting.
        assertEquals("try{window[\"done\"](\"{\\\"code\\\":\\\"0\\\",\\\"msg\\\":\\\"ok\\\",\\\"data\\\":{\\\"placardId\\\":\\\"2\\\"}}\");}catch(e){}",
                shadowOf(web).getLastEvaluatedJavascript());
        bridge.call("n.closeWidget", "{}");
        game.settle(500);
        // After closeWidget, the current window must hold no web view at all.
        assertEquals(null, webView(game.current().getWindow().getDecorView()));
    }

    @Test
    public void aTextNoticeShowsItsContentInTheContentColourAndItsLinksInTheLinkColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new NoticeDialog.NoticeDialogBuilder(activity, "1", 1).setContent("周四停服")
                .setContentColor("#112233").setContentLinkColor("#445566").build().show();
        TextView content = activity.findViewById(ResourceHelper.getIdentifier(activity, "R.id.tv_content"));
        assertEquals(Color.parseColor("#112233"), content.getCurrentTextColor());
        // The link colour is read as the default colour of the view's link colour list.
        assertEquals(Color.parseColor("#445566"), content.getLinkTextColors().getDefaultColor());
    }
}
