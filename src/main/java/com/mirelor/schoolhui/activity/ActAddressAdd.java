/*
 * Collects a recipient's name, phone, region and detailed address, either blank or prefilled from
 * an existing entry, and posts it to an add or an update endpoint. Input can come from the
 * clipboard, a paste box, a picked phone contact or selection dialogs. Address recognition runs in
 * a local WebView page: the activity loads the page once, pushes text to it through a javascript
 * insert call, and the page answers through the smart bridge method. Fields such as province,
 * city, area, street and tagAddress are shared by the recognition path, the dialogs and doSubmit.
 * Text is only pushed to the page once isLoad is true; before that, doAutoSpotAddress loads the
 * page and retries from onPageFinished.
 */
package com.mirelor.schoolhui.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.fragment.dialog.FrgAddressSelectAreaCodeDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgAddressSelectStreetDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgAddressTagDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgAddressTipDialog;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.emotion.SoftKeyBoardListener;
import com.mirelor.schoolhui.myui.other.DeleteDialog;
import com.mirelor.schoolhui.myui.other.SwitchButton;
import com.mirelor.schoolhui.pojo.ShippingAddressListBean;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.UPreferenceConfig;
import com.mirelor.schoolhui.util.Utils;
import com.mirelor.schoolhui.util.okhttp.UtilsOKHttp;
import com.luck.picture.lib.permissions.RxPermissions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人地址(添加、更新)
 */
public class ActAddressAdd extends BAct {
    private TextView tvAddressLabel;
    RecyclerView recyclerViewPhone;
    private TextView tvTag;
    private TextView tvSchool;
    private TextView tvHome;
    private TextView tvCompany;
    ImageView ivTag;
    SwitchButton btnSwitch;
    private View rlArea;
    private View rlPhone;
    private View rlPeople;
    private View llList;
    RecyclerView recyclerView;
    WebView webview;
    private EditText edtPeople;
    private EditText edtAuto;
    private EditText edtPhone;
    private View rlAuto;
    private View rlAutoInput;
    private TextView tvPaste;
    private TextView tvAuto;
    private TextView tvInput;
    private View ivClear;
    private EditText edtAddress;
    private TextView edtArea;
    private View ivClearAddress;
    private TextView tvPhone;
    private TextView tvAutoLabel;
    private String clipText;
    private DeleteDialog mDeleteDialog;
    /**
     * Shown in tvPhone and replaced by the "code" entry the area-code dialog returns. It is only a
     * display value: doSubmit does not send it.
     */
    private String areaCode = "+86";
    private View rlDefault;
    private View rlTag;
    ShippingAddressListBean.DataBean dataBean;
    private String name, tagAddress, phone, province, city, area, address, type, receiptInfoId, street;
    /**
     * Sent unchanged as the "sex" parameter. It stays 1 for new entries and is copied from the
     * bean when editing.
     */
    private int sexStr = 1;
    private int isDefault = 2;   // 是否默认;==》1：是默认地址，2：不是默认
    double latitude;
    double longitude;
    FrgAddressSelectAreaCodeDialog dialog;
    FrgAddressTagDialog tagDialog;
    FrgAddressSelectStreetDialog selectDialog;
    /**
     * Gates the clipboard check in onResume and the confirmation dialog in smart(). Only automatic
     * recognition on a new address asks the user before filling the fields.
     */
    boolean isFirst = true;
    /**
     * Becomes true only in onPageFinished. From then on doAutoSpotAddress calls the page's insert
     * function directly instead of loading the page again.
     */
    boolean isLoad;
    FrgAddressTipDialog tipDialog;
    /**
     * Passes the edited bean and the current address list through DCacheCenter under "data" and
     * "EXTRA" rather than as intent extras. initView reads them back with the same keys, so this
     * must be called before the activity starts. A null bean means add mode.
     */
    public static Intent getIntent(Context context, ShippingAddressListBean.DataBean dataBean, List<ShippingAddressListBean.DataBean> mList) {
        Intent intent = new Intent(context, ActAddressAdd.class);
        DCacheCenter.put("data", dataBean);
        DCacheCenter.put("EXTRA", mList);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_address_add;
    }

    /**
     * Existing addresses of the account. They are used only to decide whether a new address must
     * become the default.
     */
    private List<ShippingAddressListBean.DataBean> mList = new ArrayList<>();

