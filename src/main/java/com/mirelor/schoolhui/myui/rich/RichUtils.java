/*
 * Helpers for the HTML that RichEditor produces: whether it holds any visible content, and the
 * addresses of the images in it.
 */
package com.mirelor.schoolhui.myui.rich;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RichUtils {

    private static final Pattern IMG_SRC = Pattern.compile(
            "<img\\b[^>]*?\\bsrc\\s*=\\s*[\"']([^\"']*)[\"']", Pattern.CASE_INSENSITIVE);

    /**
     * True when the HTML shows nothing: no image and no text other than whitespace once the tags
     * (e.g. a lone {@code <br>} left after deleting everything) and non-breaking spaces are removed.
     */
    public static boolean isEmpty(String html) {
        if (html == null) {
            return true;
        }
        if (IMG_SRC.matcher(html).find()) {
            return false;
        }
        String text = html.replaceAll("<[^>]*>", "")
                .replace("&nbsp;", "")
                .replace('\u00A0', ' ');
        return text.trim().isEmpty();
    }

    /**
     * The src of every img tag, in document order; empty when there are none.
     */
    public static ArrayList<String> returnImageUrlsFromHtml(String html) {
        ArrayList<String> urls = new ArrayList<>();
        if (html == null) {
            return urls;
        }
        Matcher matcher = IMG_SRC.matcher(html);
        while (matcher.find()) {
            urls.add(matcher.group(1));
        }
        return urls;
    }
}
