package renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the device's RenderScript runtime, which Robolectric, the app's host here, leaves as
 * a dummy: an Allocation keeps the cells copied into it and hands them to a Bitmap on copyTo.
 */
@Implements(Allocation.class)
public class ShadowAllocation {

    /** One int a U8_4 cell, little-endian: red in the low byte, then green, blue, alpha. */
    int[] cells;

    /** A Bitmap's ARGB pixel as a cell, and back: red and blue change places. */
    static int swapRedBlue(int value) {
        return (value & 0xff00ff00) | ((value >> 16) & 0xff) | ((value & 0xff) << 16);
    }

    @Implementation
    protected void copyFromUnchecked(int[] data) {
        cells = data.clone();
    }

    @Implementation
    protected void copyTo(Bitmap bitmap) {
        int[] pixels = new int[cells.length];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = swapRedBlue(cells[i]);
        }
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
