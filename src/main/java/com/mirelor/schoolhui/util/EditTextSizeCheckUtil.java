/*
 * Keeps a button enabled only while two text fields both hold enough characters. The inner class
 * stores the button and context, and addAllEditText attaches a watcher to each field. Every edit
 * re-checks both lengths and restyles the button. A static change listener can be registered
 * separately.
 */
package com.mirelor.schoolhui.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.R;

public class EditTextSizeCheckUtil {
    /**
     * Static, so it is shared by all callers, and each setChangeListener call replaces the earlier
     * one.
     */
    static IEditTextChangeListener mChangeListener;

    public static void setChangeListener(IEditTextChangeListener changeListener) {
        mChangeListener = changeListener;
    }

    public static class textChangeListener {
        private TextView button;
        private EditText username, pwdText;
        private Context context;

        public textChangeListener(TextView button, Context context) {
            this.button = button;
            this.context = context;
        }

        /**
         * Watchers are attached only here, so the button never reacts to typing until this is
         * called.
         */
        public textChangeListener addAllEditText(EditText username, EditText pwdText) {
            this.username = username;
            this.pwdText = pwdText;
            initEditListener();
            return this;
        }

        private void initEditListener() {
            username.addTextChangedListener(new textChange());
            pwdText.addTextChangedListener(new textChange());
        }

        // Username needs at least 11 characters and password at least 6
        private boolean checkAllEdit() {
            // For example, a 10-character username with a 20-character password still fails,
            // because both limits must hold.
            if (username.getText().length() < 11 || pwdText.getText().length() < 6) {
                return false;
            }
            return true;
        }

        /**
         * Both fields use this same check over both fields, so editing either one updates the
         * button.
         */
        private class textChange implements TextWatcher {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The edit is already applied at this point, so the check sees the new lengths.
                if (checkAllEdit()) {
                    button.setEnabled(true);
                    button.setBackgroundResource(R.drawable.spec_all_24radius_blue);
                    button.setTextColor(context.getColor(R.color.colorWhite));
                } else {
                    button.setEnabled(false);
                    button.setBackgroundResource(R.drawable.spec_all_24radius_gray);
                    button.setTextColor(context.getColor(R.color.colorGray_9C));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        }
    }
}
