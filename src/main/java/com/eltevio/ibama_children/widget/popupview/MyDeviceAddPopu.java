/*
 * Shows a small drop-down below an anchor view offering two ways to add a device. The host
 * activity must implement AddDeviceListener, and it receives "1" when the pad row is tapped or "2"
 * when the scan row is tapped, after which the popup closes. Touching the content view also closes
 * it, and showPopupWindow shows the popup when it is hidden and dismisses it when it is showing.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.eltevio.ibama_children.R;

public class MyDeviceAddPopu extends PopupWindow implements
		View.OnClickListener {
	private Activity mContext;
	private AddDeviceListener addlistener;
	private View conentView;

	public MyDeviceAddPopu(Activity context) {
		super();
		mContext = context;
		if (addlistener == null) {
			// The cast throws ClassCastException if the activity does not implement
			// AddDeviceListener.
			addlistener = (AddDeviceListener) context;
		}
		conentView = context.getLayoutInflater().inflate(
				R.layout.popuview_mydeviceadd, null, false);

		this.setAnimationStyle(R.style.AnimationFade);
		this.setContentView(conentView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		// Closes on a touch on the content view and consumes the event.
		conentView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return true;
			}
		});

		RelativeLayout rl_pad_popup = (RelativeLayout) conentView
				.findViewById(R.id.rl_pad_mydeivceadd_popup);
		RelativeLayout rl_scan_popup = (RelativeLayout) conentView
				.findViewById(R.id.rl_scan_mydeivceadd_popup);
		rl_pad_popup.setOnClickListener(this);
		rl_scan_popup.setOnClickListener(this);
	}

	/**
	 * 关闭窗口
	 */
	private void closePopupWindow() {
		dismiss();
	}

	/**
	 * 显示popupWindow
	 * 
	 * @param parent
	 */
	public void showPopupWindow(View parent) {
		// Anchors the popup's top-left corner to the anchor's bottom-left corner, with no offset.
		if (!this.isShowing()) {
			this.showAsDropDown(parent,
					0,
					0);
		} else {
			this.dismiss();
		}
	}

	/**
	 * pop回调接口
	 * 
	 */
	public interface AddDeviceListener {
		/**
		 * 
		 * 
		 * @param txt
		 *            "1"为pad，"2"为二维码
		 */
		public void setListener(String txt);
	}

	@Override
	public void onClick(View view) {
		// Only the two row ids are registered with this listener, so the default case performs no
		// action.
		switch (view.getId()) {
		case R.id.rl_pad_mydeivceadd_popup:
			addlistener.setListener("1");
			closePopupWindow();
			break;
		case R.id.rl_scan_mydeivceadd_popup:
			addlistener.setListener("2");
			closePopupWindow();
			break;

		default:
			break;
		}
	}
}
