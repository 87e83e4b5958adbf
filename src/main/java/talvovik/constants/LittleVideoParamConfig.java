/*
 * Fixed settings of the short-video section: where composed videos are written (under the
 * storage dir of Constants.SDCardConstants), what the recorder and the editor are asked to encode,
 * and how the list player logs and which VOD region its STS sources name.
 */
package talvovik.constants;

import com.aliyun.svideo.base.VideoQuality;
import com.aliyun.svideo.editor.bean.VideoDisplayMode;
import com.aliyun.svideo.recorder.bean.VideoCodecs;

public class LittleVideoParamConfig {

    /**
     * Sub-directory for composed videos, appended to a directory path that already ends in a
     * separator; so it has no leading slash.
     */
    public static final String DIR_COMPOSE = "compose/";

    private LittleVideoParamConfig() {
    }

    public static class Recorder {
        public static final VideoQuality VIDEO_QUALITY = VideoQuality.HIGH;
        public static final VideoCodecs VIDEO_CODEC = VideoCodecs.H264_HARDWARE;
    }

    public static class Editor {
        public static final VideoQuality VIDEO_QUALITY = VideoQuality.HIGH;
        /** Imported clips fill the 9:16 frame, cropping what overflows, like the full-screen feed. */
        public static final VideoDisplayMode VIDEO_SCALE = VideoDisplayMode.FILL;
    }

    public static class Player {
        public static final boolean LOG_ENABLE = false;
        /** VOD region of the STS sources the players and downloads use. */
        public static final String REGION = "cn-shanghai";
    }
}
