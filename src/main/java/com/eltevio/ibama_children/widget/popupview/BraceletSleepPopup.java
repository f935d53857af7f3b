/*
 * Presents a full-width hour-and-minute wheel for choosing a bracelet sleep time, expressed as
 * seconds since midnight. The constructor seeds the WheelTime3 picker from the given seconds value
 * or, when it is 0, from the current clock time. On confirm, the picker's time string is parsed
 * with the picker's own dateFormat, reformatted to HH:mm and converted back to seconds for
 * SleepButListener. Cancel and background touches only dismiss, and the host window is not dimmed.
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

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.widget.PickerTime.TimePickerView3;
import com.eltevio.ibama_children.widget.PickerTime.WheelTime3;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BraceletSleepPopup extends PopupWindow {
	private Activity mContext;
	private SleepButListener sleeplistener;
	/**
	 * Seconds since midnight; 0 means no time has been set, which switches the constructor to the
	 * current clock.
	 */
	private int time;
	private View conentView;
	public BraceletSleepPopup(Activity context,int timer, SleepButListener sl) {
		mContext = context;
		time = timer;
		if (sleeplistener == null) {
			sleeplistener = sl;
		}
		LayoutInflater inflater = context.getLayoutInflater();
		conentView = inflater.inflate(R.layout.popuview_braceletsleep, null, false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);

		ImageView iv_cancel_wheelview = (ImageView) conentView.findViewById(R.id.iv_cancel_wheelview);
		ImageView iv_confirm_wheelview = (ImageView) conentView.findViewById(R.id.iv_confirm_wheelview);
        View timepickerview = conentView.findViewById(R.id.ll_timepicker);
        final WheelTime3 wheelTime3 = new WheelTime3(timepickerview,
                TimePickerView3.Type.HOURS_MINS);
        // Example: 27000 gives 27000/3600 = 7 hours, remainder 1800, and 1800/60 = 30 minutes, so
        // the wheel shows 07:30. Only hour and minute matter; the fixed year, month and day are
        // never read back, because confirm keeps only HH:mm.
        if(time!=0){
        	long hous = time/60/60;
        	long y = time%(60*60);
        	long miu = y/60;
        	wheelTime3.setPicker(1700,1,1,(int)hous,(int)miu);
        }else{
            // With no saved time the wheel starts at the current moment; Calendar.MONTH is
            // zero-based and is passed on unchanged.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
    		int year = calendar.get(Calendar.YEAR); // 当前年
    		int month = calendar.get(Calendar.MONTH);
    		int day = calendar.get(Calendar.DATE);
    		int hours = calendar.get(Calendar.HOUR_OF_DAY);
    		int minute = calendar.get(Calendar.MINUTE);
    		wheelTime3.setPicker(year, month, day, hours, minute);
        }

		iv_cancel_wheelview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closePopupWindow();
			}
		});

		iv_confirm_wheelview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String date = "";
				try {
					Date parse = wheelTime3.dateFormat.parse(wheelTime3
							.getTime());
					date = getTime2(parse);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Reverse of the constructor's split: "07:30" becomes 7*3600 + 30*60 = 27000
				// seconds.
				String[] time2 = date.split(":");
				int hous = Integer.parseInt(time2[0])*60*60;
				int miu = Integer.parseInt(time2[1])*60;
				sleeplistener.selectBut(hous+miu);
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

	public void closePopupWindow() {
		dismiss();
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}

	public interface SleepButListener {
		void selectBut(int time);
	}
    /**
     * HH is a 24-hour field, so evening hours come back as 13 to 23 and the resulting seconds stay
     * below 86400.
     */
    public static String getTime2(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        return format.format(date);
    }
	/**
	 * Replaces the listener stored by the constructor.
	 */
	public void setMotionButList(SleepButListener sleeplistener) {
		this.sleeplistener = sleeplistener;
	}

}
