/* Stand-in for the Aliyun short-video demo's editor module (not served by any registry): the
 * parameters passed to EditorMediaActivity.startImport, made with a Builder. */
package com.aliyun.svideo.editor.bean;

import com.aliyun.svideo.base.VideoQuality;

public class AlivcEditInputParam {

    private final int ratio;
    private final VideoDisplayMode scaleMode;
    private final VideoQuality videoQuality;
    private final int frameRate;
    private final int gop;

    private AlivcEditInputParam(Builder builder) {
        ratio = builder.ratio;
        scaleMode = builder.scaleMode;
        videoQuality = builder.videoQuality;
        frameRate = builder.frameRate;
        gop = builder.gop;
    }

    public static class Builder {

        private int ratio;
        private VideoDisplayMode scaleMode;
        private VideoQuality videoQuality;
        private int frameRate;
        private int gop;

        public Builder setRatio(int ratio) {
            this.ratio = ratio;
            return this;
        }

        public Builder setScaleMode(VideoDisplayMode scaleMode) {
            this.scaleMode = scaleMode;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            this.videoQuality = videoQuality;
            return this;
        }

        /** Frames per second. */
        public Builder setFrameRate(int frameRate) {
            this.frameRate = frameRate;
            return this;
        }

        public Builder setGop(int gop) {
            this.gop = gop;
            return this;
        }

        public AlivcEditInputParam build() {
            return new AlivcEditInputParam(this);
        }
    }
}
