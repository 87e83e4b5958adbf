/*
 * Supplies the view for the goods-category page. onCreateView inflates its layout without
 * attaching it to the container, since the fragment manager adds the returned view itself.
 */
package com.mirelor.schoolhui.fragment.mallshop;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.mirelor.schoolhui.R;

/**
 * 商品分类
 */
public class MallClassFragment extends Fragment {

    private View root;
    private SharedPreferences sharedPreferences;

    /**
     * 初始化方法
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.fragment_mall_class, container, false);
        // Opens the private "Cookie" preferences file, the same store the recommend page reads the
        // account id from.
        sharedPreferences = getActivity().getSharedPreferences("Cookie", Context.MODE_PRIVATE);
        return root;
    }
}
