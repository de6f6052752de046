/*
 * Opens a web notice with id 7 and finds its HelixWebView. It then calls n.requestJson through the
 * bridge for a path the stub server does not know. The callback named in the request must be run
 * in the page with an escaped JSON string that carries code "404" and the server's message. A
 * second call with no parameters must be answered the same way.
 */
package com.cyvenor.fusion.placard;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.android.helix.widget.HelixWebView;

import org.cocos2dx.console.GameConsole;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.FusionServer;
import stubserver.PlacardEndpoints;

@RunWith(RobolectricTestRunner.class)
public class PlacardRequestJsonErrorTest {

    @Test
    public void aRefusedRequestJsonAnswersThePageWithTheServersCodeAndMessage() throws Exception {
        FusionServer server = FusionServer.start();
        PlacardEndpoints.placards.add(new JSONObject("{id:7,contentType:2,title:'活动'}"));
        GameConsole game = PlacardTest.init(server);
        // The web notice is printed with its URL ending in ?id=7. Waiting on that text means the
        // view exists before it is searched for.
        assertTrue(game.await("?id=7>", 10000));

        HelixWebView web = PlacardTest.webView(game.current().getWindow().getDecorView());
        ((HelixWebView.Bridge) shadowOf(web).getJavascriptInterface(HelixWebView.BRIDGE_NAME))
                .call("n.requestJson", "{data:{url:'fusion/sdk/placard/nothing',parameters:{}},callback:'done'}");
        game.settle(1000);
        // The script wraps the callback in try/catch and passes the reply as a string literal,
        // hence the escaping. Each \\\" in the Java source is \" in the script.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith(
                "try{window[\"done\"](\"{\\\"code\\\":\\\"404\\\",\\\"msg\\\":\\\"no such endpoint: fusion"));

        // a request without parameters is answered the same way
        ((HelixWebView.Bridge) shadowOf(web).getJavascriptInterface(HelixWebView.BRIDGE_NAME))
                .call("n.requestJson", "{data:{url:'fusion/sdk/placard/nothing'},callback:'bare'}");
        game.settle(1000);
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("try{window[\"bare\"](\"{\\\"code\\\":\\\"404\\\""));
    }
}
