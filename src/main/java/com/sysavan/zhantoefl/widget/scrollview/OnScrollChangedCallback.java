/*
 * Receives the horizontal and vertical scroll offsets l and t after each scroll change.
 */
package com.sysavan.zhantoefl.widget.scrollview;

public interface OnScrollChangedCallback {

    public void onScroll(int l, int t);
}
