/*
 * Overrides setupWithViewPager without calling super, which in TabLayout would remove the existing
 * tabs and rebuild them from the adapter's titles. Instead it adds two listeners: page swipes move
 * the tab indicator, and tab taps call setCurrentItem on the pager. Each call adds another pair of
 * listeners, so call it once per pager.
 */
package com.oblator.letraveler.ui.SmoothTabLayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * The tab strip above the file pages. Its callers add their titled tabs first, so linking a pager
 * keeps those tabs and only makes tabs and pages follow each other.
 */
public class SmoothTabLayout extends TabLayout {

    public SmoothTabLayout(Context context) {
        super(context);
    }

    public SmoothTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        addOnTabSelectedListener(new ViewPagerOnTabSelectedListener(viewPager));
    }
}
