/*
 * Orders list rows (maps) for an A-Z index: by their "key" letter, case-insensitively, with the
 * "#" group (names without a letter) last; rows with the same letter are ordered by "name" in
 * Chinese collation (pinyin order).
 */
package com.mirelor.schoolhui.myui.sidebar;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.Map;

public class SortComparator implements Comparator<Map> {

    private final Collator collator = Collator.getInstance(Locale.CHINA);

    @Override
    public int compare(Map o1, Map o2) {
        String k1 = text(o1, "key").toUpperCase(Locale.ROOT);
        String k2 = text(o2, "key").toUpperCase(Locale.ROOT);
        boolean other1 = k1.isEmpty() || "#".equals(k1);
        boolean other2 = k2.isEmpty() || "#".equals(k2);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        int c = k1.compareTo(k2);
        if (c != 0 && !other1) {
            return c;
        }
        return collator.compare(text(o1, "name"), text(o2, "name"));
    }

    private static String text(Map m, String key) {
        Object v = m == null ? null : m.get(key);
        return v == null ? "" : v.toString();
    }
}
