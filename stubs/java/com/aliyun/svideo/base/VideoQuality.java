/* Stand-in for the Aliyun short-video demo's base module (not served by any registry): an encoding
 * quality level, taken by the recorder's and the editor's input parameter builders. */
package com.aliyun.svideo.base;

public enum VideoQuality {
    HIGH,
    MEDIUM,
    LOW
}
