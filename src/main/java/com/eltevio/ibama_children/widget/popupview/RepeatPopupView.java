/*
 * Shows a full-width sheet at the bottom of the screen for picking how an alarm notification
 * repeats: not at all, daily, weekly or monthly. The constructor compares the current repeat text
 * with the four string resources and colours the matching row's label. Each row's click writes
 * that row's resource string into the caller's TextView and closes the sheet. The only state is
 * the target TextView and the starting text, both fixed at construction.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevio.ibama_children.R;

public class RepeatPopupView extends PopupWindow{
	private Activity mContext;
	private TextView mTextView;
	/**闹钟通知的重复状态*/
	private String mStr;
	private View conentView;

	/**
	 * str must not be null, because the constructor calls equals on it. If str matches none of the
	 * four strings, no label is highlighted.
	 */
	public RepeatPopupView(final Activity context, TextView textview, String str) {
		this.mContext=context;
		this.mTextView=textview;
		this.mStr=str;
		conentView = context.getLayoutInflater().inflate(R.layout.popuview_repeat, null,false);
		// The display width sets the sheet width, so the sheet spans the whole screen.
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		setContentView(conentView);
		setWidth(w);
		setHeight(LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.AnimBottom);
        setFocusable(true);
		setOutsideTouchable(true);
		RelativeLayout rl_not_repeat = (RelativeLayout) conentView.findViewById(R.id.rl_not_repeat);
		RelativeLayout rl_day_repeat = (RelativeLayout) conentView.findViewById(R.id.rl_day_repeat);
		RelativeLayout rl_week_repeat = (RelativeLayout) conentView.findViewById(R.id.rl_week_repeat);
		RelativeLayout rl_month_repeat = (RelativeLayout) conentView.findViewById(R.id.rl_month_repeat);
		TextView tv_not_repeat=(TextView)conentView.findViewById(R.id.tv_not_repeat);
		TextView tv_day_repeat=(TextView)conentView.findViewById(R.id.tv_day_repeat);
		TextView tv_week_repeat=(TextView)conentView.findViewById(R.id.tv_week_repeat);
		TextView tv_month_repeat=(TextView)conentView.findViewById(R.id.tv_month_repeat);
		// Only exact string equality selects a row. Passing the target TextView's current text
		// back in as str therefore highlights whatever a previous click wrote there.
		if (mStr.equals(mContext.getResources().getString(R.string.not_repeat))) {
			tv_not_repeat.setTextColor(mContext.getResources().getColor(R.color.title_bg));
		}else if (mStr.equals(mContext.getResources().getString(R.string.day_repeat))) {
			tv_day_repeat.setTextColor(mContext.getResources().getColor(R.color.title_bg));
		}else if (mStr.equals(mContext.getResources().getString(R.string.week_repeat))) {
			tv_week_repeat.setTextColor(mContext.getResources().getColor(R.color.title_bg));
		}else if (mStr.equals(mContext.getResources().getString(R.string.month_repeat))) {
			tv_month_repeat.setTextColor(mContext.getResources().getColor(R.color.title_bg));
		}

		rl_not_repeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the same resource string that the highlight check compares against, so
				// the value can be recognised when the sheet is next opened.
				mTextView.setText(mContext.getResources().getString(R.string.not_repeat));
				closePopupWindow();
			}
		});
		rl_day_repeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextView.setText(mContext.getResources().getString(R.string.day_repeat));
				closePopupWindow();
			}
		});
		rl_week_repeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextView.setText(mContext.getResources().getString(R.string.week_repeat));
				closePopupWindow();
			}
		});
		rl_month_repeat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mTextView.setText(mContext.getResources().getString(R.string.month_repeat));
				closePopupWindow();
			}
		});

		// Touches that no row handles close the sheet without changing the TextView.
		conentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				closePopupWindow();
				return true;
			}
		});
	}
	
	public void closePopupWindow() {
		dismiss();
	}

	/**
	 * The first call slides the sheet in at the bottom centre of parent's window, and a second
	 * call while it is open closes it.
	 */
	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			dismiss();
		}
	}
}