    @SuppressLint("SetTextI18n")
    @Override
    public void initView() {
        super.initView();
        // Edit or add mode for the whole screen follows from whether this bean is null. The title,
        // the submit URL and the receiptInfoId parameter all depend on it.
        dataBean = (ShippingAddressListBean.DataBean) DCacheCenter.get("data");
        mList = (List<ShippingAddressListBean.DataBean>) DCacheCenter.get("EXTRA");
        setTitle(dataBean == null ? "新增收货地址" : "编辑收货地址");
        tvAddressLabel = findViewById(R.id.tvAddressLabel);
        recyclerViewPhone = findViewById(R.id.recyclerViewPhone);
        tvTag = findViewById(R.id.tvTag);
        tvSchool = findViewById(R.id.tvSchool);
        tvHome = findViewById(R.id.tvHome);
        tvCompany = findViewById(R.id.tvCompany);
        ivTag = findViewById(R.id.ivTag);
        btnSwitch = findViewById(R.id.btnSwitch);
        rlDefault = findViewById(R.id.rlDefault);
        rlTag = findViewById(R.id.rlTag);
        tvAutoLabel = findViewById(R.id.tvAutoLabel);
        rlArea = findViewById(R.id.rlArea);
        rlPhone = findViewById(R.id.rlPhone);
        rlPeople = findViewById(R.id.rlPeople);
        llList = findViewById(R.id.llList);
        recyclerView = findViewById(R.id.recyclerView);
        webview = findViewById(R.id.webview);
        edtPeople = findViewById(R.id.edtPeople);
        edtAuto = findViewById(R.id.edtAuto);
        edtPhone = findViewById(R.id.edtPhone);
        tvPaste = findViewById(R.id.tvPaste);
        tvAuto = findViewById(R.id.tvAuto);
        tvInput = findViewById(R.id.tvInput);
        tvPhone = findViewById(R.id.tvPhone);
        rlAuto = findViewById(R.id.rlAuto);
        rlAutoInput = findViewById(R.id.rlAutoInput);
        ivClear = findViewById(R.id.ivClear);
        edtAddress = findViewById(R.id.edtAddress);
        edtArea = findViewById(R.id.edtArea);
        ivClearAddress = findViewById(R.id.ivClearAddress);
        // Keeps isDefault in the 1/2 encoding whenever the switch changes, including when
        // setChecked is called programmatically below.
        btnSwitch.setOnCheckedChangeListener((button, b) -> {
            isDefault = b ? 1 : 2;  // 是否默认;==》1：是默认地址，2：不是默认
        });
        if (dataBean != null) {
            name = dataBean.getName();
            street = dataBean.getStreet();
            tagAddress = dataBean.getTag();
            sexStr = dataBean.getSex();
            phone = dataBean.getPhone();
            province = dataBean.getProvince();
            city = dataBean.getCity();
            area = dataBean.getArea();
            address = dataBean.getAddress();
            isDefault = dataBean.getIsDefault();
            receiptInfoId = dataBean.getReceiptInfoId();
            // Missing coordinates become 0.0, and that value is sent back on submit. A non-numeric
            // string would make parseDouble throw.
            latitude = TextUtils.isEmpty(dataBean.getLatitude()) ? 0.0 : Double.parseDouble(dataBean.getLatitude());
            longitude = TextUtils.isEmpty(dataBean.getLongitude()) ? 0.0 : Double.parseDouble(dataBean.getLongitude());
            btnSwitch.setChecked(isDefault == 1);
            edtAddress.setText(address);
            edtPeople.setText(name);
            edtPhone.setText(phone);
            // Joins the region parts with spaces and swaps a null or empty street for "". For
            // example, province "A", city "B", area "C" and no street give "A B C " with a
            // trailing space.
            edtArea.setText(province + " " + city + " " + area + " " + (Utils.isEmpty(street) ? "" : street));
            doShowTag();
        } else {
            // With no existing addresses, the first new address is forced to be the default, and
            // the switch is checked to match.
            if (mList == null || mList.isEmpty()) {
                isDefault = 1;
                btnSwitch.setChecked(true);
            }
        }
        tvPhone.setText(areaCode);
        initEditText();
        // Routes all of these views to onClick below. The tag buttons, the paste and recognise
        // controls, the contact picker and submit are all dispatched there by view id.
        setOnClickListener(R.id.tvContact, R.id.tvPhone, R.id.tvAuto, R.id.tvAutoLabel,
                R.id.ivClear, R.id.ivClearAddress, R.id.tvPaste,
                R.id.llList, R.id.tvInput, R.id.tvHome, R.id.tvCompany, R.id.tvSchool,
                R.id.tvMore, R.id.tvAdd,R.id.rlArea);
    }

