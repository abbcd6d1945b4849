/*
 * Shows one checkbox per follow-reading item as a progress strip, checked once the item has an
 * uploaded audio URL. The constructor decides once whether items must shrink to fit the screen,
 * and each bind applies that width.
 */
package com.sysavan.zhantoefl.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.SpeakFollowItem;
import com.sysavan.zhantoefl.utils.ScreenUtil;
import com.sysavan.zhantoefl.widget.recycleview.BaseRecycleListViewAdapter;
import com.sysavan.zhantoefl.widget.recycleview.RecycleViewHolder;
import com.sysavan.zhantoefl.widget.recycleview.RecyclerListView;

import java.util.List;

public class SpeakFollowProgressAdapter extends BaseRecycleListViewAdapter<SpeakFollowItem> {
	private int itemWidth = 0;
	
	public SpeakFollowProgressAdapter(RecyclerListView listView, Context context, List<SpeakFollowItem> data) {
		super(listView, context, data);
		// The width budget is the screen width less dp2px(12). Items keep their layout width
		// unless dp2px(40) for each of size()+1 slots exceeds that budget. For example, a 1044
		// budget with 120 per slot and ten items needs 1320, so itemWidth becomes 1044 / 11 = 94.
		int needWidth = ScreenUtil.widthPixels - ScreenUtil.dp2px(12);
		int itemDefaultWidth = ScreenUtil.dp2px(40) * (data.size() + 1);
		if(itemDefaultWidth > needWidth) {
			itemWidth = needWidth / (data.size() + 1);
		}
	}

	@Override
	protected int getItemLayoutResId(int viewType) {
		return R.layout.adapter_speakfollow_item_circle;
	}

	@Override
	protected void onBindView(final RecycleViewHolder holder, final int position) {
		LinearLayout layoutItem = (LinearLayout) holder.getView(R.id.layout_item_root);
		CheckBox cbPractised = (CheckBox) holder.getView(R.id.speak_follow_number);
		// Zero means no shrinking, so the layout's own width stays; the cast requires the root to
		// carry RecyclerView.LayoutParams.
		if(itemWidth > 0) {
			RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layoutItem.getLayoutParams();
			params.width = itemWidth;
			layoutItem.requestLayout();
		}
		SpeakFollowItem item = mData.get(position);
		// Only cdnUrl counts; a recording held only at recordLocalPath leaves the box unchecked.
		cbPractised.setChecked(!TextUtils.isEmpty(item.cdnUrl));
	}

}
