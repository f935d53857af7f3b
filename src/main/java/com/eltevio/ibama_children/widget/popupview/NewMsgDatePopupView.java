/*
 * Wraps a TimePickerView's root view in a full-width popup that slides in at the bottom of the
 * screen. The picker starts at the current time. When a value is selected, it is written into the
 * given TextView as a yyyy-MM-dd date and the popup closes; cancel and any touch on the root view
 * also close it. showPopupWindow shows the popup when it is hidden and dismisses it when it is
 * showing.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.widget.PickerTime.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间选择器
 */
public class NewMsgDatePopupView extends PopupWindow {
	private Activity mContext;
	private View rootView;
	
	public NewMsgDatePopupView(final Activity context,final TextView tv_date_editormessg, TimePickerView.Type type) {
		super();
		mContext = context;
		TimePickerView pvTime = new TimePickerView(mContext,type);
        // Presets the picker to now, so its wheels start at today's date.
        pvTime.setTime(new Date());
		rootView = pvTime.getRootView();
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		this.setContentView(rootView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setAnimationStyle(R.style.AnimBottom);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		//自定义取消与确定按钮
		Button btnCancel = (Button) pvTime.getRootView().findViewById(R.id.btnCancel);
		Button btnSubmit = (Button) pvTime.getRootView().findViewById(R.id.btnSubmit);

		//pvTime内置的点击事件
		pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

			@Override
			public void onTimeSelect(Date date) {//选中事件回调
                tv_date_editormessg.setText(getTime(date));
				closePopupWindow();
			}
		});
		// 点击事件
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// 关闭弹窗
				closePopupWindow();
			}
		});
		// Closes on a touch on the root view and consumes the event so that it does not go
		// further.
		rootView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();

				return true;
			}
		});
	}

	/**
	 * 关闭窗口
	 */
	public void closePopupWindow() {
		dismiss();
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// Places the popup at the bottom of the parent's window, centred horizontally.
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * 默认日期
	 *
	 * @param date
	 * @return
	 */
	public static String getTime(Date date) {
		// Creates a new formatter on every call, using the default locale and time zone; the month
		// and day are zero-padded to two digits.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		return format.format(date);
	}
}
