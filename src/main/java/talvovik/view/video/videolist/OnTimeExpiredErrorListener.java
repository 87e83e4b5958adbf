/*
 * Told by AlivcVideoListView when the player reports that the STS token of the video expired.
 */
package talvovik.view.video.videolist;

public interface OnTimeExpiredErrorListener {
    void onTimeExpiredError();
}
