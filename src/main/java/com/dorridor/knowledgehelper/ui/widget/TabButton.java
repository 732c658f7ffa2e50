package com.dorridor.knowledgehelper.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Tab of the main screen's bottom bar: a round icon above the label (the android:text of the XML
 * tag). Selected tabs show icon and label in the accent colour, the others in grey.
 */
public class TabButton extends TextView {

    private static final int COLOR_SELECTED = Color.parseColor("#2196F3");
    private static final int COLOR_NORMAL = Color.parseColor("#9E9E9E");

    private GradientDrawable icon;

    public TabButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24,
                getResources().getDisplayMetrics());
        icon = new GradientDrawable();
        icon.setShape(GradientDrawable.OVAL);
        icon.setSize(size, size);
        icon.setBounds(0, 0, size, size);
        setCompoundDrawables(null, icon, null, null);
        setCompoundDrawablePadding(size / 8);
        setGravity(Gravity.CENTER);
        applyColor();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        applyColor();
    }

    private void applyColor() {
        // setSelected can run from the TextView constructor, before the icon exists.
        if (icon == null) {
            return;
        }
        int color = isSelected() ? COLOR_SELECTED : COLOR_NORMAL;
        icon.setColor(color);
        setTextColor(color);
    }
}
