/*
 * Adds only the two standard constructors, the AttributeSet one letting layouts inflate it, so it
 * behaves exactly like ViewPager.
 */
package com.oblator.letraveler.ui.wiget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager under the file tabs.
 */
public class H5ScrollViewPager extends ViewPager {

    public H5ScrollViewPager(Context context) {
        super(context);
    }

    public H5ScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
