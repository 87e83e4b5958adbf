/* Stand-in for ijkplayer (a renderer; not served by any registry): the type of the optional
 * native-library loader given to IjkMediaPlayer.loadLibrariesOnce. This build loads no native
 * library, so the loader is never asked for anything. */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
}
