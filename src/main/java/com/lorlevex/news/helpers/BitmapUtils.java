/*
 * Resizes a bitmap to exact dimensions by drawing it centred on a new canvas that is scaled about
 * that centre.
 */
package com.lorlevex.news.helpers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BitmapUtils {
    public static Bitmap scaleBitmap(Bitmap bitmap, int wantedWidth, int wantedHeight) {
        Bitmap output = Bitmap.createBitmap(wantedWidth, wantedHeight, Bitmap.Config.RGB_565);
        float widthRatio   = wantedWidth / (float) bitmap.getWidth();
        float heightRatio  = wantedHeight / (float) bitmap.getHeight();
        float widthCenter  = wantedWidth / 2f;
        float heightCenter = wantedHeight / 2f;
        Matrix scaleMatrix = new Matrix();
        // Width and height scale separately, so aspect ratio is not kept: 200x100 into 100x100
        // halves the width only. RGB_565 output has no alpha.
        scaleMatrix.setScale(widthRatio, heightRatio, widthCenter, heightCenter);
        Canvas canvas = new Canvas(output);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bitmap, widthCenter - bitmap.getWidth() / 2f, heightCenter - bitmap.getHeight() / 2f, new Paint(Paint.FILTER_BITMAP_FLAG));
        return output;
    }
}
