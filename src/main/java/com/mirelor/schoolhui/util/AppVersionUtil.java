/*
 * Reads the installed app's version name (e.g. "1.2.0") from the package manager.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {

    /** The versionName of this app, or "" when the package cannot be looked up. */
    public static String getAppVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
