/*
 * Collects free-text feedback about meal delivery addresses and submits it to the server. A
 * watcher keeps the trimmed text in text and updates an "n/200" counter. Tapping submit rejects
 * empty text, posts the content with the account and Key.schoolId, and on code 200 shows a dialog
 * whose button closes the screen. The school name passed in is only displayed.
 */
package com.mirelor.schoolhui.address.meal.a;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.activity.BAct;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.OKTask;

import java.util.HashMap;
import java.util.Map;

public class ActAddressMealFeedback extends BAct {
	EditText edt;
	String schoolName;
	TextView tvSchool;

	public static Intent getIntent(Context context, String schoolName) {
		Intent intent = new Intent(context, ActAddressMealFeedback.class);
		intent.putExtra("data", schoolName);
		return intent;
	}

	@Override
	public int getLayoutId() {
		return R.layout.act_address_meal_feedback;
	}

	@Override
	public void initView() {
		super.initView();
		setTitle("收货地址反馈");
		schoolName = getIntent().getStringExtra("data");
		edt = (EditText) findViewById(R.id.edt);
		TextView tvCount = (TextView) findViewById(R.id.tvCount);
		tvSchool = (TextView) findViewById(R.id.tvSchool);
		tvSchool.setText(schoolName);
		edt.addTextChangedListener(new TextWatcherImp(){
			@Override
			public void afterTextChanged(Editable s) {
				super.afterTextChanged(s);
				text = s.toString().trim();
				// Counts the trimmed length, so "  hi  " shows "2/200". The 200 figure is only
				// displayed here and is not checked before submitting.
				tvCount.setText(text.length() + "/200");
			}
		});
		setOnClickListener(new int[]{R.id.tvSubmit});
	}

	/**
	 * Null until the field is first edited; afterwards it holds the trimmed text that submit
	 * sends.
	 */
	String text;

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.tvSubmit: {
				if (Utils.isEmpty(text)) {
					edt.requestFocus();
					toast("请输入反馈信息");
					return;
				}
				Map<String, Object> maps = new HashMap<>();
				maps.put("accountId", Key.accountId);
				// Sends the global Key.schoolId rather than anything from the intent, which
				// supplies only the displayed name.
				maps.put("schoolId", Key.schoolId);
				maps.put("content", text);
				post(new OKTask("/mealPointFeedback/submitFeedback", maps, new OKCallbackImp() {
					@Override
					public void onSuccess(String response) {
						super.onSuccess(response);
						Map map = Utils.getResponseMap(response);
						if (getCode(map) == 200) {
							// Only the return button is given a label, and pressing it finishes
							// the activity.
							FrgTipDialog.newInstance("提交成功，感谢您的反馈", "返回", "", new FrgTipDialog.DialogBtnClickListener() {
								@Override
								public void onOk(View v) {
									finish();
								}

								@Override
								public void onCancel(View v) {
								}
							})
									.setGravityTip(Gravity.CENTER)
									.show(fm, "suc");
						}
					}
				}).setType(OKTask.TYPE_CORE));
			}
			break;
		}
	}
}
