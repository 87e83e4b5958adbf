/*
 * WebView-based rich text editor. It loads a small inline page whose body holds one
 * contenteditable element; formatting commands run there through document.execCommand, and every
 * change of the content is sent back through a JavaScript interface, which keeps getHtml() current
 * and feeds the text-change listener. Taps on images are reported to the image-click listener.
 * Commands issued before the page has loaded are queued and run once it has.
 */
package com.mirelor.schoolhui.myui.rich;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class RichEditor extends WebView {

    /** Called with the editor's new HTML whenever the content changes. */
    public interface OnTextChangeListener {
        void onTextChange(String text);
    }

    /** Called with the src of an image the user tapped. */
    public interface ImageClickListener {
        void onImageClick(String url);
    }

    private static final String PAGE = """
            <!DOCTYPE html>
            <html><head>
            <meta charset="utf-8">
            <meta name="viewport" content="width=device-width, initial-scale=1, user-scalable=no">
            <style>
            html, body { margin: 0; padding: 0; height: 100%; }
            #editor { min-height: 100%; box-sizing: border-box; outline: 0; word-wrap: break-word; }
            #editor.empty:before { content: attr(placeholder); color: #aaaaaa; position: absolute; pointer-events: none; }
            img { max-width: 100%; }
            blockquote { margin: 0; padding: 6px 10px; background: #f4f4f4; border-left: 3px solid #cccccc; }
            </style>
            </head><body>
            <div id="editor" contenteditable="true"></div>
            <script>
            var ed = document.getElementById('editor');
            var saved = null;
            function refreshEmpty() {
                var empty = ed.textContent.replace(/\\u00a0/g, ' ').trim() === ''
                    && !ed.querySelector('img, hr, li, blockquote');
                ed.classList.toggle('empty', empty);
            }
            function report() { refreshEmpty(); RichEditorBridge.onTextChange(ed.innerHTML); }
            ed.addEventListener('input', report);
            ed.addEventListener('click', function (e) {
                if (e.target.tagName === 'IMG') { RichEditorBridge.onImageClick(e.target.getAttribute('src') || ''); }
            });
            document.addEventListener('selectionchange', function () {
                var s = window.getSelection();
                if (s.rangeCount > 0 && ed.contains(s.getRangeAt(0).commonAncestorContainer)) {
                    saved = s.getRangeAt(0).cloneRange();
                }
            });
            function focusEditor() {
                ed.focus();
                var s = window.getSelection();
                var r = saved;
                if (!r || !ed.contains(r.commonAncestorContainer)) {
                    r = document.createRange();
                    r.selectNodeContents(ed);
                    r.collapse(false);
                }
                s.removeAllRanges();
                s.addRange(r);
            }
            function exec(command, value) {
                focusEditor();
                document.execCommand(command, false, value === undefined ? null : value);
                report();
            }
            function setHtml(html) { ed.innerHTML = html; saved = null; report(); }
            function insertImage(url) {
                var src = url.replace(/&/g, '&amp;').replace(/"/g, '&quot;');
                exec('insertHTML', '<img src="' + src + '" alt="dachshund" width="100%"><br>');
            }
            function setStyle(name, value) { ed.style[name] = value; }
            function setPlaceholder(text) { ed.setAttribute('placeholder', text); refreshEmpty(); }
            function setInputEnabled(enabled) { ed.contentEditable = enabled ? 'true' : 'false'; }
            refreshEmpty();
            </script>
            </body></html>
            """;

    private final List<String> pending = new ArrayList<>();
    private boolean ready;
    private String contents = "";
    private OnTextChangeListener textChangeListener;
    private ImageClickListener imageClickListener;

    public RichEditor(Context context) {
        this(context, null);
    }

    public RichEditor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.webViewStyle);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public RichEditor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
        getSettings().setJavaScriptEnabled(true);
        // Inserted images may be local file paths (e.g. a cropped picture) as well as URLs.
        getSettings().setAllowFileAccess(true);
        addJavascriptInterface(new Bridge(), "RichEditorBridge");
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                ready = true;
                for (String js : pending) {
                    evaluateJavascript(js, null);
                }
                pending.clear();
            }
        });
        loadDataWithBaseURL("file:///android_asset/", PAGE, "text/html", "utf-8", null);
    }

    /** Receives calls from the page; they arrive on a background thread. */
    private class Bridge {
        @JavascriptInterface
        public void onTextChange(final String html) {
            post(() -> {
                contents = html == null ? "" : html;
                if (textChangeListener != null) {
                    textChangeListener.onTextChange(contents);
                }
            });
        }

        @JavascriptInterface
        public void onImageClick(final String url) {
            post(() -> {
                if (imageClickListener != null) {
                    imageClickListener.onImageClick(url);
                }
            });
        }
    }

    private void exec(String js) {
        // Runs before the constructor body too (e.g. setPadding from View's constructor).
        if (pending == null) {
            return;
        }
        if (ready) {
            evaluateJavascript(js, null);
        } else {
            pending.add(js);
        }
    }

    private static String jsString(String s) {
        if (s == null) {
            return "''";
        }
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                case '<': sb.append("\\x3c"); break;
                default: sb.append(c);
            }
        }
        return sb.append('\'').toString();
    }

    private static String cssColor(int color) {
        return String.format(Locale.US, "rgba(%d,%d,%d,%.3f)",
                Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255f);
    }

    private void command(String command) {
        exec("exec(" + jsString(command) + ")");
    }

    private void command(String command, String value) {
        exec("exec(" + jsString(command) + "," + jsString(value) + ")");
    }

    /** The editor's current HTML ("" until something is typed or set). */
    public String getHtml() {
        return contents;
    }

    public void setHtml(String html) {
        contents = html == null ? "" : html;
        exec("setHtml(" + jsString(contents) + ")");
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.textChangeListener = listener;
    }

    public void setImageClickListener(ImageClickListener listener) {
        this.imageClickListener = listener;
    }

    /** Gives the editor focus, keeping the caret where it last was (the end if it never had one). */
    public void focusEditor() {
        requestFocus();
        exec("focusEditor()");
    }

    public void setInputEnabled(boolean enabled) {
        exec("setInputEnabled(" + enabled + ")");
    }

    public void setPlaceholder(String placeholder) {
        exec("setPlaceholder(" + jsString(placeholder) + ")");
    }

    /** Font size of the editor text in CSS pixels. */
    public void setEditorFontSize(int px) {
        exec("setStyle('fontSize'," + jsString(px + "px") + ")");
    }

    public void setEditorFontColor(int color) {
        exec("setStyle('color'," + jsString(cssColor(color)) + ")");
    }

    public void setEditorBackgroundColor(int color) {
        setBackgroundColor(color);
        exec("document.body.style.backgroundColor=" + jsString(cssColor(color)));
    }

    /** Also pads the editable area inside the page, in CSS pixels. */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        exec("setStyle('padding'," + jsString(top + "px " + right + "px " + bottom + "px " + left + "px") + ")");
    }

    /** Inserts plain text at the caret. */
    public void insertText(String text) {
        command("insertText", text);
    }

    /** Inserts a full-width image followed by a line break at the caret. */
    public void insertImage(String url) {
        exec("insertImage(" + jsString(url) + ")");
    }

    public void insertHorizontalRule() {
        command("insertHorizontalRule");
    }

    /** Turns the current paragraph into a quote block. */
    public void insertQuoteNormal() {
        command("formatBlock", "<blockquote>");
    }

    public void undo() {
        command("undo");
    }

    public void redo() {
        command("redo");
    }

    public void setBold() {
        command("bold");
    }

    public void setItalic() {
        command("italic");
    }

    public void setUnderline() {
        command("underline");
    }

    public void setStrikeThrough() {
        command("strikeThrough");
    }

    public void setBullets() {
        command("insertUnorderedList");
    }

    public void setNumbers() {
        command("insertOrderedList");
    }

    public void setAlignLeft() {
        command("justifyLeft");
    }

    public void setAlignCenter() {
        command("justifyCenter");
    }

    public void setAlignRight() {
        command("justifyRight");
    }

    /** Colours the selected text, or the text typed next. */
    public void setTextColor(int color) {
        command("foreColor", String.format("#%06X", 0xFFFFFF & color));
    }
}
