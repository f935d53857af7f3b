/*
 * Shows a full-width brightness popup for ShowSetActivity, with a seek bar, a percentage label, a
 * manual-mode toggle, and cancel and confirm buttons. The starting progress comes from str, with
 * empty counting as 0, and type "1" starts with the toggle unchecked and the seek bar disabled.
 * Changes are applied live rather than on confirm: moving the bar writes the percentage into both
 * the caller's TextView and the popup label, and switching the mode calls the activity's setIsAuto
 * right away with "0" for manual or "1" otherwise. Cancel and confirm therefore both just dismiss
 * the popup.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.activity.ShowSetActivity;

public class LuminanceSetPopupView extends PopupWindow {

	private View conentView;
	private ShowSetActivity mContext;
	private String mStr;
	private String type;
	/**
	 * The caller's TextView, which the seek bar listener overwrites with the current percentage.
	 */
	private TextView tv;
	/**
	 * The popup's own percentage label, kept in step with tv by the seek bar listener.
	 */
	private TextView tv_pro;

	public LuminanceSetPopupView(ShowSetActivity context,TextView edtext,String str,String type) {
		super();
		mContext = context;
		tv = edtext;
		mStr = str;
		this.type = type;
		
		conentView = context.getLayoutInflater().inflate(R.layout.popuview_luminanceset, null,
				false);
		  
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		ImageView iv_cancel_wheelview = (ImageView)conentView.findViewById(R.id.iv_cancel_wheelview);	
		ImageView iv_confirm_wheelview = (ImageView)conentView.findViewById(R.id.iv_confirm_wheelview);	
		TextView tv_pro_popu = (TextView)conentView.findViewById(R.id.tv_pro_luminance_popu);
		RelativeLayout rl_luminance_shoudong = (RelativeLayout)conentView.findViewById(R.id.rl_luminance_shoudong);
		final ToggleButton tb_luminance_shoudong = (ToggleButton)conentView.findViewById(R.id.tb_luminance_shoudong);		
		final SeekBar sb_luminance_popu = (SeekBar)conentView.findViewById(R.id.sb_luminance_popu);		
		// Integer.parseInt throws NumberFormatException for text that is not a number; "45" gives
		// progress 45. The progress is set before the listener is attached, so the starting value
		// is not echoed into tv, and the label is filled in by hand two lines below.
		sb_luminance_popu.setProgress(Integer.parseInt(TextUtils.isEmpty(str)?"0":str));
		sb_luminance_popu.setOnSeekBarChangeListener(seekListener);
		tv_pro = tv_pro_popu;
		tv_pro.setText(Integer.parseInt(TextUtils.isEmpty(str)?"0":str) + "%");
		
		// Consumes every touch on the content view, so touches there do not fall through; unlike
		// the other popups, this one does not close on such a touch.
		conentView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		// Only the exact string "1" selects automatic mode; null or any other value starts in
		// manual mode with the bar enabled.
		if ("1".equals(type)) {
			tb_luminance_shoudong.setChecked(false);
			sb_luminance_popu.setEnabled(false);
		}else{
			tb_luminance_shoudong.setChecked(true);
			sb_luminance_popu.setEnabled(true);
		}
		
		// By the time onClick runs, the ToggleButton has already flipped itself, so isChecked
		// reports the new state: checked means manual, which enables the bar and sends "0".
		tb_luminance_shoudong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (tb_luminance_shoudong.isChecked()) {
					sb_luminance_popu.setEnabled(true);
					mContext.setIsAuto("0");
				}else {
					sb_luminance_popu.setEnabled(false);
					mContext.setIsAuto("1");
				}
			}
		});
		
		// A click on the row does not flip the toggle first, so the old state is read and the
		// opposite is applied; the flip happens last so that this check sees the state before the
		// click.
		rl_luminance_shoudong.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (tb_luminance_shoudong.isChecked()) {
					sb_luminance_popu.setEnabled(false);
					mContext.setIsAuto("1");
				}else {
					sb_luminance_popu.setEnabled(true);
					mContext.setIsAuto("0");
				}
				
				tb_luminance_shoudong.setChecked(!tb_luminance_shoudong.isChecked());
			}
		});
		
		
		// Only dismisses; brightness and mode changes have already been passed on as they were
		// made.
		iv_cancel_wheelview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				closePopupWindow();
			}
		});
		
		iv_confirm_wheelview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				//关闭弹窗
				closePopupWindow();
			}
		});
		
		// Closes on the back key's ACTION_DOWN and returns false, so the key event is not consumed
		// and other handlers still receive it.
		conentView.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK) {
					closePopupWindow();
				}
				return false;
			}
		});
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
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
	   
    /**
     * As a field initializer, this is created before the constructor body runs, so it already
     * exists when it is registered on the seek bar.
     */
    private SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
            
        }
        
        public void onStartTrackingTouch(SeekBar seekBar) {                
        }
        
        // Also fires for programmatic progress changes made after registration, updating both
        // labels, for example "70%" at progress 70.
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        	tv.setText(progress + "%");
        	tv_pro.setText(progress + "%");
        }
    };
}
