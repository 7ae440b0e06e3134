/*
 * Holds a fragment together with an int index; the constructor passes both through the setters,
 * which store any value unchecked, including a null fragment.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;

public class TabItem {
    public Fragment fragment;
    public int index;

    public TabItem(Fragment fragment, int index) {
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
