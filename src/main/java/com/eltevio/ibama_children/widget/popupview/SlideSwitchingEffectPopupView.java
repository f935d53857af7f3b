/*
 * Presents four slide transition effects, each as a row with a ToggleButton, in a centred,
 * full-width window. The constructor checks the toggle whose string resource equals the caller's
 * current text. A tap on either a row or its toggle writes that effect's resource string into the
 * caller's TextView, checks the toggle and dismisses. Each option has two listeners with identical
 * bodies, one for the row and one for the toggle.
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
import android.widget.ToggleButton;

import com.eltevio.ibama_children.R;

/**
 * 幻灯片切换效果选择
 */
public class SlideSwitchingEffectPopupView  extends PopupWindow {
	private Activity mContext;
	private View conentView;
	private String mStr;
	private TextView tv;

	/**
	 * str must not be null because of the equals calls below. A value matching none of the four
	 * effects leaves every toggle unchecked.
	 */
	public SlideSwitchingEffectPopupView(Activity context, TextView edtext, String str) {
		this.mContext=context;
		this.tv=edtext;
		this.mStr=str;
		conentView = context.getLayoutInflater().inflate(R.layout.popuview_slideswitchingeffect, null,false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		setContentView(conentView);
		setWidth(w);
		setHeight(LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
		RelativeLayout rl_fade_in_out = (RelativeLayout) conentView.findViewById(R.id.rl_fade_in_out);
		RelativeLayout rl_left_to_right_out = (RelativeLayout) conentView.findViewById(R.id.rl_left_to_right_out);
		RelativeLayout rl_linear_inversion=(RelativeLayout) conentView.findViewById(R.id.rl_linear_inversion);
		RelativeLayout rl_the_level_of=(RelativeLayout) conentView.findViewById(R.id.rl_the_level_of);
		// The toggles are final so that the anonymous click listeners can capture them.
		final ToggleButton tb_fade_in_out=(ToggleButton) conentView.findViewById(R.id.tb_fade_in_out);
		final ToggleButton tb_left_to_right_out=(ToggleButton) conentView.findViewById(R.id.tb_left_to_right_out);
		final ToggleButton tb_linear_inversion=(ToggleButton) conentView.findViewById(R.id.tb_linear_inversion);
		final ToggleButton tb_the_level_of=(ToggleButton) conentView.findViewById(R.id.tb_the_level_of);
		// At most one toggle starts checked: the first resource string, in this order, that equals
		// str.
		if (mStr.equals(mContext.getResources().getString(R.string.fade_in_out))) {
			tb_fade_in_out.setChecked(true);
		}else if (mStr.equals(mContext.getResources().getString(R.string.left_to_right_out))) {
			tb_left_to_right_out.setChecked(true);
		}else if (mStr.equals(mContext.getResources().getString(R.string.linear_inversion))) {
			tb_linear_inversion.setChecked(true);
		}else if (mStr.equals(mContext.getResources().getString(R.string.the_level_of))) {
			tb_the_level_of.setChecked(true);
		}
		rl_fade_in_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv.setText(mContext.getResources().getString(R.string.fade_in_out));
				tb_fade_in_out.setChecked(true);
				closePopupWindow();
			}
		});
		// The toggle handles its own taps, so this listener is needed as well as the row's one.
		// Tapping an already checked toggle flips it to unchecked before onClick runs, and
		// setChecked(true) then turns it back on.
		tb_fade_in_out.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				tv.setText(mContext.getResources().getString(R.string.fade_in_out));
				// Only this toggle is set, and the others keep their state. The window closes
				// immediately, so the mixed state is never shown.
				tb_fade_in_out.setChecked(true);
				closePopupWindow();
			}
		});
		rl_left_to_right_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(mContext.getResources().getString(R.string.left_to_right_out));
				tb_left_to_right_out.setChecked(true);
				closePopupWindow();
			}
		});
		tb_left_to_right_out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(mContext.getResources().getString(R.string.left_to_right_out));
				tb_left_to_right_out.setChecked(true);
				closePopupWindow();
			}
		});
		// Same sequence for the third effect: text first, then the toggle, then dismiss.
		rl_linear_inversion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(mContext.getResources().getString(R.string.linear_inversion));
				tb_linear_inversion.setChecked(true);
				closePopupWindow();
			}
		});
		tb_linear_inversion.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(mContext.getResources().getString(R.string.linear_inversion));
				tb_linear_inversion.setChecked(true);
				closePopupWindow();
			}
		});
		rl_the_level_of.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(mContext.getResources().getString(R.string.the_level_of));
				tb_the_level_of.setChecked(true);
				closePopupWindow();
			}
		});
		// Same as the row listener above it, covering taps that land on the fourth toggle itself.
		tb_the_level_of.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv.setText(mContext.getResources().getString(R.string.the_level_of));
				tb_the_level_of.setChecked(true);
				closePopupWindow();
			}
		});

		// Touches outside every row and toggle dismiss the window without changing the selection.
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
		// The first call shows the window centred over parent's window, and a call while it is
		// showing closes it.
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			dismiss();
		}
	}
}
