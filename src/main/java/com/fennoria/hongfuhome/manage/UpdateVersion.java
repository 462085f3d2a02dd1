package com.fennoria.hongfuhome.manage;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The installed version and the entry point of the update prompt.
 */
public class UpdateVersion {

    /** The installed versionCode as text, "0" when it can't be read. */
    public static String getVersion(Context context) {
        try {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            return "0";
        }
    }

    /** True when current is below server: as numbers when both parse, otherwise as text. */
    public static boolean isOlderVersion(String current, String server) {
        try {
            return Long.parseLong(current.trim()) < Long.parseLong(server.trim());
        } catch (NumberFormatException e) {
            return current.compareTo(server) < 0;
        }
    }

    /**
     * Offers the server's version: sets up MainUpdateVersionManager (whose download dialog the
     * screens open later) and shows its notice when the version is newer.
     */
    public static void check(Context context, String versionCode, String version, String url, String message, String updateInstall) {
        Version versionInfo = new Version(versionCode, version, url, message, updateInstall);
        new MainUpdateVersionManager(context, versionInfo).checkUpdateInfo();
    }
}
