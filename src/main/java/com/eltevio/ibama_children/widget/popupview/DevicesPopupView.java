/*
 * Lists the user's devices in a full-width popup and reports which row was tapped. The adapter
 * reads the list passed in and labels each row with the device name, or with the device id when
 * the name is empty. The row whose id equals the current deviceid gets a checked toggle and orange
 * text. Tapping the row or its toggle sends the row position to the host activity and closes the
 * popup.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltevio.ibama_children.R;
import com.eltevio.ibama_children.domain.DevicesBean;

import java.util.List;

public class DevicesPopupView extends PopupWindow {
	private Activity mContext;
	private List<DevicesBean.Devices> li;
	/**
	 * Id of the current device; when null, no row is marked.
	 */
	private String deviceid;
	private OnDevicesListener listener;
	private View conentView;
	public DevicesPopupView(Activity context,List<DevicesBean.Devices> list, String deviceid) {
		this.mContext=context;
		this.li = list;
		this.deviceid=deviceid;
		// The field is null here, so the activity is always cast and stored; it must implement
		// OnDevicesListener or this throws ClassCastException.
		if(listener==null){
			this.listener=(OnDevicesListener) context;
		}
		LayoutInflater inflater = context.getLayoutInflater();
		conentView = inflater.inflate(R.layout.popuview_devices, null,false);
		int w = context.getWindowManager().getDefaultDisplay().getWidth();
		int h = context.getWindowManager().getDefaultDisplay().getHeight();
		this.setContentView(conentView);
		this.setWidth(w);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		
		ListView lv_device = (ListView) conentView.findViewById(R.id.lv_device);
		
		lv_device.setAdapter(new devicesAdapter());
		
		// Background touches close the popup without reporting a position.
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

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.CENTER, 0, 0);
		} else {
			this.dismiss();
		}
	}
	
	public interface OnDevicesListener{
		void setListener(int postion);
	}
	
	class devicesAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return DevicesPopupView.this.li.size();
		}

		@Override
		public Object getItem(int position) {
			return DevicesPopupView.this.li.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, so an id only refers to the same device while the list is
			// unchanged.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DevicesBean.Devices devices = DevicesPopupView.this.li.get(position);
			ViewHolder vd;
			if(convertView==null){
				vd= new ViewHolder();
				convertView = LayoutInflater.from(DevicesPopupView.this.mContext).inflate(R.layout.item_devices, null);
				convertView.setTag(vd);
			}else{
				vd = (ViewHolder) convertView.getTag();
			}
			// The lookups run on every bind, so a freshly created holder is filled here before its
			// views are used.
			vd.tv_item_devices = (TextView) convertView.findViewById(R.id.tv_item_devices);
			vd.tb_item_devices = (ToggleButton) convertView.findViewById(R.id.tb_item_devices);
			// getName must not be null; an empty name falls back to the device id, so a device
			// named "" is shown by its id.
			vd.tv_item_devices.setText(devices.getName().equals("")? devices.getDeviceid():devices.getName());
			
			// Both branches set the checked state and colour, so a recycled row never keeps the
			// highlight of the row it showed before.
			if(deviceid!=null && deviceid.equals(devices.getDeviceid())){
				vd.tb_item_devices.setChecked(true);
				vd.tv_item_devices.setTextColor(DevicesPopupView.this.mContext.getResources().getColor(R.color.theme_orange));
			}else{
				vd.tb_item_devices.setChecked(false);
				vd.tv_item_devices.setTextColor(DevicesPopupView.this.mContext.getResources().getColor(R.color.text_black));
			}

			// Listeners are reattached on every bind so that each one captures this row's
			// position. The toggle needs its own listener because, being clickable, it takes the
			// tap instead of the row.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					listener.setListener(position);
					closePopupWindow();
				}
			});
			vd.tb_item_devices.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.setListener(position);
					closePopupWindow();
				}
			});
			
			return convertView;
		}
		/** ViewHolder 初始化 */
		private class ViewHolder {
			TextView tv_item_devices;
			ToggleButton tb_item_devices;
		}
		
	}
}
