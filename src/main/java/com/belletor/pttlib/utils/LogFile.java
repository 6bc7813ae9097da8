/*
 * Writes diagnostic data to files in a fixed subdirectory of the app-specific external files
 * directory. The two list writers replace a named file with raw big-endian values; writeLog
 * appends one text line to log.txt through appendFile, which flushes and syncs each line.
 * createFile makes any missing parent directories, then an empty file. I/O failures are logged or
 * printed rather than thrown, so callers cannot tell that a write failed.
 */
package com.belletor.pttlib.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

//sdcard utils
public class LogFile {
    private static final String TAG = "FileHelper";

    /**
     * Each short becomes two bytes, high byte first: three values give a six-byte file, and 258 is
     * written as 0x01 0x02. A null element throws on unboxing; the outer handler logs it after the
     * stream closes, leaving the earlier values written.
     */
    public static void writeShortArrayToFile(Context context, ArrayList<Short> shortList, String filename) {
        try {
            File exportDir = new File(context.getExternalFilesDir(null), "Totalk");

            if (!exportDir.exists()) {
                if (!exportDir.mkdirs()) {
                    return;  // 如果目录无法创建，直接返回
                }
            }

            File file = new File(exportDir, filename);
            if (file.exists()) {
                file.delete();
            }

            try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {
                for (short s : shortList) {
                    dos.writeShort(s);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("FileError", "文件操作失败" + e.getMessage());
        }
    }

    /**
     * One byte per element, so the file length equals the list size.
     */
    public static void writeByteArrayToFile(Context context, ArrayList<Byte> byteList, String filename) {
        try {
            File exportDir = new File(context.getExternalFilesDir(null), "Totalk");

            if (!exportDir.exists()) {
                if (!exportDir.mkdirs()) {
                    return;  // 如果目录无法创建，直接返回
                }
            }

            File file = new File(exportDir, filename);
            if (file.exists()) {
                file.delete();
            }

            try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(file))) {
                for (byte b : byteList) {
                    dos.writeByte(b);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            Log.e("FileError", "文件操作失败" + e.getMessage());
        }
    }
    public static void writeLog(Context c, String log) {
        try {
            File exportDir = new File(c.getExternalFilesDir(null), "Totalk");
            if(!exportDir.exists()) {
                if(!exportDir.mkdirs()) {
                    return;
                }
            }

            File file = new File(exportDir, "log.txt");

            appendFile(file, log);
        } catch (Exception e) {
            Log.e("FileError", "文件操作失败" + e.getMessage());
        }
    }
    /**
     * Append mode keeps earlier lines; the text goes out as UTF-8 plus CR LF, so "ok" adds four
     * bytes. A null log is written as the text null.
     */
    public static void appendFile(File file, String log) {
        FileOutputStream fos = null;
        BufferedWriter bw = null;
        try {
            // 确保父目录存在
            File parent = file.getParentFile();
            if(parent != null && !parent.exists()) {
                boolean mkdirs = parent.mkdirs();
                if(!mkdirs) {
                    Log.e(TAG, "无法创建父目录");
                    return;
                }
            }

            // 创建追加写入流
            fos = new FileOutputStream(file, true);
            //set utf-8
            bw = new BufferedWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            // 写入数据
            bw.write(log + "\r\n");
            // 强制刷新到设备
            bw.flush();
            // flush must come first: it moves the buffered characters into the stream, and only
            // then can sync push them to the storage device.
            FileDescriptor fd = fos.getFD();
            if(fd != null) fd.sync(); // 确保数据写入实际磁盘

            Log.i(TAG, "写入成功");
        } catch (Exception e) {
            Log.e(TAG, "写入文件失败" + e.getMessage());
        } finally {
            // 确保关闭所有IO流
            try {
                if (bw != null) bw.close();
                // Closing the writer also closes fos; the second close covers a failure after fos
                // opened but before the writer existed.
                if (fos != null) fos.close();
            } catch(IOException ex) {
                Log.e(TAG, "关闭流失败" + ex.getMessage());
            }
        }
    }

    /**
     * Returns true only when a new file was created; an existing file, a parent that cannot be
     * made or an IOException gives false.
     */
    public static boolean createFile(File file) {
        try {
            // 确保父目录存在
            File parent = file.getParentFile();
            if(parent != null && !parent.exists()) {
                boolean mkdirs = parent.mkdirs();
                if(!mkdirs) {
                    return false;
                }
            }
            return file.createNewFile();
        } catch (IOException e) {
            Log.e(TAG, "创建文件失败", e);
            return false;
        }
    }
}
