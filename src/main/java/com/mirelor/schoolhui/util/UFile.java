/*
 * Where the app keeps its files.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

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

    /**
     * The file path of a picked file: a file: uri's path, or the media store's DATA column of a
     * content: uri; null when it has none.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (RuntimeException e) {
            Log.e(e.toString());
        }
        return null;
    }
}
