/*
 * Stand-in for the image cropper library's CropImageView, which no registry here serves: a small
 * replacement with only the members that the app calls. It shows a bitmap, turns it by whole
 * degrees, and crops it to the rectangle that the user drags over it.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

    Bitmap bitmap;
    // The dragged rectangle in view coordinates; null until the user drags one.
    RectF cropRect;
    float downX, downY;
    final Paint paint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        bitmap = bm;
        cropRect = null;
        super.setImageBitmap(bm);
    }

    public void rotateImage(int degrees) {
        if (bitmap == null)
            return;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        }
        cropRect = new RectF(Math.min(downX, event.getX()), Math.min(downY, event.getY()),
                Math.max(downX, event.getX()), Math.max(downY, event.getY()));
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropRect != null)
            canvas.drawRect(cropRect, paint);
    }

    /**
     * The part of the image inside the dragged rectangle, or the whole image when none was
     * dragged or it misses the image.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || cropRect == null || getDrawable() == null)
            return bitmap;
        RectF r = new RectF(cropRect);
        r.offset(-getPaddingLeft(), -getPaddingTop());
        Matrix inverse = new Matrix();
        getImageMatrix().invert(inverse);
        inverse.mapRect(r);
        float scale = (float) bitmap.getWidth() / getDrawable().getIntrinsicWidth();
        Rect crop = new Rect(Math.round(r.left * scale), Math.round(r.top * scale),
                Math.round(r.right * scale), Math.round(r.bottom * scale));
        if (!crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) || crop.isEmpty())
            return bitmap;
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }
}
