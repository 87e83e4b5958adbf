/* Stand-in for the Aliyun short-video demo's recorder module (a device/recorder; not served by
 * any registry): the recorder is not part of this build, so there are no recorder assets to copy. */
package com.aliyun.svideo.recorder.util;

import android.content.Context;

public final class RecordCommon {

    private RecordCommon() {
    }

    /** Does nothing: no recorder, so no beauty-filter assets are needed. */
    public static void copyRace(Context context) {
    }
}
