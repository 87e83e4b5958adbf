/*
 * String helpers shared by the screens: emptiness, amounts and counts as text, exact division,
 * list joining and the first letters of a Chinese name's spelling.
 */
package com.mirelor.schoolhui.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Locale;

public class StringUtils {

    /**
     * Area/position codes (GB2312) where the first-level Chinese characters of each spelling
     * letter begin; those characters are ordered by spelling.
     */
    private static final int[] LETTER_START = {1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106,
            3212, 3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590};
    private static final char[] LETTERS = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'l', 'm', 'n', 'o',
            'p', 'q', 'r', 's', 't', 'w', 'x', 'y', 'z'};

    /**
     * True for null, "" and the text "null" that a missing JSON value turns into.
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0 || "null".equals(s.toString());
    }

    /**
     * An amount rounded to two decimals without trailing zeros, e.g. 12.5 gives "12.5", 8.0 gives
     * "8" and 3.456 gives "3.46"; value may be a number or a numeric text, anything else gives "0".
     */
    public static String moneyFormat(Object value) {
        BigDecimal d = decimal(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        return d.signum() == 0 ? "0" : d.toPlainString();
    }

    /**
     * An amount with exactly two decimals, e.g. 12.5 gives "12.50".
     */
    public static String numberFormat(Object value) {
        return decimal(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static BigDecimal decimal(Object value) {
        if (value instanceof Number) {
            double d = ((Number) value).doubleValue();
            return Double.isNaN(d) || Double.isInfinite(d) ? BigDecimal.ZERO : BigDecimal.valueOf(d);
        }
        try {
            return value == null ? BigDecimal.ZERO : new BigDecimal(value.toString().trim());
        } catch (NumberFormatException e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * v1 / v2 rounded half up to scale decimals, e.g. div(12345, 10000, 1) gives 1.2.
     *
     * @throws IllegalAccessException when scale is negative
     */
    public static double div(double v1, double v2, int scale) throws IllegalAccessException {
        if (scale < 0) {
            throw new IllegalAccessException("scale must not be negative");
        }
        if (v2 == 0) return 0;
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * A count for display: below 10000 as it is, from 10000 on in ten thousands with one decimal
     * and "w", e.g. "12345" gives "1.2w" and "30000" gives "3w". A text that is no number is
     * returned unchanged ("" for null).
     */
    public static String formatNum(String num) {
        if (isEmpty(num)) return "";
        double n;
        try {
            n = Double.parseDouble(num.trim());
        } catch (NumberFormatException e) {
            return num;
        }
        if (Math.abs(n) < 10000) {
            return n == Math.rint(n) ? String.valueOf((long) n) : num.trim();
        }
        return BigDecimal.valueOf(n / 10000).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString() + "w";
    }

    /**
     * A list's text without its brackets and the blanks after the commas, e.g. "[A, B]" gives
     * "A,B".
     */
    public static String cleanBracket(String text) {
        if (text == null) return "";
        return text.replace("[", "").replace("]", "").replace(", ", ",").trim();
    }

    /**
     * The items joined by commas, e.g. [a, b, c] gives "a,b,c".
     */
    public static String parseListToStr(List list) {
        StringBuilder sb = new StringBuilder();
        if (list == null) return "";
        for (Object o : list) {
            if (sb.length() > 0) sb.append(',');
            sb.append(o);
        }
        return sb.toString();
    }

    /**
     * The first letter of each character's spelling in lower case, e.g. "北京大学" gives "bjdx";
     * Latin letters and digits are kept (letters in lower case), other characters (rare Chinese
     * characters, signs) are left out.
     */
    public static String getSpells(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) return "";
        Charset gb2312 = Charset.forName("GB2312");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 128) {
                if (Character.isLetterOrDigit(c)) sb.append(Character.toLowerCase(c));
                continue;
            }
            byte[] b = String.valueOf(c).getBytes(gb2312);
            if (b.length < 2) continue;
            int code = ((b[0] & 0xff) - 160) * 100 + ((b[1] & 0xff) - 160);
            for (int l = 0; l < LETTERS.length; l++) {
                if (code >= LETTER_START[l] && code < LETTER_START[l + 1]) {
                    sb.append(LETTERS[l]);
                    break;
                }
            }
        }
        return sb.toString().toLowerCase(Locale.ROOT);
    }
}
