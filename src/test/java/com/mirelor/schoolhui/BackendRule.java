package com.mirelor.schoolhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The backend stand-in for one test: answers what the test writes with answer(path, json), and the
 * app's base-URL setting points at it (as SettingsActivity saves it). Each test starts as a new
 * process would: signed out, no cached preferences, no recent click. The welcome pages are marked
 * seen, so MainActivity opens at once.
 */
public class BackendRule extends ExternalResource {
    private final TemporaryFolder folder = new TemporaryFolder();
    public Backend backend;
    private MockWebServer oss;
    private String ossDir;
    /** The OSS stand-in answers the first failingTries uploads of these bytes a second late, with a server error (503). */
    public volatile String failingUpload;
    public volatile int failingTries = 1;

    @Override
    protected void before() throws Throwable {
        folder.create();
        AppHost.clearPreferenceCache();
        Key.clear();
        Key.init(RuntimeEnvironment.getApplication());
        Utils.lastClickTime = 0;
        backend = new Backend(folder.newFolder("data"), null);
        String url = backend.start();
        UtilsOKHttp.baseURL = url;
        UPreferenceConfig.put("baseURL", url);
        UPreferenceConfig.put("isFirstUse", false);
    }

    @Override
    protected void after() {
        try {
            backend.shutdown();
            if (oss != null) oss.shutdown();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        folder.delete();
    }

    /** The server answers path (module prefix included) with json. */
    public BackendRule answer(String path, String json) throws IOException {
        File file = new File(folder.getRoot(), "data" + path + ".json");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /**
     * /tool/img/addOss hands out credentials for an OSS bucket on this machine (OSS puts the
     * bucket before the endpoint's host: here the two make 127.0.0.1), which takes every upload.
     */
    public void oss(String dir) throws IOException {
        ossDir = dir;
        oss = new MockWebServer();
        oss.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (!request.getBody().clone().readUtf8().equals(failingUpload)) return new MockResponse();
                if (--failingTries == 0) failingUpload = null;
                return new MockResponse().setResponseCode(503).setHeadersDelay(1, java.util.concurrent.TimeUnit.SECONDS);
            }
        });
        oss.start(InetAddress.getByName("127.0.0.1"), 0);
        answer("/tool/img/addOss", "{\"AccessKeyId\":\"k\",\"AccessKeySecret\":\"s\",\"SecurityToken\":\"t\","
                + "\"RequestId\":\"r\",\"endpoint\":\"http://1:" + oss.getPort() + "\",\"bucket\":\"127.0.0\","
                + "\"dir\":\"" + dir + "\",\"expire\":\"0\"}");
    }

    /** The n uploads OSS got, as files by their URL, waiting for them; each is named dir + a UUID + ".jpg". */
    public Map<String, String> uploads(int n) throws InterruptedException {
        AppHost.idleUntil(() -> oss.getRequestCount() == n);
        Map<String, String> files = new HashMap<>();
        for (int i = 0; i < n; i++) {
            RecordedRequest put = oss.takeRequest();
            assertEquals("PUT", put.getMethod());
            assertTrue(put.getPath(), put.getPath().matches("/" + ossDir + "[-0-9a-f]+\\.jpg"));
            files.put("http://127.0.0.1:" + oss.getPort() + put.getPath(), put.getBody().readUtf8());
        }
        return files;
    }

    /** The server's answer to path also sets this session cookie (a Set-Cookie header). */
    public BackendRule cookie(String path, String setCookie) throws IOException {
        File file = new File(folder.getRoot(), "data" + path + ".cookie");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), setCookie.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The first request to path, waiting for it on the main looper. */
    public Backend.Call call(String path) throws InterruptedException {
        AppHost.idleUntil(() -> find(path) != null);
        return find(path);
    }

    private Backend.Call find(String path) {
        for (Backend.Call c : backend.calls) if (c.path.equals(path)) return c;
        return null;
    }
}
