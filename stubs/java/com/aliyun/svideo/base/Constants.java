/* Stand-in for the Aliyun short-video demo's base module (not served by any registry): storage
 * locations. */
package com.aliyun.svideo.base;

import android.content.Context;

import java.io.File;

public final class Constants {

    private Constants() {
    }

    public static final class SDCardConstants {

        private SDCardConstants() {
        }

        /**
         * The app's external files directory (its internal files directory when there is no
         * external storage), ending in a file separator so a relative name can be appended.
         */
        public static String getDir(Context context) {
            File dir = context.getExternalFilesDir(null);
            if (dir == null) {
                dir = context.getFilesDir();
            }
            return dir.getAbsolutePath() + File.separator;
        }
    }
}
