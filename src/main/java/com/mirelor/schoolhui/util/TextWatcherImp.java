/*
 * TextWatcher with empty methods, so anonymous subclasses override only the ones they need.
 */
package com.mirelor.schoolhui.util;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherImp implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
