/*
 * Playback controls (play/pause, seek bar, times) for the news video player (IjkVideoView);
 * useFastForward adds the rewind and fast-forward buttons.
 */
package com.mirelor.schoolhui.pojo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class AndroidMediaController extends MediaController {

    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public AndroidMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AndroidMediaController(Context context) {
        super(context);
    }
}
