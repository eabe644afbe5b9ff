package com.example.xylogistics.util;

import com.example.xylogistics.Application.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * A plain-text log kept on the device (log.txt in the app's external files folder, or its
 * internal one when there is no external storage), for network errors and photo timings.
 */
public class FileUtil {

    /**
     * Appends the message as one line. A write that fails is dropped.
     */
    public static synchronized void write2Log(String message) {
        BaseApplication app = BaseApplication.getApplication();
        if (app == null) {
            return;
        }
        File dir = app.getExternalFilesDir(null);
        if (dir == null) {
            dir = app.getFilesDir();
        }
        try (FileWriter writer = new FileWriter(new File(dir, "log.txt"), true)) {
            writer.write(message + "\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
