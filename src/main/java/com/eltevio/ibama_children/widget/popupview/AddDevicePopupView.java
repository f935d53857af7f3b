/*
 * Full-width popup with a text field for a device id. Confirming with a non-empty value passes it
 * to the host Activity's selectBut and closes the popup; cancel or a touch on the popup background
 * just closes it. The constructor dims the host window to alpha 0.7 at once, and closePopupWindow
 * sets it back to 1 before dismissing, so the two work as a pair.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.utils.Tools;

/**
 * 输入设备号添加设备的弹窗：确定后把设备号交给宿主 Activity（须实现 SelectButListener）
 */
public class AddDevicePopupView extends PopupWindow {
	private Activity mContext;
	private SelectButListener selectbutlistener;
	private View conentView;
	public interface SelectButListener{
		void selectBut(String deviceid);
	}

	public AddDevicePopupView(final Activity context){
		mContext = context;
		// The host Activity must implement SelectButListener, otherwise this cast throws
		// ClassCastException.
		selectbutlistener = (SelectButListener) context;
		LayoutInflater inflater = context.getLayoutInflater();
		conentView = inflater.inflate(R.layout.popuview_adddevice, null,false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// Resize mode lets the window adjust when the soft keyboard opens over the input.
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// The popup must be focusable for the EditText to receive keyboard input.
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		WindowManager.LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 0.7f;
		context.getWindow().setAttributes(params);

		final EditText et_adddevice = (EditText) conentView.findViewById(R.id.et_adddevice);
		ImageView iv_cancel_adddevice = (ImageView) conentView.findViewById(R.id.iv_cancel_adddevice);
		ImageView iv_confirm_adddevice = (ImageView) conentView.findViewById(R.id.iv_confirm_adddevice);

		iv_cancel_adddevice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupWindow();
			}
		});
		iv_confirm_adddevice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//确定
				String deviceid = et_adddevice.getText().toString();
				// Only the empty string is rejected; input of spaces alone is passed on unchanged.
				if(TextUtils.isEmpty(deviceid)){
					Tools.showToast(mContext.getResources().getString(R.string.devicename_not_blank));
				}else{
					selectbutlistener.selectBut(deviceid);
					closePopupWindow();
				}
			}
		});
		// Touches that no child consumes reach the content view and close the popup.
		conentView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return true;
			}
		});
	}

	private void closePopupWindow() {
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha = 1f;
		mContext.getWindow().setAttributes(params);
		dismiss();
	}

	public void showPopupWindow(View parent) {
		// Works as a toggle: a call made while the popup is showing dismisses it.
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
}
