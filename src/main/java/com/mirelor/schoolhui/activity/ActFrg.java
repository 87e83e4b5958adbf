/*
 * Hosts any BaseFragment in one generic activity. getIntent stores the fragment in DCacheCenter
 * under its TAG and puts only that key, plus an optional title, into the Intent. initView reads
 * the key back, fetches the fragment and shows it through doRpFrg. Web fragments clear isNormal
 * and get their own back-key handling.
 */
package com.mirelor.schoolhui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.mirelor.schoolhui.fragment.BaseFragment;
import com.mirelor.schoolhui.fragment.FrgWeb;
import com.mirelor.schoolhui.fragment.FrgWebPhoto;
import com.mirelor.schoolhui.util.DCacheCenter;
import com.mirelor.schoolhui.util.Log;

public class ActFrg extends BAct {

    public static Intent getIntent(Context context, String title, BaseFragment fragment) {
        Intent intent = new Intent(context, ActFrg.class);
        intent.putExtra("title", title);
        intent.putExtra("frg_name_key", fragment.TAG);
        // Only the key goes into the Intent; the fragment waits in DCacheCenter until initView
        // fetches it by the same TAG.
        DCacheCenter.put(fragment.TAG, fragment);
        return intent;
    }
    public static Intent getIntent(Context context,  BaseFragment fragment) {
        Intent intent = new Intent(context, ActFrg.class);
        intent.putExtra("frg_name_key", fragment.TAG);
        DCacheCenter.put(fragment.TAG, fragment);
        return intent;
    }

    @Override
    public void initView() {
        super.initView();

        Intent intent = getIntent();

        String title = intent.getStringExtra("title");
        setTitle(title);
        String frgKey = intent.getStringExtra("frg_name_key");
        BaseFragment fragment = (BaseFragment) DCacheCenter.get(frgKey);
           if(fragment instanceof  FrgWeb ||fragment instanceof  FrgWebPhoto  ){
               isNormal=false;
           }
        // A missing cache entry leaves the activity without a fragment instead of failing.
        if (fragment!=null )
        doRpFrg(fragment);
    }
    public void doRpFrg(BaseFragment fragment) {
        doRpFrg(fragment,"");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(tag + "    keycode   =  " + keyCode);
        // Web fragments handle back themselves
        if (keyCode== KeyEvent.KEYCODE_BACK){
            // For a web fragment with a keydown handler, that handler's answer is returned and
            // super.onKeyDown is skipped; with no handler, the key falls through to super. Any
            // other fragment finishes the activity, and super still runs afterwards.
            if ((frg instanceof FrgWeb) ||frg instanceof  FrgWebPhoto ){
                if (keydown!=null){
                    Log.e(tag);
                    return keydown.onFrgKeyDown(keyCode, event);
                }
            } else {

                finish();
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }
}
