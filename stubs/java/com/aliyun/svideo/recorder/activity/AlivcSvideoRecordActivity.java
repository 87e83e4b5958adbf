/* Stand-in for the Aliyun short-video demo's recorder module (a device/recorder; not served by
 * any registry): the recorder screen is not part of this build. startRecord records nothing and
 * starts no screen; it only tells the user, with a Toast, that recording is not available. */
package com.aliyun.svideo.recorder.activity;

import android.content.Context;
import android.widget.Toast;

import com.aliyun.svideo.recorder.bean.AlivcRecordInputParam;

public final class AlivcSvideoRecordActivity {

    private AlivcSvideoRecordActivity() {
    }

    public static void startRecord(Context context, AlivcRecordInputParam param) {
        Toast.makeText(context, "Video recording is not available in this build", Toast.LENGTH_SHORT).show();
    }
}
