package com.sk.weichat.util;

import java.io.File;

/**
 * Files saved by the video screens, in the video storage folder.
 */
public class FileUtil {

    /**
     * The file of that name in the folder (made if missing); the file itself is not created.
     */
    public File createFile(String name) {
        File dir = new File(Config.VIDEO_STORAGE_DIR);
        // The result is ignored. A folder that already exists is fine.
        dir.mkdirs();
        return new File(dir, name);
    }
}
