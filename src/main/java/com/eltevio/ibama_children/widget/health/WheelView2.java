/*
 * Adapts WheelView to an id/text listener. setData and setDefault forward to setItems and
 * setSelection. Final picks arrive through a wrapped OnWheelPickerListener, and passing rows
 * arrive through the onSelecting override.
 */
package com.eltevio.ibama_children.widget.health;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;

/**
 * 滚轮选择器(数据、默认项和选择回调的另一套接口)，即 WheelView
 */
public class WheelView2 extends WheelView {

	public interface OnSelectListener {
		/** 选定 */
		void endSelect(int id, String text);

		/** 滚动中经过 */
		void selecting(int id, String text);
	}

	private OnSelectListener onSelectListener;

	public WheelView2(Context context) {
		super(context);
	}

	public WheelView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(ArrayList<String> data) {
		setItems(data);
	}

	/** 默认选中的项 */
	public void setDefault(int index) {
		// Like setSelection, this does not call endSelect.
		setSelection(index);
	}

	public void setOnSelectListener(final OnSelectListener listener) {
		// Kept in a field because onSelecting needs it; endSelect goes through the wrapper below.
		onSelectListener = listener;
		setOnWheelPickerListener(new OnWheelPickerListener() {
			@Override
			public void wheelSelect(int position, String content) {
				listener.endSelect(position, content);
			}
		});
	}

	@Override
	protected void onSelecting(int index, String content) {
		if (onSelectListener != null) {
			onSelectListener.selecting(index, content);
		}
	}
}
