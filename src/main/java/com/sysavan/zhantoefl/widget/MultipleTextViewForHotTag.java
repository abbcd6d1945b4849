/*
 * Lays out community tags as single-line TextViews that flow left to right and wrap to a new row
 * when the next one would pass the available width. Each tag is placed by left and top margins
 * inside the RelativeLayout. The width is computed once in the constructor from the view's own
 * layout attributes minus its side margins. setTextViews rebuilds all children on each call,
 * highlights the tag whose name equals the selected name, and reports clicks to the listener with
 * the tag's list position.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;
import com.sysavan.zhantoefl.bean.community.CommunityTag;

import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * hot tag GridView
 * 
 */
public class MultipleTextViewForHotTag extends RelativeLayout {
	private float textSize = 16;
	private int wordsMargin = 10;
	private int wordMargin = 14;
	private int lineMargin = 17;
	private int textBackground = R.drawable.frame_hotword;
	private int selectedBackground = R.drawable.frame_hotword_selected;

	private Context context;
	private OnMultipleTVItemClickListener listener;
	private int layout_width;

	public MultipleTextViewForHotTag(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;

		// Attributes are read by their position in this array: 2 is layout_width, and 4 and 5 are
		// the side margins.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				android.R.attr.id, android.R.attr.background,
				android.R.attr.layout_width, android.R.attr.layout_height,
				android.R.attr.layout_marginLeft,
				android.R.attr.layout_marginRight });

		int marginRight = a.getDimensionPixelSize(4, 0);
		int marginLeft = a.getDimensionPixelSize(5, 0);

		try {
			// If reading the width as a dimension throws, the screen width is used instead.
			layout_width = a.getDimensionPixelSize(2, ViewGroup.LayoutParams.FILL_PARENT);
		} catch (Exception e) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			layout_width = dm.widthPixels;
		}
		a.recycle();
		layout_width = layout_width - marginRight - marginLeft;
		// Both gaps are converted from the same 10 dp; at density 2 each becomes 20 px.
		wordMargin = dip2px(context, wordsMargin);
		lineMargin = dip2px(context, wordsMargin);
	}

	public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
		this.listener = listener;
	}

	public void setTextViews(List<CommunityTag> dataList, String selTagName) {
		// An empty or null list leaves the current children in place; selTagName must be non-null,
		// because equals is called on it for every tag.
		if (dataList == null || dataList.size() == 0) {
			return;
		}

		if (getChildCount() > 0) {
			removeAllViews();
		}
		int line = 0;
		SparseArray<List<TextView>> lineMaps = new SparseArray<List<TextView>>();
		lineMaps.put(0, new ArrayList<TextView>());
		int x = 0;
		int y = 0;
		for (int i = 0; i < dataList.size(); i++) {
			CommunityTag communityTag = dataList.get(i);
			TextView tv = new TextView(context);
			if(selTagName.equals(communityTag.getName())){
				tv.setBackgroundResource(selectedBackground);
				tv.setTextColor(getResources().getColor(R.color.color_fe663b));
			} else {
				tv.setBackgroundResource(textBackground);
				XmlResourceParser xrp = null;
				try {
					xrp = getResources().getXml(R.drawable.sel_txt_8f9ba6_fe663b);
					ColorStateList csl = ColorStateList.createFromXml(getResources(), xrp);
					tv.setTextColor(csl);//设置给TextView 
				} catch (Exception e) { 
				} finally {
					if (xrp != null) xrp.close();
				}
			}
			tv.setSingleLine();
			tv.setTextSize(textSize);
			tv.setText(communityTag.getName());
			tv.setTag(i);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) listener.onMultipleTVItemClick(v, (Integer) v.getTag());
				}
			});
			// Unspecified specs give each label its natural single-line size, so its width can be
			// tested against the row before it is placed.
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			tv.measure(w, h);

			int tvh = tv.getMeasuredHeight();
			int tvw = tv.getMeasuredWidth();
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);

			// Example: width 300, x at 250 after earlier tags, next label 80 wide; 330 exceeds
			// 300, so the label starts a new row at x 0, with y moved down by its own height plus
			// the line gap.
			if (x + tvw > layout_width) {// 换行
				x = 0;;
				y += tvh + lineMargin;
				line = line + 1;
				lineMaps.put(line, new ArrayList<TextView>());
			}

			lp.leftMargin = x;
			lp.topMargin = y;
			// The next label starts after this one's width plus the word gap.
			x += tvw + wordMargin;
			tv.setLayoutParams(lp);

			lineMaps.get(line).add(tv);
		}

		// Rows are added in the order they were built, so child order follows list order.
		for (int i = 0; i <= line; i++) {
			for (int j = 0; j < lineMaps.get(i).size(); j++) {
				TextView textView = lineMaps.get(i).get(j);
				addView(textView);
			}
		}
	}

	/**
	 * 32 px at scaled density 2 gives 16.5, truncated to 16.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 is 10.5,
		// which becomes 11.
		return (int) (dpValue * scale + 0.5f);
	}


	/**
	 * 标签项onClick接口
	 */
	public interface OnMultipleTVItemClickListener {
		public void onMultipleTVItemClick(View view, int position);
	}

}
