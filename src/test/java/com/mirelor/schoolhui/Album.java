package com.mirelor.schoolhui;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.luck.picture.lib.PictureSelectorActivity;
import com.luck.picture.lib.adapter.PictureImageGridAdapter;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.OutputStream;
import java.util.Collections;
import java.util.List;

/**
 * The phone's album as PictureSelector reads it on Android 10 and later: pictures put into the
 * host's MediaStore (Robolectric's media provider), ticked in the real picker, which hands the app
 * content:// paths with their real path and mime type.
 */
public final class Album {
    private Album() {
    }

    /**
     * Puts a 2 KB photo into DCIM/Camera, as the camera does, and returns what it holds (the picker
     * leaves out files under 1 KB). The user has allowed the app storage.
     */
    public static String put(String name) throws Exception {
        String bytes = String.join("", Collections.nCopies(2048 / name.length() + 1, name));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues photo = new ContentValues();
        photo.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        photo.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        photo.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            out.write(bytes.getBytes());
        }
        ContentValues scanned = new ContentValues(); // what the media scanner adds
        scanned.put(MediaStore.MediaColumns.SIZE, bytes.length());
        scanned.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
        resolver.update(uri, scanned, null, null);
        return bytes;
    }

    /** The user taps addCell, then 相册 in the menu that pops up, and picks the named pictures. */
    public static List<LocalMedia> pickFromMenu(ActivityController<? extends Activity> screen, android.view.View addCell, String... names) throws Exception {
        AppHost.tap(addCell);
        AppHost.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_album));
        return pick(screen, names);
    }

    /**
     * The user, on screen's picker (the next activity it started for a result), ticks the named
     * pictures in that order and taps 完成; the screen then gets the picker's answer.
     */
    public static List<LocalMedia> pick(ActivityController<? extends Activity> screen, String... names) throws Exception {
        ShadowActivity.IntentForResult request = shadowOf(screen.get()).getNextStartedActivityForResult();
        screen.pause();
        PictureSelectorActivity picker = Robolectric.buildActivity(PictureSelectorActivity.class, request.intent).setup().get();
        screen.stop();
        RecyclerView grid = picker.findViewById(com.luck.picture.lib.R.id.picture_recycler);
        PictureImageGridAdapter adapter = (PictureImageGridAdapter) grid.getAdapter();
        AppHost.idleUntil(() -> adapter.getSize() > 0);
        for (String name : names) {
            int index = 0;
            while (!adapter.getData().get(index).getFileName().equals(name)) index++;
            AppHost.tap(AppHost.row(grid, index + (adapter.isShowCamera() ? 1 : 0)).findViewById(com.luck.picture.lib.R.id.btnCheck));
        }
        AppHost.tap(picker.findViewById(com.luck.picture.lib.R.id.picture_tv_ok));
        AppHost.idleUntil(picker::isFinishing);
        screen.restart();
        ShadowActivity picked = shadowOf(picker);
        shadowOf(screen.get()).receiveResult(request.intent, picked.getResultCode(), picked.getResultIntent());
        screen.resume();
        return adapter.getSelectedData();
    }
}
