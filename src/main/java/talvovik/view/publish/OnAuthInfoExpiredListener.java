/*
 * Asked by AlivcVideoPublishView when an upload's credentials expired; the answer comes back
 * through refreshImageUploadAuthInfo / refreshVideoAuth.
 */
package talvovik.view.publish;

public interface OnAuthInfoExpiredListener {
    void onImageAuthInfoExpired();

    void onVideoAuthInfoExpired(String videoId);
}
