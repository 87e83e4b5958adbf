/* Stand-in for the Aliyun short-video demo's recorder module (not served by any registry): the
 * parameters passed to AlivcSvideoRecordActivity.startRecord, made with a Builder. */
package com.aliyun.svideo.recorder.bean;

import com.aliyun.svideo.base.VideoQuality;

public class AlivcRecordInputParam {

    private final int resolutionMode;
    private final int ratioMode;
    private final int maxDuration;
    private final int minDuration;
    private final int gop;
    private final int frame;
    private final VideoQuality videoQuality;
    private final VideoCodecs videoCodec;
    private final RenderingMode renderingMode;

    private AlivcRecordInputParam(Builder builder) {
        resolutionMode = builder.resolutionMode;
        ratioMode = builder.ratioMode;
        maxDuration = builder.maxDuration;
        minDuration = builder.minDuration;
        gop = builder.gop;
        frame = builder.frame;
        videoQuality = builder.videoQuality;
        videoCodec = builder.videoCodec;
        renderingMode = builder.renderingMode;
    }

    public static class Builder {

        private int resolutionMode;
        private int ratioMode;
        private int maxDuration;
        private int minDuration;
        private int gop;
        private int frame;
        private VideoQuality videoQuality;
        private VideoCodecs videoCodec;
        private RenderingMode renderingMode;

        public Builder setResolutionMode(int resolutionMode) {
            this.resolutionMode = resolutionMode;
            return this;
        }

        public Builder setRatioMode(int ratioMode) {
            this.ratioMode = ratioMode;
            return this;
        }

        /** In milliseconds. */
        public Builder setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
            return this;
        }

        /** In milliseconds. */
        public Builder setMinDuration(int minDuration) {
            this.minDuration = minDuration;
            return this;
        }

        public Builder setGop(int gop) {
            this.gop = gop;
            return this;
        }

        /** Frames per second. */
        public Builder setFrame(int frame) {
            this.frame = frame;
            return this;
        }

        public Builder setVideoQuality(VideoQuality videoQuality) {
            this.videoQuality = videoQuality;
            return this;
        }

        public Builder setVideoCodec(VideoCodecs videoCodec) {
            this.videoCodec = videoCodec;
            return this;
        }

        public Builder setVideoRenderingMode(RenderingMode renderingMode) {
            this.renderingMode = renderingMode;
            return this;
        }

        public AlivcRecordInputParam build() {
            return new AlivcRecordInputParam(this);
        }
    }
}
