/*
 * Clips the network image to a circle centred in the view. The diameter is the smaller side, so a
 * 100×60 view gets a circle of radius 30 centred at (50, 30).
 */
package com.dorridor.knowledgehelper.ui.widget.rounding;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.ui.NetworkImageView;

/**
 * NetworkImageView whose image is drawn clipped to a circle (centred, diameter = the smaller side).
 */
public class RoundedNetImageView extends NetworkImageView {

    /**
     * One Path is reused and reset on each draw, so onDraw allocates nothing.
     */
    private final Path clipPath = new Path();

    public RoundedNetImageView(Context context) {
        super(context);
    }

    public RoundedNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedNetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        clipPath.reset();
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        // save and restore wrap the clip, so drawing done after this view's onDraw is not clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
