package com.example.xylogistics;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.example.xylogistics.util.SpUtils;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * The replacement server for the tests: started once per test JVM, the app pointed at it through
 * the xylogistics.baseUrl setting before the app's URLs are first read.
 */
public final class TestServer {

    public static final String DRIVER = "13800000001";
    public static final String PASSWORD = "123456";

    private static StubServer server;

    private TestServer() {
    }

    public static synchronized StubServer get() {
        if (server == null) {
            server = StubServer.start(0);
            System.setProperty("xylogistics.baseUrl", server.baseUrl());
        }
        return server;
    }

    /** Fresh seed data and a new first run of the app. */
    public static StubServer reset() {
        StubServer s = get();
        s.reset();
        return s;
    }

    /** Fresh seed data, and the driver logged in the way LoginActivity stores a session. */
    @SuppressWarnings("unchecked")
    public static StubServer resetAndLogIn() throws Exception {
        StubServer s = reset();
        HttpURLConnection c = (HttpURLConnection) new URL(s.baseUrl() + "/appInterface/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("appVersion", "1.0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userName=" + DRIVER + "&userPwd=" + URLEncoder.encode(PASSWORD, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        Map<String, Object> reply = new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
        Map<String, Object> result = (Map<String, Object>) reply.get("result");
        Context app = RuntimeEnvironment.getApplication();
        for (String key : new String[]{"userName", "userType", "userId", "token", "userKey", "storLng", "storLat", "storName"}) {
            SpUtils.setString(app, key, String.valueOf(result.get(key)));
        }
        SpUtils.setString(app, "userPhone", DRIVER);
        SpUtils.setBooolean(app, "login", false);
        SpUtils.setBooolean(app, "if_xingshou", false);
        return s;
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 15 s. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
