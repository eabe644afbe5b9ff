package com.example.xylogistics;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.example.xylogistics.util.SpUtils;
import com.google.gson.Gson;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubserver.Data;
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

    /** The server's current data. */
    public static Data data() {
        return get().data();
    }

    /**
     * Fresh seed data and a new first run of the app on a phone with its storage mounted and no
     * position set (xylogistics.location). FileProvider's static cache of roots is emptied, as it
     * holds the temporary folders of an earlier test.
     */
    public static StubServer reset() {
        StubServer s = get();
        s.reset();
        System.clearProperty("xylogistics.location");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return s;
    }

    /**
     * Fresh seed data, the app's permissions granted, and the driver logged in the way
     * LoginActivity stores a session.
     */
    @SuppressWarnings("unchecked")
    public static StubServer resetAndLogIn() throws Exception {
        StubServer s = reset();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        Map<String, Object> result = (Map<String, Object>) login(DRIVER, PASSWORD).get("result");
        for (String key : new String[]{"userName", "userType", "userId", "token", "userKey", "storLng", "storLat", "storName"}) {
            SpUtils.setString(app, key, String.valueOf(result.get(key)));
        }
        SpUtils.setString(app, "userPhone", DRIVER);
        SpUtils.setBooolean(app, "login", false);
        SpUtils.setBooolean(app, "if_xingshou", false);
        return s;
    }

    /** The server's reply to a login of the app's version with the phone and password, sent directly. */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> login(String phone, String password) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(get().baseUrl() + "/appInterface/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("appVersion", "1.0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("userName=" + phone + "&userPwd=" + URLEncoder.encode(password, "UTF-8"))
                    .getBytes(StandardCharsets.UTF_8));
        }
        return new Gson().fromJson(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8), Map.class);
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