    /**
     * Last trimmed text of edtAddress, updated on every edit. It decides whether the clear icon is
     * visible.
     */
    private String text = "";

    private void initEditText() {
        // afterTextChanged already runs on the UI thread, so the runOnUiThread call inside runs
        // immediately.
        edtAddress.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                text = s.toString().trim();
                runOnUiThread(() -> ivClearAddress.setVisibility(Utils.isEmpty(text) ? View.GONE : View.VISIBLE));
                // Only resets the flag. No branch here acts on it being true.
                if (isFromItemClick) {
                    isFromItemClick = false;
                }
            }
        });
        edtAddress.setOnFocusChangeListener((view, b) -> {
            Log.e(tag);
        });
        // The listener is registered per activity and released in onDestroy through
        // urRegistListener.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                Log.e(tag);
                // The hint changes only when the address field owns the focus, so the keyboard
                // opening for name or phone leaves it unchanged.
                if (edtAddress.hasFocus()) {
                    edtAddress.setHint("输入小区楼栋/名称");
                }
            }

            @Override
            public void keyBoardHide(int height) {
                // Closing the keyboard collapses the phone and suggestion lists, restores the
                // original hint and shows the people, phone and area rows again.
                Log.e(tag);
                recyclerViewPhone.setVisibility(View.GONE);
                llList.setVisibility(View.GONE);
                edtAddress.setHint("小区楼栋/乡村名称");
                Utils.setVisible(true, rlPeople, rlPhone, rlArea);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only a new address tries to recognise clipboard text automatically; editing never does.
        if (isFirst && dataBean == null) {
            // The clipboard read is posted to run 50 ms later on the UI thread through tvPhone's
            // message queue rather than inline in onResume. Anything empty, or shorter than 11
            // characters as checked in doAutoSpotAddress, is ignored.
            tvPhone.postDelayed(() -> {
                clipText = Utils.getClipboardText();
                Log.e(clipText);
                if (!Utils.isEmpty(clipText)) {
                    doAutoSpotAddress();
                }
            }, 50L);
        }
    }

    @SuppressLint("CheckResult")
    private void checkPermission() {
        // requestEach emits one result per permission. Here only READ_CONTACTS is requested, so
        // the callback runs once.
        new RxPermissions(this).requestEach(Manifest.permission.READ_CONTACTS
        ).subscribe(permission -> {
            if (permission.granted) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                // Request code 0 is what onActivityResult matches to read the picked contact.
                startActivityForResult(intent, 0);
            } else {
                toast("拒绝");
            }
        });
    }

    private void doBack() {
        // Leaving always asks first. "不保存" closes the screen without saving, while "保存" runs the
        // same validation and upload as the add button.
        FrgTipDialog.newInstance("是否保存本次编辑结果?", new FrgTipDialog.DialogBtnClickListener() {
            @Override
            public void onCancel(View dialog) {
                ActAddressAdd.this.finish();
            }

            @Override
            public void onOk(View dialog) {
                // If validation fails, doSubmit only shows a toast, so the screen stays open.
                doSubmit();
            }
        }).setTextOk("保存").setTextCancel("不保存").show(fm, "back");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断点击的是返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            // Returning true consumes the back key, so the activity closes only through the
            // dialog's choices.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Every click collapses the phone list first, whichever view was tapped.
        recyclerViewPhone.setVisibility(View.GONE);
        switch (v.getId()) {
            case R.id.ivBack:
                doBack();
                break;
            case R.id.llList:
                // Hides the overlay list and the keyboard together, which in turn triggers
                // keyBoardHide in the listener above.
                v.setVisibility(View.GONE);
                Utils.closeKeybord(edtAddress, this);
                break;
            case R.id.ivClearAddress:
                edtAddress.setText("");
                v.setVisibility(View.GONE);
                break;
            case R.id.ivClear:
                // Resets the recognition box to its initial state: empty text, the original label,
                // and the paste button in place of the clear and recognise buttons.
                edtAuto.setText("");
                tvAuto.setText("智能填写");
                ivClear.setVisibility(View.GONE);
                tvInput.setVisibility(View.GONE);
                tvPaste.setVisibility(View.VISIBLE);
                break;
            case R.id.tvCompany:
                tagAddress = "company";
                doShowTag();
                break;
            case R.id.tvHome:
                tagAddress = "home";
                doShowTag();
                break;
            case R.id.tvAdd:
                doSubmit();
                break;
            case R.id.tvMore:
                if (tagDialog == null) {
                    // The dialog is built once with the tag that was current on the first tap;
                    // later taps show the same instance. The lambda parameter shadows the field,
                    // hence the explicit this.tagAddress.
                    tagDialog = FrgAddressTagDialog.newInstance(tagAddress, tagAddress -> {
                        this.tagAddress = tagAddress;
                        doShowTag();
                    });
                }
                tagDialog.show(fm, "more");
                break;
            case R.id.tvSchool:
                tagAddress = "school";
                doShowTag();
                break;
            case R.id.tvAutoLabel:
                // Tapping the label expands the recognition box, the tag row and the default
                // switch, and hides the label itself.
                v.setVisibility(View.GONE);
                rlAuto.setVisibility(View.VISIBLE);
                rlTag.setVisibility(View.VISIBLE);
                rlDefault.setVisibility(View.VISIBLE);
                break;
            case R.id.tvPaste:
                // INVISIBLE rather than GONE keeps the paste button's space in the layout while
                // the clear and recognise buttons appear.
                tvPaste.setVisibility(View.INVISIBLE);
                ivClear.setVisibility(View.VISIBLE);
                tvInput.setVisibility(View.VISIBLE);
                clipText = Utils.getClipboardText();
                edtAuto.setText(clipText);
                tvAuto.setText("是否填写地址信息");
                tvAuto.setTextColor(Color.parseColor("#2893FF"));
                break;
            case R.id.tvInput:
                // Only checks that the box has text, then copies that text into clipText, which
                // doAutoSpotAddress sends.
                if (Utils.isEmpty(edtAuto.getText().toString().trim())) {
                    toast("请输入要识别的联系人地址信息");
                    return;
                }
                // Marks this as a user-requested run, so smart() applies the result without the
                // confirmation dialog.
                isFromClickInput = true;
                clipText = edtAuto.getText().toString().trim();
                doAutoSpotAddress();
                break;
            case R.id.tvAuto:
                // isAuto here means the input area is currently open. The same value collapses it,
                // turns the label black and swaps in the down arrow, or does the reverse.
                boolean isAuto = rlAutoInput.getVisibility() == View.VISIBLE;
                Utils.setVisible(!isAuto, rlAutoInput, tvInput);
                tvAuto.setTextColor(isAuto ? Color.BLACK : Color.parseColor("#3A8CFE"));
                Utils.setTextDrawable(tvAuto, isAuto ? R.mipmap.arrow_down_gray_26 : R.mipmap.arrow_up_gray_26, 5);
                break;
            case R.id.tvPhone:
                if (dialog == null) {
                    // Built once and reused. The initial code passed to it is the areaCode at the
                    // first tap.
                    dialog = FrgAddressSelectAreaCodeDialog.newInstance(areaCode, new FrgAddressSelectAreaCodeDialog.callBack() {
                        @Override
                        public void ok(Map map) {
                            Log.e(tag);
                            if (map != null) {
                                // A null map leaves areaCode unchanged, but the dialog is
                                // dismissed either way.
                                areaCode = getText(map,"code");
                                tvPhone.setText(areaCode);
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void cancel() {
                            Log.e(tag);
                            dialog.dismiss();
                        }
                    });
                }
                dialog.show(fm, "area_code");
                break;
            case R.id.tvContact:
                checkPermission();
                break;
            case R.id.rlArea:
                doShowAddressDialog();
                break;
        }
    }

    private void doShowTag() {
        // A null tag becomes "" so that the switch on a String and the length checks below do not
        // throw.
        if (tagAddress == null) {
            tagAddress = "";
        }
        // The three known tags each hide the text buttons and the text tag and show a fixed icon.
        // Any other value is treated as a custom text tag.
        switch (tagAddress) {
            case "home":
                Utils.setVisible(false, tvHome, tvCompany, tvSchool, tvTag);
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.mipmap.tag_address_home);
                break;
            case "school":
                Utils.setVisible(false, tvHome, tvCompany, tvSchool, tvTag);
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.mipmap.tag_address_school);
                break;
            case "company":
                Utils.setVisible(false, tvHome, tvCompany, tvSchool, tvTag);
                ivTag.setVisibility(View.VISIBLE);
                ivTag.setImageResource(R.mipmap.tag_address_company);
                break;
            default:
                // The three preset buttons are shown only when no tag is set. A custom tag hides
                // them and shows it in tvTag instead.
                Utils.setVisible(Utils.isEmpty(tagAddress), tvHome, tvCompany, tvSchool);
                ivTag.setVisibility(View.GONE);
                tvTag.setVisibility(Utils.isEmpty(tagAddress) ? View.GONE : View.VISIBLE);
                // Tags longer than five characters get the rounded background and 3 dp padding;
                // shorter ones get the circle and no padding.
                tvTag.setBackgroundResource((tagAddress.length() > 5 ? R.drawable.round_gray_e8e8e8 : R.mipmap.circle_gray_62));
                int pading = ScreenUtils.dp2px(this, tagAddress.length() > 5 ? 3.0F : 0.0F);
                tvTag.setPadding(pading, pading, pading, pading);
                // Fewer than 3 characters are shown in full, 3 to 5 characters show only the first
                // character, and 6 or more show the first four followed by "...". For example,
                // "office" (6) becomes "offi...".
                tvTag.setText(tagAddress.length() < 3 ? tagAddress : (tagAddress.length() < 6 ? tagAddress.substring(0, 1) : tagAddress.substring(0, 4) + "..."));
                break;
        }
    }

    private void doAutoSpotAddress() {
        Log.e(clipText);
        // Texts shorter than 11 characters are never sent for recognition.
        if (!Utils.isEmpty(clipText) && clipText.length() >= 11) {
            // JSONObject.quote wraps the text in double quotes and escapes it, so quotes and line
            // breaks in clipText cannot end the JS string literal early.
            if (isLoad) {
                // 剪贴板内容作为转义后的 JS 字符串传入
                webview.loadUrl("javascript:insert(" + JSONObject.quote(clipText) + ")");
            } else {
                initWebView();
            }
        }
    }

    private void initWebView() {
        WebSettings webSettings = webview.getSettings();
        // Clears the cache so the asset page is loaded fresh each time the WebView is set up.
        webview.clearCache(true);
        // Returning true from the long-click listener swallows long presses, so the hidden page
        // never shows a selection menu.
        webview.setOnLongClickListener(v -> true);
        //设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        //将图片调整到适合webview的大小
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_ALWAYS_ALLOW exists only from API 21, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Text zoom comes from the stored preference, defaulting to 100 percent.
        webSettings.setTextZoom(UPreferenceConfig.getInt("webview_text_size1", 100));
        //设置自适应屏幕，兼容平板
        webSettings.setLoadWithOverviewMode(true);
        // 开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        webview.getSettings().setJavaScriptEnabled(true);
        // Loads the bundled recognition page. Its completion is reported through onPageFinished
        // below.
        webview.loadUrl("file:///android_asset/appsmart/index.html");
        // Exposes this activity to the page as "android". Only methods marked
        // @JavascriptInterface, here smart(), can be called from the page.
        webview.addJavascriptInterface(this, "android");
        webview.setWebChromeClient(new WebChromeClient());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning true stops every navigation the page requests, so the WebView stays on
                // the asset page.
                return true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can fire more than once. The flag ensures the retry into
                // doAutoSpotAddress happens only after the first load, and that call now takes the
                // insert branch.
                if (!isLoad) {
                    isLoad = true;
                    doAutoSpotAddress();
                }
            }
        });
    }


    boolean isFromItemClick, isAuto = false, isFromClick = false, isFromClickInput = false;

    /**
     * Called by the page with the parsed result as a JSON string. Bridge methods run on a WebView
     * background thread, not the UI thread, which is why the direct-fill branch goes through
     * runOnUiThread. The page's "county" key maps to area.
     */
    @JavascriptInterface
    public void smart(String data) {
        Log.e(data);
        Map map = Utils.getResponseMap(data);
        String name = getText(map, "name");
        String province = getText(map,"province");
        String city = getText(map, "city");
        String area = getText(map, "county");
        String areaCenter = getText(map, "address");
        String phone = getText(map, "phone");
        String street = getText(map, "street");
        // Only automatic recognition on a new address shows the confirmation dialog, and only
        // once, because tipDialog is then non-null. Confirming it calls doShowAutoText with the
        // same map.
        if (isFirst && !isFromClickInput) {
            if (tipDialog == null) {
                tipDialog = FrgAddressTipDialog.newInstance(name, phone, province + " " + city + " " + area + " " + (Utils.isEmpty(street) ? "" : street), areaCenter, () -> {
                    doShowAutoText(map);
                });
                tipDialog.show(fm, "tip");
            }
        } else {
            runOnUiThread(() -> {
                doShowAutoText(map);
            });
        }
    }

    private void doShowAutoText(Map map) {
        // Overwrites the shared fields as well as the views, so a later doSubmit sends the
        // recognised values even if they are not edited.
        name = getText(map, "name");
        province = getText(map, "province");
        city = getText(map, "city");
        area = getText(map, "county");
        address = getText(map, "address");
        phone = getText(map, "phone");
        street = getText(map, "street");
        edtPeople.setText(name);
        // Unlike initView, this joins street unchecked into the area text.
        edtArea.setText(province + " " + city + " " + area + " " + street);
        edtAddress.setText(address);
        // Moves the cursor to the end of the filled address so typing continues after it.
        edtAddress.setSelection(address.length());
        edtPhone.setText(phone);
    }

    private void openGPS() {
        // Built once and shown again on later calls. It cannot be dismissed by tapping outside, so
        // the user must choose one of its buttons.
        if (mDeleteDialog == null) {
            mDeleteDialog = new DeleteDialog(this, 0, 0, R.style.DialogTheme, "是否开启定位?", view -> {
                switch (view.getId()) {
                    case R.id.tvConfirm:
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opens the system location settings under request code 887.
                        startActivityForResult(intent, Key.OPEN_GPS);
                        mDeleteDialog.dismiss();
                        break;
                    case R.id.tvCancel:
                        mDeleteDialog.dismiss();
                        // Declining to enable location closes the whole screen, not just the
                        // dialog.
                        finish();
                        break;
                }
            });
            mDeleteDialog.setCancelable(false);
        }
        mDeleteDialog.show();
    }

    public LocationManager mLocationManager;

    @Override
    public void onStop() {
        super.onStop();
    }

    private void doShowAddressDialog() {
        // Created once with the region that was current at that moment. Its callback writes all
        // four parts back into the shared fields before anything else.
        if (selectDialog == null) {
            selectDialog = FrgAddressSelectStreetDialog.newInstance(province, city, area, street, (provinceName, cityName, regionName, addressName) -> {
                province = provinceName;
                this.city = cityName;
                this.area = regionName;
                this.street = addressName;
                // An empty province leaves edtArea unchanged, even though the fields above were
                // already overwritten.
                if (TextUtils.isEmpty(province)) {
                    return;
                }
                // Joins only the non-empty parts with single spaces. For example, "P", "C", "" and
                // "S" give "P C S".
                String address = province;
                if (!TextUtils.isEmpty(city)) {
                    address = address + " " + city;
                }
                if (!TextUtils.isEmpty(area)) {
                    address = address + " " + area;
                }
                if (!TextUtils.isEmpty(street)) {
                    address = address + " " + street;
                }
                edtArea.setText(address);
            });
        }
        // Showing a fragment that is already added would throw, so a second tap while it is open
        // or closing does nothing.
        if (!selectDialog.isAdded() && !selectDialog.isVisible() && !selectDialog.isRemoving()) {
            selectDialog.show(fm, "address");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            // Replaces the page with blank content and drops its history before tearing the view
            // down.
            webview.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webview.clearHistory();
            //获取webview父容器 然后销毁webview
            ((ViewGroup) webview.getParent()).removeView(webview);
            // The view has already been removed from its parent. The WebView is then stopped, its
            // clients cleared and destroyed, and the field nulled so nothing touches it
            // afterwards.
            webview.stopLoading();
            webview.setWebChromeClient(null);
            webview.setWebViewClient(null);
            webview.destroy();
            webview = null;
        }
        // Releases the keyboard listener registered in initEditText.
        SoftKeyBoardListener.urRegistListener();
    }

    private void doSubmit() {
        // Checks run in a fixed order: detailed address, name, phone, phone length, then region.
        // The first failure shows a toast and stops the submit.
        String address = edtAddress.getText().toString();
        if (TextUtils.isEmpty(address)) {
            toast("请完善详细地址");
            return;
        }
        if (Utils.isEmptyEdit(edtPeople, "没填姓名哟")) {
            return;
        }
        if (Utils.isEmptyEdit(edtPhone, "没填手机号码哟")) {
            return;
        }
        String name = edtPeople.getText().toString().trim();
        phone = edtPhone.getText().toString().trim();
        // The number must be exactly 11 characters after trimming; its content is not checked.
        if (phone.length() != 11) {
            toast("请输入正确的手机号码");
            return;
        }
        // The region comes from the fields, filled by the bean, the recognition page or the street
        // dialog, not from edtArea's text. Street is optional.
        if (TextUtils.isEmpty(province) || TextUtils.isEmpty(city) || TextUtils.isEmpty(area)) {
            toast("请选择所在地区");
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        String url;
        params.put("name", name);
        params.put("tag", tagAddress);
        // Numbers are sent as decimal strings, for example isDefault 2 becomes "2".
        params.put("sex", sexStr + "");
        params.put("phone", phone);
        params.put("street", street);
        params.put("locationAddress", "");
        params.put("province", province);
        params.put("city", city);
        params.put("area", TextUtils.isEmpty(area) ? "" : area);
        // New addresses send "0.0" for both coordinates, because neither is ever assigned outside
        // initView.
        params.put("latitude", latitude + "");
        params.put("longitude", longitude + "");
        params.put("address", address);
        params.put("accountId", Key.accountId);
        params.put("isDefault", isDefault + "");
        // Editing adds the stored receiptInfoId and switches to the update endpoint; otherwise the
        // same parameters go to add.
        if (dataBean != null) {
            params.put("receiptInfoId", receiptInfoId);
            url = "/receiptInfo/update";
        } else {
            url = "/receiptInfo/add";
        }
        UtilsOKHttp.getInstance(this).postCookie(Key.cookie, url, params, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                // The response must be a JSON object with a numeric "code". Only 200 reports
                // success and returns RESULT_OK to the caller; any other code leaves the screen
                // open without a message.
                JsonObject obj = new JsonParser().parse(response).getAsJsonObject();
                int code = obj.get("code").getAsInt();
                if (code == 200) {
                    toast("操作成功");
                    setResult(RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onFail(String msg) {
                toast("添加失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only request code 0 from checkPermission is handled here. A cancelled pick returns null
        // data and changes nothing.
        if (requestCode == 0) {
            if (data == null) {
                return;
            }
            // The returned array holds the display name first and the first phone number second.
            // The phone slot stays null when the contact has no number.
            String[] contacts = getPhoneContacts(data.getData());
            edtPeople.setText(contacts[0]);
            edtPhone.setText(contacts[1]);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private String[] getPhoneContacts(Uri uri) {
        // Slot 0 is filled from the picked contact's row and slot 1 from the phone table.
        String[] strings = new String[2];
        ContentResolver cr = getContentResolver();
        // Queries the URI the contact picker returned, and reads DISPLAY_NAME and _ID from its
        // first row.
        Cursor cursor = cr.query(uri, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            strings[0] = name;
            // 取得联系人ID
            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            // Looks up the phone rows whose CONTACT_ID matches the picked contact and keeps only
            // the first number. That cursor is closed before the contact cursor.
            Cursor phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phones != null) {
                // 联系人可能没有电话号码
                if (phones.moveToFirst()) {
                    String phoneString = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    strings[1] = phoneString;
                }
                phones.close();
            }
            cursor.close();
        } else {
            // Returns null only when the contact query itself yields no cursor.
            return null;
        }
        return strings;
    }

}
