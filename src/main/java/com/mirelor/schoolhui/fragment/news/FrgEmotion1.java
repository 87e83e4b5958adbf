/*
 * Shows an emoji grid under an EditText and switches between the grid and the soft keyboard.
 * newInstance receives the input field and an optional outside toggle button before any view
 * exists. initView fills a seven-column grid from EmotionManager's text array, sets the grid's
 * height to the keyboard height, and passes the panel, adapter, field and toggle to
 * EmotionKeyboard1. The back key first hides the panel and only then closes the fragment. Presses
 * less than 200 ms apart are swallowed.
 */
package com.mirelor.schoolhui.fragment.news;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.adapter.AdEmotionList;
import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.myui.emotion.EmotionKeyboard1;
import com.mirelor.schoolhui.myui.emotion.EmotionManager;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.ScreenUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FrgEmotion1 extends BaseFragment {

    ImageView ivSmile;
    EditText edt;
    RecyclerView recyclerView;
    View llSmile;
    AdEmotionList adapter;
    /**
     * Time of the last back press in milliseconds, used to drop quick repeat presses.
     */
    long time;
    int columns = 7;
    ImageView ivSmile1;
    /**
     * Only controls whether the built-in ivSmile is visible.
     */
    boolean isShowIv;//是否显示默认iv表情按钮

    /**
     * @param ivSmile1  表情按钮
     * @param isShowIv 默认表情按钮是否显示
     */
    public static FrgEmotion1 newInstance(EditText edt, ImageView ivSmile1, boolean isShowIv) {
        FrgEmotion1 frg = new FrgEmotion1();
        frg.edt = edt;
        frg.ivSmile1 = ivSmile1;
        frg.isShowIv = isShowIv;
        return frg;
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_emotion1;
    }

    @Override
    protected void initView() {
        super.initView();
        llSmile = findViewById(R.id.llSmile);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        ivSmile = (ImageView) findViewById(R.id.ivSmile);
        // Visibility is applied here, after the view is bound, because newInstance only stores the
        // flag.
        ivSmile.setVisibility(isShowIv ? View.VISIBLE : View.GONE);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), columns, LinearLayoutManager.VERTICAL, false));
        List list = new ArrayList();
        Collections.addAll(list, EmotionManager.getInstance().EMOJI_TEXT_ARRAY);
        adapter = new AdEmotionList(this, 7);
        recyclerView.setAdapter(adapter);

        // An outside button, when passed, becomes the emotion toggle. Otherwise the built-in
        // ivSmile is used.
        boolean hasBottomIv = ivSmile1 != null;
        View bottomIv = hasBottomIv ? ivSmile1 : (View) findViewById(R.id.ivSmile);
        EmotionKeyboard1.with(act)
                .bindAdapter(adapter)
                .setEmotionView(llSmile)
                .bindToEditText(edt)
                .bindToEmotionButton(bottomIv)
                .bindKeyboardListener()
                .build();
        // Matching the grid's height to the keyboard's height makes the panel take the same space
        // the keyboard took.
        recyclerView.getLayoutParams().height = getEmotionHeight();
        // Padding is cleared only when an outside toggle button is used.
        if (hasBottomIv) recyclerView.setPadding(0, 0, 0, 0);
        // The emoji list is handed to the adapter last, after the keyboard binding and the height
        // are set.
        adapter.replace(list);
    }

    /**
     * 获取软件盘的高度
     *
     * @return 软件盘的高度
     */
    private int getEmotionHeight() {
        int softInputHeight = ScreenUtils.getSupportSoftInputHeight(act);
        // When getSupportSoftInputHeight reports 0, getKeyBoardHeight is used instead.
        if (softInputHeight == 0) {
            softInputHeight = ScreenUtils.getKeyBoardHeight(act);
        }
        return softInputHeight;
    }

    @Override
    public boolean onFrgKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long now = System.currentTimeMillis();
            // A press within 200 ms of the previous one still updates time and is consumed. So in
            // a burst of presses 100 ms apart, only the first has any effect.
            if (now - time < 200) {
                time = now;
                return true;
            }
            time = now;
            // Back with the panel open only hides it. With the panel hidden, finish() is called.
            // Either way the back event is consumed.
            if (llSmile.getVisibility() == View.VISIBLE) {
                llSmile.setVisibility(View.GONE);
            } else {
                finish();
            }
            return true;
        }
        return super.onFrgKeyDown(keyCode, event);
    }
}
