/*
 * Lists the kinds of video source that the video list code can tell apart.
 */
package talvovik.view.video.videolist;

public enum VideoSourceType {
    TYPE_URL,
    TYPE_STS,
    TYPE_LIVE,
    TYPE_ERROR_NOT_SHOW
}
