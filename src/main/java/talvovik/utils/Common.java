/*
 * Copies a folder of the app's assets (with its sub-folders) into the short-video storage dir
 * (Constants.SDCardConstants.getDir) on a background thread, and reports the outcome on the main
 * thread to the FileOperateCallback, which may be set right after the copy was started.
 */
package talvovik.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import com.aliyun.svideo.base.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Common {

    public interface FileOperateCallback {
        void onSuccess();

        void onFailed(String error);
    }

    private static volatile Common instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FileOperateCallback callback;
    /** Outcome of the last copy, kept until a callback is there to hear it. */
    private boolean done;
    private String error;

    private Common(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Common getInstance(Context context) {
        if (instance == null) {
            synchronized (Common.class) {
                if (instance == null) {
                    instance = new Common(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts copying assets/srcPath to &lt;storage dir&gt;/destDirName, overwriting files already
     * there.
     *
     * @return this, to set the callback on
     */
    public Common copyAssetsToSD(final String srcPath, final String destDirName) {
        done = false;
        error = null;
        final File dest = new File(Constants.SDCardConstants.getDir(context), destDirName);
        new Thread(() -> {
            String failure = null;
            try {
                if (copyAssets(context.getAssets(), srcPath, dest) == 0) {
                    failure = "no assets in " + srcPath;
                }
            } catch (IOException e) {
                failure = e.toString();
            }
            final String result = failure;
            handler.post(() -> {
                done = true;
                error = result;
                report();
            });
        }, "copy-assets").start();
        return this;
    }

    public void setFileOperateCallback(FileOperateCallback callback) {
        this.callback = callback;
        report();
    }

    private void report() {
        if (!done || callback == null) {
            return;
        }
        done = false;
        if (error == null) {
            callback.onSuccess();
        } else {
            callback.onFailed(error);
        }
    }

    /** Copies one asset path (file or folder) to dest; returns the number of files copied. */
    private static int copyAssets(AssetManager assets, String path, File dest) throws IOException {
        String[] children = assets.list(path);
        if (children != null && children.length > 0) {
            if (!dest.isDirectory() && !dest.mkdirs()) {
                throw new IOException("cannot create " + dest);
            }
            int count = 0;
            for (String child : children) {
                count += copyAssets(assets, path + "/" + child, new File(dest, child));
            }
            return count;
        }
        InputStream in;
        try {
            in = assets.open(path);
        } catch (IOException e) {
            // neither a folder with entries nor a file: nothing there
            return 0;
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        return 1;
    }
}
