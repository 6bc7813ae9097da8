package com.sk.weichat.util;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Sizes and file counts of folders, as the cache settings show them.
 */
public class GetFileSizeUtil {

    /**
     * The bytes of the file, or of every file under the folder.
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            // A missing file has length 0.
            return file.length();
        }
        long size = 0;
        // listFiles gives null for an unreadable folder, which then counts as 0 bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    public static String formatFileSize(long bytes) {
        DecimalFormat format = new DecimalFormat("#.00");
        // Below 1 KB the byte count is shown whole.
        if (bytes == 0) {
            return "0B";
        } else if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            // "#.00" always keeps two decimals: 1536 bytes is "1.50KB".
            return format.format(bytes / 1024.0) + "KB";
        } else if (bytes < 1024 * 1024 * 1024) {
            return format.format(bytes / (1024.0 * 1024)) + "MB";
        }
        return format.format(bytes / (1024.0 * 1024 * 1024)) + "GB";
    }

    /**
     * The number of files (not folders) under the folder.
     */
    public static int getFolderSubFilesNumber(File folder) {
        int number = 0;
        // An unreadable folder counts no files.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                number += child.isDirectory() ? getFolderSubFilesNumber(child) : 1;
            }
        }
        return number;
    }
}
