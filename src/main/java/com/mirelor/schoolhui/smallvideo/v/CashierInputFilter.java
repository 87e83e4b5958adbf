/*
 * Keeps typed text to a non-negative decimal with at most two digits after the dot, no digit after
 * a lone leading zero, and a value no greater than Integer.MAX_VALUE. It accepts input by
 * returning the typed text and rejects it by returning "" or the existing span.
 */
package com.mirelor.schoolhui.smallvideo.v;

import android.text.InputFilter;
import android.text.Spanned;

import com.mirelor.schoolhui.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 只输入正确数字
 */
public class CashierInputFilter implements InputFilter {
    Pattern mPattern = Pattern.compile("([0-9]|\\.)*");
    //小数点后可输入最大位数
    private static final int POINTER_LENGTH = 2;
    private static final String POINTER = ".";
    private static final String ZERO = "0";
    //最大输入值
    private static final int MAX_VALUE = Integer.MAX_VALUE;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String sourceText = source.toString();
        String destText = dest.toString();
        //内容为空
        if (Utils.isEmpty(sourceText)) {
            return "";
        }
        //验证是否数字
        Matcher matcher = mPattern.matcher(source);
        if (destText.contains(POINTER)) {//代表是有小数点了，小数点后位数不能超过POINTER_LENGTH位
            if (!matcher.matches()) {
                return "";
            } else {
                if (sourceText.contains(POINTER)) {
                    return "";
                }
                //限定小数点后最大位数
                int pointerLength = dend - destText.indexOf(POINTER);
                if (pointerLength > POINTER_LENGTH) {
                    return dest.subSequence(dstart, dend);
                }
            }
        } else {
            //第一位是0，后面必须是跟零点
            if (!matcher.matches() || sourceText.indexOf(POINTER) != sourceText.lastIndexOf(POINTER)) {
                return "";
            } else {
                if ((POINTER.equals(source.toString())) && Utils.isEmpty(destText)) {
                    return "";
                }
                // Once dest is just "0", only a dot may follow, so "05" is refused while "0." is
                // allowed.
                if (!POINTER.equals(source.toString()) && ZERO.equals(destText)) {
                    return "";
                }
            }
        }
        //限定整数位数最大值
        double sumText = Double.parseDouble(destText + sourceText);
        if (sumText > MAX_VALUE) {
            return dest.subSequence(dstart, dend);
        }
        return dest.subSequence(dstart, dend) + sourceText;
    }
}
