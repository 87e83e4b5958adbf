/*
 * Centred dialog showing the rules of the invite campaign (the channel or general rule text the
 * invite page loaded). Text with HTML tags is rendered as HTML, other text as is; the button at
 * the bottom closes the dialog.
 */
package com.mirelor.schoolhui.myui.other;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.ScreenUtils;

public class InviteRuleDialog extends Dialog {

    /**
     * @param width   window width in pixels; 0 or less gives 85% of the screen width
     * @param height  window height in pixels; 0 or less wraps the content
     * @param theme   dialog style resource, e.g. R.style.DialogTheme
     * @param content the rule text; null shows nothing
     */
    public InviteRuleDialog(Context context, int width, int height, int theme, String content) {
        super(context, theme);
        setContentView(R.layout.invite_rule_dialog);
        TextView tvContent = findViewById(R.id.tvContent);
        String text = content == null ? "" : content;
        if (text.matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
            tvContent.setText(Html.fromHtml(text));
        } else {
            tvContent.setText(text);
        }
        findViewById(R.id.tvOk).setOnClickListener(v -> dismiss());

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = width > 0 ? width : (int) (ScreenUtils.getScreenWidth(context) * 0.85f);
            lp.height = height > 0 ? height : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }
    }
}
