package com.GarteNex.BackgroundRemover.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/** Checks and asks for the permissions the app needs. */
public class PermissionsUtility {

    private static final PermissionsUtility instance = new PermissionsUtility();

    public static PermissionsUtility getInstance() {
        return instance;
    }

    /** True when the pictures on storage may be read; else asks the user for it and returns false. */
    public boolean checkStoragePermission(Activity activity) {
        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{permission}, 1);
        return false;
    }
}
