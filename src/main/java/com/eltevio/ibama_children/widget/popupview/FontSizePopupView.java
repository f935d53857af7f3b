/*
 * Lets the user pick one of four font sizes from a wheel and writes the chosen label straight into
 * the caller's TextView while the wheel turns. The incoming size is a 1-based string that picks
 * the starting entry. Both the confirm and cancel icons only close, so the TextView keeps whatever
 * the wheel last reported. Background touches also close, and the host window is not dimmed.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.widget.health.WheelView;

import java.util.Arrays;
import java.util.List;

public class FontSizePopupView extends PopupWindow {
	
	private Activity mContext;
	private TextView tv;
	private List<String> mListItem;
	private View conentView;
	private String fontSize;
	public FontSizePopupView(Activity context, TextView text, String size) {
		this.mContext=context;
		this.tv = text;
		this.fontSize=size;
		// The list order sets the mapping from 1-based size to label: 1 small, 2 middling, 3 big,
		// 4 super big.
		this.mListItem = Arrays.asList(mContext.getResources().getString(R.string.font_small),//小
				mContext.getResources().getString(R.string.font_middling),//中
				mContext.getResources().getString(R.string.font_big),//大
				mContext.getResources().getString(R.string.font_super_big));//超大
		LayoutInflater inflater = context.getLayoutInflater();  
		conentView = inflater.inflate(R.layout.popuview_fontsize, null,false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		ImageView iv_cancel_wheelview = (ImageView) conentView.findViewById(R.id.iv_cancel_wheelview);
		ImageView iv_confirm_wheelview= (ImageView) conentView.findViewById(R.id.iv_confirm_wheelview);
		
		TextView tv_title = (TextView) conentView.findViewById(R.id.tv_title);
		tv_title.setText(R.string.text_font_size);//标题
		
		WheelView wheelView = (WheelView) conentView.findViewById(R.id.wheelview);
		wheelView.setOffset(1);
		wheelView.setItems(mListItem);
		// size must parse as an integer: "3" selects index 2, the big label. A null size leaves
		// the wheel at its default selection.
		if(size!=null){
			wheelView.setSelection(Integer.parseInt(size)-1);
		}
		
		// Runs on each selection change, not on confirm, so the TextView changes before either
		// icon is pressed.
		wheelView.setOnWheelPickerListener(new WheelView.OnWheelPickerListener() {
			@Override
			public void wheelSelect(int position, String content) {
				FontSizePopupView.this.tv.setText(content);
			}
		});
		
		iv_cancel_wheelview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupWindow();
			}
		});
		iv_confirm_wheelview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//确定
				closePopupWindow();
			}
		});
		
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
