/*
 * Runtime permission helper (singleton). checkPermissions asks for the permissions not yet
 * granted and reports to an IPermissionsResult: at once when all are already granted (or below
 * Android 6), otherwise from onRequestPermissionsResult, which the activity must forward.
 */
package com.mirelor.schoolhui.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionsUtils {

    public interface IPermissionsResult {
        /** Every requested permission is granted. */
        void passPermissions();

        /** At least one requested permission was denied. */
        void noPassPermissions();
    }

    private static final int REQUEST_CODE = 0x5051;
    private static PermissionsUtils instance;

    private IPermissionsResult permissionsResult;

    private PermissionsUtils() {
    }

    public static synchronized PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    public void checkPermissions(Activity context, String[] permissions, IPermissionsResult result) {
        permissionsResult = result;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            result.passPermissions();
            return;
        }
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.passPermissions();
        } else {
            ActivityCompat.requestPermissions(context, missing.toArray(new String[0]), REQUEST_CODE);
        }
    }

    /** To be called from the activity's onRequestPermissionsResult; ignores other request codes. */
    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissionsResult == null) {
            return;
        }
        IPermissionsResult result = permissionsResult;
        permissionsResult = null;
        boolean allGranted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    break;
                }
            }
        }
        if (allGranted) {
            result.passPermissions();
        } else {
            result.noPassPermissions();
        }
    }
}
