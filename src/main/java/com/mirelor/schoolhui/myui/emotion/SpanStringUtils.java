/*
 * Uses the shared EmotionManager emoji pattern either to check whether text contains any token, or
 * to replace every matched token with a square image span chosen by emotion type.
 */
package com.mirelor.schoolhui.myui.emotion;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;

import java.util.regex.Matcher;

public class SpanStringUtils {

    /**
     * 判断文本中是否含有表情
     */
    public static boolean isTextContainerEmoji(int emotionType,String string){
        if (TextUtils.isEmpty(string)) {
            return false;
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(string);
        Matcher matcher = EmotionManager.getInstance().mPatternEmoji.matcher(string);
        if(matcher.find()) {
            return true;
        }
        return false;
    }

    /**
     * 将内容中的表情文字替换为表情图片
     * @param content 转换前的来源内容
     */
    public static CharSequence getEmotionContent(int emotionType, Context context, int imageSizePx, String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        SpannableStringBuilder spannable = new SpannableStringBuilder(content);

        Matcher matcher = EmotionManager.getInstance().mPatternEmoji.matcher(content);
        while (matcher.find()){
            String key = matcher.group();
            int resId = EmotionManager.getInstance().getImgByName(emotionType,key);
            Drawable drawable = context.getResources().getDrawable(resId);
            drawable.setBounds(0, 0, imageSizePx, imageSizePx);
            MyImageSpan span = new MyImageSpan(drawable);
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of a token from being
            // absorbed into the image span.
            spannable.setSpan(span,matcher.start(),matcher.end(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
