/*
 * Bottom menu of the short-video "+" button: shoot a new video (recorder), pick clips from the
 * album to edit (editor), or cancel. Each choice closes the menu and then tells the listener.
 */
package talvovik.view;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds its whole view in code when the dialog is created: a white panel rounded only at its top,
 * with two action rows, a thin divider between them, a wider band and then a grey cancel row. The
 * window is made transparent, pinned to the bottom and stretched to full width, so the panel reads
 * as a sheet rising from the screen's edge. Cancel and a touch outside only dismiss; the listener
 * hears nothing of them.
 */
public class MenuDialog extends Dialog {

    public interface OnMenuItemClickListener {
        void onRecorderClick();

        void onEditroClick();
    }

    /**
     * May stay null; the two action rows then just close the menu.
     */
    private OnMenuItemClickListener listener;

    public MenuDialog(Activity activity) {
        super(activity);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to come before setContentView, since Android refuses window features once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        float r = dp(12);
        // Four x/y radius pairs in the order top-left, top-right, bottom-right, bottom-left, so
        // only the two top corners are rounded.
        bg.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        root.setBackground(bg);

        root.addView(item("拍摄", "#333333", v -> {
            dismiss();
            if (listener != null) {
                listener.onRecorderClick();
            }
        }));
        root.addView(divider(dp(1)));
        root.addView(item("从相册选择", "#333333", v -> {
            dismiss();
            if (listener != null) {
                listener.onEditroClick();
            }
        }));
        // An 8dp band, against the 1dp line above, sets the cancel row apart from the two actions.
        root.addView(divider(dp(8)));
        root.addView(item("取消", "#999999", v -> dismiss()));
        setContentView(root);

        Window window = getWindow();
        if (window != null) {
            // Without a transparent window background, the dialog's default frame would show
            // around the rounded corners.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setCanceledOnTouchOutside(true);
    }

    private TextView item(String text, String color, View.OnClickListener click) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        tv.setTextColor(Color.parseColor(color));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        // Every row is a fixed 52dp high, so the panel's height does not depend on the text.
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(52)));
        tv.setOnClickListener(click);
        return tv;
    }

    private View divider(int height) {
        View v = new View(getContext());
        v.setBackgroundColor(Color.parseColor("#F2F2F2"));
        v.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return v;
    }

    /**
     * Scales by screen density and truncates, so at density 2.75 12dp gives 33px and 1dp gives
     * 2px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
