/*
 * Draws one month as a seven-column grid under a row of weekday names. Each date with an entry in
 * the mark map gets a mark, and today gets an outline ring when it has no mark. mCalendar always
 * sits on day 1 of the shown month, so lastMonth and nextMonth only move it and redraw, and onDraw
 * derives the year, month, first weekday and day count from it. Marks are keyed by the same
 * yyyy-MM-dd text that formatDate builds while drawing, so callers must pass dates in exactly that
 * zero-padded form.
 */
package com.sysavan.zhantoefl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.sysavan.zhantoefl.R;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 签到日历：按月画出日期格子，已签到的日期（yyyy-MM-dd）画上标记
 */
public class SignCalendar extends View {

    /**
     * Indexed 0 to 11 by getMonthNumber2English.
     */
    private static final String[] MONTHS = {"January", "February", "March", "April", "May", "June",
            "July", "August", "September", "October", "November", "December"};
    /**
     * Column order starts on Sunday to match the DAY_OF_WEEK - 1 column index used in onDraw.
     */
    private static final String[] WEEKS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    /**
     * Pinning to day 1 keeps month arithmetic from clamping the day, and lets DAY_OF_WEEK give the
     * column of the month's first date.
     */
    private Calendar mCalendar; // 当前显示的月份（1号）
    /**
     * Built once in the constructor from the device clock and compared with each drawn date key to
     * find today.
     */
    private String mToday;
    /**
     * Only affects today: when set and today has no mark entry, today is drawn with the default
     * filled circle.
     */
    private boolean mToDayFlag = false; // 今天已签到
    // 日期 -> 标记图片资源，0 表示默认的圆形标记
    private Map<String, Integer> mMarks = new HashMap<>();

    private Paint mTextPaint;
    private Paint mWeekPaint;
    private Paint mMarkPaint;
    private Paint mTodayPaint;
    private int mTextColor;
    private int mMarkTextColor;

    public SignCalendar(Context context) {
        this(context, null);
    }

    public SignCalendar(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1 to get the 1 to 12 month used in date keys.
        mToday = formatDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
        mCalendar = Calendar.getInstance();
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);

        mTextColor = context.getResources().getColor(R.color.color_333333);
        mMarkTextColor = context.getResources().getColor(R.color.color_ffffff);
        int accent = context.getResources().getColor(R.color.color_fe663b);
        float density = context.getResources().getDisplayMetrics().density;
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // Sizes are in dp scaled by density, e.g. 14 on a density-2 screen gives 28 px.
        mTextPaint.setTextSize(14 * density);
        // Copies the date paint so the weekday row keeps center alignment but gets its own size
        // and color.
        mWeekPaint = new Paint(mTextPaint);
        mWeekPaint.setTextSize(12 * density);
        mWeekPaint.setColor(context.getResources().getColor(R.color.color_8f9ba6));
        mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMarkPaint.setColor(accent);
        // Stroke-only ring drawn around today when it carries no mark.
        mTodayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTodayPaint.setStyle(Paint.Style.STROKE);
        mTodayPaint.setStrokeWidth(1.5f * density);
        mTodayPaint.setColor(accent);
    }

    public int getCalendarYear() {
        return mCalendar.get(Calendar.YEAR);
    }

    /**
     * 1~12
     */
    public int getCalendarMonth() {
        return mCalendar.get(Calendar.MONTH) + 1;
    }

    public String getCalendarMonthEnglish() {
        return getMonthNumber2English(getCalendarMonth());
    }

    public String getMonthNumber2English(int month) {
        // Month 1 maps to index 0; the +12 lets month 0 wrap to December, and 13 wraps to January.
        return MONTHS[(month - 1 + 12) % 12];
    }

    public void lastMonth() {
        // Calendar.add rolls the year over, so going back from January shows December of the
        // previous year.
        mCalendar.add(Calendar.MONTH, -1);
        invalidate();
    }

    public void nextMonth() {
        mCalendar.add(Calendar.MONTH, 1);
        invalidate();
    }

    public void setToDayFlag() {
        mToDayFlag = true;
        invalidate();
    }

    public void setToDayFlagFalse() {
        mToDayFlag = false;
        invalidate();
    }

    /**
     * @param date  yyyy-MM-dd
     * @param resId 标记图片，0 为默认圆形标记
     */
    public void addMark(String date, int resId) {
        mMarks.put(date, resId);
        invalidate();
    }

    /**
     * 批量标记；resId 为 0 时不覆盖已有的图片标记
     */
    public void addMarks(List<String> dates, int resId) {
        for (String date : dates) {
            // A nonzero resId always replaces the entry; resId 0 only adds dates not yet present,
            // so existing image marks are kept.
            if (resId != 0 || !mMarks.containsKey(date)) {
                mMarks.put(date, resId);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // 一行星期 + 最多 6 行日期，共 7 行，每行高为格子宽的 0.8
        int desired = (int) (width * 0.8f) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7f;
        float cellH = (getHeight() - getPaddingTop() - getPaddingBottom()) / 7f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // ascent is negative, so this moves the baseline down by half the glyph height and centers
        // text on the given y.
        float textOffset = -(fm.ascent + fm.descent) / 2;

        for (int i = 0; i < 7; i++) {
            canvas.drawText(WEEKS[i], left + cellW * (i + 0.5f), top + cellH / 2 + textOffset, mWeekPaint);
        }

        int year = getCalendarYear();
        int month = getCalendarMonth();
        // A month starting on Wednesday gives DAY_OF_WEEK 4, so day 1 lands in column 3.
        int firstWeekDay = mCalendar.get(Calendar.DAY_OF_WEEK) - 1; // 0 为周日
        int days = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Marks fill 80% of half the smaller cell side, leaving a gap between neighbours.
        float radius = Math.min(cellW, cellH) * 0.4f;
        for (int day = 1; day <= days; day++) {
            // With firstWeekDay 3 and day 10 the index is 12: column 12 % 7 = 5 (Fri) and grid row
            // 1; the +1.5 below skips the weekday row and centers in the cell.
            int index = firstWeekDay + day - 1;
            float cx = left + cellW * (index % 7 + 0.5f);
            float cy = top + cellH * (index / 7 + 1.5f);
            String date = formatDate(year, month, day);
            Integer resId = mMarks.get(date);
            boolean isToday = date.equals(mToday);
            // Today with the flag but no explicit mark is treated as a default mark.
            if (resId == null && isToday && mToDayFlag) {
                resId = 0;
            }
            if (resId != null) {
                // resId 0 yields no drawable, so the else branch draws the filled accent circle.
                Drawable drawable = resId == 0 ? null : getResources().getDrawable(resId);
                if (drawable != null) {
                    drawable.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
                    drawable.draw(canvas);
                } else {
                    canvas.drawCircle(cx, cy, radius, mMarkPaint);
                }
                // The paint is shared by every day, so its color is set on each pass; marked dates
                // get the contrasting text color.
                mTextPaint.setColor(mMarkTextColor);
            } else {
                if (isToday) {
                    canvas.drawCircle(cx, cy, radius, mTodayPaint);
                }
                mTextPaint.setColor(mTextColor);
            }
            canvas.drawText(String.valueOf(day), cx, cy + textOffset, mTextPaint);
        }
    }

    private static String formatDate(int year, int month, int day) {
        // A fixed locale keeps the output independent of the device default; single-digit months
        // and days get a leading zero to match the mark keys.
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }
}
