/* Stand-in for ijkplayer's example video view (a renderer; not served by any registry): a
 * FrameLayout that hands playback on to a plain android.widget.VideoView added as its first child.
 * Children declared in XML stay on top of it. */
package tv.danmaku.ijk.media.widget.media;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.MediaController;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkVideoView extends FrameLayout {

    private final VideoView videoView;
    /** Last ratio code asked for; android.widget.VideoView always keeps the video's aspect ratio. */
    private int aspectRatio;

    public IjkVideoView(Context context) {
        this(context, null);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        videoView = new VideoView(context);
        addView(videoView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    /** Only recorded: the VideoView it hands on to has no aspect-ratio modes. */
    public void changeAspectRaito(int aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public void setMediaController(MediaController controller) {
        videoView.setMediaController(controller);
    }

    public void setVideoURI(Uri uri) {
        videoView.setVideoURI(uri);
    }

    /** The listener gets an IMediaPlayer whose start() starts the VideoView. */
    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        if (listener == null) {
            videoView.setOnPreparedListener(null);
            return;
        }
        IMediaPlayer player = videoView::start;
        videoView.setOnPreparedListener(mp -> listener.onPrepared(player));
    }

    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    public void start() {
        videoView.start();
    }

    public void pause() {
        videoView.pause();
    }

    public void stopPlayback() {
        videoView.stopPlayback();
    }

    /**
     * Frees the player. VideoView frees it in stopPlayback, so this does the same; clearTargetState
     * needs no handling because the VideoView keeps no state to resume after that.
     */
    public void release(boolean clearTargetState) {
        videoView.stopPlayback();
    }
}
