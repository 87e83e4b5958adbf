/*
 * Renders an activity's window into a PNG file and writes its view hierarchy as indented text, one
 * line per view giving class, id, bounds, visibility and text. dumpTree walks the tree depth-first
 * through dump, indenting two spaces for each level below the root.
 */
package com.mirelor.schoolhui;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/** Screenshot and view-tree dump helpers for Robolectric tests. */
public final class Screens {
    private Screens() {}

    /** Draws the activity's window (decor view) into a PNG. Needs @GraphicsMode(NATIVE). */
    public static File screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's current size, so the activity must already be laid
        // out; a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    public static String dumpTree(View root) {
        StringWriter sw = new StringWriter();
        dump(root, 0, new PrintWriter(sw));
        return sw.toString();
    }

    private static void dump(View v, int depth, PrintWriter out) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getName());
        if (v.getId() != View.NO_ID) {
            try {
                // An id that is not a resource entry, such as one generated at runtime, throws
                // NotFoundException and falls back to the plain number below.
                line.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" id=").append(v.getId());
            }
        }
        // Left and top are relative to the parent, not the screen; a line ends like " [0,63
        // 1080x1731]".
        line.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        // Only hidden views are marked, with the raw constant: 4 for INVISIBLE, 8 for GONE.
        if (v.getVisibility() != View.VISIBLE) line.append(" visibility=").append(v.getVisibility());
        if (v instanceof android.widget.TextView) {
            // This also catches subclasses such as EditText and Button, so their text is printed
            // too.
            line.append(" text=\"").append(((android.widget.TextView) v).getText()).append('"');
        }
        out.println(line);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1, out);
        }
    }
}
