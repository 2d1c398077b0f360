/*
 * Tests the core HTTP helpers, the default server URLs and callback threading under Robolectric,
 * with a StandInServer started around each test. Requests go through HttpUtil to routes added on
 * the server, and those routes echo back what they received. into turns each asynchronous response
 * into a string held in an AtomicReference, which await then reads. The callback test shows that
 * CYISDKCallback answers on the Looper of the thread that made it, and answers at once when that
 * thread has none.
 */
package com.ixraro.cyisdk.core;

import static com.ixraro.cyisdk.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.ixraro.cyisdk.core.callback.CYISDKCallback;
import com.ixraro.cyisdk.core.exception.ISDKException;
import com.ixraro.cyisdk.core.utils.AppInfoUtil;
import com.ixraro.cyisdk.core.utils.CheckUtil;
import com.ixraro.cyisdk.core.utils.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.http.Header;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private Context context;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The body or the failure (status and body) that a request ends with. */
    private static AsyncHttpResponseHandler into(AtomicReference<String> out) {
        return new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] body) {
                out.set(new String(body));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
                // The body can be null on failure, hence the check.
                out.set("failed " + statusCode + " " + (body == null ? "" : new String(body)));
            }
        };
    }

    @Test
    public void signedRequestsAreAccepted() throws Exception {
        CheckUtil.checkInit(context);
        // Each route is wrapped by the server's signed helpers and echoes what it got: the JSON
        // body, or the form fields as a JSON object.
        server.route("POST", "/echo/json", server.signedGateway(r -> StandInServer.Reply.json(r.json())));
        server.route("POST", "/echo/form", server.signedForm(r -> StandInServer.Reply.json(new JSONObject(r.form))));

        AtomicReference<String> json = new AtomicReference<>();
        HttpUtil.post(context, "http://127.0.0.1:18765/echo/json", "4002", new JSONObject().put("a", "b c"), into(json));
        // The space in "b c" shows that the value arrives unchanged.
        assertEquals("{\"a\":\"b c\"}", await(json));

        // Form posts take String and Object values alike; appId and the sign are added.
        Map<String, Object> form = new HashMap<>();
        form.put("device", "dev 1");
        // A null value must be left out of the form, which the has check below confirms.
        form.put("skipped", null);
        AtomicReference<String> formReply = new AtomicReference<>();
        HttpUtil.postNewAccount(context, "http://127.0.0.1:18765/echo/form", form, into(formReply));
        JSONObject echoed = new JSONObject(await(formReply));
        assertEquals("dev 1", echoed.getString("device"));
        // appId is not in the map, so this value comes from postNewAccount itself.
        assertEquals("1001", echoed.getString("appId"));
        assertFalse(echoed.has("skipped"));
    }

    @Test
    public void withoutCYPlatformJsonTheServerUrlsAreTheDefaultHosts() throws Exception {
        // As in an app whose CYPlatform.json is missing: init read nothing from it.
        Field param = AppInfoUtil.class.getDeclaredField("param");
        param.setAccessible(true);
        param.set(null, null);
        try {
            assertEquals("https://nsdk.platform.example/billing", AppInfoUtil.getUrlBilling());
            assertEquals("https://i.platform.example/foreign", AppInfoUtil.getUrlUser());
        } finally {
            // Reloads the config so that the cleared static field does not carry over into later
            // tests.
            AppInfoUtil.init(context);
        }
    }

    /**
     * Success stores the data; onFailuer stores "failure" with the code and message, so both paths
     * compare as one string.
     */
    private static CYISDKCallback<String> callback(AtomicReference<String> out) {
        return new CYISDKCallback<String>() {
            @Override
            public void onSuccess(String data) {
                out.set(data);
            }

            @Override
            public void onFailuer(ISDKException exception) {
                out.set("failure " + exception.getErrCode() + " " + exception.getMessage());
            }
        };
    }

    @Test
    public void callbackDeliversSuccessAndFailureOnItsLooper() throws Exception {
        AtomicReference<String> ok = new AtomicReference<>();
        // Code 0 is delivered as success; the nonzero codes below reach onFailuer.
        callback(ok).handleResult(0, "done");
        assertEquals("done", await(ok));

        AtomicReference<String> failed = new AtomicReference<>();
        CYISDKCallback<String> fromMain = callback(failed);
        // The callback was made on the test thread, so the result from the worker is delivered
        // through that thread's Looper, which is why await is used even after join.
        Thread worker = new Thread(() -> fromMain.handleResult(401, "refused"));
        worker.start();
        worker.join();
        assertEquals("failure 401 refused", await(failed));

        // Made on a thread with no Looper, it answers at once on the calling thread.
        AtomicReference<String> sync = new AtomicReference<>();
        Thread plain = new Thread(() -> callback(sync).handleResult(7, "now"));
        plain.start();
        plain.join();
        // No await is needed here: the value is already set when join returns.
        assertEquals("failure 7 now", sync.get());
    }
}
