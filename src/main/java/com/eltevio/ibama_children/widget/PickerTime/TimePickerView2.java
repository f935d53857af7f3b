/*
 * The same picker with its own listener type. setOnTimeSelectListener wraps the given listener in
 * the parent's type and forwards the chosen Date to it.
 */
package com.eltevio.ibama_children.widget.PickerTime;

import android.content.Context;

import java.util.Date;

/**
 * 与 TimePickerView 相同的选择器，选中时回调它自己的 OnTimeSelectListener
 */
public class TimePickerView2 extends TimePickerView {

	public interface OnTimeSelectListener {
		void onTimeSelect(Date date);
	}

	public TimePickerView2(Context context, Type type) {
		super(context, type);
	}

	public void setOnTimeSelectListener(final OnTimeSelectListener timeSelectListener) {
		super.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date) {
				// The wrapper only delegates, so both listener types receive the same Date.
				timeSelectListener.onTimeSelect(date);
			}
		});
	}
}
