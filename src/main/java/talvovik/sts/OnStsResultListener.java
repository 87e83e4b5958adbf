/*
 * Result of an asynchronous STS token refresh (StsInfoManager.refreshStsToken), on the main thread.
 */
package talvovik.sts;

public interface OnStsResultListener {
    void onSuccess(StsTokenInfo stsTokenInfo);

    void onFail();
}
