/*
 * Collects the app's version name, OS and device fields from Build, and the device's IPv4 address.
 * It also turns bitmaps into a cached JPEG file or a Base64 string for upload. The methods share
 * no state. Only bitmapToFile needs BaseApplication.getApplication() to be available.
 */
package com.example.xylogistics.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.InputFilter;
import android.util.Base64;
import android.widget.EditText;

import com.example.xylogistics.Application.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * App and device facts sent to the server, and bitmap helpers for uploads.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        try {
            // A null versionName becomes "", the same result as the not-found case.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * The first IPv4 address of this device that is not loopback, or "" when there is none.
     */
    public static String GetNetIp() {
        try {
            // Interfaces and addresses are checked in the order the system lists them, and the
            // first match wins. On a device with several networks, the result depends on that
            // order.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // no network interface: no address
        }
        // Also reached when listing the interfaces throws, or when there are only loopback and
        // IPv6 addresses.
        return "";
    }

    public static String getIPAddress(Context context) {
        // context is not used.
        return GetNetIp();
    }

    /**
     * Writes the bitmap as a JPEG named name.jpg into the app's cache folder.
     */
    public static File bitmapToFile(Bitmap bitmap, String name) {
        // Calling again with the same name overwrites the earlier file. The File is returned even
        // when the write failed, so its content may be incomplete.
        File file = new File(BaseApplication.getApplication().getCacheDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * The bitmap as a Base64 JPEG.
     */
    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        // Base64.DEFAULT splits the output into lines with newline characters.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Keeps spaces out of the field.
     */
    public static void setEditTextInhibitInputSpace(EditText editText, Context context) {
        // Returning null keeps the typed text as it is. Text with spaces is replaced by the same
        // text without them, so pasting "a b" gives "ab".
        InputFilter filter = (source, start, end, dest, dstart, dend) ->
                source.toString().contains(" ") ? source.toString().replace(" ", "") : null;
        // setFilters replaces any filters the field already had, such as a length limit.
        editText.setFilters(new InputFilter[]{filter});
    }
}
