/*
 * Draws a bitmap at a target size with bitmap filtering, using one of two modes. CROP cuts the
 * centre of the source to the target's aspect ratio and fills the whole target. FIT keeps the
 * whole source, so one side of the output can come out smaller than asked.
 */
package com.alroro.upclspotbilling.mUtil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class ScalingUtilities {

    public enum ScalingLogic {
        CROP, FIT
    }

    public static Bitmap createScaledBitmap(Bitmap unscaled, int dstWidth, int dstHeight, ScalingLogic logic) {
        int srcWidth = unscaled.getWidth();
        int srcHeight = unscaled.getHeight();
        Rect src = new Rect(0, 0, srcWidth, srcHeight);
        Rect dst = new Rect(0, 0, dstWidth, dstHeight);
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;
        if (logic == ScalingLogic.CROP) {
            // For a 400x300 source into 100x100, the source is wider, so w = 300 and the source
            // rect becomes (50,0,350,300).
            if (srcAspect > dstAspect) {
                int w = (int) (srcHeight * dstAspect);
                src = new Rect((srcWidth - w) / 2, 0, (srcWidth + w) / 2, srcHeight);
            } else {
                int h = (int) (srcWidth / dstAspect);
                src = new Rect(0, (srcHeight - h) / 2, srcWidth, (srcHeight + h) / 2);
            }
        } else if (srcAspect > dstAspect) {
            // For FIT, a 400x300 source into 200x200 gives 200x150. Math.max keeps any side at
            // least 1 pixel so createBitmap never gets a zero size.
            dst = new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
        } else {
            dst = new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
        }
        Bitmap scaled = Bitmap.createBitmap(dst.width(), dst.height(), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(unscaled, src, dst, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }
}
