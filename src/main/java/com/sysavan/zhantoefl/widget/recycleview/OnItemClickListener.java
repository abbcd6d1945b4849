/*
 * Callback that receives a clicked item's view and its position in the list.
 */
package com.sysavan.zhantoefl.widget.recycleview;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view,int position);
}
