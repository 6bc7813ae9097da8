package com.sk.weichat.util;

import android.os.Environment;

import java.io.File;

/**
 * Where the app keeps its files on shared storage.
 */
public class Config {
    /**
     * Resolved once, when the class loads.
     */
    public static final String VIDEO_STORAGE_DIR =
            new File(Environment.getExternalStorageDirectory(), "88duijiang/video").getAbsolutePath();
}
