/*
 * Lets the user choose the slideshow interval from a centred, full-width wheel of six second
 * values. The constructor fills the WheelView2 with the labels, passes the caller's starting value
 * to setDefault, and copies each finished selection into the caller's TextView. The cancel and
 * confirm buttons and any unhandled touch only dismiss the window.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.widget.health.WheelView2;

import java.util.ArrayList;

/**
 * 幻灯片播放间隔
 */
public class SlidePlaySpacePopupView  extends PopupWindow{

	private Activity mContext;
	private  View conentView;
	/**间隔数据*/
	private ArrayList<String> mListItem = new ArrayList<String>() {
		{
			add("3秒");
			add("5秒");
			add("10秒");
			add("20秒");
			add("30秒");
			add("40秒");
		}
	};
	/**轮转间隔*/
	private int stepWidth;
	/**设置TextView控件*/
	private TextView tv;

	/**
	 * stepWidth is passed unchanged to wheelView.setDefault, so its meaning is whatever WheelView2
	 * defines.
	 */
	public SlidePlaySpacePopupView(Activity context,TextView text,int stepWidth) {
		this.mContext=context;
		this.tv=text;
		this.stepWidth=stepWidth;
		conentView = context.getLayoutInflater().inflate(R.layout.popuview_slideplayspace, null,false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		setContentView(conentView);
		setWidth(w);
		setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);

		ImageView iv_cancel_wheelview=(ImageView) conentView.findViewById(R.id.iv_cancel_wheelview);
		ImageView iv_confirm_wheelview=(ImageView) conentView.findViewById(R.id.iv_confirm_wheelview);
		WheelView2 wheelView=(WheelView2) conentView.findViewById(R.id.wheelview);
		wheelView.setData(mListItem);
		wheelView.setDefault(stepWidth);
		// The TextView is updated as soon as the wheel stops, not when confirm is tapped. Because
		// of that, cancelling keeps the value already written.
		wheelView.setOnSelectListener(new WheelView2.OnSelectListener() {
			@Override
			public void endSelect(int id, final String text) {
				// Posts the update to the UI thread, so the text is set correctly whichever thread
				// calls endSelect.
				mContext.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						tv.setText(text);
					}
				});
			}
			// Intermediate positions during scrolling are ignored, and only endSelect changes the
			// text.
			@Override
			public void selecting(int id, String text) {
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
				closePopupWindow();
			}
		});
		conentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return true;
			}
		});
	}

	/**
	 * 关闭窗口
	 *
	 */
	private void closePopupWindow() {
		dismiss();
	}

	/**
	 * 弹出窗口
	 */
	public void showPopupWindow(View parent) {
		// Centres the window over parent's window on the first call and closes it on a call while
		// it is showing.
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			dismiss();
		}
	}
}
