package com.example.xylogistics.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.example.xylogistics.home.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Opening screens from the application context, as nearly every caller does, and the password
 * check for Chinese characters.
 */
@RunWith(RobolectricTestRunner.class)
public class UiStartUtilTest {

    @Test
    public void applicationContextStartsInANewTaskWithTheExtras() {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        bundle.putString("relogin", "1");
        UiStartUtil.getInstance().startToActivity(app, LoginActivity.class, bundle);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("1", intent.getStringExtra("relogin"));
    }

    @Test
    public void nullBundleStartsWithoutExtras() {
        Application app = RuntimeEnvironment.getApplication();
        UiStartUtil.getInstance().startToActivity(app, LoginActivity.class, null);
        assertNull(shadowOf(app).getNextStartedActivity().getExtras());
    }

    @Test
    public void chineseAnywhereInThePasswordIsFound() {
        assertTrue(UiStartUtil.getInstance().isContainChinese("abc密码123"));
        assertFalse(UiStartUtil.getInstance().isContainChinese("abc123!@#"));
    }
}
