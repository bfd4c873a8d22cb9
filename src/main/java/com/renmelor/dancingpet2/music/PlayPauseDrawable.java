/*
 * Draws an icon that morphs between two pause bars, at progress 0, and a play triangle, at
 * progress 1. onBoundsChange sizes the shapes from the bounds, and draw() interpolates two
 * four-point paths, a nudge and a rotation with lerp. createAnimator() runs progress through
 * PROGRESS_PROPERTY and flips reversed when the animation ends, so the next animator runs the
 * other way.
 */
package com.renmelor.dancingpet2.music;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Property;

public class PlayPauseDrawable extends Drawable {

    /**
     * Lets ObjectAnimator drive the private progress field; the setter invalidates, so each frame
     * redraws.
     */
    private static final Property<PlayPauseDrawable, Float> PROGRESS_PROPERTY = new Property<PlayPauseDrawable, Float>(Float.class, "progress") {
        @Override
        public Float get(PlayPauseDrawable object) {
            return object.getProgress();
        }

        @Override
        public void set(PlayPauseDrawable object, Float value) {
            object.setProgress(value);
        }
    };

    private final RectF bounds = new RectF();
    private final Path leftPath = new Path();
    private final Paint paint = new Paint();
    private final Path rightPath = new Path();
    /**
     * These sizes stay zero until onBoundsChange runs, so drawing before bounds are set paints
     * nothing visible.
     */
    private float barHeight;
    private float gap;
    private float height;
    private float progress;
    /**
     * Direction for the next animator; when true, progress runs from 1 down to 0.
     */
    private boolean reversed;
    private float unitWidth;
    private float width;

    PlayPauseDrawable(Context context) {
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    private float getProgress() {
        return progress;
    }

    /**
     * For example, lerp(10, 0, 0.5) gives 5.
     */
    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private void setProgress(float progress) {
        this.progress = progress;
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    @Override
    public void draw(Canvas canvas) {
        leftPath.rewind();
        rightPath.rewind();
        float currentGap = lerp(gap, 0, progress);

        float pauseBarHeight = barHeight;
        // Example with 80x80 bounds: unitWidth 10, barHeight 32, gap 10. At progress 0 the bars
        // span x 0–10 and 20–30. At progress 1 the gap is 0 and both halves meet at x 16, forming
        // a triangle with base 32 and its apex at (16, -32).
        float currentFirstBarTopWidth = lerp(unitWidth, pauseBarHeight / 2, progress);
        float currentSecondBarBottomWidth = lerp(0, currentFirstBarTopWidth, progress);

        float bottomPauseBarWidth = 2 * currentFirstBarTopWidth + currentGap;
        float topPauseBarWidth = currentFirstBarTopWidth + currentGap;
        float topPauseBarBottomWidth = lerp(bottomPauseBarWidth, topPauseBarWidth, progress);

        // Paths rise into negative y from a baseline at y 0, and the translate below moves them
        // into view.
        leftPath.moveTo(0, 0);
        leftPath.lineTo(currentSecondBarBottomWidth, -pauseBarHeight);
        leftPath.lineTo(currentFirstBarTopWidth, -pauseBarHeight);
        leftPath.lineTo(currentFirstBarTopWidth, 0);
        leftPath.close();

        rightPath.moveTo(topPauseBarWidth, 0);
        rightPath.lineTo(topPauseBarWidth, -pauseBarHeight);
        rightPath.lineTo(topPauseBarBottomWidth, -pauseBarHeight);
        rightPath.lineTo(bottomPauseBarWidth, 0);
        rightPath.close();
        canvas.save();
        // Shifts the shape right by up to barHeight/8 (4 px in the example) as it becomes a
        // triangle.
        canvas.translate(lerp(0, pauseBarHeight / 8, progress), 0);
        float finalRotationProgress = reversed ? 1 - progress : progress;
        float rotation = reversed ? 90 : 0;
        // Not reversed, it turns from 0 to 90 degrees as progress rises; reversed, it turns from
        // 90 to 180 as progress falls, so the upright triangle points right at progress 1.
        canvas.rotate(lerp(rotation, 90 + rotation, finalRotationProgress), width / 2, height / 2);
        // Centers the shape: half its full base width to the left, and half a bar height below the
        // middle, because the paths extend upward.
        canvas.translate(width / 2 - bottomPauseBarWidth / 2, height / 2 + barHeight / 2);
        canvas.drawPath(leftPath, paint);
        canvas.drawPath(rightPath, paint);
        canvas.restore();
    }

    /**
     * Start and end values come from reversed. Animator also calls onAnimationEnd after a cancel,
     * so a cancelled run flips the direction as well.
     */
    public Animator createAnimator() {
        Animator animator = ObjectAnimator.ofFloat(this, PROGRESS_PROPERTY, reversed ? 1f : 0f, reversed ? 0f : 1f);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                reversed = !reversed;
            }
        });
        return animator;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        width = this.bounds.width();
        height = this.bounds.height();
        // The pause bars and the gap are each one eighth of the width, and bar height is 40% of
        // the height.
        unitWidth = width / 8;
        barHeight = height * 0.4f;
        gap = unitWidth;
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
}
