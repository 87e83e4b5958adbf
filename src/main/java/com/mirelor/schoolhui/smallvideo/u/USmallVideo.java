/*
 * Static helpers for the small-video feature: a per-account search history stored as a JSON list
 * in TextCache, POST requests for view counts and follow/block relations, and numbered messages
 * sent through MyApplication.sendMessage to the profile, play-list, play-container and main
 * screens. Every history key and request uses the static Key.accountId, so each account reads only
 * its own history. When that id is empty, network calls are skipped or replaced by a login
 * redirect.
 */
package com.mirelor.schoolhui.smallvideo.u;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.activity.MyApplication;
import com.mirelor.schoolhui.smallvideo.a.ActSmallVideoMain;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayContainer;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoPlayList;
import com.mirelor.schoolhui.smallvideo.f.FrgSmallVideoProfile;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.TextCache;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class USmallVideo {
    /**
     * These values are sent unchanged as the type field by deelRelationship.
     */
    public static final int RELATIONSHIP_TYPE_FOCUS = 1;
    public static final int RELATIONSHIP_TYPE_BLACK = 2;

    /**
     * 保存搜索记录
     *
     * @param key
     */
    public static void saveSearchHistory(String key) {
        // The cache key is the account id plus a suffix; a null result starts an empty list.
        List<String> keys = TextCache.getInstance().getJsonResultFromCache(Key.accountId + Key.SMALL_VIDEO_SEARCH, List.class);

        if (null == keys) {
            keys = new ArrayList<>();
        }

        // With up to nine entries, any existing copy is dropped and the key goes to the front, so
        // the list reaches at most ten. At ten or more, any existing copy is dropped and the oldest
        // entries are trimmed: ten entries plus "cat" leave ten entries with "cat" first.
        if (keys.size() <= 9) {
            for (String str : keys) {
                if (key.equals(str)) {
                    keys.remove(str);
                    // Breaking right after remove stops the for-each loop from advancing over the
                    // changed list, which would throw ConcurrentModificationException.
                    break;
                }
            }

            keys.add(0, key);
        } else {
            keys.remove(key);
            while (keys.size() > 9) {
                keys.remove(keys.size() - 1);
            }
            keys.add(0, key);
        }

        TextCache.getInstance().save(Key.accountId + Key.SMALL_VIDEO_SEARCH, Utils.getGson().toJson(keys));
    }

    public static List<String> getSearchHistory() {
        List<String> keys = TextCache.getInstance().getJsonResultFromCache(Key.accountId + Key.SMALL_VIDEO_SEARCH, List.class);
        if (null == keys) {
            keys = new ArrayList<>();
        }
        return keys;
    }

    public static void removeSearchHistory(String key) {
        List<String> keys = TextCache.getInstance().getJsonResultFromCache(Key.accountId + Key.SMALL_VIDEO_SEARCH, List.class);

        // The cache is only rewritten when a matching entry is actually removed.
        if (keys != null && !keys.isEmpty()) {
            for (String str : keys) {
                if (key.equals(str)) {
                    keys.remove(str);
                    TextCache.getInstance().save(Key.accountId + Key.SMALL_VIDEO_SEARCH, Utils.getGson().toJson(keys));
                    break;
                }
            }
        }
    }

    public static void clearSearchHistory() {
        TextCache.getInstance().remove(Key.accountId + Key.SMALL_VIDEO_SEARCH);
    }

    /**
     * Only logged-in users are counted; the empty callback means the response is ignored.
     */
    public static void addCount(int type, String shortVideoId) {
        if (!Utils.isEmpty(Key.accountId)) {
            Map<String, Object> map = new HashMap<>();
            map.put("accountId", Key.accountId);
            map.put("type", type);
            map.put("shortVideoId", shortVideoId);

            UtilsOKHttp1.getInstance(MyApplication.getInstance()).post(new OKTask("/shortVideo/addQuantity", map, new OKCallbackImp() {
            }).setType(OKTask.TYPE_SMALL_VIDEO));
        }
    }

    /**
     * accountId is stored under the bundle key "data" and tag under "tag"; the profile fragment
     * receives them as message 11.
     */
    public static void updateProfile(String accountId, String tag) {
        Bundle bundle = new Bundle();
        bundle.putString("data", accountId);
        bundle.putString("tag", tag);
        MyApplication.getInstance().sendMessage(FrgSmallVideoProfile.class, Key.SMALL_VIDEO_PROFILE_UPDATE, bundle);
    }

    public static void pausePlay() {
        MyApplication.getInstance().sendMessage(FrgSmallVideoPlayList.class, Key.SMALL_VIDEO_PAUSE, null);
    }

    public static void resumePlay() {
        MyApplication.getInstance().sendMessage(FrgSmallVideoPlayList.class, Key.SMALL_VIDEO_PLAY, null);
    }

    /**
     * @param isMainPage true：通知小视频首页，false：通知小视频播放页
     */
    public static void doShowFirst(boolean isMainPage) {
        Class<?> classParam;
        if (isMainPage) {
            classParam = ActSmallVideoMain.class;
        } else {
            classParam = FrgSmallVideoPlayContainer.class;
        }
        MyApplication.getInstance().sendMessage(classParam, Key.SMALL_VIDEO_PROFILE_BACK, null);
    }

    /**
     * 关注/拉黑，未登录时跳转登录页
     * <p>
     * 关注type :1，黑名单type :2,
     */
    public static void deelRelationship(Context context, String toAccountId, int type, OKCallbackImp callback) {
        // Without a login, playback is paused and Key.isNeedLogin is set before LoginActivity
        // opens; callback is never invoked on this path.
        if (Utils.isEmpty(Key.accountId)) {
            pausePlay();
            Key.isNeedLogin = true;
            context.startActivity(new Intent(context, LoginActivity.class));
        } else {
            Map<String, Object> map = new HashMap<>();
            map.put("accountId", Key.accountId);
            map.put("relationAccountId", toAccountId);
            map.put("type", type);

            UtilsOKHttp1.getInstance(MyApplication.getInstance()).post(new OKTask("/relation/relation", map, callback).setType(OKTask.TYPE_SMALL_VIDEO));
        }
    }
}
