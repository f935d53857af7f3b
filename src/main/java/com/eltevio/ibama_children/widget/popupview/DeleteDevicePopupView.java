/*
 * Asks the user to re-enter the account password before a device is deleted. The typed text is
 * hashed with MD5Utils.getMD5 and compared with the password held by the IbmHXSDKHelper singleton.
 * Only a match calls DeleteBut and closes; an empty entry or a mismatch shows a toast and leaves
 * the popup open. Like the nickname popup, it dims the host window to 0.7 alpha on construction
 * and restores alpha 1 in closePopupWindow, which every close path reaches, including the back key
 * and outside touches.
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

import com.eltevio.applib.controller.HXSDKHelper;
import com.eltevio.ibama_children.IbmHXSDKHelper;
import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.utils.MD5Utils;
import com.eltevio.ibama_children.utils.Tools;

public class DeleteDevicePopupView extends PopupWindow{
	private Activity mContext;
	private DeleteButListener selectbutlistener;
	private View conentView;
	public interface DeleteButListener{
		void DeleteBut();
	}
	
	/**
	 * The activity itself is cast to DeleteButListener, so it must implement that interface or
	 * construction throws ClassCastException.
	 */
	public DeleteDevicePopupView(final Activity context){
		mContext = context;
		if(selectbutlistener == null){
			selectbutlistener = (DeleteButListener) context;
		}
		LayoutInflater inflater = context.getLayoutInflater();  
		conentView = inflater.inflate(R.layout.popuview_deletedevice, null,false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();  
        int h = context.getWindowManager().getDefaultDisplay().getHeight(); 
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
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
				String password = et_adddevice.getText().toString();
				if(TextUtils.isEmpty(password)){
					Tools.showToast(mContext.getResources().getString(R.string.devicename_not_blank));
				}else{
					// The stored password is compared in hashed form, so the raw input is replaced
					// by its MD5 before the equals check; the helper's getPassword must not return
					// null, since equals is called on it.
					password = MD5Utils.getMD5(password);
					if(!((IbmHXSDKHelper)HXSDKHelper.getInstance()).getPassword().equals(password)){
						Tools.showToast(mContext.getResources().getString(R.string.password_error));
					}else{
						selectbutlistener.DeleteBut();
						closePopupWindow();
					}
				}
			}
		});
		conentView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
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
	 * Resetting alpha before dismiss keeps the activity from staying dimmed once the dialog is
	 * gone.
	 */
	private void closePopupWindow() {
		WindowManager.LayoutParams params = mContext.getWindow().getAttributes();
		params.alpha = 1f;
		mContext.getWindow().setAttributes(params);
		dismiss();
	}
	
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
	
	/**
	 * Overrides the activity that the constructor bound as listener.
	 */
	public void setDeleteButList(DeleteButListener selectList) {
		this.selectbutlistener = selectList;
	}
}
