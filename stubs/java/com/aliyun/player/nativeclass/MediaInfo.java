/* Stand-in for the Aliyun player SDK (a renderer; not served by any registry): what the player
 * knows about the loaded media, i.e. its tracks. */
package com.aliyun.player.nativeclass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MediaInfo {

    private final List<TrackInfo> trackInfos;

    public MediaInfo(List<TrackInfo> trackInfos) {
        this.trackInfos = Collections.unmodifiableList(new ArrayList<>(trackInfos));
    }

    public List<TrackInfo> getTrackInfos() {
        return trackInfos;
    }
}
