/*
 * Coordinates an emoji panel view with the soft keyboard for one EditText. A caller creates it
 * with with(activity) and chains setEmotionView, bindToEditText, bindToEmotionButton, bindAdapter,
 * bindKeyboardListener and build. The listeners these install read mEmotionLayout, edt and
 * emojiIcon, so every binding must be made before the user can interact. The emotion button
 * toggles between keyboard and panel, keyboard callbacks swap the button's icon, and adapter
 * clicks either insert an emoji at the cursor or send a delete key.
 */
package com.mirelor.schoolhui.myui.emotion;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdEmotionList;
import com.mirelor.schoolhui.util.ScreenUtils;

public class EmotionKeyboard1 {
    private Activity mActivity;
    private InputMethodManager mInputManager;
    private View mEmotionLayout;
    private ImageView emojiIcon;
    private int screenHeight;
    /**
     * Height of the content view, filled in by checkHasHintNavigationBar; while it is 0 the edit
     * text swallows touches.
     */
    private int rootViewHeight;
    View.OnClickListener clickListener;
    AdEmotionList adapter;
    public EditText edt;
    private EmotionKeyboard1() {
    }

    public static EmotionKeyboard1 with(Activity activity) {
        EmotionKeyboard1 emotionInputDetector = new EmotionKeyboard1();
        emotionInputDetector.mActivity = activity;
        emotionInputDetector.mInputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        return emotionInputDetector;
    }

    public EmotionKeyboard1 bindAdapter(AdEmotionList myAdEmotionList) {
        adapter = myAdEmotionList;
        adapter.setOnEmotionItemClick(setEmotionItemClick());
        return this;
    }
    public EmotionKeyboard1 bindToEditText(EditText editText) {
        edt = editText;
        edt.requestFocus();
        // The focus listener is set after requestFocus, so that initial focus does not toggle the
        // panel.
        edt.setOnFocusChangeListener((v, hasFocus) -> mEmotionLayout.setVisibility(hasFocus ? View.VISIBLE : View.GONE));
        edt.setOnTouchListener((v, event) -> {
            // Consuming the touch keeps the field inert until bindKeyboardListener has measured
            // the content view.
            if(rootViewHeight==0)return true;
            if (event.getAction() == MotionEvent.ACTION_UP && mEmotionLayout.isShown()) {
                hideEmotionLayout(true);//隐藏表情布局，显示软件盘
            }
            // Returning false lets the EditText handle the touch as usual, for example placing the
            // cursor.
            return false;
        });
      return this;
    }

