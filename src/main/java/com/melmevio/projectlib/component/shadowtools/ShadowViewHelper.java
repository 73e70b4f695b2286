/*
 * Replaces a view's background with a drawable that fills an inner rectangle and casts a Paint
 * shadow layer around it, then grows the view's padding by the space kept free for that shadow.
 * The inset is computed once from the ShadowProperty when the drawable is built, so later changes
 * to the property do not affect a bound view.
 */
package com.melmevio.projectlib.component.shadowtools;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 给View加阴影：把背景换成带阴影的卡片，并按阴影所占空间加大内边距
 */
public class ShadowViewHelper {

    /**
     * @param color 卡片填充色；0表示沿用View原来的背景色(纯色背景)，没有时为白色
     */
    public static void bindShadowHelper(ShadowProperty property, View view, int color) {
        if (property == null || view == null) {
            return;
        }
        // A fill colour of exactly 0 can therefore never be requested; non-colour backgrounds such
        // as images fall back to white.
        if (color == 0) {
            Drawable old = view.getBackground();
            color = (old instanceof ColorDrawable) ? ((ColorDrawable) old).getColor() : Color.WHITE;
        }
        ShadowDrawable drawable = new ShadowDrawable(property, color);
        // Original padding is read before the background changes and the inset is added on top, so
        // each further call on the same view grows its padding again.
        int left = view.getPaddingLeft();
        int top = view.getPaddingTop();
        int right = view.getPaddingRight();
        int bottom = view.getPaddingBottom();
        // 阴影需软件绘制
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        view.setBackgroundDrawable(drawable);
        Rect inset = drawable.inset;
        view.setPadding(left + inset.left, top + inset.top, right + inset.right, bottom + inset.bottom);
    }

    private static class ShadowDrawable extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * 卡片到边界的距离，留给阴影
         */
        private final Rect inset = new Rect();

        ShadowDrawable(ShadowProperty property, int color) {
            int radius = Math.max(0, property.getShadowRadius());
            int dy = property.getShadowDy();
            // Sides get the blur radius, while dy moves space from top to bottom: radius 10 and dy
            // 4 give left 10, top 6, right 10, bottom 14; dy 15 gives top 0 and bottom 25.
            inset.set(radius, Math.max(0, radius - dy), radius, Math.max(0, radius + dy));
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            // With no radius no shadow layer is set, and the inset keeps only the part coming from
            // dy.
            if (radius > 0) {
                paint.setShadowLayer(radius, 0, dy, property.getShadowColor());
            }
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            canvas.drawRect(b.left + inset.left, b.top + inset.top, b.right - inset.right, b.bottom - inset.bottom, paint);
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
