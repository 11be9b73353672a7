/*
 * Draws the drawable as a circle inside the padded area. It takes a bitmap from the drawable,
 * scales it to cover the circle's square, centers it, and paints it through a BitmapShader onto
 * drawCircle. super.onDraw is never called, so ImageView's own scaleType drawing is skipped.
 */
package com.yc.lockscreen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：图片居中裁剪后画在内切圆里。
 */
public class CircleImageView extends ImageView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // For drawables that are not BitmapDrawable, a new bitmap is created on every draw.
        Bitmap bitmap = getBitmap(getDrawable());
        if (bitmap == null) {
            return;
        }
        // Width and height inside the padding; anything zero or negative draws nothing.
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        if (w <= 0 || h <= 0) {
            return;
        }
        // The radius is half the shorter side. A 200 by 100 content area gives radius 50, centered
        // in the padding box.
        float radius = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;

        // 按较大的比例缩放，使图片铺满圆（居中裁剪）
        float scale = Math.max(radius * 2 / bitmap.getWidth(), radius * 2 / bitmap.getHeight());
        // Example: a 100 by 50 bitmap with radius 40 gives max(0.8, 1.6), so scale 1.6. The image
        // becomes 160 by 80 and the sides fall outside the 80-wide circle.
        mMatrix.setScale(scale, scale);
        // Translating after scaling moves the scaled image's center onto (cx, cy).
        mMatrix.postTranslate(cx - bitmap.getWidth() * scale / 2f, cy - bitmap.getHeight() * scale / 2f);

        // CLAMP edges never show, because the scaled image always covers the circle.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(mMatrix);
        mPaint.setShader(shader);
        canvas.drawCircle(cx, cy, radius, mPaint);
    }

    /**
     * 取出Drawable里的图片；不是BitmapDrawable的（如颜色、Glide的过渡图）先画到一张位图上。
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as colors, report a non-positive intrinsic size, so the
        // view's own size is used instead.
        int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : getWidth();
        int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : getHeight();
        // Before layout the view size is 0, so null is returned and onDraw draws nothing.
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
