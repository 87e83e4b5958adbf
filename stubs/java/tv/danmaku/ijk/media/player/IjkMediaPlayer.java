/* Stand-in for ijkplayer (a renderer; not served by any registry): the static native hooks the
 * app calls. There is no native library in this build, so they are all no-ops. */
package tv.danmaku.ijk.media.player;

import android.util.Log;

public final class IjkMediaPlayer {

    /** Native log level for errors only (same value as android.util.Log.ERROR). */
    public static final int IJK_LOG_ERROR = Log.ERROR;

    private IjkMediaPlayer() {
    }

    /** Loads nothing: there is no native library. */
    public static void loadLibrariesOnce(IjkLibLoader libLoader) {
    }

    public static void native_setLogLevel(int level) {
    }

    public static void native_profileBegin(String libName) {
    }

    public static void native_profileEnd() {
    }
}
