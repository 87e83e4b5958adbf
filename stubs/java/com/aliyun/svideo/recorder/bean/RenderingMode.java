/* Stand-in for the Aliyun short-video demo's recorder module (not served by any registry): the
 * rendering mode asked of the recorder. */
package com.aliyun.svideo.recorder.bean;

public enum RenderingMode {
    Race
}
