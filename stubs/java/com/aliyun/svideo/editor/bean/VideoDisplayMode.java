/* Stand-in for the Aliyun short-video demo's editor module (not served by any registry): how the
 * editor is asked to fit imported video into the output frame. */
package com.aliyun.svideo.editor.bean;

public enum VideoDisplayMode {
    /** Scale to cover the frame, cropping what overflows. */
    FILL,
    /** Scale to fit inside the frame, leaving bars. */
    SCALE
}
