// Stand-in for MPAndroidChart (com.github.mikephil.charting.charts.LineChart),
// written from how this app calls it. No chart renderer: it only draws its no-data text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** A view that draws its no-data text centred. */
public class LineChart extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String mNoDataText = "No chart data available.";

    public LineChart(Context context) {
        super(context);
        init();
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mPaint.setColor(Color.rgb(247, 189, 51));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The no-data text is sized as 12 sp here, so it follows the user's font scale;
        // MPAndroidChart sizes this text as 12 dp.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mNoDataText == null) {
            return;
        }
        float y = getHeight() / 2f - (mPaint.descent() + mPaint.ascent()) / 2f;
        canvas.drawText(mNoDataText, getWidth() / 2f, y, mPaint);
    }
}
