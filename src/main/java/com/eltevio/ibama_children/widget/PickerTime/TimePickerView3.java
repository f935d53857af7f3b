package com.eltevio.ibama_children.widget.PickerTime;

/**
 * 只有时、分两个滚轮的选择器（滚轮见 WheelTime3）
 */
public class TimePickerView3 {

	/** 选择器显示哪些滚轮 */
	public enum Type {
		/** 时分 */
		HOURS_MINS
	}
}
