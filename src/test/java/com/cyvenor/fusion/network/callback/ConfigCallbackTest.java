/*
 * Feeds raw reply text to ConfigCallback.parseJson with a listener that records only successes,
 * then reads the server time from the resulting AccountInfo. A time string in data must come back
 * as that number of seconds. Without one, the value must fall back to the local clock in seconds.
 */
package com.cyvenor.fusion.network.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;
import com.cyvenor.fusion.network.response.AccountInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfigCallbackTest {

    private static AccountInfo parse(String reply) throws Exception {
        List<Object> results = new ArrayList<>();
        new ConfigCallback(1, null, new DisposeDataHandle(new DisposeDataListener() {
            public void onSuccess(CommonCallback callback, Object result) { results.add(result); }
            public void onFailure(CommonCallback callback, OkHttpException exception) { }
            public void onBusinessException(CommonCallback callback, int statusCode, String content) { }
        })).parseJson(1, reply);
        // Only onSuccess adds to results. If the reply was reported as a failure instead, get(0)
        // throws and the test fails.
        return (AccountInfo) results.get(0);
    }

    @Test
    public void theServerTimeFallsBackToTheLocalClockWhenTheConfigHasNone() throws Exception {
        assertEquals(1700000000L, parse("{code:0,msg:'ok',data:{time:'1700000000'}}").getServerTime());
        // The local time is read in seconds before parsing, so the fallback must be at least this
        // value. For example, if local is 1700000100, the parsed time must be 1700000100 or later.
        long local = System.currentTimeMillis() / 1000;
        assertTrue(parse("{code:0,msg:'ok',data:{}}").getServerTime() >= local);
    }
}
