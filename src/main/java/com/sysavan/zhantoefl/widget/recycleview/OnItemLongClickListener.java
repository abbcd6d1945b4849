/*
 * Long-press callback for an item's view and position, returning a boolean.
 */
package com.sysavan.zhantoefl.widget.recycleview;

import android.view.View;

public interface OnItemLongClickListener {
    public boolean onItemLongClick(View view, int position);
}
