/*
 * Scales a bitmap down so its longer side is at most 1080 pixels while keeping the aspect ratio. A
 * bitmap already within the limit is returned as the same object, with no copy made.
 */
package com.velvatro.dotodo.essentials.util.image;

import android.graphics.Bitmap;
import android.util.Log;

public class BitmapResizer {
    private static final int MAXIMUM_DIMENSION_SIZE = 1080;

    public static Bitmap shrinkBitmap(Bitmap bm) {
        int resizingDimensionSize = 0;
        int width = 0;
        int height = 0;
        float multFactor;

        Log.i("BitmapResizer","bitmap in: "+bm.getWidth()+", "+bm.getHeight());

        width = bm.getWidth();
        height = bm.getHeight();

        // Landscape example: 4000x3000 takes the width branch with factor 0.75 and becomes
        // 1080x810. Portrait 3000x4000 becomes 810x1080. The int cast truncates the shorter side.
        if (height > width) {
            if (height <= MAXIMUM_DIMENSION_SIZE) {
                Log.i("BitmapResizer","bitmap out: "+bm.getWidth()+", "+bm.getHeight());
                return bm;
            }
            resizingDimensionSize = MAXIMUM_DIMENSION_SIZE;
            multFactor = (float) width / (float) height;
            height = resizingDimensionSize;
            width = (int) (resizingDimensionSize * multFactor);

        } else if (width > height) {
            if (width <= MAXIMUM_DIMENSION_SIZE) {
                Log.i("BitmapResizer","bitmap out: "+bm.getWidth()+", "+bm.getHeight());
                return bm;
            }
            resizingDimensionSize = MAXIMUM_DIMENSION_SIZE;
            multFactor = (float) height / (float) width;
            width = resizingDimensionSize;
            height = (int) (resizingDimensionSize * multFactor);
        } else if (height == width) {
            if (width <= MAXIMUM_DIMENSION_SIZE) {
                Log.i("BitmapResizer","bitmap out: "+bm.getWidth()+", "+bm.getHeight());
                return bm;
            }
            height = MAXIMUM_DIMENSION_SIZE;
            width = MAXIMUM_DIMENSION_SIZE;
        }

        // Scales without filtering. The input bitmap is not recycled here, so the caller still
        // holds it.
        bm = Bitmap.createScaledBitmap(bm, width, height, false);
        Log.i("BitmapResizer","bitmap out: "+bm.getWidth()+", "+bm.getHeight());
        return bm;
    }
}
