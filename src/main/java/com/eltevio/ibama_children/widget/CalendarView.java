/*
 * Builds a month grid in code: a weekday header row, then 42 TextView cells in six rows of seven,
 * all redrawn from the single selected Calendar. fill lays out the month that holds selected,
 * placing day 1 under its weekday, blanking cells outside the month and highlighting the selected
 * day. Day clicks and month moves change selected and then call fill again, and the getters read
 * that same field.
 */
package com.eltevio.ibama_children.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 月历：一行星期，下面六行七列的日子。显示一个月，点一天选中它并回调；
 * 翻到上/下个月时选中那个月的同一天（月里没有这一天就取最后一天）。
 */
public class CalendarView extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/** 选中的日子（开始是今天），显示的就是它所在的月 */
	private final Calendar selected = Calendar.getInstance();
	/**
	 * Six rows always fit: the widest case is a 31-day month starting on Saturday, which needs 6
	 * blank cells plus 31, giving 37.
	 */
	private final TextView[] cells = new TextView[42];
	private OnItemClickListener onItemClickListener;

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addView(row(WEEK.length, true));
		for (int r = 0; r < 6; r++) {
			LinearLayout line = row(7, false);
			for (int c = 0; c < 7; c++) {
				cells[r * 7 + c] = (TextView) line.getChildAt(c);
			}
			addView(line);
		}
		fill();
	}

	private LinearLayout row(int n, boolean week) {
		LinearLayout line = new LinearLayout(getContext());
		line.setOrientation(HORIZONTAL);
		// Header rows are 28dp tall and day rows 36dp, converted with density. Width 0 with weight
		// 1 shares each row equally across the columns.
		int h = (int) (getResources().getDisplayMetrics().density * (week ? 28 : 36));
		for (int i = 0; i < n; i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(week ? R.color.text_date_memo_bg : R.color.text_title_memo_bg));
			if (week) {
				tv.setText(WEEK[i]);
			}
			line.addView(tv, new LayoutParams(0, h, 1));
		}
		return line;
	}

	/** 按选中的月排日子，标出选中的那天 */
	private void fill() {
		Calendar first = (Calendar) selected.clone();
		first.set(Calendar.DAY_OF_MONTH, 1);
		// Columns start on Sunday, so offset is the number of blank cells before day 1. For
		// example, a month whose 1st falls on Wednesday gives 4 - 1 = 3.
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int days = selected.getActualMaximum(Calendar.DAY_OF_MONTH);
		int today = selected.get(Calendar.DAY_OF_MONTH);
		for (int i = 0; i < cells.length; i++) {
			TextView cell = cells[i];
			// With offset 3, cells 0 to 2 stay blank and cell 3 shows day 1.
			final int day = i - offset + 1;
			if (day < 1 || day > days) {
				cell.setText("");
				// Listeners are set again on every fill, so a blank cell must drop the one left
				// from the previous month.
				cell.setOnClickListener(null);
				cell.setClickable(false);
				cell.setBackgroundColor(Color.TRANSPARENT);
				continue;
			}
			cell.setText(String.valueOf(day));
			boolean on = day == today;
			cell.setBackgroundColor(on ? getResources().getColor(R.color.theme_orange) : Color.TRANSPARENT);
			cell.setTextColor(getResources().getColor(on ? R.color.text_white_bg : R.color.text_title_memo_bg));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the day changes, so the same month stays on screen. fill runs before
					// the callback, so the view is already updated when the listener reads the
					// date.
					selected.set(Calendar.DAY_OF_MONTH, day);
					fill();
					if (onItemClickListener != null) {
						onItemClickListener.OnItemClick(getDate());
					}
				}
			});
		}
	}

	private void moveMonth(int delta) {
		int day = selected.get(Calendar.DAY_OF_MONTH);
		// The old day is kept and then clamped to the new month's length. From the 31st, a move
		// into a 30-day month lands on the 30th.
		selected.set(Calendar.DAY_OF_MONTH, 1);
		selected.add(Calendar.MONTH, delta);
		selected.set(Calendar.DAY_OF_MONTH, Math.min(day, selected.getActualMaximum(Calendar.DAY_OF_MONTH)));
		fill();
	}

	public void setLastMonth() {
		moveMonth(-1);
	}

	public void setNextMonth() {
		moveMonth(1);
	}

	/** 显示的年月 yyyy-MM */
	public String getYearAndmonth() {
		return new SimpleDateFormat("yyyy-MM").format(selected.getTime());
	}

	/** 选中的日子 */
	public Date getDate() {
		return selected.getTime();
	}

	/** 选中的日子，按日查询用的格式 */
	public String getCalenderDate() {
		return DateUtils.getTime(getDate());
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.onItemClickListener = listener;
	}

	public interface OnItemClickListener {
		void OnItemClick(Date date);
	}
}
