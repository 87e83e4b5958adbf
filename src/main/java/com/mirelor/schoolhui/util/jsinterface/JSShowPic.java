/*
 * Lets page JavaScript show images in a picture dialog. getImgList stores the page's
 * semicolon-separated URLs first, and openImg then opens the dialog at the clicked URL.
 */
package com.mirelor.schoolhui.util.jsinterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.mirelor.schoolhui.activity.BaseActivity;
import com.mirelor.schoolhui.fragment.dialog.FrgPicShowDialog;
import com.mirelor.schoolhui.util.Log;

import java.util.ArrayList;
import java.util.List;

public class JSShowPic {
    private static final String TAG = JSShowPic.class.getSimpleName();
    private List<Object> mUrls=new ArrayList<>();
    private Context mContext;
    public JSShowPic(Context mContext) {
        this.mContext = mContext;
    }

    @JavascriptInterface
    public void openImg(final String url) {
        // This is the URL's index in mUrls, or mUrls.size() if it is absent. Repeated getImgList
        // calls replace the list, and the first match wins.
        int currentPosition=0;
        for (Object mUrl : mUrls) {
            if (mUrl.equals(url))
                break;
            currentPosition++;

        }
        FrgPicShowDialog.newInstance(mUrls, currentPosition).show((((BaseActivity) mContext).fm), "pic");
    }

    @JavascriptInterface
    public void getImgList(String urls) {
        Log.i(TAG, urls);
        mUrls = new ArrayList<>();
        for (String s : urls.split(";")) {
            mUrls.add(s);
        }
    }
}
