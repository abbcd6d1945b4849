/*
 * Item decoration that overrides nothing, so it keeps RecyclerView.ItemDecoration's default
 * behaviour.
 */
package com.sysavan.zhantoefl.widget.recycleview;

import android.support.v7.widget.RecyclerView;

public class RecycleItemDecoration extends RecyclerView.ItemDecoration {
}
