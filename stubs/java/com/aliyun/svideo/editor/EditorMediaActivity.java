/* Stand-in for the Aliyun short-video demo's editor module (a video editor; not served by any
 * registry): the media import/editor screen is not part of this build. startImport imports and
 * edits nothing and starts no screen; it only tells the user, with a Toast, that video editing is
 * not available. */
package com.aliyun.svideo.editor;

import android.content.Context;
import android.widget.Toast;

import com.aliyun.svideo.editor.bean.AlivcEditInputParam;

public final class EditorMediaActivity {

    private EditorMediaActivity() {
    }

    public static void startImport(Context context, AlivcEditInputParam param) {
        Toast.makeText(context, "Video import and editing are not available in this build", Toast.LENGTH_SHORT).show();
    }
}
