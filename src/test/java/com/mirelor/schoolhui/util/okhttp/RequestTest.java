/*
 * Runs both HTTP helpers against a Backend that serves files from a temporary folder. UtilsOKHttp1
 * with an OKTask sends to the module's path with a module header, while UtilsOKHttp.post sends the
 * raw path with no module header. Both carry the cookie from Key.cookie and a publicParams field.
 * Callbacks are expected on the main thread, and both a 404 answer and a stopped server end in the
 * failure callback.
 */
package com.mirelor.schoolhui.util.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.mirelor.schoolhui.AppHost;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class RequestTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Backend backend;

    /** What a callback got, and whether on the main thread. */
    static class Got extends OKCallbackImp {
        /**
         * Each field stays null until its callback runs, and onMain records the thread of
         * whichever callback ran last.
         */
        String success, fail;
        boolean onMain;

        @Override
        public void onSuccess(String response) {
            success = response;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        @Override
        public void onFail(String error) {
            fail = error;
            onMain = Looper.myLooper() == Looper.getMainLooper();
        }

        /**
         * True once either callback has run, which is the condition the tests wait on.
         */
        boolean done() {
            return success != null || fail != null;
        }
    }

    @Before
    public void startBackend() throws Exception {
        File data = folder.newFolder("data");
        // Backend answers a path with the file of that path plus .json under its data folder, so
        // these two files serve /news/tip/list and /account/islogin.
        Files.createDirectories(new File(data, "news/tip").toPath());
        Files.write(new File(data, "news/tip/list.json").toPath(), "{\"code\":200,\"data\":[{\"title\":\"FAQ\"}]}".getBytes());
        Files.createDirectories(new File(data, "account").toPath());
        Files.write(new File(data, "account/islogin.json").toPath(), "{\"code\":200}".getBytes());
        // A null log file means requests are only kept in calls and printed.
        backend = new Backend(data, null);
        // start() returns the base URL without a trailing slash, so request paths that begin with
        // a slash join onto it.
        UtilsOKHttp.baseURL = backend.start();
        // The first two tests expect this cookie header on the request.
        Key.cookie = "SESSION=abc";
    }

    @After
    public void stopBackend() throws Exception {
        backend.shutdown();
    }

    @Test
    public void okTaskGoesToModulePathWithHeadersAndPublicParams() throws Exception {
        Got got = new Got();
        Map<String, Object> params = new HashMap<>();
        params.put("page", 1);
        UtilsOKHttp1.getInstance(RuntimeEnvironment.getApplication()).post(new OKTask("/tip/list", params, got));
        AppHost.idleUntil(got::done);

        assertEquals("{\"code\":200,\"data\":[{\"title\":\"FAQ\"}]}", got.success);
        assertTrue(got.onMain);
        Backend.Call call = backend.calls.get(0);
        assertEquals("POST", call.method);
        // The task was given /tip/list; module 3 is expected to add the /news prefix and also go
        // out as the module header.
        assertEquals("/news/tip/list", call.path);
        assertEquals("3", call.module);
        assertEquals("SESSION=abc", call.cookie);
        assertEquals("1", call.form.get("page"));
        assertTrue(call.form.get("publicParams").contains("android"));
    }

    @Test
    public void rawPostSendsCookieAndFieldsAndAnswersOnMain() throws Exception {
        Got got = new Got();
        HashMap<String, String> params = new HashMap<>();
        params.put("accountId", "7");
        UtilsOKHttp.getInstance(RuntimeEnvironment.getApplication()).post("/account/islogin", params, got);
        AppHost.idleUntil(got::done);

        assertEquals("{\"code\":200}", got.success);
        assertTrue(got.onMain);
        Backend.Call call = backend.calls.get(0);
        assertEquals("/account/islogin", call.path);
        // Backend records a missing module header as null.
        assertNull(call.module);
        assertEquals("SESSION=abc", call.cookie);
        assertEquals("7", call.form.get("accountId"));
        assertTrue(call.form.containsKey("publicParams"));
    }

    @Test
    public void errorAnswerAndUnreachableServerReachFailure() throws Exception {
        Got error = new Got();
        // No data file exists for this path, so Backend answers with HTTP 404 and a JSON code of
        // 404.
        UtilsOKHttp.getInstance(RuntimeEnvironment.getApplication()).postCookie("c", "/no/such/path", null, error);
        AppHost.idleUntil(error::done);
        assertNull(error.success);
        assertEquals("请求失败", error.fail);

        // Stopping the server makes the next request fail to connect, and that failure must also
        // reach onFail on the main thread.
        backend.shutdown();
        Got unreachable = new Got();
        UtilsOKHttp1.getInstance(RuntimeEnvironment.getApplication()).post(new OKTask("/tip/list", null, unreachable));
        AppHost.idleUntil(unreachable::done);
        assertNull(unreachable.success);
        assertEquals("请求失败", unreachable.fail);
        assertTrue(unreachable.onMain);
    }
}
