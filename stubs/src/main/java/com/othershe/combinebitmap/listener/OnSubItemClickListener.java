// Stand-in for CombineBitmap (com.othershe.combinebitmap, not served): taps on one of the images.
package com.othershe.combinebitmap.listener;

public interface OnSubItemClickListener {
    void onSubItemClick(int index);
}
