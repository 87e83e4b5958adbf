/*
 * The app's emoji table. Each emoji is a bracketed text token such as "[微笑]" that is stored and
 * sent as plain text and shown as an image: EMOJI_TEXT_ARRAY lists the tokens in picker order,
 * mPatternEmoji matches any of them inside a text, and getImgByName maps a token to its image.
 * Only emotion type 1 (the standard set) exists.
 */
package com.mirelor.schoolhui.myui.emotion;

import com.mirelor.schoolhui.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class EmotionManager {

    /** The standard emoji set, the only type the callers use. */
    public static final int EMOTION_TYPE_NORMAL = 1;

    private static EmotionManager instance;

    /** Emoji tokens in the order the picker grids show them. */
    public final String[] EMOJI_TEXT_ARRAY;
    /** Matches any token of EMOJI_TEXT_ARRAY. */
    public final Pattern mPatternEmoji;

    private final Map<String, Integer> normalEmotions = new HashMap<>();
    private final List<String> order = new ArrayList<>();

    public static synchronized EmotionManager getInstance() {
        if (instance == null) {
            instance = new EmotionManager();
        }
        return instance;
    }

    private EmotionManager() {
        add("[微笑]", R.mipmap.emotion_smile);
        add("[大笑]", R.mipmap.emotion_laugh);
        add("[呲牙]", R.mipmap.emotion_grin);
        add("[偷笑]", R.mipmap.emotion_snicker);
        add("[可爱]", R.mipmap.emotion_cute);
        add("[色]", R.mipmap.emotion_heart_eyes);
        add("[害羞]", R.mipmap.emotion_shy);
        add("[得意]", R.mipmap.emotion_proud);
        add("[调皮]", R.mipmap.emotion_tongue);
        add("[眨眼]", R.mipmap.emotion_wink);
        add("[酷]", R.mipmap.emotion_cool);
        add("[惊讶]", R.mipmap.emotion_surprised);
        add("[疑问]", R.mipmap.emotion_doubt);
        add("[思考]", R.mipmap.emotion_think);
        add("[流汗]", R.mipmap.emotion_sweat);
        add("[尴尬]", R.mipmap.emotion_awkward);
        add("[难过]", R.mipmap.emotion_sad);
        add("[大哭]", R.mipmap.emotion_cry);
        add("[委屈]", R.mipmap.emotion_wronged);
        add("[生气]", R.mipmap.emotion_angry);
        add("[发怒]", R.mipmap.emotion_furious);
        add("[睡觉]", R.mipmap.emotion_sleep);
        add("[晕]", R.mipmap.emotion_dizzy);
        add("[再见]", R.mipmap.emotion_bye);
        add("[鼓掌]", R.mipmap.emotion_clap);
        add("[赞]", R.mipmap.emotion_thumbs_up);
        add("[OK]", R.mipmap.emotion_ok);
        add("[握手]", R.mipmap.emotion_handshake);
        add("[胜利]", R.mipmap.emotion_victory);
        add("[抱拳]", R.mipmap.emotion_fist);
        add("[爱心]", R.mipmap.emotion_heart);
        add("[心碎]", R.mipmap.emotion_broken_heart);
        add("[玫瑰]", R.mipmap.emotion_rose);
        add("[蛋糕]", R.mipmap.emotion_cake);

        EMOJI_TEXT_ARRAY = order.toArray(new String[0]);
        // Longer tokens first, so a token is never cut short by another that is its prefix.
        String[] sorted = EMOJI_TEXT_ARRAY.clone();
        Arrays.sort(sorted, (a, b) -> b.length() - a.length());
        StringBuilder regex = new StringBuilder();
        for (String token : sorted) {
            if (regex.length() > 0) {
                regex.append('|');
            }
            regex.append(Pattern.quote(token));
        }
        mPatternEmoji = Pattern.compile(regex.toString());
    }

    private void add(String token, int resId) {
        order.add(token);
        normalEmotions.put(token, resId);
    }

    /**
     * @param emotionType the emoji set; only {@link #EMOTION_TYPE_NORMAL} exists
     * @param imgName     a token of EMOJI_TEXT_ARRAY, e.g. "[微笑]"
     * @return the image resource id, or 0 when the type or token is unknown
     */
    public int getImgByName(int emotionType, String imgName) {
        if (emotionType != EMOTION_TYPE_NORMAL || imgName == null) {
            return 0;
        }
        Integer resId = normalEmotions.get(imgName);
        return resId == null ? 0 : resId;
    }
}
