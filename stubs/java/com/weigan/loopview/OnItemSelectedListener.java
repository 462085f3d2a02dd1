// Stand-in for com.weigan.loopview.OnItemSelectedListener (not the real library, which no
// registry serves): told the index a LoopView settled on after the user moved it.
package com.weigan.loopview;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
