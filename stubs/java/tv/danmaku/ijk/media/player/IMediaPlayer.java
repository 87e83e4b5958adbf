/* Stand-in for ijkplayer (a renderer; not served by any registry): the player handed to an
 * OnPreparedListener. */
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void start();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }
}
