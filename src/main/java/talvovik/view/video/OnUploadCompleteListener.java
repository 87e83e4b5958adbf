/*
 * Outcome of a publish upload (AlivcVideoPublishView.startUpload), on the main thread.
 */
package talvovik.view.video;

public interface OnUploadCompleteListener {
    /**
     * @param videoId  VOD id of the uploaded video
     * @param imageUrl URL of the uploaded cover
     * @param cover    the video's description, posted as its title
     */
    void onSuccess(String videoId, String imageUrl, String cover);

    void onFailure(String code, String message);
}
