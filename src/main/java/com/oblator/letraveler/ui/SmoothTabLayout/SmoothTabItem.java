/*
 * A view that only carries tab data: when built it reads a text, an icon drawable and an icon
 * resource id from its XML attributes into final fields, and it adds no drawing of its own.
 */
package com.oblator.letraveler.ui.SmoothTabLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.oblator.letraveler.R;

public class SmoothTabItem extends View {
    public final int iconResId;
    public final Drawable icon;
    public final CharSequence text;

    public SmoothTabItem(Context context) {
        this(context, null);
    }

    public SmoothTabItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indexes 0, 1 and 2 are positions in the SmoothTabItem styleable array. A missing icon id
        // falls back to 0.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SmoothTabItem,
                0, 0);
        text = a.getText(2);
        icon = a.getDrawable(0);
        iconResId = a.getResourceId(1, 0);
        // Recycling hands the TypedArray back to the framework, so every value must be read before
        // this line.
        a.recycle();
    }


}
