/*
 * Computes the total bytes under a file or folder and renders them in K, KB, MB or GB. It also
 * empties a folder recursively. getCacheSize chains the size sum into the formatter.
 */
package com.fennoria.hongfuhome.action.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * Measures and empties the app's cache folders.
 */
public class DataCleanManager {

    /** The size of a file or folder, formatted (e.g. "0K", "12.50KB", "3.20MB"). */
    public static String getCacheSize(File file) throws Exception {
        return getFormatSize(getFolderSize(file));
    }

    /** Deletes everything inside the app's internal cache folder. */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * Walks folders recursively and adds up the lengths of plain files. A missing file counts 0,
     * and so does a folder whose listing fails (listFiles returns null).
     */
    public static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /** Deletes the files and folders inside dir, keeping dir itself. */
    public static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // The child's contents go first, so a subfolder is already empty when delete()
                // runs on it. A folder that still had entries would not be removed.
                deleteContents(child);
                child.delete();
            }
        }
    }

    /**
     * Each unit is used only once the value reaches 1 of it. For example, 512 bytes gives "0K",
     * 1536 gives 1.5 → "1.50KB", and 3355443 gives about 3.2 → "3.20MB".
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0K";
        }
        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            return new BigDecimal(kiloByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            return new BigDecimal(megaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }
        return new BigDecimal(gigaByte).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
    }
}
