/*
 * Full-screen image viewer: a ViewPager pages through a list of image sources, each loaded by
 * Glide into a zoomable PhotoView, with a page counter. The newInstance overloads either wrap one
 * source in a one-item list or take a list plus a start index, and both set the Pic_Dialog theme.
 * Tapping a photo closes the viewer.
 */
package com.mirelor.schoolhui.fragment.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.github.chrisbanes.photoview.PhotoView;
import com.mirelor.schoolhui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览器
 */
public class FrgPicShowDialog extends FrgDialog {
    private ViewPager vp;
    private TextView tv;
    /**
     * Image sources passed to Glide's load unchanged; filled by both non-empty constructors.
     */
    private List<Object> photoLists = new ArrayList<>();
    /**
     * Zero-based index of the first page shown; 0 when a single image is given.
     */
    private int mPosition;

    public static FrgPicShowDialog newInstance(Object o) {
        return new FrgPicShowDialog(o);
    }


    //加载包含多张图片的图片浏览器
    public static FrgPicShowDialog newInstance(List<Object> photoLists, int mPosition) {
        return new FrgPicShowDialog(photoLists, mPosition);
    }

    /**
     * Lets the framework recreate the fragment; it sets neither the list nor the theme.
     */
    public FrgPicShowDialog() {
    }

    //加载单张图片的图片浏览器
    public FrgPicShowDialog(Object o) {
        this.themeResId = R.style.Pic_Dialog;
        List<Object> list = new ArrayList<>();
        list.add(o);
        this.photoLists = list;
    }

    //加载多张图片的图片浏览器
    public FrgPicShowDialog(List<Object> photoLists, int mPosition) {
        this.themeResId = R.style.Pic_Dialog;
        this.photoLists = photoLists;
        this.mPosition = mPosition;
    }

    @Override
    protected void initView() {
        super.initView();
        // The dialog window fills the screen in both directions.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);//设置dialog的宽高
        vp = findViewById(R.id.vp);
        tv = findViewById(R.id.tv);
        vp.setAdapter(new VpAdapter(activity));
        vp.setCurrentItem(mPosition);
        //设置当前在几页
        tv.setText(vp.getCurrentItem() + 1 + "/" + photoLists.size());
        // With one image the counter is hidden but keeps its space, since INVISIBLE is used rather
        // than GONE.
        tv.setVisibility(photoLists.size() == 1 ? View.INVISIBLE : View.VISIBLE);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                //设置当前在几页
                tv.setText(i + 1 + "/" + photoLists.size());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.frg_pic_show_dialog;
    }

    class VpAdapter extends PagerAdapter {
        Context context;

        public VpAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return photoLists.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page inflates a fresh item_photo view; destroyItem removes it again, so the
            // container holds only the pages the ViewPager keeps alive.
            View view = View.inflate(context, R.layout.item_photo, null);
            PhotoView imageView = (PhotoView) view.findViewById(R.id.photo);

            //当前位置的图片
            Object localPath = photoLists.get(position);
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.placeholder_img)
                    .error(R.mipmap.placeholder_img);
            // The placeholder shows while loading and on error; a 20% thumbnail comes first, then
            // the full image crossfades in.
            Glide.with(context).load(localPath)
                    .apply(options)
                    .thumbnail(0.2f)
                    .transition(new DrawableTransitionOptions().crossFade())
                    .into(imageView);
            //退出图片查看
            imageView.setOnPhotoTapListener((view1, x, y) -> dismiss());
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page's key is its inflated view, which instantiateItem returns.
            return view == object;
        }
    }
}
