/* Stand-in for the Aliyun player SDK (a renderer; not served by any registry): a list player
 * that keeps its list of (vid, uid) sources, the current source, its config and flags for real,
 * but decodes and renders nothing. setSurface/start/pause/stop/release only record state, no
 * listener is ever called (nothing gets prepared), getDuration() is 0 and the media info has no
 * tracks. */
package com.aliyun.player;

import android.view.Surface;

import com.aliyun.player.nativeclass.CacheConfig;
import com.aliyun.player.nativeclass.MediaInfo;
import com.aliyun.player.nativeclass.PlayerConfig;
import com.aliyun.player.source.StsInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AliListPlayer implements IPlayer {

    /** What the last playback call asked for; nothing actually plays. */
    private enum State {
        IDLE,
        STARTED,
        PAUSED,
        STOPPED,
        RELEASED
    }

    /** One registered source: the video id and the caller's unique id for it. */
    private static final class Source {
        final String vid;
        final String uid;

        Source(String vid, String uid) {
            this.vid = vid;
            this.uid = uid;
        }
    }

    private final List<Source> sources = new ArrayList<>();
    /** Index into sources of the current source, or -1 when there is none. */
    private int currentIndex = -1;
    private StsInfo currentStsInfo;

    private PlayerConfig config = new PlayerConfig();
    private CacheConfig cacheConfig;
    private boolean logEnabled;
    private boolean loop;
    private boolean autoPlay;
    private String definition;
    private ScaleMode scaleMode = ScaleMode.SCALE_ASPECT_FIT;
    private int preloadCount;

    private Surface surface;
    private State state = State.IDLE;
    private int seekPositionMs;

    private OnPreparedListener onPreparedListener;
    private OnRenderingStartListener onRenderingStartListener;
    private OnLoadingStatusListener onLoadingStatusListener;
    private OnErrorListener onErrorListener;

    AliListPlayer() {
    }

    // ---- setup ----

    public void enableLog(boolean enable) {
        logEnabled = enable;
    }

    public PlayerConfig getConfig() {
        return config;
    }

    public void setConfig(PlayerConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public void setCacheConfig(CacheConfig cacheConfig) {
        this.cacheConfig = cacheConfig;
    }

    public void setScaleMode(ScaleMode scaleMode) {
        this.scaleMode = scaleMode;
    }

    public void setPreloadCount(int count) {
        preloadCount = count;
    }

    // ---- rendering and playback (recorded only) ----

    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Nothing is rendered, so there is no frame to draw again. */
    public void redraw() {
    }

    public void start() {
        state = State.STARTED;
    }

    public void pause() {
        state = State.PAUSED;
    }

    public void stop() {
        state = State.STOPPED;
    }

    public void release() {
        state = State.RELEASED;
        surface = null;
        onPreparedListener = null;
        onRenderingStartListener = null;
        onLoadingStatusListener = null;
        onErrorListener = null;
    }

    public void seekTo(int positionMs) {
        seekPositionMs = positionMs;
    }

    /** No media is ever loaded, so the duration is 0 ms. */
    public long getDuration() {
        return 0L;
    }

    /** No media is ever loaded, so there are no tracks. */
    public MediaInfo getMediaInfo() {
        return new MediaInfo(Collections.emptyList());
    }

    // ---- source list ----

    /** Appends a source; a uid that is already registered gets the new vid in its place. */
    public void addVid(String vid, String uid) {
        int index = indexOf(uid);
        if (index >= 0) {
            sources.set(index, new Source(vid, uid));
        } else {
            sources.add(new Source(vid, uid));
        }
    }

    /** Drops the source with this uid; if it was the current one there is no current source. */
    public void removeSource(String uid) {
        int index = indexOf(uid);
        if (index < 0) {
            return;
        }
        sources.remove(index);
        if (index == currentIndex) {
            currentIndex = -1;
        } else if (index < currentIndex) {
            currentIndex--;
        }
    }

    /** Makes the source with this uid current; returns false if no such uid is registered. */
    public boolean moveTo(String uid, StsInfo stsInfo) {
        int index = indexOf(uid);
        if (index < 0) {
            return false;
        }
        select(index, stsInfo);
        return true;
    }

    /** Makes the source after the current one current; returns false if there is none. */
    public boolean moveToNext(StsInfo stsInfo) {
        if (currentIndex < 0 || currentIndex + 1 >= sources.size()) {
            return false;
        }
        select(currentIndex + 1, stsInfo);
        return true;
    }

    /** Makes the source before the current one current; returns false if there is none. */
    public boolean moveToPrev(StsInfo stsInfo) {
        if (currentIndex <= 0) {
            return false;
        }
        select(currentIndex - 1, stsInfo);
        return true;
    }

    public void clear() {
        sources.clear();
        currentIndex = -1;
        currentStsInfo = null;
    }

    /** The uid of the current source, or "" when there is no current source. */
    public String getCurrentUid() {
        return currentIndex >= 0 ? sources.get(currentIndex).uid : "";
    }

    // ---- listeners (kept, never called: nothing is prepared, rendered or loaded) ----

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnRenderingStartListener(OnRenderingStartListener listener) {
        onRenderingStartListener = listener;
    }

    public void setOnLoadingStatusListener(OnLoadingStatusListener listener) {
        onLoadingStatusListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    private void select(int index, StsInfo stsInfo) {
        currentIndex = index;
        currentStsInfo = stsInfo;
        seekPositionMs = 0;
        // A newly selected source is not loaded, so playback state starts over.
        state = State.IDLE;
    }

    private int indexOf(String uid) {
        for (int i = 0; i < sources.size(); i++) {
            String u = sources.get(i).uid;
            if (u == null ? uid == null : u.equals(uid)) {
                return i;
            }
        }
        return -1;
    }
}
