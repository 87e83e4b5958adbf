/*
 * Where the app keeps its files.
 */
package com.mirelor.schoolhui.util;

import com.mirelor.schoolhui.activity.MyApplication;

import java.io.File;

public class UFile {

    /**
     * The folder of TextCache's files, ending with a separator; it is made when missing.
     */
    public static String getTextStorePath() {
        File dir = new File(MyApplication.getInstance().getFilesDir(), "text");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
