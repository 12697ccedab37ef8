package com.GarteNex.BackgroundRemover.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.GarteNex.BackgroundRemover.R;
import com.GarteNex.BackgroundRemover.Utility.ImageUtility;
import com.GarteNex.BackgroundRemover.baseactivity.SubActivity;
import com.example.gallery.ui.GalleryActivity;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/** The app as a user runs it: from MainActivity through the gallery to the background screen. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    static final int PHOTO = 0xffee4411;
    static final int BIG1 = 0xff2266cc;

    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SubActivity> controller;
    private SubActivity screen;
    private BackgroundFragment fragment;

    static String write(Bitmap bitmap, File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    static Bitmap solid(int width, int height, int colour) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        return bitmap;
    }

    static View content(Activity activity) {
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int centre(ImageView view) {
        Bitmap bitmap = shown(view);
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void openBackgroundScreen() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        write(solid(40, 30, PHOTO), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "photo.png"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        content(main).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        ((GridView) content(gallery)).performItemClick(null, 0, 0);
        shadowOf(main).receiveResult(pick, shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        controller = Robolectric.buildActivity(SubActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        screen = controller.get();
        idle();
        fragment = (BackgroundFragment) screen.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    @Test
    public void startShowsThePhotoOverBig1TrimmedAndResized() {
        assertEquals(40, shown(fragment.faceone).getWidth());
        assertEquals(PHOTO, centre(fragment.faceone));
        // big1 is 480x320 with a 16 pixel transparent margin: 448x288, resized to the screen's 320 width.
        assertEquals(320, shown(fragment.image).getWidth());
        assertEquals(205, shown(fragment.image).getHeight());
        assertEquals(BIG1, shown(fragment.image).getPixel(0, 0));
        // Turning the device makes the screen anew from the same photo.
        controller.recreate();
        assertFalse(MainActivity.photo.isRecycled());
    }

    @Test
    public void fingersDragPinchAndRotateTheForeground() {
        View face = fragment.faceone;
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10, 10));
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 25));
        assertEquals(20, face.getTranslationX(), 0.01);
        assertEquals(15, face.getTranslationY(), 0.01);
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 30, 25, 40, 25));
        face.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 30, 25, 30, 45));
        assertEquals(2, face.getScaleX(), 0.01);
        assertEquals(90, face.getRotation(), 0.01);
        assertEquals(20, face.getTranslationX(), 0.01);
    }

    private static MotionEvent touch(int action, float... xy) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[xy.length / 2];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xy.length / 2];
        for (int i = 0; i < properties.length; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, properties.length, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void stripsToggleOneAtATimeAndBackClosesThemFirst() {
        fragment.btnChange.performClick();
        assertEquals(View.VISIBLE, fragment.backgroundrecycle.getVisibility());
        fragment.btnFilter.performClick();
        assertEquals(View.VISIBLE, fragment.filterrecycle.getVisibility());
        assertEquals(View.GONE, fragment.backgroundrecycle.getVisibility());
        screen.onBackPressed();
        assertEquals(View.GONE, fragment.filterrecycle.getVisibility());
        assertFalse(screen.isFinishing());
        screen.onBackPressed();
        assertTrue(screen.isFinishing());
    }

    private void tap(View button, RecyclerView strip, int position) {
        if (strip.getVisibility() != View.VISIBLE) {
            button.performClick();
        }
        idle();
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** What the device gives: red picks the tile, and red and blue swap on the way in and out. */
    private int lut(int table, int colour) {
        Bitmap lut = BitmapFactory.decodeResource(screen.getResources(), table);
        int pixel = lut.getPixel(Color.red(colour) / 17 * 16 + Color.blue(colour) / 17, Color.green(colour) / 17);
        return Color.rgb(Color.blue(pixel), Color.green(pixel), Color.red(pixel));
    }

    @Test
    public void builtInBackgroundIsShownAndTheActiveFilterAppliedAgain() {
        tap(fragment.btnChange, fragment.backgroundrecycle, 3);
        assertEquals(0xffffaa22, centre(fragment.image));
        tap(fragment.btnFilter, fragment.filterrecycle, 2);
        tap(fragment.btnChange, fragment.backgroundrecycle, 2);
        assertEquals(lut(R.drawable.ceremony, 0xffcc2222), centre(fragment.image));
    }

    @Test
    public void filterMapsBothPicturesThroughItsTableAndNoneRestoresThem() {
        tap(fragment.btnFilter, fragment.filterrecycle, 2);
        assertEquals(lut(R.drawable.ceremony, BIG1), centre(fragment.image));
        assertEquals(lut(R.drawable.ceremony, PHOTO), centre(fragment.faceone));
        tap(fragment.btnFilter, fragment.filterrecycle, 0);
        assertEquals(BIG1, centre(fragment.image));
        assertEquals(PHOTO, centre(fragment.faceone));
        // Leaving the screen while a filter task waits in the queue.
        ArrayList<Runnable> queued = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        tap(fragment.btnFilter, fragment.filterrecycle, 2);
        controller.destroy();
        queued.forEach(Runnable::run);
        idle();
        queued.forEach(Runnable::run);
    }

    /** Picks the picture through the background strip's gallery entry and answers the dialog. */
    private void pickOwnBackground(String picture, int button) {
        tap(fragment.btnChange, fragment.backgroundrecycle, 0);
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("max_select_images", 0));
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("selected_images",
                new ArrayList<>(Arrays.asList(picture))));
        idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void ownBackgroundNeedsThePermissionAndIsShownUpright() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        tap(fragment.btnChange, fragment.backgroundrecycle, 0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(screen).getNextStartedActivityForResult().intent.getAction());
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        String picture = write(solid(60, 30, Color.GREEN), new File(app.getCacheDir(), "side.jpg"));
        ExifInterface exif = new ExifInterface(picture);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        pickOwnBackground(picture, AlertDialog.BUTTON_NEGATIVE);
        // Turned upright to 30x60, then enlarged to the screen's width.
        assertEquals(320, shown(fragment.image).getWidth());
        assertEquals(640, shown(fragment.image).getHeight());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "tmp_crop.jpg").exists());
    }

    @Test
    public void croppedBackgroundIsShownAndACancelChangesNothing() throws Exception {
        Bitmap picture = solid(160, 80, Color.RED);
        for (int x = 0; x < 32; x++) {
            for (int y = 0; y < 80; y++) {
                picture.setPixel(x, y, Color.BLUE);
            }
        }
        String path = write(picture, new File(app.getCacheDir(), "wide.jpg"));
        pickOwnBackground(path, AlertDialog.BUTTON_POSITIVE);
        Bitmap before = shown(fragment.image);
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertSame(before, shown(fragment.image));

        pickOwnBackground(path, AlertDialog.BUTTON_POSITIVE);
        Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(160, crop.getIntExtra("aspectX", 0));
        assertEquals(80, crop.getIntExtra("aspectY", 0));
        CropImage cropScreen = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        content(cropScreen).dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 100));
        content(cropScreen).dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 100));
        shadowOf(cropScreen).clickMenuItem(0);
        shadowOf(screen).receiveResult(crop, shadowOf(cropScreen).getResultCode(), shadowOf(cropScreen).getResultIntent());
        idle();
        // The frame, dragged to the right edge, leaves out the blue left fifth.
        int left = shown(fragment.image).getPixel(4, 80);
        assertTrue(Color.red(left) > 200 && Color.blue(left) < 60);
        assertEquals(320, shown(fragment.image).getWidth());
        assertFalse(new File(crop.getStringExtra("image-path")).exists());
    }

    @Test
    public void saveWritesThePictureAsComposedAndDoneShowsIt() {
        fragment.faceone.setTranslationX(100);
        shadowOf(screen).clickMenuItem(0);
        Intent done = shadowOf(screen).getNextStartedActivity();
        String path = done.getBundleExtra("args").getString("frameLayout");
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(320, saved.getWidth());
        assertEquals(BIG1, saved.getPixel(160, 102));
        assertEquals(PHOTO, saved.getPixel(260, 102));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        SubActivity doneScreen = Robolectric.buildActivity(SubActivity.class, done).setup().get();
        idle();
        assertEquals(PHOTO, shown((ImageView) content(doneScreen)).getPixel(260, 102));
    }

    @Test
    public void galleryListsPicturesAndReturnsExactlyTheChosenOnes() throws Exception {
        String camera = write(solid(8, 8, PHOTO), new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/a.jpg"));
        new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "notes.txt").createNewFile();
        Intent pick = new Intent(app, GalleryActivity.class).putExtra("is_multi_select", true)
                .putExtra("max_select_images", 2).putExtra("exact_select_images", 2);
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, pick).setup().get();
        GridView grid = (GridView) content(gallery);
        assertEquals(2, grid.getCount());
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 0, 0);
        grid.performItemClick(null, 1, 1);
        assertFalse(gallery.isFinishing());
        grid.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList(camera, grid.getItemAtPosition(0)), shadowOf(gallery).getResultIntent().getStringArrayListExtra("selected_images"));
    }

    @Test
    public void trimKeepsEveryPixelThatIsNotFullyTransparent() {
        Bitmap bitmap = solid(10, 10, Color.TRANSPARENT);
        bitmap.setPixel(2, 3, 0x01000000);
        bitmap.setPixel(6, 4, Color.RED);
        Bitmap trimmed = ImageUtility.TrimBitmap(bitmap);
        assertEquals(5, trimmed.getWidth());
        assertEquals(2, trimmed.getHeight());
    }
}
