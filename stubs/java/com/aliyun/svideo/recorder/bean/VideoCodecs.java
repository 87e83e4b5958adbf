/* Stand-in for the Aliyun short-video demo's recorder module (not served by any registry): which
 * encoder the recorder is asked to use. */
package com.aliyun.svideo.recorder.bean;

public enum VideoCodecs {
    H264_HARDWARE,
    H264_SOFTWARE
}
