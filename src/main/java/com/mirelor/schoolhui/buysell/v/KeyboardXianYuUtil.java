/*
 * Drives the price number pad (KeyBoardViewXianYu) of a screen: the pad found as R.id.keyboardView,
 * or one laid over the bottom of the screen when the layout has none. attachTo makes an EditText
 * the target (its system keyboard stays closed) and shows the pad; keys edit the text at the
 * cursor, so the field's input filters still apply. OK asks setOnOkClick's callback, which
 * returns true to close the pad; the hide key closes it and tells setOnCancelClick's callback.
 */
package com.mirelor.schoolhui.buysell.v;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.mirelor.schoolhui.R;

public class KeyboardXianYuUtil {

    public interface OnOkClick {
        /** @return true to close the pad */
        boolean onOkClick();
    }

    public interface OnCancelClick {
        void onCancelClick();
    }

    private final Activity activity;
    private final KeyBoardViewXianYu keyboardView;
    private EditText editText;
    private OnOkClick onOkClick;
    private OnCancelClick onCancelClick;

    public KeyboardXianYuUtil(Activity activity) {
        this.activity = activity;
        View found = activity.findViewById(R.id.keyboardView);
        if (found instanceof KeyBoardViewXianYu) {
            keyboardView = (KeyBoardViewXianYu) found;
        } else {
            keyboardView = new KeyBoardViewXianYu(activity);
            keyboardView.setVisibility(View.GONE);
            ViewGroup content = activity.findViewById(android.R.id.content);
            content.addView(keyboardView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
        keyboardView.setOnKeyClickListener(new KeyBoardViewXianYu.OnKeyClickListener() {
            @Override
            public void onText(String text) {
                insert(text);
            }

            @Override
            public void onDelete() {
                delete();
            }

            @Override
            public void onOk() {
                if (onOkClick == null || onOkClick.onOkClick()) {
                    hide();
                }
            }

            @Override
            public void onHide() {
                hide();
                if (onCancelClick != null) {
                    onCancelClick.onCancelClick();
                }
            }
        });
    }

    public void setOnOkClick(OnOkClick onOkClick) {
        this.onOkClick = onOkClick;
    }

    public void setOnCancelClick(OnCancelClick onCancelClick) {
        this.onCancelClick = onCancelClick;
    }

    /** Makes editText the pad's target, closes the system keyboard and shows the pad. */
    public void attachTo(EditText editText) {
        this.editText = editText;
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        keyboardView.setVisibility(View.VISIBLE);
    }

    private void hide() {
        keyboardView.setVisibility(View.GONE);
    }

    /** Replaces the selection (or inserts at the cursor) with text. */
    private void insert(String text) {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int start = Math.max(0, Math.min(editText.getSelectionStart(), editText.getSelectionEnd()));
        int end = Math.max(0, Math.max(editText.getSelectionStart(), editText.getSelectionEnd()));
        if (editText.getSelectionStart() < 0) {
            start = end = editable.length();
        }
        editable.replace(start, end, text);
    }

    /** Deletes the selection, or the character before the cursor. */
    private void delete() {
        if (editText == null) {
            return;
        }
        Editable editable = editText.getText();
        int start = editText.getSelectionStart();
        int end = editText.getSelectionEnd();
        if (start < 0) {
            start = end = editable.length();
        }
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }
}
