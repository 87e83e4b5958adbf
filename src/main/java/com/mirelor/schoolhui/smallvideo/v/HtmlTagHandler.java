/*
 * Html.TagHandler for one custom tag (e.g. "myfont") whose attributes style the enclosed text:
 * color="#RRGGBB" (or a colour name), size="18" / "18px" (pixels) or "18dp" / "18sp", bold="true".
 * Html does not hand attributes to tag handlers, so they are read from the parser's element being
 * opened (TagSoup, which Html uses); without them the text stays as it is.
 */
package com.mirelor.schoolhui.smallvideo.v;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import org.xml.sax.Attributes;
import org.xml.sax.XMLReader;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayDeque;
import java.util.Deque;

public class HtmlTagHandler implements Html.TagHandler {

    private final String tagName;
    /** Open tags: start offset in the output and the attributes read at opening. */
    private final Deque<Object[]> open = new ArrayDeque<>();

    public HtmlTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!tagName.equalsIgnoreCase(tag)) {
            return;
        }
        if (opening) {
            Attributes atts = currentAttributes(xmlReader);
            open.push(new Object[]{output.length(),
                    atts == null ? null : atts.getValue("color"),
                    atts == null ? null : atts.getValue("size"),
                    atts == null ? null : atts.getValue("bold")});
            return;
        }
        if (open.isEmpty()) {
            return;
        }
        Object[] start = open.pop();
        int from = (Integer) start[0];
        int to = output.length();
        if (from >= to) {
            return;
        }
        String color = (String) start[1];
        String size = (String) start[2];
        String bold = (String) start[3];
        if (color != null) {
            try {
                output.setSpan(new ForegroundColorSpan(Color.parseColor(color.trim())), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (IllegalArgumentException ignored) {
                // unknown colour: text keeps its colour
            }
        }
        if (size != null) {
            String s = size.trim().toLowerCase();
            boolean dip = s.endsWith("dp") || s.endsWith("dip") || s.endsWith("sp");
            try {
                int value = Math.round(Float.parseFloat(s.replaceAll("[a-z]+$", "")));
                output.setSpan(new AbsoluteSizeSpan(value, dip), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (NumberFormatException ignored) {
                // unreadable size: text keeps its size
            }
        }
        if ("true".equalsIgnoreCase(bold)) {
            output.setSpan(new StyleSpan(Typeface.BOLD), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** Attributes of the element TagSoup is opening, or null when they cannot be reached. */
    private static Attributes currentAttributes(XMLReader reader) {
        try {
            Field element = reader.getClass().getDeclaredField("theNewElement");
            element.setAccessible(true);
            Object newElement = element.get(reader);
            if (newElement == null) {
                return null;
            }
            Method atts = newElement.getClass().getDeclaredMethod("atts");
            atts.setAccessible(true);
            return (Attributes) atts.invoke(newElement);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}
