/*
 * Feeds a horizontal strip of DAY_COUNT day cells ending on the day the adapter was built, each
 * cell sized to a seventh of the list width. It tracks one selected position, redraws the old and
 * new cells on a tap, and reports the tapped day as yyyy-MM-dd through the owning DateListView.
 */
package com.sysavan.zhantoefl.widget.weekcalendar;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sysavan.zhantoefl.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日期条的数据：以今天结尾的 DAY_COUNT 天，一屏显示 7 天，默认选中今天（最后一项）
 */
public class DateListAdapter extends RecyclerView.Adapter<DateListAdapter.DateHolder> {

    private static final int DAY_COUNT = 90;
    private static final String[] WEEKS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private DateListView mDateListView;
    private Context mContext;
    private Calendar mToday;
    private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /**
     * Position DAY_COUNT - 1, which is 89, is today, so today starts selected.
     */
    private int mSelectedPos = DAY_COUNT - 1;

    public DateListAdapter(DateListView dateListView, Context context) {
        mDateListView = dateListView;
        mContext = context;
        mToday = Calendar.getInstance();
    }

    public int getCount() {
        return DAY_COUNT;
    }

    @Override
    public int getItemCount() {
        return getCount();
    }

    private Calendar getDay(int position) {
        Calendar day = (Calendar) mToday.clone();
        // Position 89 maps to today and each lower position to one day earlier; position 82 gives
        // 82 - 89 = -7, a week back. The clone leaves mToday untouched.
        day.add(Calendar.DAY_OF_MONTH, position - (DAY_COUNT - 1));
        return day;
    }

    @Override
    public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_date_list, parent, false);
        // Each cell gets a seventh of the inner width, so seven cells fill the view: 700 px with
        // no padding gives 100 px, and integer division drops any remainder. Before the parent is
        // measured the width is 0 and the layout's own width stays.
        int width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        if (width > 0) {
            view.getLayoutParams().width = width / 7;
        }
        return new DateHolder(view);
    }

    @Override
    public void onBindViewHolder(DateHolder holder, int position) {
        final int pos = position;
        Calendar day = getDay(position);
        // Calendar.SUNDAY is 1, so DAY_OF_WEEK - 1 indexes WEEKS from Sunday; the last cell shows
        // 今天 instead.
        holder.tvWeek.setText(position == DAY_COUNT - 1 ? "今天" : WEEKS[day.get(Calendar.DAY_OF_WEEK) - 1]);
        holder.tvDay.setText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        boolean selected = position == mSelectedPos;
        holder.tvDay.setBackgroundResource(selected ? R.drawable.circle_color_fe663b : 0);
        holder.tvDay.setTextColor(mContext.getResources().getColor(selected ? R.color.color_ffffff : R.color.color_333333));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int old = mSelectedPos;
                mSelectedPos = pos;
                // Both cells rebind: the old one loses the highlight and the new one gains it.
                notifyItemChanged(old);
                notifyItemChanged(pos);
                mDateListView.performDateClick(mFormat.format(getDay(pos).getTime()));
            }
        });
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        TextView tvWeek;
        TextView tvDay;

        DateHolder(View itemView) {
            super(itemView);
            tvWeek = (TextView) itemView.findViewById(R.id.tv_date_list_week);
            tvDay = (TextView) itemView.findViewById(R.id.tv_date_list_day);
        }
    }
}
