/*
 * Stand-in for the app's server, which can't be had here (about 300 endpoints). It is a plain
 * MockWebServer on this machine that answers each request path (module prefix included, e.g.
 * /news/article/list) with the JSON file of that path under a data folder (DIR/news/article/list.json),
 * with the session cookie of DIR/<path>.cookie as its Set-Cookie header when that file is there,
 * answers a path it has no file for with HTTP 404 and a JSON error code, and logs every request:
 * method, path, "module" and "cookie" headers and form fields. It holds no data of its own.
 */
package backend;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class Backend {
    /** One logged request. */
    public static class Call {
        public final String method, path, module, cookie;
        public final Map<String, String> form;

        Call(String method, String path, String module, String cookie, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.module = module;
            this.cookie = cookie;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + " module=" + module + " cookie=" + cookie + " form=" + form;
        }
    }

    private final MockWebServer server = new MockWebServer();
    private final File data;
    private final File log;
    public final List<Call> calls = new CopyOnWriteArrayList<>();

    /** Answers from the files under data; appends each request to log when it is not null. */
    public Backend(File data, File log) {
        this.data = data;
        this.log = log;
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return answer(request);
            }
        });
    }

    /** Starts on this machine and returns the base URL (no trailing slash). */
    public String start() throws IOException {
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        String url = server.url("/").toString();
        return url.substring(0, url.length() - 1);
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    private MockResponse answer(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        Map<String, String> form = new LinkedHashMap<>();
        String query = request.getRequestUrl().encodedQuery();
        String body = request.getBody().readUtf8();
        for (String part : new String[]{query, body}) {
            if (part == null || part.isEmpty()) continue;
            for (String pair : part.split("&")) {
                int eq = pair.indexOf('=');
                form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        Call call = new Call(request.getMethod(), path, request.getHeader("module"), request.getHeader("cookie"), form);
        calls.add(call);
        System.out.println("backend: " + call);
        if (log != null) {
            try (FileWriter w = new FileWriter(log, true)) {
                w.write(call + "\n");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        File file = new File(data, path + ".json");
        try {
            if (data != null && file.isFile() && file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
                MockResponse response = new MockResponse().setHeader("Content-Type", "application/json;charset=UTF-8")
                        .setBody(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
                File cookie = new File(data, path + ".cookie");
                if (cookie.isFile()) {
                    response.setHeader("Set-Cookie", new String(Files.readAllBytes(cookie.toPath()), StandardCharsets.UTF_8).trim());
                }
                return response;
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new MockResponse().setResponseCode(404).setHeader("Content-Type", "application/json;charset=UTF-8")
                .setBody("{\"code\":404,\"msg\":\"no data for " + path + "\"}");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }
}
