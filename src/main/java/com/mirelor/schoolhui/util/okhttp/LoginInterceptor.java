/*
 * Checks the code field of every response and, when it is 70000 or 40004, sets the Key login flags
 * and opens LoginActivity from the top activity, while passing the response on with its body
 * intact.
 */
package com.mirelor.schoolhui.util.okhttp;

import android.app.Activity;
import android.content.Intent;

import com.mirelor.schoolhui.activity.LoginActivity;
import com.mirelor.schoolhui.util.Key;
import com.mirelor.schoolhui.util.Log;
import com.mirelor.schoolhui.util.Utils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoginInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // The body can be read only once, so it is copied into a string and rebuilt into
        // newResponse for later consumers.
        String responseString = response.body().string();
        MediaType mediaType = null;
        mediaType = response.body().contentType();
        Response newResponse = response.newBuilder().body(ResponseBody.create(mediaType, responseString)).build();
        try {
            String code = Utils.getText(Utils.getResponseMap(responseString), "code");
            Log.e(request.url().toString());
            // Replies from the islogin check are excluded, so probing login state never opens the
            // login screen itself.
            if(!request.url().toString().contains("/account/islogin")){

                if ("70000".equals(code) || "40004".equals(code)) {
                    Key.isNeedLogin=true;
                    Key.isFromNoLogin=true;
                    Activity topActivityInstance = Utils.getTopActivityInstance();
                    Log.e("activity  "+topActivityInstance);
                    topActivityInstance.startActivity(new Intent(topActivityInstance, LoginActivity.class));
                }
            }
        } catch (Exception e) {
            // Any exception, including one from a null top activity, is swallowed, and newResponse
            // is still returned.
            e.printStackTrace();
        }
        return newResponse;

    }


}
