/*
 * Pairs a fragment with an int index; the constructor routes both through the setters, and neither
 * value is checked, so a null fragment or any int is stored as given.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;

public class PageItem {
    public Fragment fragment;
    public int index;

    public PageItem(Fragment fragment, int index) {
        this.setFragment(fragment);
        this.setIndex(index);
    }

    public Fragment getFragment() {
        return fragment;
    }

    public int getIndex() {
        return index;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
