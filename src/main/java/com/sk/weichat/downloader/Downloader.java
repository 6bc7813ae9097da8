package com.sk.weichat.downloader;

import java.io.File;

/**
 * Keeps the folder that downloads go to.
 */
public class Downloader {
    private static final Downloader instance = new Downloader();
    private File dir;

    public static Downloader getInstance() {
        return instance;
    }

    /**
     * Makes the folder if it is missing.
     */
    public void init(String dir) {
        this.dir = new File(dir);
        // mkdirs also creates missing parent folders. An existing folder is left as it is.
        this.dir.mkdirs();
    }
}
