/*
 * Shows one or more images full screen in a swipeable ViewPager of PhotoViews. The photoLists
 * extra is either a list or a single Serializable item that is wrapped into a one-element list, so
 * the pager always works on a list. The position extra picks the starting page, and an optional
 * title makes the top bar visible. Each page loads its item with Glide, and a counter "n/total"
 * follows the selected page.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.mirelor.schoolhui.R;
import com.mirelor.schoolhui.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class ActPicShow extends BAct {

    private ViewPager vp;

    private TextView tv;
    private List<Object> photoLists;

    private int mPosition;

    /**
     * photo must be Serializable, such as a String path or URL, or the cast throws.
     */
    public static Intent getIntent(Context c, Object photo) {
        Intent i = new Intent(c, ActPicShow.class);
        i.putExtra("photoLists", (Serializable) photo);
        return i;
    }

    /**
     * @param photo 照片链接或本地照片路径
     * @param title 标题
     */
    public static Intent getIntent(Context c, Object photo, String title) {
        Intent i = new Intent(c, ActPicShow.class);
        i.putExtra("photoLists", (Serializable) photo);
        i.putExtra("title", title);
        return i;
    }

    /**
     * position is zero-based and becomes the first page shown.
     */
    public static Intent getIntent(Context c, List<Object> photoLists, int position) {
        Intent i = new Intent(c, ActPicShow.class);
        i.putExtra("photoLists", (Serializable) photoLists);
        i.putExtra("position", position);
        return i;
    }

    public static Intent getIntent(Context c, List<Object> photoLists, int position, String title) {
        Intent i = new Intent(c, ActPicShow.class);
        i.putExtra("photoLists", (Serializable) photoLists);
        i.putExtra("position", position);
        i.putExtra("title", title);
        return i;
    }

    @Override
    public void initView() {
        super.initView();
        Intent i = getIntent();
        // Falls back to the first page when no position was passed.
        mPosition = i.getIntExtra("position", 0);
        String title = i.getStringExtra("title");

        Serializable data = i.getSerializableExtra("photoLists");

        // A non-list extra, such as a single photo, becomes a one-item list.
        if (data instanceof List) {
            photoLists = (List<Object>) data;
        } else {
            photoLists = new ArrayList<>();
            photoLists.add(data);
        }

        vp = (ViewPager) findViewById(R.id.vp);
        tv = (TextView) findViewById(R.id.tv);

        if (!Utils.isEmpty(title))
            setTitle(title);

        // The top bar is shown only when a title was given.
        rlTop.setVisibility(Utils.isEmpty(title) ? View.GONE : View.VISIBLE);

        vp.setAdapter(new VpAdapter(activity));
        vp.setCurrentItem(mPosition);
        // The counter is 1-based, so page index 2 of 5 reads "3/5".
        tv.setText((vp.getCurrentItem() + 1) + "/" + photoLists.size());
        // INVISIBLE rather than GONE hides the counter for a single photo while keeping its layout
        // space.
        tv.setVisibility(photoLists.size() == 1 ? View.INVISIBLE : View.VISIBLE);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Keeps the counter in step with swipes, using the same 1-based numbering as at
                // start-up.
                tv.setText((i + 1) + "/" + photoLists.size());

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    public int getLayoutId() {
        return R.layout.act_pic_show;
    }

    class VpAdapter extends PagerAdapter {

        Context c;

        public VpAdapter(Context c) {
            this.c = c;
        }

        @Override
        public int getCount() {
            return photoLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = View.inflate(c, R.layout.item_photo, null);
            PhotoView pv = (PhotoView) v.findViewById(R.id.photo);

            Object photo = photoLists.get(position);

            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.placeholder_img)
                    .error(R.mipmap.placeholder_img);

            // Shows a 20%-size thumbnail while the full image loads, then cross-fades to it. The
            // placeholder covers both loading and errors.
            Glide.with(c).load(photo).apply(options).thumbnail(0.2f).transition(new DrawableTransitionOptions().crossFade()).into(pv);

            // Returns the page view itself as the key object. That is why isViewFromObject
            // compares by identity and destroyItem casts the object back to a View.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
