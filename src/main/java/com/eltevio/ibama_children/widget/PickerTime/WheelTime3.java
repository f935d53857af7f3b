/*
 * Sets the hour and minute NumberPickers found in a given view to 0-23 and 0-59. setPicker moves
 * them, and getTime reads them back as zero-padded hour and minute text.
 */
package com.eltevio.ibama_children.widget.PickerTime;

import android.view.View;
import android.widget.NumberPicker;

import com.eltevio.ibama_children.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时、分两个滚轮（view 里的 R.id.hour、R.id.min）。getTime() 的结果用 dateFormat 解析
 */
public class WheelTime3 {

	/**
	 * A shared static formatter whose pattern matches the getTime layout. One SimpleDateFormat
	 * instance should be used from one thread at a time.
	 */
	public static DateFormat dateFormat = new SimpleDateFormat("HH:mm", Locale.US);

	private final NumberPicker hour;
	private final NumberPicker min;

	public WheelTime3(View view, TimePickerView3.Type type) {
		hour = (NumberPicker) view.findViewById(R.id.hour);
		min = (NumberPicker) view.findViewById(R.id.min);
		hour.setMinValue(0);
		hour.setMaxValue(23);
		min.setMinValue(0);
		min.setMaxValue(59);
	}

	/** 滚轮转到 h 时 m 分；只有时分滚轮，年月日不显示 */
	public void setPicker(int year, int month, int day, int h, int m) {
		hour.setValue(h);
		min.setValue(m);
	}

	/** 滚轮上的时间，"HH:mm" */
	public String getTime() {
		// Locale.US keeps ASCII digits. For example, 7 and 5 give 07:05.
		return String.format(Locale.US, "%02d:%02d", hour.getValue(), min.getValue());
	}
}
