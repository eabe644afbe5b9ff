package com.example.xylogistics.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The Uri the camera is given to write its photo through.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void cameraUriComesFromTheAppsFileProvider() {
        Context context = RuntimeEnvironment.getApplication();
        Uri uri = ImageUtils.getUriForFile(context, new File(context.getCacheDir(), "0.jpg"));
        assertEquals("content", uri.getScheme());
        assertEquals("com.example.xylogisticsDriver.fileprovider", uri.getAuthority());
        assertEquals("/cache/0.jpg", uri.getPath());
    }
}
