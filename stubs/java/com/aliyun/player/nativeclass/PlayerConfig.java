/* Stand-in for the Aliyun player SDK (a renderer; not served by any registry): playback options
 * the app sets; the stand-in player only keeps them. */
package com.aliyun.player.nativeclass;

public class PlayerConfig {

    /** Whether the last frame is cleared when playback stops. */
    public boolean mClearFrameWhenStop;
}
