/*
 * An ImageView whose drawing is clipped to the largest circle centred in the view.
 */
package com.sytero.gfit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image clipped to a circle (the user's profile picture).
 */
public class MLRoundedImageView extends ImageView {

    /**
     * Kept as a field and reset on every draw, so onDraw allocates nothing.
     */
    private final Path clip = new Path();

    public MLRoundedImageView(Context context) {
        super(context);
    }

    public MLRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        clip.reset();
        // The radius is half the shorter side. A 200×100 view gets a circle of radius 50 at (100,
        // 50), so the left and right ends are cut off.
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        // save and restore keep the clip from affecting drawing done later on the same canvas.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
