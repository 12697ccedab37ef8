/*
 * onCreate decodes the picture and centres a frame of the requested aspect at 80% of the largest
 * that fits; CropView scales the picture to the view and turns drags into frame moves in picture
 * pixels, clamped inside the picture; the menu item saves the rounded frame as JPEG.
 */
package eu.janmuller.android.simplecropimage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.GarteNex.BackgroundRemover.R;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the CropImage activity of the simple-crop-image library, which no registry here
 * serves. It shows the picture at "image-path" with a crop frame of the aspect "aspectX":"aspectY",
 * centred and smaller than the picture, which the user drags. Save writes the framed part back to
 * "image-path" and returns it; back returns RESULT_CANCELED.
 */
public class CropImage extends AppCompatActivity {

    private String path;
    private Bitmap bitmap;
    /** The frame in the picture's own pixels. */
    private final RectF frame = new RectF();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("image-path");
        bitmap = BitmapFactory.decodeFile(path);
        float aspectX = getIntent().getIntExtra("aspectX", 1);
        float aspectY = getIntent().getIntExtra("aspectY", 1);
        float width = 0.8f * Math.min(bitmap.getWidth(), bitmap.getHeight() * aspectX / aspectY);
        float height = width * aspectY / aspectX;
        frame.set(0, 0, width, height);
        frame.offset((bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2);
        setContentView(new CropView());
    }

    private class CropView extends View {
        private final Paint paint = new Paint();
        private float lastX, lastY;

        CropView() {
            super(CropImage.this);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(4);
            paint.setColor(Color.YELLOW);
        }

        /** Screen pixels per picture pixel: the picture fits the view. */
        private float scale() {
            return Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float scale = scale();
            canvas.scale(scale, scale);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawRect(frame, paint);
        }

        /**
         * The frame only moves and keeps its size, unlike the library's crop view, which also lets
         * the user resize it.
         */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float scale = scale();
            if (event.getAction() == MotionEvent.ACTION_MOVE && scale > 0) {
                float dx = (event.getX() - lastX) / scale;
                float dy = (event.getY() - lastY) / scale;
                frame.offset(Math.max(-frame.left, Math.min(bitmap.getWidth() - frame.right, dx)),
                        Math.max(-frame.top, Math.min(bitmap.getHeight() - frame.bottom, dy)));
                invalidate();
            }
            lastX = event.getX();
            lastY = event.getY();
            return true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(R.string.save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Bitmap crop = Bitmap.createBitmap(bitmap, Math.round(frame.left), Math.round(frame.top),
                Math.round(frame.width()), Math.round(frame.height()));
        try (FileOutputStream out = new FileOutputStream(path)) {
            crop.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            e.printStackTrace();
            return true;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        finish();
        return true;
    }
}
