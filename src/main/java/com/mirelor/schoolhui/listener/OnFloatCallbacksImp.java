/*
 * Logs every EasyFloat floating-window callback through the app's Log.e without acting on any of
 * them. createdResult also logs the created view beside the one EasyFloat.getFloatView returns.
 * Every other callback logs only its own name.
 */
package com.mirelor.schoolhui.listener;

import android.view.MotionEvent;
import android.view.View;

import com.mirelor.schoolhui.util.Log;
import com.lzf.easyfloat.EasyFloat;
import com.lzf.easyfloat.interfaces.OnFloatCallbacks;

public class OnFloatCallbacksImp implements OnFloatCallbacks {

    @Override
    public void createdResult(boolean isCreated, String msg, View view) {
        Log.e("createdResult ----------  " + view + " ::: " + EasyFloat.getFloatView());
    }

    @Override
    public void show(View view) {
        Log.e("show");
    }

    @Override
    public void hide(View view) {
        Log.e("hide");
    }

    @Override
    public void dismiss() {
        Log.e("dismiss");
    }

    @Override
    public void touchEvent(View view, MotionEvent motionEvent) {
        Log.e("touchEvent");
    }

    @Override
    public void drag(View view, MotionEvent motionEvent) {
        Log.e("drag");
    }

    @Override
    public void dragEnd(View view) {
        Log.e("dragEnd");
    }
}
