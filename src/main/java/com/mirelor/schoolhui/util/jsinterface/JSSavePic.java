/*
 * Lets page JavaScript save images by URL into a folder on external storage and register them with
 * the system gallery. saveImg and saveImgList get each bitmap from BitmapUtil and pass it to
 * saveToAlbum. saveToAlbum checks the write permission or requests it, writes a JPEG named by
 * timestamp into appDir, and passes the file to onSaveSuccess, which registers it on the UI
 * thread. The permission request casts the context to Activity, so the constructor must receive an
 * Activity.
 */
package com.mirelor.schoolhui.util.jsinterface;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.aliyun.svideo.common.utils.ThreadUtils;
import com.mirelor.schoolhui.util.BitmapUtil;
import com.mirelor.schoolhui.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class JSSavePic {
    private static final String TAG = JSSavePic.class.getSimpleName();
    private List<Object> mUrls=new ArrayList<>();
    private Context mContext;
    private String[] permissions;
    //app在外部存储下存放图片的文件夹
    private File appDir;
    public JSSavePic(Context mContext) {
        this.mContext = mContext;
    }
    @JavascriptInterface
    public void saveImg(final String url) {
        // Whatever bitmap BitmapUtil returns for the URL goes directly to saveToAlbum, with no
        // check in between.
        Bitmap urlBitmap = BitmapUtil.getUrlBitmap(url);
        saveToAlbum(urlBitmap);
    }
    @JavascriptInterface
    public void saveImgList(String urls) {
        Log.i(TAG, urls);
        // URLs are separated by semicolons, so "a.png;b.png" produces two saves, each with its own
        // timestamp name; split drops trailing empty pieces.
        String[] url = urls.split(";");
        for (String s : url) {
            saveToAlbum(BitmapUtil.getUrlBitmap(s));
        }
    }

    private void saveToAlbum(final Bitmap bitmap) {
        permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //6.0以后需要动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = ContextCompat.checkSelfPermission(mContext, permissions[0]);
            if (result != PackageManager.PERMISSION_GRANTED) {
                // The request code 111 goes to the Activity's permission callback. This branch
                // does not create the folder, so the save below runs only if an earlier call
                // already set appDir.
                ActivityCompat.requestPermissions(((Activity) mContext), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 111);
            } else {
                //创建文件夹,用来存放图片
                appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "xiaoyuanhui");
                if (!appDir.exists()) {
                    appDir.mkdirs();
                }
            }
        } else {
            //创建文件夹,用来存放图片
            appDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "xiaoyuanhui");
            if (!appDir.exists()) {
                appDir.mkdirs();
            }
        }
        //获取当前时间,精确到毫秒,用作文件名称
        final String fileName = System.currentTimeMillis() + ".jpg";
        //判断appDir不等于null才执行保存操作
        if (appDir != null) {
            final File file = new File(appDir, fileName);
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(file);
                // On API 24 and later the VM policy is replaced by one built from an empty
                // builder, which turns off any StrictMode VM checks that were set earlier.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                }
                //compress压缩
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
                onSaveSuccess(file);
            } catch (final IOException e) {
                // A failure to open or write the file is reported through a toast posted to the UI
                // thread, because JavaScript interface calls arrive on a WebView background
                // thread.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "保存失败" + e.toString(), Toast.LENGTH_SHORT).show();
                        Log.e("保存失败:", e.toString());
                    }
                });
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        } else {
            // Reached when the permission is missing and no earlier call has set appDir.
            Toast.makeText(mContext, "授权失败！", Toast.LENGTH_SHORT).show();
        }
    }

    private void onSaveSuccess(final File file) {
        // The file is registered as follows: insertImage adds a gallery entry from the file
        // path, a direct insert records the path and MIME type only when insertImage gave no
        // entry, and the broadcast asks the media scanner to index the file.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String inserted = null;
                try {
                    //第一个参数 为ContentResolver ，第二个参数为要显示（相册中显示）的图片路径，第三个为图片的名字，第四个为图片描述信息
                    inserted = MediaStore.Images.Media.insertImage(mContext.getContentResolver(),
                            file.getAbsolutePath(), file.getName(), null);
                } catch (FileNotFoundException e) {
                    // A missing file is only printed, and the steps below still run.
                    e.printStackTrace();
                }

                if (inserted == null) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            }
        });
    }
}
