/*
 * Provides a comment-entry dialog for short videos where the user types text, switches between the
 * soft keyboard and a seven-column emoji grid, and sends the result. initView wires the text
 * watcher, touch, click and back-key handlers. onResume registers a keyboard show/hide listener
 * and raises the keyboard, and onPause and onDestroy clear that listener. Every panel switch runs
 * lockContentHeight, then a visibility change, then unlockContentHeightDelayed, so the content
 * area keeps its pixel height while the keyboard and grid trade places. Sending hands the trimmed
 * text to the CallBack and closes the dialog.
 */
package com.mirelor.schoolhui.smallvideo.d;

import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdEmotionList;
import com.mirelor.schoolhui.fragment.dialog.FrgDialog;
import com.mirelor.schoolhui.myui.emotion.EmotionManager;
import com.mirelor.schoolhui.myui.emotion.SoftKeyBoardListener;
import com.mirelor.schoolhui.myui.emotion.SpanStringUtils;
import com.mirelor.schoolhui.util.ScreenUtils;
import com.mirelor.schoolhui.util.TextWatcherImp;
import com.mirelor.schoolhui.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class FrgSmallVideoCommentInputDialog extends FrgDialog {

    private RecyclerView recyclerViewEmotion;
    private View scrollViewParent;
    private ImageView ivSend;
    private ImageView ivSmile;
    private EditText edtComment;
    private String text;
    /**
     * Both heights stay 0 until checkHasHintNavigationBar measures them, so 0 means not yet
     * measured.
     */
    private int screenHeight;
    private int rootViewHeight;
    /**
     * Receives the comment on send; when it is null the send button does nothing.
     */
    CallBack callBack;
    AdEmotionList adapterEmotion;

    public static FrgSmallVideoCommentInputDialog newInstance(CallBack callBack) {
        FrgSmallVideoCommentInputDialog fragment = new FrgSmallVideoCommentInputDialog();
        fragment.callBack = callBack;
        return fragment;
    }

    public static FrgSmallVideoCommentInputDialog newInstance(Map data, CallBack callBack) {
        FrgSmallVideoCommentInputDialog fragment = new FrgSmallVideoCommentInputDialog();
        fragment.callBack = callBack;
        return fragment;
    }

    @Override
    protected void initView() {
        super.initView();
        recyclerViewEmotion = findViewById(R.id.recyclerViewEmotion);
        scrollViewParent = findViewById(R.id.scrollViewParent);
        ivSend = findViewById(R.id.ivSend);
        ivSend.setEnabled(false);
        ivSmile = findViewById(R.id.ivSmile);
        edtComment = findViewById(R.id.edtComment);
        edtComment.addTextChangedListener(new TextWatcherImp() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The text is trimmed, so whitespace-only input leaves send disabled, and the same
                // trimmed value is what gets sent.
                text = s.toString().trim();
                ivSend.setEnabled(!Utils.isEmpty(text));
            }
        });
            edtComment.setOnTouchListener((v, event) -> {

                    // Touches are consumed until the root view height has been measured through
                    // bindKeyboardListener in onResume, so the field cannot be tapped into before
                    // then.
                    if (rootViewHeight == 0) {
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        if (recyclerViewEmotion.isShown()) {
                            hideEmotionLayout();
                        }
                    }
                    return false;

            });
        initEmotion();
        setOnClickListener(new View[]{ivSend, ivSmile, scrollViewParent});
        // Back first closes an open emoji grid and is consumed; only when the grid is not visible
        // does it fall through to the dialog's default handling.
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && recyclerViewEmotion.getVisibility() == View.VISIBLE) {
                hideEmotionLayout();
                return true;
            }
            return false;
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Taps on the area around the input close the emoji grid if it is open, otherwise they
            // dismiss the dialog.
            case R.id.scrollViewParent:
                if (recyclerViewEmotion.getVisibility() == View.VISIBLE) {
                    hideEmotionLayout();
                } else {
                    dismiss();
                }
                break;
            case R.id.ivSmile:
                switchSmileVisible();
                break;
            case R.id.ivSend:
                // Send hands off the text, clears the field and closes only when a CallBack was
                // supplied; otherwise the tap is ignored.
                if (callBack != null) {
                    callBack.callBack(text);
                    edtComment.setText("");
                    dismiss();
                }
                break;
        }

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    /**
     * Set to true when the smile button is pressed and reset to false whenever the keyboard
     * appears.
     */
    boolean isFromClick;

    /**
     * Called with true in onResume and false in onPause, where false passes a null listener to
     * detach it. When the keyboard appears the button shows the smile icon (tap for emojis), and
     * when it hides the button shows the keyboard icon (tap to type).
     */
    public void bindKeyboardListener(boolean enable) {
        checkHasHintNavigationBar();
        SoftKeyBoardListener.setListener(activity, enable ? new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                ivSmile.setImageResource(R.mipmap.smile_black_small);
                isFromClick = false;
            }

            @Override
            public void keyBoardHide(int height) {
                ivSmile.setImageResource(R.mipmap.chat_page_keyboard);
            }
        } : null);
    }

    private void checkHasHintNavigationBar() {
        // Measures only while a value is still 0, so repeated binds reuse the earlier values.
        if (screenHeight == 0 || rootViewHeight == 0) {
            screenHeight = ScreenUtils.getScreenHeight(activity);
            // Falls back to the default display's metrics when ScreenUtils reports no positive
            // height.
            if (screenHeight <= 0) {
                WindowManager windowManager = activity.getWindowManager();
                DisplayMetrics outMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(outMetrics);
                screenHeight = outMetrics.heightPixels;
            }
            final View rootview = activity.findViewById(android.R.id.content);
            rootViewHeight = rootview.getHeight();
            // Before the first layout pass the content view reports 0, so the height is read again
            // in a posted runnable. Until then rootViewHeight stays 0 and the touch listener keeps
            // swallowing touches.
            if (rootViewHeight <= 0) {
                rootview.post(new Runnable() {
                    @Override
                    public void run() {
                        rootViewHeight = rootview.getHeight();
                    }
                });
            }
        }
    }

    //初始化表情
    private void initEmotion() {
        ArrayList<String> emotionList = new ArrayList<>();
        Collections.addAll(emotionList, EmotionManager.getInstance().EMOJI_TEXT_ARRAY);
        // The adapter and the GridLayoutManager both use 7 columns, and the grid is sized to
        // keyboard height before the adapter is attached.
        adapterEmotion = new AdEmotionList(this, 7);
        recyclerViewEmotion.setPadding(0, 0, 0, 0);
        recyclerViewEmotion.setLayoutManager(new GridLayoutManager(activity, 7, GridLayoutManager.VERTICAL, false));
        setEmotionHeight();
        recyclerViewEmotion.setAdapter(adapterEmotion);
        adapterEmotion.replace(emotionList);
        adapterEmotion.setOnEmotionItemClick(setEmotionItemClick());
    }

    public AdEmotionList.OnEmotionItemClick setEmotionItemClick() {
        return (adapter, view, position) -> {
            // The last cell acts as backspace: it sends a DEL key-down to the field, the same
            // event the keyboard's delete key sends. Any other cell inserts its emotion name at
            // the cursor, re-renders the whole text through SpanStringUtils and moves the cursor
            // past the insert. For example, a 4-character name inserted at index 2 leaves the
            // cursor at 6.
            if (position == adapter.getItemCount() - 1) {
                edtComment.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            } else {
                String emotionName = (String) adapter.getItem(position);
                int index = edtComment.getSelectionStart();
                // Building from toString drops any existing spans, which is why the full text is
                // re-spanned below.
                StringBuilder builder = new StringBuilder(edtComment.getText().toString());
                builder.insert(index, emotionName);
                edtComment.setText(SpanStringUtils.getEmotionContent(EmotionManager.EMOTION_TYPE_NORMAL,
                        edtComment.getContext(), (int) edtComment.getTextSize(), builder.toString()));
                edtComment.setSelection(index + emotionName.length());
            }
        };
    }

    /**
     * If the keyboard is up, the grid replaces it. If the keyboard is down and the grid is hidden,
     * the keyboard is raised. If the keyboard is down and the grid is shown, the grid is hidden
     * and the keyboard is raised.
     */
    public void switchSmileVisible() {
        isFromClick = true;
        if (isSoftInputShown()) {
            showEmotionLayout();
        } else {
            edtComment.requestFocus();
            if (recyclerViewEmotion.getVisibility() == View.GONE) {
                Utils.showSoftInput(activity, edtComment);
            } else {
                hideEmotionLayout();
            }
        }
    }

    /**
     * The grid is made visible before the keyboard is hidden, so the space the keyboard frees is
     * filled by a grid of the same height.
     */
    private void showEmotionLayout() {
        lockContentHeight();
        recyclerViewEmotion.setVisibility(View.VISIBLE);
        Utils.hideSoftInput(activity, edtComment);
        unlockContentHeightDelayed();
    }

    private void setEmotionHeight() {
        int softInputHeight = ScreenUtils.getSupportSoftInputHeight(activity);
        // When no keyboard is showing, the current soft input height is 0, so
        // ScreenUtils.getKeyBoardHeight supplies the height instead.
        if (softInputHeight == 0) {
            softInputHeight = ScreenUtils.getKeyBoardHeight(activity);
        }
        recyclerViewEmotion.getLayoutParams().height = softInputHeight;
    }


    /**
     * The keyboard is requested before the grid goes GONE, the reverse of the order in
     * showEmotionLayout.
     */
    private void hideEmotionLayout() {
        lockContentHeight();
        Utils.showSoftInput(activity, edtComment);
        recyclerViewEmotion.setVisibility(View.GONE);
        unlockContentHeightDelayed();

    }

    /**
     * Any nonzero height from ScreenUtils counts as the keyboard being visible.
     */
    private boolean isSoftInputShown() {
        return ScreenUtils.getSupportSoftInputHeight(activity) != 0;
    }

    /**
     * Pins the content area at its current pixel height with weight 0, so the LinearLayout stops
     * redistributing space while the keyboard and grid swap.
     */
    private void lockContentHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollViewParent.getLayoutParams();
        params.height = scrollViewParent.getHeight();
        params.weight = 0.0F;
    }

    /**
     * Restores weight 1 after 200 ms, giving the keyboard or grid time to settle before the
     * content area can resize again.
     */
    private void unlockContentHeightDelayed() {
        edtComment.postDelayed(() -> ((LinearLayout.LayoutParams) scrollViewParent.getLayoutParams()).weight = 1.0F, 200L);
    }


    /**
     * Receives the trimmed comment text when send is tapped.
     */
    public interface CallBack {
        void callBack(String text);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested at once, but the keyboard is shown only after a 200 ms delay posted
        // on the send button.
        bindKeyboardListener(true);
        edtComment.requestFocus();
        ivSend.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.showSoftInput(activity, edtComment);
            }
        }, 200);
    }


    @Override
    public void onPause() {
        super.onPause();
        bindKeyboardListener(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the keyboard listener, as onPause does.
        SoftKeyBoardListener.setListener(activity, null);
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_small_video_comment_input_dialog;
    }
}
