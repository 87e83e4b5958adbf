/*
 * Edits an article's title and rich-text HTML body, then posts it to the add endpoint, or to the
 * update endpoint when a map was handed over through DCacheCenter. onCreate finds the views and
 * wires clicks, the editor, the image popup, the keyboard listener and the emoji grid;
 * initViewList then groups the toolbar buttons into lists that the doclick handlers use for
 * one-of-many selection. Tapping a toolbar tab hides the keyboard and shows a panel sized to the
 * measured keyboard height. The editor's height is locked while the keyboard toggles and released
 * 200 ms later. Picked images go to an upload helper and return through onMessageReceived, and a
 * tapped image can be cropped or deleted from a bottom popup.
 */
package com.mirelor.schoolhui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdEmotionList;
import com.mirelor.schoolhui.fragment.dialog.FrgTipDialog;
import com.mirelor.schoolhui.myui.emotion.EmotionManager;
import com.mirelor.schoolhui.myui.emotion.SoftKeyBoardListener;
import com.mirelor.schoolhui.myui.emotion.SpanStringUtils;
import com.mirelor.schoolhui.myui.rich.CommonPopupWindow;
import com.mirelor.schoolhui.myui.rich.RichEditor;
import com.mirelor.schoolhui.myui.rich.RichUtils;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.KeyBroadcast;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.OKCallbackImp;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.UFile;
import com.mirelor.schoolhui.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.permissions.RxPermissions;
import com.yalantis.ucrop.UCropActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ActNewsEdit extends BaseActivity {
    AdEmotionList adapterEmotion;
    RxPermissions rxPermissions;
    ImageView ivDisable, ivItalic, ivUndo, ivT, ivSmile, ivAa;
    View tvTitleLine, tvTitleDot, tvTitleNumber, tvQuoteBg, tvQuoteLine, tvQuoteDot, tvTitleLabel;
    View rlAa, rlTitle, rlSmile;
    TextView tvRight;
    ImageView ivBlack, ivGray, ivRed, ivOrange, ivGreen, ivBlue, ivPurple;
    ImageView ivAlignNormal, ivAlignLeft, ivAlignCenter, ivAlignRight;
    ImageView buttonBold, buttonUnderline;
    RecyclerView recyclerViewEmotion;
    RichEditor richEditor;
    EditText editName;
    String content, title;
    Map data;
    private int isFrom;
    private CommonPopupWindow popupWindow;

    /**
     * Filled by initViewList after initView has found the views; each doclick handler walks one of
     * these lists, so a button must sit in the right list to be deselected along with its
     * siblings.
     */
    List<View> textStyle, textColer, textAlign, textTitle, textQuote, tabs;
    /**
     * Indexed by position in doclickColor, so entry i pairs with the i-th button in textColer
     * order: black, gray, red, orange, green, blue, purple.
     */
    String[] colorList = new String[]{"#000000", "#707070", "#F04142", "#FF7528", "#00AA54", "#0289E6", "#742BFE"};
    /**
     * softInputHeight is the keyboard height in pixels and sets the height of the three panels;
     * richHeight is the editor height minus that keyboard height, measured once after the first
     * layout.
     */
    int softInputHeight, richHeight;
    /**
     * isFromBack chooses the status that doSubmit sends; isKeyboardShow follows the soft keyboard
     * listener's show and hide callbacks.
     */
    boolean isFromBack = false, isKeyboardShow = false;
    /**
     * Set when the gallery opens while the keyboard is up, so onResume reopens the keyboard once
     * and then clears the flag.
     */
    boolean isNeedShowKeyboard = false;

    /**
     * Passes the map through a shared static cache under the key "data", and initView reads the
     * same key back. The put must therefore happen before the activity starts. A value that reads
     * back as null selects the create path.
     */
    public static Intent getIntent(Context context, Map data) {
        Intent intent = new Intent(context, ActNewsEdit.class);
        DCacheCenter.put("data", data);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before initView, because every findViewById call there
        // depends on it.
        setContentView(R.layout.act_news_edit1);

        initView();

        // Must run after initView: the lists store the view references found there and would hold
        // nulls if built earlier.
        initViewList();
    }

    private void initViewList() {
        tabs = new ArrayList<>();
        tabs.add(ivAa);
        tabs.add(ivT);
        tabs.add(ivSmile);

        textStyle = new ArrayList<>();
        textStyle.add(buttonBold);
        textStyle.add(ivItalic);
        textStyle.add(buttonUnderline);
        textStyle.add(ivDisable);

        textColer = new ArrayList<>();
        textColer.add(ivBlack);
        textColer.add(ivGray);
        textColer.add(ivRed);
        textColer.add(ivOrange);
        textColer.add(ivGreen);
        textColer.add(ivBlue);
        textColer.add(ivPurple);

        textAlign = new ArrayList<>();
        textAlign.add(ivAlignNormal);
        textAlign.add(ivAlignLeft);
        textAlign.add(ivAlignCenter);
        textAlign.add(ivAlignRight);

        textTitle = new ArrayList<>();
        textTitle.add(tvTitleDot);
        textTitle.add(tvTitleLine);
        textTitle.add(tvTitleNumber);

        textQuote = new ArrayList<>();
        textQuote.add(tvQuoteBg);
        textQuote.add(tvQuoteLine);
        textQuote.add(tvQuoteDot);
    }

    private void initView() {
        rxPermissions = new RxPermissions(this);
        // A non-null map makes initEditor load the article and makes doSubmit send its articleId
        // to the update endpoint.
        data = (Map) DCacheCenter.get("data");
        tvTitleLabel = findViewById(R.id.tvTitleLabel);
        ivUndo = findViewById(R.id.button_rich_undo);
        recyclerViewEmotion = findViewById(R.id.recyclerViewEmotion);
        tvTitleDot = findViewById(R.id.tvTitleDot);
        tvTitleLine = findViewById(R.id.tvTitleLine);
        tvTitleNumber = findViewById(R.id.tvTitleNumber);
        tvQuoteBg = findViewById(R.id.tvQuoteBg);
        tvQuoteLine = findViewById(R.id.tvQuoteLine);
        tvQuoteDot = findViewById(R.id.tvQuoteDot);
        rlAa = findViewById(R.id.rlAa);
        rlTitle = findViewById(R.id.rlTitle);
        rlSmile = findViewById(R.id.rlSmile);
        tvRight = findViewById(R.id.tvRight);
        ivAa = findViewById(R.id.ivAa);
        ivT = findViewById(R.id.ivT);
        ivSmile = findViewById(R.id.ivSmile);
        ivBlack = findViewById(R.id.ivBlack);
        ivGray = findViewById(R.id.ivGray);
        ivRed = findViewById(R.id.ivRed);
        ivOrange = findViewById(R.id.ivOrange);
        ivGreen = findViewById(R.id.ivGreen);
        ivBlue = findViewById(R.id.ivBlue);
        ivPurple = findViewById(R.id.ivPurple);
        ivAlignNormal = findViewById(R.id.ivAlignNormal);
        ivAlignLeft = findViewById(R.id.ivAlignLeft);
        ivAlignCenter = findViewById(R.id.ivAlignCenter);
        ivAlignRight = findViewById(R.id.ivAlignRight);
        ivDisable = findViewById(R.id.button_disable_line);
        ivItalic = findViewById(R.id.ivItalic);
        tvRight = findViewById(R.id.tvRight);
        richEditor = findViewById(R.id.richEditor);
        editName = findViewById(R.id.edtTitle);
        buttonBold = (ImageView) findViewById(R.id.button_bold);
        buttonUnderline = (ImageView) findViewById(R.id.button_underline);


        // Registers this activity's onClick for each listed id; the switch in onClick dispatches
        // on these ids.
        setOnClickListener(new int[]{R.id.tvLeft, R.id.tvRight, R.id.tvTitleDot, R.id.tvTitleLine, R.id.tvTitleNumber,
                R.id.tvQuoteBg, R.id.tvQuoteLine, R.id.tvQuoteDot, R.id.button_rich_do,
                R.id.button_rich_undo, R.id.button_bold, R.id.ivAa, R.id.ivBlack, R.id.ivGray,
                R.id.ivRed, R.id.ivOrange, R.id.ivGreen, R.id.ivBlue, R.id.ivPurple, R.id.ivAlignNormal,
                R.id.ivAlignLeft, R.id.ivAlignCenter, R.id.ivAlignRight, R.id.ivT, R.id.ivSmile, R.id.button_underline,
                R.id.button_disable_line, R.id.ivItalic, R.id.button_image});

        // initEditor computes softInputHeight, so it must come before setKeyboardHeight. The image
        // click listener it installs uses popupWindow only when tapped, after initPop has created
        // it.
        initEditor();

        initPop();

        bindKeyboardListener(true);

        setKeyboardHeight();

        initEmotion();
    }

    private void initEmotion() {
        List<String> listData = new ArrayList<>();
        Collections.addAll(listData, EmotionManager.getInstance().EMOJI_TEXT_ARRAY);

        // The 7 passed here matches the 7-column span of the grid layout manager below.
        adapterEmotion = new AdEmotionList(this, 7);
        recyclerViewEmotion.setPadding(0, 0, 0, 0);
        recyclerViewEmotion.setLayoutManager(new GridLayoutManager(this, 7, RecyclerView.VERTICAL, false));
        recyclerViewEmotion.setAdapter(adapterEmotion);
        // The adapter receives the full emoji text array once; its last position is treated as a
        // delete key by setEmotionItemClick.
        adapterEmotion.replace(listData);

        adapterEmotion.setOnEmotionItemClick(setEmotionItemClick());
    }

    /**
     * The last cell acts as backspace by dispatching a DEL key-down to the editor. Any other cell
     * inserts the text that SpanStringUtils builds at 16sp converted to pixels. Because it is
     * passed through toString, only plain characters reach insertText.
     */
    public AdEmotionList.OnEmotionItemClick setEmotionItemClick() {
        return (adapter, view, position) -> {
            // With 30 items, tapping position 29 deletes one character and positions 0 to 28
            // insert emoji.
            if (position == adapter.getItemCount() - 1) {
                richEditor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                richEditor.insertText(SpanStringUtils.getEmotionContent(EmotionManager.EMOTION_TYPE_NORMAL, activity, ScreenUtils.sp2px(activity, 16),
                        (String) adapter.getItem(position)).toString());
            }
        };
    }

    private int screenHeight;
    private int rootViewHeight;

    /**
     * Caches the screen height and the content root height only while either is still zero. The
     * screen height falls back to DisplayMetrics when ScreenUtils reports a non-positive value.
     * The root height is read again in a posted runnable, because during onCreate it is usually 0
     * before the first layout.
     */
    private void checkHasHintNavigationBar() {
        if (screenHeight == 0 || rootViewHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(this);
            if (screenHeight <= 0) {
                DisplayMetrics dm = new DisplayMetrics();
                WindowManager windowManager = getWindowManager();
                Display display = windowManager.getDefaultDisplay();
                display.getMetrics(dm);
                screenHeight = dm.heightPixels;
            }
            final View androidContent = findViewById(android.R.id.content);
            rootViewHeight = androidContent.getHeight();
            if (rootViewHeight <= 0) {
                androidContent.post(() -> rootViewHeight = androidContent.getHeight());
            }
        }
    }

    /**
     * Passing false installs a null listener; onDestroy uses this to detach. Passing true reacts
     * to keyboard visibility changes.
     */
    public void bindKeyboardListener(boolean isBind) {
        checkHasHintNavigationBar();
        SoftKeyBoardListener.setListener(ActNewsEdit.this, !isBind ? null : new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
                    @Override
                    public void keyBoardShow(int height) {
                        Log.e(tag);
                        isKeyboardShow = true;
                        // While the title field has focus, the panels keep their state and focus
                        // is not moved into the body editor.
                        if (editName.hasFocus()) {
                            return;
                        }

                        richEditor.focusEditor();

                        // If none of the panel containers is selected, all tabs are cleared and
                        // all panels hidden, so the keyboard takes their place instead of stacking
                        // under them.
                        if (rlAa.isSelected() || rlTitle.isSelected() || rlSmile.isSelected()) {

                        } else {
                            Log.e("哈哈哈");
                            ivAa.setSelected(false);
                            ivT.setSelected(false);
                            ivSmile.setSelected(false);

                            rlAa.setVisibility(View.GONE);
                            rlTitle.setVisibility(View.GONE);
                            rlSmile.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void keyBoardHide(int height) {
                        Log.e(tag);
                        isKeyboardShow = false;
                    }
                }
        );
    }

    /**
     * One-of-many toggle. The tapped view flips its state, and every other title option is
     * deselected. Only the dot and number options issue an editor command.
     */
    private void doclickTitle(View v) {
        richEditor.focusEditor();
        for (View view : textTitle) {
            if (v.getId() == view.getId()) {
                // Here view and v are the same button, so this flips the tapped button.
                view.setSelected(!v.isSelected());
            } else {
                view.setSelected(false);
            }
        }

        switch (v.getId()) {
            case R.id.tvTitleDot:
                richEditor.setBullets();
                break;
            case R.id.tvTitleNumber:
                richEditor.setNumbers();
                break;
        }
    }

    /**
     * Selecting a tab hides the keyboard and deselecting it shows the keyboard again. Only the
     * panel of a selected tab stays visible. For example, with ivAa selected, tapping ivSmile
     * deselects ivAa, selects ivSmile, hides the keyboard and shows only rlSmile.
     */
    private void doclickTab(View v) {
        for (View view : tabs) {
            if (v.getId() == view.getId()) {
                view.setSelected(!v.isSelected());
                if (view.isSelected()) {
                    hideKeyboard();
                } else {
                    showKeyboard();
                }
            } else {
                view.setSelected(false);
            }
        }
        rlAa.setVisibility(v.getId() == R.id.ivAa && v.isSelected() ? View.VISIBLE : View.GONE);
        rlTitle.setVisibility(v.getId() == R.id.ivT && v.isSelected() ? View.VISIBLE : View.GONE);
        rlSmile.setVisibility(v.getId() == R.id.ivSmile && v.isSelected() ? View.VISIBLE : View.GONE);

        // When a panel opens, the editor is shrunk to richHeight so that the panel fills the space
        // the keyboard occupied.
        if (v.isSelected()) {
            ((LinearLayout.LayoutParams) richEditor.getLayoutParams()).height = richHeight;
        }
    }

    /**
     * Same one-of-many toggle as the title options. The background quote inserts a quote block and
     * the line option inserts a horizontal rule.
     */
    private void doclickQuote(View v) {
        richEditor.focusEditor();
        for (View view : textQuote) {
            if (v.getId() == view.getId()) {
                view.setSelected(!v.isSelected());
            } else {
                view.setSelected(false);
            }
        }

        switch (v.getId()) {
            case R.id.tvQuoteBg:
                richEditor.insertQuoteNormal();
                break;
            case R.id.tvQuoteLine:
                richEditor.insertHorizontalRule();
                break;
        }
    }

    /**
     * Style buttons toggle independently and are not grouped, so bold and italic can both be
     * selected. After the editor command, againEdit returns focus and the keyboard to the body.
     */
    private void doclickStyle(View v) {
        v.setSelected(!v.isSelected());
        switch (v.getId()) {
            case R.id.button_bold:
                richEditor.setBold();
                break;
            case R.id.button_underline:
                richEditor.setUnderline();
                break;
            case R.id.button_disable_line:
                richEditor.setStrikeThrough();
                break;
            case R.id.ivItalic:
                richEditor.setItalic();
                break;
        }
        againEdit();
    }

    private void doclickColor(View v) {
        for (View view : textColer) {
            if (v.getId() == view.getId()) {
                view.setSelected(!v.isSelected());
            } else {
                view.setSelected(false);
            }
        }

        // Each color button picks its palette entry by index. For example, ivRed uses colorList[2]
        // and passes it through Color.parseColor.
        switch (v.getId()) {
            case R.id.ivBlack:
                richEditor.setTextColor(Color.parseColor(colorList[0]));
                break;
            case R.id.ivGray:
                richEditor.setTextColor(Color.parseColor(colorList[1]));
                break;
            case R.id.ivRed:
                richEditor.setTextColor(Color.parseColor(colorList[2]));
                break;
            case R.id.ivOrange:
                richEditor.setTextColor(Color.parseColor(colorList[3]));
                break;
            case R.id.ivGreen:
                richEditor.setTextColor(Color.parseColor(colorList[4]));
                break;
            case R.id.ivBlue:
                richEditor.setTextColor(Color.parseColor(colorList[5]));
                break;
            case R.id.ivPurple:
                richEditor.setTextColor(Color.parseColor(colorList[6]));
                break;
        }
        againEdit();
    }

    private void doclickAlign(View v) {
        for (View view : textAlign) {
            if (v.getId() == view.getId()) {
                view.setSelected(!v.isSelected());
            } else {
                view.setSelected(false);
            }
        }

        // Both the normal and the left buttons apply left alignment.
        switch (v.getId()) {
            case R.id.ivAlignNormal:
            case R.id.ivAlignLeft:
                richEditor.setAlignLeft();
                break;
            case R.id.ivAlignCenter:
                richEditor.setAlignCenter();
                break;
            case R.id.ivAlignRight:
                richEditor.setAlignRight();
                break;
        }
    }

    /**
     * Captures the current HTML and title. The save prompt appears only when both are non-empty;
     * otherwise the screen closes without posting. isFromBack is set first so that a save from the
     * dialog sends the back-path status.
     */
    private void doBack() {
        isFromBack = true;
        content = richEditor.getHtml();
        title = editName.getText().toString();
        if (!Utils.isEmpty(content) && !Utils.isEmpty(title)) {
            // OK saves through doSubmit, which finishes only on a 200 code; cancel closes without
            // saving.
            FrgTipDialog.newInstance("是否保存草稿？", "保存草稿", "不保存", new FrgTipDialog.DialogBtnClickListener() {
                        @Override
                        public void onCancel(View view) {
                            finish();
                        }

                        @Override
                        public void onOk(View view) {
                            doSubmit();
                        }
                    }).setColorOk(Color.parseColor("#396696"))
                    .setColorCancel(Color.parseColor("#396696"))
                    .show(fm, "tip");
        } else {
            finish();
        }
    }

    /**
     * Consumes the back key by returning true, so closing always goes through doBack's prompt
     * logic.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doBack();
            return true;
        } else {

            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Hides the keyboard when leaving, for example for the gallery; onResume restores it only if
     * the image button set isNeedShowKeyboard.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (isKeyboardShow) {
            hideKeyboard();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isNeedShowKeyboard) {
            showKeyboard();
            isNeedShowKeyboard = false;
        }
    }

    /**
     * Re-reads the HTML but uses the title kept by the title watcher. With a cached map it sends
     * articleId to the update endpoint, otherwise it posts to the add endpoint.
     */
    private void doSubmit() {
        content = richEditor.getHtml();

        Map map = new HashMap();
        map.put("accountId", Key.accountId);
        map.put("publisherAccountId", Key.accountId);
        map.put("title", title);
        map.put("content", content);
        // 4 when reached from the back dialog, 2 when reached from the publish button.
        map.put("status", isFromBack ? 4 : 2);
        if (data != null) {
            map.put("articleId", getText(data, "articleId"));
        }
        post(data != null ? "/article/update" : "/article/add", map, new OKCallbackImp() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                Map responseMap = Utils.getResponseMap(response);
                // Only code 200 sets RESULT_OK and closes the screen; any other code leaves the
                // user editing.
                if (getCode(responseMap) == 200) {
                    setResult(RESULT_OK);
                    ActNewsEdit.this.finish();
                }
                // Runs for every parsed response, so the server's msg is shown on both success and
                // failure.
                toast(getText(responseMap, "msg"));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);


        switch (v.getId()) {
            case R.id.tvTitleDot:
            case R.id.tvTitleLine:
            case R.id.tvTitleNumber:
                doclickTitle(v);
                break;

            case R.id.tvQuoteBg:
            case R.id.tvQuoteLine:
            case R.id.tvQuoteDot:
                doclickQuote(v);
                break;

            case R.id.ivAa:
            case R.id.ivSmile:
            case R.id.ivT:
                doclickTab(v);
                break;

            case R.id.button_disable_line:
            case R.id.button_underline:
            case R.id.button_bold:
            case R.id.ivItalic:
                doclickStyle(v);
                break;

            case R.id.ivBlack:
            case R.id.ivGray:
            case R.id.ivRed:
            case R.id.ivOrange:
            case R.id.ivGreen:
            case R.id.ivBlue:
            case R.id.ivPurple:
                againEdit();
                doclickColor(v);
                break;


            case R.id.ivAlignNormal:
            case R.id.ivAlignLeft:
            case R.id.ivAlignCenter:
            case R.id.ivAlignRight:
                doclickAlign(v);
                break;


            case R.id.tvLeft: {
                doBack();
                break;
            }

            case R.id.tvRight: {
                // Clears the flag, so publishing after a cancelled back prompt still sends status
                // 2.
                isFromBack = false;
                doSubmit();
                break;
            }


            case R.id.button_list_ol: {
                againEdit();
                richEditor.setNumbers();
                break;
            }
            case R.id.button_list_ul: {
                againEdit();
                richEditor.setBullets();
                break;
            }
            case R.id.button_rich_undo: {
                richEditor.undo();
                break;
            }
            case R.id.button_rich_do: {
                richEditor.redo();
                break;
            }
            // Remembers the keyboard state for onResume. It then counts the img tags in the
            // current HTML and refuses once there are 9 or more; for example, 9 images already
            // present shows the limit toast. Otherwise it asks for storage permissions and opens a
            // multi-select gallery, limited to the images still allowed out of 9, with the camera
            // enabled.
            case R.id.button_image: {
                if (isKeyboardShow) {
                    isNeedShowKeyboard = true;
                }
                int imgCount = 0;
                if (!TextUtils.isEmpty(richEditor.getHtml())) {
                    ArrayList<String> imgs = RichUtils.returnImageUrlsFromHtml(richEditor.getHtml());
                    if ((imgs != null && imgs.size() >= 9)) {
                        toast("最多添加9张照片~");
                        return;
                    }
                    imgCount = imgs == null ? 0 : imgs.size();
                }
                final int maxSelect = 9 - imgCount;
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // Checks both permissions again with ActivityCompat before
                                // launching the picker, even after the request reported them
                                // granted.
                                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

                                    PictureSelector.create(ActNewsEdit.this)
                                            .openGallery(PictureMimeType.ofImage())
                                            .maxSelectNum(maxSelect)
                                            .minSelectNum(1)
                                            .isCamera(true)
                                            .previewVideo(true)
                                            .imageSpanCount(4)
                                            .selectionMode(PictureConfig.MULTIPLE)
                                            .forResult(PictureConfig.CHOOSE_REQUEST);
                                }
                            } else {
                                toast("相册需要此权限~");
                            }
                        });
                break;
            }
        }
    }

    /**
     * Takes the current keyboard inset and falls back to ScreenUtils' stored keyboard height when
     * the inset is 0, as it usually is at startup before any keyboard has shown.
     */
    private void initEditor() {
        softInputHeight = ScreenUtils.getSupportSoftInputHeight(this);
        if (softInputHeight == 0) {
            softInputHeight = ScreenUtils.getKeyBoardHeight(this);
        }

        richEditor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e(tag);
                // Removing the listener makes richHeight a one-time measurement. For example, an
                // editor 1500 px tall with an 800 px keyboard gives richHeight 700.
                richEditor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                richHeight = richEditor.getHeight() - softInputHeight;
                editName.requestFocus();
            }
        });
        richEditor.setEditorFontSize(18);
        richEditor.setEditorFontColor(getResources().getColor(R.color.black1b));
        richEditor.setEditorBackgroundColor(Color.WHITE);
        richEditor.setPadding(10, 10, 10, 10);
        richEditor.setPlaceholder("请开始你的创作！~");

        // Each body change re-checks the publish state, and undo stays enabled only while the body
        // is non-empty.
        richEditor.setOnTextChangeListener(text -> {
            doChcekCanPublish();
            ivUndo.setEnabled(!TextUtils.isEmpty(text));
        });

        editName.setOnFocusChangeListener((v, hasFocus) -> {
            if (!hasFocus) {
                // When focus leaves the title, the label is shown if the trimmed title is empty or
                // shorter than 5 characters, the same threshold doChcekCanPublish uses.
                tvTitleLabel.setVisibility((Utils.isEmpty(title) || title.length() < 5) ? View.VISIBLE : View.GONE);
            }
        });
        editName.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void afterTextChanged(Editable s) {
                title = s.toString().trim();
                doChcekCanPublish();
            }
        });

        // Stores the tapped image's URL in currentUrl, which the popup's crop and delete actions
        // and the crop result all use.
        richEditor.setImageClickListener(url -> {
            if (!Utils.isEmpty(url)) {
                currentUrl = url;
                popupWindow.showBottom(getWindow().getDecorView().findViewById(android.R.id.content), 0.5f);
            }
        });

        // In edit mode, loads the article and fills both fields. setText fires the title watcher,
        // so title and the publish button update without a separate call.
        if (data != null) {
            Map map = new HashMap();
            map.put("accountId", Key.accountId);
            map.put("articleId", getText(data, "articleId"));
            post("/article/load", map, new OKCallbackImp() {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Map responseMap = Utils.getResponseMap(response);
                    if (getCode(responseMap) == 200) {
                        // Takes the first element of the response's data list as the article.
                        Map map = (Map) ((List) Utils.getResponseMap(response).get("data")).get(0);
                        richEditor.setHtml(getText(map, "content"));
                        editName.setText(getText(map, "title"));
                    }
                }
            });
        }
        richEditor.focusEditor();
    }

    /**
     * Publishing needs a trimmed title of at least 5 characters and HTML whose text is non-empty
     * after Html.fromHtml strips the tags. For example, a title of "abcd" keeps the button
     * disabled.
     */
    private void doChcekCanPublish() {
        String content = richEditor.getHtml();
        // canPublish is true when any requirement fails, so the button state is set from its
        // negation.
        boolean canPublish = TextUtils.isEmpty(title) || title.length() < 5 || TextUtils.isEmpty(content) || TextUtils.isEmpty(Html.fromHtml(content));
        tvRight.setSelected(!canPublish);
        tvRight.setEnabled(!canPublish);
    }

    /**
     * 重新编辑
     */
    private void againEdit() {
        richEditor.focusEditor();
        showKeyboard();
    }

    /**
     * 初始化弹出窗口
     */
    private void initPop() {
        // Builds the bottom sheet shown on image taps, with cancel, crop and delete actions that
        // all act on currentUrl.
        View inflate = LayoutInflater.from(this).inflate(R.layout.newapp_pop_picture, null);
        inflate.findViewById(R.id.linear_cancle).setOnClickListener(v -> popupWindow.dismiss());
        inflate.findViewById(R.id.linear_editor).setOnClickListener(v -> {
            rxPermissions.request(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                    , Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(granted -> {
                        if (granted) {
                            if (ActivityCompat.checkSelfPermission(ActNewsEdit.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(ActNewsEdit.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // Treats currentUrl as a local file path. The crop output goes to
                                // the app's files directory under a timestamped name, and request
                                // code 11 is matched in onActivityResult.
                                Uri uri = Uri.fromFile(new File(currentUrl));
                                Intent intent = new Intent(ActNewsEdit.this, UCropActivity.class);
                                intent.putExtra("com.yalantis.ucrop.InputUri", uri);
                                String homePath = ActNewsEdit.this.getFilesDir().getAbsolutePath();
                                String child = "SampleCropImage" + System.currentTimeMillis() + ".jpg";
                                Uri destinationUri = Uri.fromFile(new File(homePath + File.separator + child));
                                intent.putExtra("com.yalantis.ucrop.OutputUri", destinationUri);
                                startActivityForResult(intent, 11);
                                popupWindow.dismiss();
                            }
                        } else {
                            toast("相册需要此权限");
                        }
                    });
        });
        inflate.findViewById(R.id.linear_delete_pic).setOnClickListener(v -> {
            // Removes the image only when the HTML contains this exact markup, including the alt,
            // the width and the trailing br. If what remains counts as empty per RichUtils, the
            // editor is reset to "".
            String delImg = "<img src=\"" + currentUrl + "\" alt=\"dachshund\" width=\"100%\"><br>";
            String html = richEditor.getHtml().replace(delImg, "");
            currentUrl = "";
            richEditor.setHtml(html);
            if (RichUtils.isEmpty(richEditor.getHtml())) {
                richEditor.setHtml("");
            }
            popupWindow.dismiss();
        });
        popupWindow = new CommonPopupWindow.Builder(this)
                .setView(inflate)
                .setWidthAndHeight(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.pop_animation)
                .create();

        // Re-enables editor input whenever the popup closes, whichever action closed it.
        popupWindow.setOnDismissListener(() -> richEditor.setInputEnabled(true));
    }

    /**
     * 剪切图像时的路径
     */
    private String currentUrl = "";

    /**
     * Acts only on RESULT_OK. Code 11 replaces every occurrence of the old image path in the HTML
     * with the cropped file's real path. The picker result shows a loading dialog and hands the
     * media to Utils.loadOSSinfo with this class and tag.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, Intent imageReturnIntent) {
        super.onActivityResult(requestCode, resultCode, imageReturnIntent);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11:
                    Bundle extras = imageReturnIntent.getExtras();
                    Uri resultUri = extras.getParcelable("com.yalantis.ucrop.OutputUri");
                    String realPathFromUri = UFile.getRealPathFromUri(this, resultUri);
                    if (!TextUtils.isEmpty(realPathFromUri)) {
                        String html = richEditor.getHtml().replace(currentUrl, realPathFromUri);
                        richEditor.setHtml(html);
                        currentUrl = "";
                    }
                    break;

                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(imageReturnIntent);
                    showLoadingDialog();
                    Utils.loadOSSinfo(this, selectList, ActNewsEdit.class, tag);
                    break;
            }

        }
    }

    /**
     * Dismisses the loading dialog for every message. On message 1002 it inserts the returned
     * strings as images in list order.
     */
    @Override
    public void onMessageReceived(int what, Bundle data) {
        super.onMessageReceived(what, data);
        dismissDialog();
        if (what == KeyBroadcast.UPLOAD_PIC) {
            List<String> dataList = (List<String>) data.getSerializable("data");
            for (String s : dataList) {
                richEditor.insertImage(s);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the soft keyboard listener by binding a null listener.
        bindKeyboardListener(false);
    }

    /**
     * Freezes the editor's height, hides the keyboard, then releases the height after 200 ms, so
     * the editor does not jump while the window resizes.
     */
    private void hideKeyboard() {
        Log.e(tag);
        lockContentHeight();
        Utils.hideSoftInput(this, editName);
        unlockContentHeightDelayed();
    }

    /**
     * Makes each panel exactly as tall as the keyboard, so swapping one for the other keeps the
     * editor's position.
     */
    private void setKeyboardHeight() {
        rlAa.getLayoutParams().height = softInputHeight;
        rlTitle.getLayoutParams().height = softInputHeight;
        rlSmile.getLayoutParams().height = softInputHeight;
    }

    /**
     * Same lock, act and delayed unlock sequence as hideKeyboard, but opens the keyboard on the
     * title field.
     */
    private void showKeyboard() {
        Log.e(tag);
        lockContentHeight();
        Utils.openKeybord(editName, this);
        unlockContentHeightDelayed();
    }

    /**
     * 判断软键盘是否显示
     */
    private boolean isSoftInputShown() {
        return ScreenUtils.getSupportSoftInputHeight(this) != 0;
    }

    /**
     * Pins the editor at its current pixel height with weight 0, so the LinearLayout does not
     * redistribute space while the keyboard animates.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) richEditor.getLayoutParams();
        params.height = richEditor.getHeight();
        params.weight = 0.0F;
    }

    /**
     * Restores weight 1 after 200 ms, so the editor again shares the LinearLayout's remaining
     * space.
     */
    private void unlockContentHeightDelayed() {
        editName.postDelayed(() -> {
            ((LinearLayout.LayoutParams) richEditor.getLayoutParams()).weight = 1.0F;
        }, 200L);
    }
}
