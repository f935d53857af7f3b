/*
 * Inflates a picker layout with five NumberPicker wheels and shows either the date wheels or the
 * time wheels, depending on Type. Every wheel has a fixed range except day, whose maximum follows
 * the chosen year and month through updateDays. setTime pushes a Date into all the wheels. The
 * submit button builds a Date from every wheel value, hidden ones included, and passes it to the
 * listener.
 */
package com.eltevio.ibama_children.widget.PickerTime;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;

import com.eltevio.ibama_children.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择器：年月日或时分的滚轮，上面有取消、确定两个按钮（btnCancel、btnSubmit）。
 * getRootView() 是它的界面，由调用者放进弹窗；点确定把选中的时间交给 OnTimeSelectListener，取消由调用者处理。
 */
public class TimePickerView {

	/** 选择器显示哪些滚轮 */
	public enum Type {
		/** 年月日 */
		YEAR_MONTH_DAY,
		/** 时分 */
		HOURS_MINS
	}

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	private final View rootView;
	private final NumberPicker year;
	private final NumberPicker month;
	private final NumberPicker day;
	private final NumberPicker hour;
	private final NumberPicker min;
	private OnTimeSelectListener timeSelectListener;

	public TimePickerView(Context context, Type type) {
		rootView = LayoutInflater.from(context).inflate(R.layout.pickerview_time, null);
		year = (NumberPicker) rootView.findViewById(R.id.year);
		month = (NumberPicker) rootView.findViewById(R.id.month);
		day = (NumberPicker) rootView.findViewById(R.id.day);
		hour = (NumberPicker) rootView.findViewById(R.id.hour);
		min = (NumberPicker) rootView.findViewById(R.id.min);
		year.setMinValue(1900);
		year.setMaxValue(2100);
		month.setMinValue(1);
		month.setMaxValue(12);
		// Day starts at 1 to 31 and is narrowed by updateDays once a year and month are known.
		day.setMinValue(1);
		day.setMaxValue(31);
		hour.setMinValue(0);
		hour.setMaxValue(23);
		min.setMinValue(0);
		min.setMaxValue(59);
		// 换年、换月时日的范围跟着变（2 月没有 30 号）
		NumberPicker.OnValueChangeListener monthChanged = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		year.setOnValueChangedListener(monthChanged);
		month.setOnValueChangedListener(monthChanged);

		// Hidden wheels use GONE, so they take up no space, but they keep their values.
		int dateWheels = type == Type.YEAR_MONTH_DAY ? View.VISIBLE : View.GONE;
		int timeWheels = type == Type.HOURS_MINS ? View.VISIBLE : View.GONE;
		year.setVisibility(dateWheels);
		month.setVisibility(dateWheels);
		day.setVisibility(dateWheels);
		hour.setVisibility(timeWheels);
		min.setVisibility(timeWheels);

		rootView.findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, the button does nothing.
				if (timeSelectListener != null) {
					timeSelectListener.onTimeSelect(getTime());
				}
			}
		});
	}

	/** 选择器的界面 */
	public View getRootView() {
		return rootView;
	}

	/** 滚轮转到这个时间 */
	public void setTime(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		year.setValue(calendar.get(Calendar.YEAR));
		month.setValue(calendar.get(Calendar.MONTH) + 1);
		// The day range is updated before day is set, so the 31st is not refused by a leftover
		// shorter maximum. For example, moving from February to the 31st of a 31-day month raises
		// the maximum to 31 first.
		updateDays();
		day.setValue(calendar.get(Calendar.DAY_OF_MONTH));
		hour.setValue(calendar.get(Calendar.HOUR_OF_DAY));
		min.setValue(calendar.get(Calendar.MINUTE));
	}

	public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	/** 滚轮上的时间 */
	private Date getTime() {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes seconds and milliseconds, so the result is exact to the minute. Month is
		// zero-based in Calendar, hence the -1. An HOURS_MINS picker returns its time on whatever
		// date the hidden wheels hold.
		calendar.clear();
		calendar.set(year.getValue(), month.getValue() - 1, day.getValue(), hour.getValue(), min.getValue());
		return calendar.getTime();
	}

	private void updateDays() {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// Day 1 of the chosen month is enough to ask for its length: February gives 29 in a leap
		// year and 28 otherwise.
		calendar.set(year.getValue(), month.getValue() - 1, 1);
		// When the maximum shrinks below the current day, NumberPicker pulls the day down to the
		// new maximum.
		day.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}
}