    public AdEmotionList.OnEmotionItemClick setEmotionItemClick(){
       return (myAdEmotionList, holder, position) -> {
            // The adapter's last cell is the delete key, so emoji cells are positions 0 to count
            // minus 2.
            if(position== myAdEmotionList.getItemCount()-1){
                // 最后一项为删除键
                KeyEvent event= new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                // Only a key-down event is dispatched; the EditText acts on it as it would on the
                // backspace key.
                edt.dispatchKeyEvent(event);
                return;
            }
            // 获取 emoji 字符
            String emoji = (String) myAdEmotionList.getItem(position);
            // 光标当前所在位置,插入
            int index = edt.getSelectionStart();
            // The text is rebuilt from its plain string, which drops existing spans. The whole
            // text is therefore re-spanned below, with images 1.5 times the text size. For
            // example, with the cursor at 3 and a two-unit emoji, the cursor ends at 5.
            StringBuilder editable = new StringBuilder(edt.getText().toString()).insert(index, emoji);
            // 用 EditText 展示的话必需在插入这段 Spannable 之后在设置到 edt 上，否者它调用 edt.setText 会将原先的 span 覆盖

            //获取表情的span。
            edt.setText(SpanStringUtils.getEmotionContent(EmotionManager.EMOTION_TYPE_NORMAL,
                    edt.getContext(), (int) (edt.getTextSize()*1.5), editable.toString()));
            // 重新设置光标所在位置
            edt.setSelection(index+emoji.length());          //这里插入的位置b是选中内容的最后一个字后的下标

        };

    }
    public EmotionKeyboard1 bindKeyboardListener(){
        // Measures screen and content height first, so the touch guard in bindToEditText can open.
        checkHasHintNavigationBar();
        SoftKeyBoardListener.setListener(mActivity, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Keyboard shown: the button switches to the emoji icon and the panel view is made
                // visible.
                emojiIcon.setImageResource(R.mipmap.smile_black_small);
                mEmotionLayout.setVisibility(View.VISIBLE);
            }
            @Override
            public void keyBoardHide(int height) {
               // Keyboard hidden: the button switches to the keyboard icon; the panel stays
               // visible.
               emojiIcon.setImageResource(R.mipmap.chat_page_keyboard);
            }
        });
        return this;
    }

    public EmotionKeyboard1 bindToEmotionButton(View emotionButton) {
        bindToEmotionButton(emotionButton, null);
        return this;
    }

    /**
     * 绑定表情按钮
     *
     * @param emojiIcon     表情按钮
     * @param clickListener 被绑定的表情按钮的点击事件，
     *                      可在事件中自行设置按钮的样式和其他属性
     */
    public EmotionKeyboard1 bindToEmotionButton(View emojiIcon, View.OnClickListener clickListener) {
        this.emojiIcon=((ImageView)emojiIcon);
        this.clickListener = clickListener;
         // The caller's listener runs before the toggle so it can restyle the button first.
         emojiIcon.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onClick(v);
            }
            switchSmileVisible();
        });
        return this;
    }
    public void switchSmileVisible(){
        // A nonzero keyboard height counts as shown. Showing the panel only hides the keyboard,
        // because keyBoardShow already made the panel visible. Otherwise focus returns to the edit
        // text and the keyboard is shown.
        if (isSoftInputShown()) {//软件盘显示中
            showEmotionLayout();//显示表情
        } else {
            hideEmotionLayout(true);//隐藏表情布局，显示软件盘
        }
    }
    public EmotionKeyboard1 setEmotionView(View emotionView) {
        mEmotionLayout = emotionView;
        return this;
    }

    /**
     * 构建
     */
    public EmotionKeyboard1 build() {
        //设置软件盘的模式：SOFT_INPUT_ADJUST_RESIZE  这个属性表示Activity的主窗口总是会被调整大小，从而保证软键盘显示空间。
        //从而方便我们计算软件的高度
        mActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // STATE_ALWAYS_HIDDEN keeps the keyboard closed whenever the window gains focus, so it
        // appears only when requested through showSoftInput.
        return this;
    }

    /**
     * 显示表情布局
     */
    private void showEmotionLayout() {
        // Nothing is shown here; hiding the keyboard uncovers the panel that keyBoardShow made
        // visible.
        hideSoftInput();
    }

    /**
     * 隐藏表情布局
     *
     * @param showSoftInput 是否显示软件输入盘
     */
    private void hideEmotionLayout(boolean showSoftInput) {
        // Only the true case does anything, and it leaves the panel visible.
        if (showSoftInput) {
            showSoftInput();
        }
    }

    /**
     * 编辑框获取焦点，并显示软件盘
     */
    private void showSoftInput() {
        edt.requestFocus();
        // Posted so the panel and keyboard request run after the focus change has been handled on
        // the UI thread.
        edt.post(() -> {
            mEmotionLayout.setVisibility(View.VISIBLE);
            mInputManager.showSoftInput(edt, 0);
        });

    }

    /**
     * 隐藏软件盘
     */
    private void hideSoftInput() {  //隐藏软件键盘。
        mInputManager.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }

    /**
     * 是否显示软件盘
     *
     * @return 软件盘高度不为0时返回true
     */
    private boolean isSoftInputShown() {//获取软件显示的高度  根据是否为0来判定软件键盘是否显示。
        return ScreenUtils.getSupportSoftInputHeight(mActivity) != 0;
    }

    private void checkHasHintNavigationBar() {
        //获取屏幕高度：布局解析之后，屏幕的物理高度，不包括虚拟按钮
        if(screenHeight==0||rootViewHeight==0){
            // Measured only while either height is still 0; once both are known, later calls do
            // nothing.
            screenHeight = ScreenUtils.getScreenHeight(mActivity);
            if (screenHeight <= 0) {              //如果无法通过这个方法直接获取
                WindowManager windowManager = mActivity.getWindowManager();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                screenHeight = displayMetrics.heightPixels;         //获取屏幕的高度   从DisplayMetricx对象中获取
            }
            //获取根布局的高度（实际显示区域的高度），也就是根布局的高度
            final View content = mActivity.findViewById(android.R.id.content);
            rootViewHeight = content.getHeight();
            // Before the first layout pass the content view reports 0, so the height is read again
            // once the view has been laid out.
            if (rootViewHeight <= 0) {
                content.post(() -> rootViewHeight = content.getHeight());  //在布局加载后尝试重新获取
            }
        }
    }
}
