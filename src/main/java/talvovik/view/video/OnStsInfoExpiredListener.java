/*
 * Asked by AlivcVideoPlayView when the STS token of its videos expired. onTimeExpired renews it
 * asynchronously (the new token comes back through refreshStsInfo); refreshSts renews it and
 * returns it, and is only called off the main thread.
 */
package talvovik.view.video;

import talvovik.sts.StsTokenInfo;

public interface OnStsInfoExpiredListener {
    StsTokenInfo refreshSts();

    void onTimeExpired();
}
