/*
 * Lets the user pick an address tag, either one of three presets (home, company, school) or free
 * text, and returns it through CallBack when the add button is pressed. The edit field and the
 * three preset views form one exclusive selection group. The current tag is overwritten by
 * whichever came last: a preset click or a text change.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FrgAddressTagDialog extends FrgDialog {

    private EditText edt;
    private TextView tvClear, tvHome, tvCompany, tvSchool, tvLabel;

    public static FrgAddressTagDialog newInstance(String tag, CallBack callBack) {
        FrgAddressTagDialog fragment = new FrgAddressTagDialog();
        fragment.tag = tag;
        fragment.callBack = callBack;
        return fragment;
    }

    /**
     * The edit field and the three preset views, in that order. doClickTag selects exactly the
     * touched or clicked one and deselects the rest.
     */
    List<View> views = new ArrayList<>();
    String tag;
    CallBack callBack;

    @Override
    public int getLayoutId() {
        return R.layout.frg_address_tag_dialog;
    }


    public void initView() {
        super.initView();
        edt = findViewById(R.id.edt);
        tvClear = findViewById(R.id.tvClear);
        tvHome = findViewById(R.id.tvHome);
        tvCompany = findViewById(R.id.tvCompany);
        tvSchool = findViewById(R.id.tvSchool);
        tvLabel = findViewById(R.id.tvLabel);

        views.clear();
        views.add(edt);
        views.add(tvHome);
        views.add(tvCompany);
        views.add(tvSchool);

        // The first touch on an unselected field selects it as the tag choice. Returning false
        // lets the field still take focus and open the keyboard.
        edt.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!edt.isSelected()) {
                    doClickTag(view);
                }
            }
            return false;
        });

        // Every edit makes the trimmed text the tag and shows the clear button and label only when
        // it is non-empty. The label shows the text if it is shorter than 3 characters, otherwise
        // its first character: "gym" shows "g", while "ab" shows "ab".
        edt.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                String trim = editable.toString().trim();
                Utils.setVisible(!Utils.isEmpty(trim), tvClear, tvLabel);
                tag = trim;
                tvLabel.setText(trim.length() >= 3 ? trim.substring(0, 1) : trim);
            }
        });

        // Setting the preset text fires the watcher above, which copies the trimmed text back into
        // tag.
        if (!Utils.isEmpty(tag)) {
            edt.setText(tag);
        }

        setOnClickListener(new int[]{R.id.ivClose,
                R.id.tvClear,
                R.id.tvHome,
                R.id.tvCompany,
                R.id.tvSchool,
                R.id.tvAdd
        });

    }

    private void doClickTag(View view) {
        for (View v : views) {
            Log.e("v==view   " + (view == v));
            v.setSelected(view == v);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.tvClear:
                edt.setText("");
                break;
            // Presets change only tag and the selection. The field's text stays, and typing
            // afterwards replaces the preset.
            case R.id.tvHome:
                this.tag = "home";
                doClickTag(v);
                break;
            case R.id.tvCompany:
                this.tag = "company";
                doClickTag(v);
                break;
            case R.id.tvSchool:
                this.tag = "school";
                doClickTag(v);
                break;
            case R.id.tvAdd:
                if (callBack != null) {
                    callBack.onCallBack(tag);
                }
                dismiss();
                break;
        }
    }

    public interface CallBack {
        void onCallBack(String tag);
    }
}
