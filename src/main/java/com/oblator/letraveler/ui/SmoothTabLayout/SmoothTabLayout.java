package com.oblator.letraveler.ui.SmoothTabLayout;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip above the file pages.
 */
public class SmoothTabLayout extends TabLayout {

    public SmoothTabLayout(Context context) {
        super(context);
    }

    public SmoothTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
