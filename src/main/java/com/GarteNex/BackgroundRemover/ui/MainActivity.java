package com.GarteNex.BackgroundRemover.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.GarteNex.BackgroundRemover.R;
import com.GarteNex.BackgroundRemover.Utility.ImageUtility;
import com.GarteNex.BackgroundRemover.Utility.PermissionsUtility;
import com.GarteNex.BackgroundRemover.baseactivity.BaseActivity;
import com.example.gallery.ui.GalleryActivity;

/** The launcher: the user chooses a photo, which BackgroundFragment then lays over a background. */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /** The chosen photo, read by BackgroundFragment. */
    public static Bitmap photo;
    /** The screen's width and height in pixels. */
    public static int width1;
    public static int height;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        width1 = metrics.widthPixels;
        height = metrics.heightPixels;
        Button button = new Button(this);
        button.setText(R.string.choose_photo);
        button.setOnClickListener(this);
        setContentView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onClick(View v) {
        if (PermissionsUtility.getInstance().checkStoragePermission(this)) {
            Intent in = new Intent(this, GalleryActivity.class);
            in.putExtra("is_multi_select", true);
            in.putExtra("max_select_images", 1);
            in.putExtra("exact_select_images", 1);
            startActivityForResult(in, 501);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 501 && resultCode == RESULT_OK) {
            photo = ImageUtility.getInstance().checkExifAndManageRotation(
                    data.getStringArrayListExtra("selected_images").get(0));
            launchSubActivity(BackgroundFragment.class.getName(), null);
        }
    }
}
