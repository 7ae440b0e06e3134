/*
 * Pairs an int type code with a fragment tag string. The setters are private and called only from
 * the constructor, so both values are fixed once the object is built. getDataType returns the
 * value passed as pagerType.
 */
package com.oblator.letraveler.ui.fragment.bean;

public class FragmentTag {

    private int pagerType;
    private String fragmentTag;

    public FragmentTag(int pagerType, String fragmentTag) {
        this.setDataType(pagerType);
        this.setFragmentTag(fragmentTag);
    }

    public int getDataType() {
        return pagerType;
    }

    private void setDataType(int pagerType) {
        this.pagerType = pagerType;
    }

    public String getFragmentTag() {
        return fragmentTag;
    }

    private void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }
}
