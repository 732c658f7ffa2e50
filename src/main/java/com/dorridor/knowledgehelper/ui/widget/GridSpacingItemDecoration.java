/*
 * Gives every grid item the same pixel margin on all four sides. The dp value is converted once,
 * at construction, using the display density.
 */
package com.dorridor.knowledgehelper.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Equal spacing around the items of a grid; the spacing is given in dp.
 */
public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public GridSpacingItemDecoration(Context context, int spacingDp) {
        this.spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingDp,
                context.getResources().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Neighbouring items each add their own margin. With 4 dp at density 2, the edges get 8 px
        // and the gap between items is 16 px.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
