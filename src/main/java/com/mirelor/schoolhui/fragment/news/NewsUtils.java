/*
 * Keeps a per-account browsing history of news articles and of videos as JSON arrays in TextCache.
 * The type, NEWS or VIDEO, selects both the cache key (account id plus a list suffix) and the id
 * field (articleId or videoId) used to match entries. saveData reads the stored list, skips
 * duplicates, trims it, puts the new item at the front and writes it back. removeHistoryList
 * deletes entries by id, and the clear methods drop whole keys. Key.accountId is read on every
 * call, so switching accounts switches histories.
 */
package com.mirelor.schoolhui.fragment.news;

import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.TextCache;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewsUtils {

    /**
     * Only these two values select a key and an id field. Any other value falls through every
     * switch and keeps the defaults.
     */
    public static final int NEWS = 1;
    public static final int VIDEO = 2;

    public static void saveData(Map item, int type) {

        String key = getKey(type);
        String id = "";
        switch (type) {

            case NEWS:
                id = "articleId";

                break;

            case VIDEO:

                id = "videoId";
                break;
        }

        // A missing cache entry reads as null and starts an empty history.
        List<Map> list = TextCache.getInstance().getJsonResultFromCache(key, List.class);
        if (list == null) {
            list = new ArrayList<>();
        }

        for (Map data : list) {

            // If the item is already in the history, the method returns without moving it to the
            // front or rewriting the cache.
            if (Utils.getText(item, id).equals(Utils.getText(data, id))) {
                return;
            }
        }

        // newest entries are at the front, so the oldest one is dropped from the end
        if (list.size() > 50) {
            // Only one entry is removed per save, so the list settles at 51 entries. With 51
            // stored, the last is dropped and the new item brings the count back to 51. With 50
            // stored, nothing is dropped and the list grows to 51.
            list.remove(list.size() - 1);
        }
        list.add(0, item);
        TextCache.getInstance().save(key, Utils.getGson().toJson(list));
    }

    /**
     * Reads any cache key directly. The two history getters below use it.
     */
    public static List<Map> getList(String key) {
        List list = TextCache.getInstance().getJsonResultFromCache(key, List.class);
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    public static List<Map> getList(int type) {

        List list = TextCache.getInstance().getJsonResultFromCache(getKey(type), List.class);
        if (list == null) {
            list = new ArrayList();
        }
        return list;
    }

    /**
     * Each id removes only its first matching entry, and ids with no match are ignored. The whole
     * list is written back even if nothing changed.
     */
    public static void removeHistoryList(List<String> removeList, int type) {

        List<Map> list = getList(type);

        String key = getKey(type);

        String idKey = "";
        switch (type) {
            case NEWS:
                idKey = "articleId";

                break;
            case VIDEO:
                idKey = "videoId";
                break;

        }


        for (String id : removeList) {
            for (Map map : list) {
                if (id.equals(Utils.getText(map, idKey))) {
                    // The break is required: continuing a for-each loop after removing from the
                    // same ArrayList would throw ConcurrentModificationException.
                    list.remove(map);
                    break;
                }
            }
        }

        TextCache.getInstance().save(key, Utils.getGson().toJson(list));
    }

    public static List<Map> getHistoryNewsList() {

        // Builds the same key that getKey(NEWS) returns.
        return getList(Key.accountId + Key.NEWS_HISTORY_LIST);
    }


    public static List<Map> getHistoryNewsVideoList() {
        return getList(Key.accountId + Key.NEWS_HISTORY_VIDEO_LIST);
    }


    public static void clearNewsHistory() {
        clearHistoryList(NEWS);
    }

    public static void clearHistoryList(int type) {
        TextCache.getInstance().remove(getKey(type));
    }


    public static void clearNewsVideoHistory() {
        clearHistoryList(VIDEO);
    }

    /**
     * Clears both histories for the current account only.
     */
    public static void clearHistoryAll() {
        clearHistoryList(NEWS);
        clearHistoryList(VIDEO);
    }

    /**
     * Prefixing the key with Key.accountId keeps each account's histories separate.
     */
    private static String getKey(int type) {

        String key = "";
        switch (type) {
            case NEWS:
                key = Key.accountId + Key.NEWS_HISTORY_LIST;
                break;
            case VIDEO:
                key = Key.accountId + Key.NEWS_HISTORY_VIDEO_LIST;

                break;

        }

        return key;

    }
}
