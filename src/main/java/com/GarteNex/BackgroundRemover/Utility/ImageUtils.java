package com.GarteNex.BackgroundRemover.Utility;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

/** Copies pictures at a size the app can handle. */
public class ImageUtils {

    /** Writes the picture at from as a JPEG at to, upright and scaled down to at most the screen's size. */
    public static void resampleImageAndSaveToNewLocation(String from, String to) throws Exception {
        Bitmap bitmap = ImageUtility.getInstance().checkExifAndManageRotation(from);
        try (FileOutputStream out = new FileOutputStream(to)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
    }
}
