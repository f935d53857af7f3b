/*
 * Collects a group name in a centred, full-width window with an EditText plus cancel and confirm
 * labels. The host activity must implement UpNameListener, because the constructor casts it.
 * Confirm rejects an empty name with a toast and otherwise hands the text to the listener before
 * closing. closePopupWindow and the dismiss listener together return the activity window's alpha
 * to 1.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.utils.Tools;

/**
 * Popup for entering a new group name, reported through UpNameListener. The activity window is
 * dimmed from its construction until it is dismissed.
 */
public class UpdateGroupNamePopupView extends PopupWindow {

	private Activity mContext;
	private View conentView;
	private UpNameListener upNamelistener;

	public UpdateGroupNamePopupView(Activity context) {
		this.mContext=context;
		if (null == upNamelistener) {
			upNamelistener = (UpNameListener) context;
		}
		conentView = context.getLayoutInflater().inflate(R.layout.popuview_upgroupname, null,false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		setContentView(conentView);
		setWidth(w);
		// LayoutParams here is WindowManager.LayoutParams, which inherits WRAP_CONTENT.
		setHeight(LayoutParams.WRAP_CONTENT);
        // Resize mode lets the soft keyboard shrink the window instead of covering the input
        // field.
        setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        setOutsideTouchable(true);

		// The activity window is dimmed to 0.7 here, at construction rather than at show. Any
		// dismiss (closePopupWindow, back key, outside touch) sets the alpha back to 1.
		LayoutParams params = context.getWindow().getAttributes();
		params.alpha = 0.7f;
		context.getWindow().setAttributes(params);

		final EditText et_adddevice=(EditText)conentView.findViewById(R.id.et_adddevice);
		final TextView iv_cancel_adddevice=(TextView)conentView.findViewById(R.id.iv_cancel_adddevice);
		final TextView iv_confirm_adddevice=(TextView)conentView.findViewById(R.id.iv_confirm_adddevice);
		iv_cancel_adddevice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupWindow();
			}
		});
		iv_confirm_adddevice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String device=et_adddevice.getText().toString();
				// TextUtils.isEmpty only rejects null or zero length text, so a name of " " is
				// passed on unchanged.
				if (TextUtils.isEmpty(device)) {
					Tools.showToast(mContext.getResources().getString(R.string.devicename_not_blank));
				}else {
					// The listener receives the name before the window is dismissed and the alpha
					// restored.
					upNamelistener.upName(device);
					closePopupWindow();
				}
			}
		});

		// Any touch that the input or the buttons do not handle closes the window and restores the
		// alpha.
		conentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return true;
			}
		});
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				closePopupWindow();// 返回键、点外面关闭时也恢复透明度（已关闭，dismiss 不再执行）
			}
		});
	}

	/**
	 * 关闭窗口
	 *
	 */
	private void closePopupWindow() {
		// Restores full opacity before dismiss runs. dismiss then fires onDismiss, which calls
		// back in, but that second dismiss returns immediately because the window is no longer
		// showing.
		LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha = 1f;
		mContext.getWindow().setAttributes(params);
		dismiss();
	}

	/**
	 * 弹出窗口
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			// This direct dismiss still restores alpha through the dismiss listener. Showing the
			// same instance again does not re-dim the activity, because dimming only happens in
			// the constructor.
			dismiss();
		}
	}
	/**
	 * 监听获取的群组名称
	 */
	public interface UpNameListener {
		void upName(String groupname);// 获取群组名称
	}

	/**
	 * Replaces the listener taken from the activity, and later confirms report to the new one.
	 */
	public void setUpNameList(UpNameListener listener) {
		this.upNamelistener = listener;
	}
}
