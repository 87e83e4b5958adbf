/*
 * EditText that rejects inserted text containing characters outside an allowed set, which catches
 * emoji. beforeTextChanged snapshots the current text, and onTextChanged inspects only the newly
 * inserted range. On a match it shows a toast, restores the snapshot and puts the cursor at the
 * end. The resetText flag keeps the watcher from reacting to that restoring setText.
 */
package com.mirelor.schoolhui.myui.emotion;

import android.content.Context;
import android.text.Selection;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.ToastUtils;

public class EmojiFilterEditText extends EditText {

    /**
     * Raised just before the restoring setText. The nested beforeTextChanged skips its snapshot
     * and the nested onTextChanged clears the flag, so the next real edit is checked again.
     */
    private boolean resetText;
    private String inputAfterText;
    private Context mContext;

    public EmojiFilterEditText(Context context) {
        super(context);
        mContext = context;
        initEditText();
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initEditText();
    }

    public EmojiFilterEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initEditText();
    }

    private void initEditText() {
        addTextChangedListener(new TextWatcherImp() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (resetText) {
                    return;
                }
                // 这里用s.toString()而不直接用s是因为如果用s，
                // 那么，inputAfterText和s在内存中指向的是同一个地址，s改变了，
                // inputAfterText也就改变了，那么表情过滤就失败了
                inputAfterText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (resetText) {
                    resetText = false;
                    return;
                }
                //这里的s表示对EditText输入内容保存在s里面，start表示你从哪里开始输入，
                // before你删除了多少个字符，count：你添加了多少个字符
                if (count >= 2) { //表情符号的字符长度最小为2
                    // Single inserted characters are never checked. An emoji outside the Basic
                    // Multilingual Plane is a surrogate pair, so its count is at least 2.
                    CharSequence input = s.subSequence(start, start + count);
                    if (containsEmoji(input.toString())) {
                        resetText = true;
                        ToastUtils.showToastShort1(mContext, "此內容不支持输入表情符号！");
                        setText(inputAfterText);
                        CharSequence text = getText();
                        if (text instanceof Spannable) {
                            Spannable spanText = (Spannable) text;
                            // The cursor goes to the end of the restored text, not to where the
                            // insertion happened.
                            Selection.setSelection(spanText, text.length());
                        }
                    }
                }
            }
        });
    }

    /**
     * Scans UTF-16 units one by one; any unit that isEmojiCharacter rejects makes the whole string
     * count as containing an emoji.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for allowed units, despite its name. Surrogate units 0xD800 to 0xDFFF fall in
     * no range, so any character stored as a surrogate pair is rejected. 0xFFFE, 0xFFFF and
     * control codes other than tab, line feed and carriage return are rejected too.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
