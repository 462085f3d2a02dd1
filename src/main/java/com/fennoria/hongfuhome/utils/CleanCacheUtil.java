/*
 * Measures and empties the internal cache folder together with the external cache folder, which
 * counts only while external storage reports MEDIA_MOUNTED; DataCleanManager gives both folder
 * sizes, which are summed before a single formatting call.
 */
package com.fennoria.hongfuhome.utils;

import android.content.Context;
import android.os.Environment;

import com.fennoria.hongfuhome.action.util.DataCleanManager;

import java.io.File;

/**
 * The app's whole cache: the internal cache folder plus the external one when storage is mounted.
 */
public class CleanCacheUtil {

    public static String getTotalCacheSize(Context context) throws Exception {
        long size = DataCleanManager.getFolderSize(context.getCacheDir());
        File external = externalCacheDir(context);
        if (external != null) {
            size += DataCleanManager.getFolderSize(external);
        }
        return DataCleanManager.getFormatSize(size);
    }

    public static void clearAllCache(Context context) {
        DataCleanManager.deleteContents(context.getCacheDir());
        DataCleanManager.deleteContents(externalCacheDir(context));
    }

    /**
     * Returns null when external storage is not mounted, so the external folder is left out of the
     * total size.
     */
    private static File externalCacheDir(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return context.getExternalCacheDir();
        }
        return null;
    }
}
