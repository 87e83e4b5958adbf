/*
 * Runs a three-page welcome ViewPager. As soon as it is created it saves isFirstUse as false, and
 * only the start button on the last page moves on to MainActivity and closes this screen.
 * VpAdapter builds each page from three parallel image-resource lists indexed by position.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.UPreferenceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页
 */
public class ActWelcome extends BaseActivity {
    private ViewPager vp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        initData();
        initView();
    }

    /**
     * This runs in onCreate before any page is shown, so the flag is cleared even if the user
     * leaves without tapping start.
     */
    private void initData() {
        UPreferenceConfig.put("isFirstUse", false);
    }

    private void initView() {
        vp = findViewById(R.id.vp);
        vp.setAdapter(new VpAdapter(this));
    }

    class VpAdapter extends PagerAdapter {
        Context context;
        /**
         * The three lists must keep the same length and order: getCount uses only listPic, while
         * instantiateItem indexes all three by position.
         */
        List<Integer> listPic,listTitle,listText;

        public VpAdapter(Context context) {
            this.context = context;
            listPic=new ArrayList<>();
            listPic.add(R.mipmap.welcome_food_pic);
            listPic.add(R.mipmap.welcome_news_pic);
            listPic.add(R.mipmap.welcome_goods_pic);
            listTitle=new ArrayList<>();
            listTitle.add(R.mipmap.welcome_food_title);
            listTitle.add(R.mipmap.welcome_news_title);
            listTitle.add(R.mipmap.welcome_goods_title);
            listText=new ArrayList<>();
            listText.add(R.mipmap.welcome_food_text);
            listText.add(R.mipmap.welcome_news_text);
            listText.add(R.mipmap.welcome_goods_text);
        }

        @Override
        public int getCount() {
            return listPic.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.item_welcome, null);
            ViewGroup ll = view.findViewById(R.id.ll);
            ImageView iv = view.findViewById(R.id.iv);
            ImageView ivStart = view.findViewById(R.id.ivStart);
            ImageView ivText = view.findViewById(R.id.ivText);
            ImageView ivTitle = view.findViewById(R.id.ivTitle);
            // The indicator child whose index equals the page position is marked selected; the
            // others are deselected.
            for (int i = 0; i < ll.getChildCount(); i++) {
                View child = ll.getChildAt(i);
                child.setSelected(i == position);
            }
            // On the last page (position 2 of 3) the indicator row is INVISIBLE, so it keeps its
            // space, and the start button appears. On earlier pages the button is GONE.
            ll.setVisibility(position == listPic.size() - 1? View.INVISIBLE : View.VISIBLE);
            ivStart.setVisibility(position == listPic.size() - 1 ? View.VISIBLE : View.GONE);
            //跳转页面-开始使用
            ivStart.setOnClickListener((clickView) -> {
                startActivity(new Intent(ActWelcome.this, MainActivity.class));
                finish();
            });
            iv.setImageResource(listPic.get(position));
            ivTitle.setImageResource(listTitle.get(position));
            ivText.setImageResource(listText.get(position));
            // Per the PagerAdapter contract, the inflated view is both added to the container and
            // returned as the page key. isViewFromObject can therefore compare by identity, and
            // destroyItem removes that same view.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
