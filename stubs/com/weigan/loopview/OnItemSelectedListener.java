// Stand-in for the LoopView wheel library (not served by a registry): the listener it calls.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
