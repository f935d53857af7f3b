/*
 * Full-width popup around a WheelView2 filled from the static
 * BraceletInformationActivity.mListItem and preset to index. Picks from the wheel are kept in
 * selected. The confirm button hands that value to MotionButListener and dismisses; cancel or a
 * background touch only dismiss.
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

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.BraceletInformationActivity;
import com.eltevio.ibama_children.widget.health.WheelView2;

/**
 * 手环目标步数：BraceletInformationActivity.mListItem 的滚轮，确定时把选中的步数交给 MotionButListener
 * （没有滚动选过则为 null）
 */
public class BraceletMotionPopup extends PopupWindow {

	public interface MotionButListener {
		void selectBut(String time);
	}

	/**
	 * Written only by endSelect, which setDefault does not trigger, so it stays null until the
	 * user taps a row or lets the wheel settle after a drag.
	 */
	private String selected;

	public BraceletMotionPopup(Activity context, int index, final MotionButListener listener) {
		View conentView = context.getLayoutInflater().inflate(R.layout.popuview_braceletmotion, null, false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		setContentView(conentView);
		setWidth(w);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);

		ImageView iv_cancel_wheelview = (ImageView) conentView.findViewById(R.id.iv_cancel_wheelview);
		ImageView iv_confirm_wheelview = (ImageView) conentView.findViewById(R.id.iv_confirm_wheelview);
		WheelView2 wheelView = (WheelView2) conentView.findViewById(R.id.wheelview);
		wheelView.setData(BraceletInformationActivity.mListItem);
		// An index outside the list is ignored by setSelection, which leaves the first item in the
		// middle.
		wheelView.setDefault(index);
		wheelView.setOnSelectListener(new WheelView2.OnSelectListener() {
			@Override
			public void endSelect(int id, String text) {
				selected = text;
			}

			// Passing rows are not needed; only the settled pick is kept.
			@Override
			public void selecting(int id, String text) {
			}
		});
		iv_cancel_wheelview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		iv_confirm_wheelview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes null when confirmed without any wheel interaction.
				listener.selectBut(selected);
				dismiss();
			}
		});
		// Background touches not consumed by the buttons or the wheel close the popup.
		conentView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!isShowing()) {
			showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			dismiss();
		}
	}
}
