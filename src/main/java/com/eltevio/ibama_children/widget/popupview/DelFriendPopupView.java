/*
 * Full-width confirm dialog for deleting a friend. It reports the user's choice to
 * OnPopClickListener as a number: 0 for the cancel icon, 1 for the confirm icon. Each icon reports
 * first and then dismisses. A touch on the background dismisses without calling the listener at
 * all, and the host window is not dimmed.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.listener.OnPopClickListener;

import java.util.Arrays;
import java.util.List;

public class DelFriendPopupView extends PopupWindow {
	
	private Context mContext;
	private View conentView;
	private OnPopClickListener listener;
	private List<String> mListItem;
	/**
	 * The context is cast to Activity to get the inflater and window manager, so any other kind of
	 * Context fails here with ClassCastException.
	 */
	public DelFriendPopupView(Context context,OnPopClickListener listener){
		this.mContext=context;
		this.listener = listener;
		this.mListItem = Arrays.asList(mContext.getResources().getString(R.string.font_small),//小
				mContext.getResources().getString(R.string.font_middling),//中
				mContext.getResources().getString(R.string.font_big),//大
				mContext.getResources().getString(R.string.font_super_big));//超大
		LayoutInflater inflater = ((Activity)context).getLayoutInflater();  
		conentView = inflater.inflate(R.layout.popuview_del_friend, null,false);
		int w = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();  
        int h = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight(); 
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		ImageView iv_cancel_wheelview = (ImageView) conentView.findViewById(R.id.iv_cancel_wheelview);
		ImageView iv_confirm_wheelview= (ImageView) conentView.findViewById(R.id.iv_confirm_wheelview);
		
		iv_cancel_wheelview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismissal, so during the callback the popup is still
				// showing.
				DelFriendPopupView.this.listener.onClick(0);
				closePopupWindow();
			}
		});
		
		iv_confirm_wheelview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DelFriendPopupView.this.listener.onClick(1);
				closePopupWindow();
			}
		});
		
		// Only touches the two icons do not handle reach here; they close the popup without
		// reporting 0 or 1, so the caller gets no callback.
		conentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return true;
			}
		});
	}
	
	private void closePopupWindow() {
		dismiss();
	}
	
	/**
	 * Toggle: shows the popup centered when hidden and hides it when already shown.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

}
