/*
 * forEach reads the cube and the input Bitmap from fields through reflection, blends the eight
 * surrounding cube cells per colour channel with trilinear weights, and leaves the result only in
 * the output Allocation's shadow cells, to be written to a Bitmap by copyTo.
 */
package renderscript;

import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.ScriptIntrinsic3DLUT;
import android.renderscript.Type;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the device's RenderScript runtime, which Robolectric leaves as a dummy: maps each
 * pixel of the input Bitmap through the lookup cube set by setLUT. Input red picks X, green Y and
 * blue Z; values between cells are trilinear; alpha passes through.
 */
@Implements(ScriptIntrinsic3DLUT.class)
public class ShadowScriptIntrinsic3DLUT {

    @RealObject
    ScriptIntrinsic3DLUT real;

    @Implementation
    protected void forEach(Allocation ain, Allocation aout) {
        Allocation lut = ReflectionHelpers.getField(real, "mLUT");
        int[] cube = ((ShadowAllocation) Shadow.extract(lut)).cells;
        Type type = lut.getType();
        int[] dims = {type.getX(), type.getY(), type.getZ()};
        Bitmap input = ReflectionHelpers.getField(ain, "mBitmap");
        int[] cells = new int[input.getWidth() * input.getHeight()];
        input.getPixels(cells, 0, input.getWidth(), 0, 0, input.getWidth(), input.getHeight());
        for (int i = 0; i < cells.length; i++) {
            int cell = ShadowAllocation.swapRedBlue(cells[i]);
            int[] low = new int[3];
            float[] fraction = new float[3];
            for (int axis = 0; axis < 3; axis++) {
                float position = ((cell >> (8 * axis)) & 0xff) * (dims[axis] - 1) / 255f;
                low[axis] = (int) position;
                fraction[axis] = position - low[axis];
            }
            int result = cell & 0xff000000;
            for (int shift = 0; shift < 24; shift += 8) {
                float value = 0;
                for (int corner = 0; corner < 8; corner++) {
                    float weight = 1;
                    int index = 0;
                    for (int axis = 2; axis >= 0; axis--) {
                        int up = (corner >> axis) & 1;
                        weight *= up == 1 ? fraction[axis] : 1 - fraction[axis];
                        index = index * dims[axis] + low[axis] + up;
                    }
                    if (weight > 0) {
                        value += weight * ((cube[index] >> shift) & 0xff);
                    }
                }
                result |= Math.round(value) << shift;
            }
            cells[i] = result;
        }
        ((ShadowAllocation) Shadow.extract(aout)).cells = cells;
    }
}
