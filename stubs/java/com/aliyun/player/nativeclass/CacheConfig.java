/* Stand-in for the Aliyun player SDK (a renderer; not served by any registry): cache options the
 * app sets; the stand-in player only keeps them and caches nothing. */
package com.aliyun.player.nativeclass;

public class CacheConfig {

    public boolean mEnable;
    /** Longest stretch of one video to cache, in seconds. */
    public long mMaxDurationS;
    /** Total cache size, in megabytes. */
    public int mMaxSizeMB;
    /** Cache directory. */
    public String mDir;
}
