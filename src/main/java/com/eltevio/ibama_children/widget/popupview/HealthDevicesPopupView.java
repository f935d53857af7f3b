/*
 * Shows a full-width popup that lists the given devices, each row with a toggle that is checked
 * only for the device whose id equals the stored deviceid. The constructor inflates the layout,
 * sizes the window to the display width with wrapped height, and attaches an inner adapter that
 * reads the shared devices list and deviceid fields. Tapping a row or its toggle passes that row's
 * position to the listener and then closes the popup. Touching the content view also closes it,
 * and showPopupWindow shows the popup when it is hidden and dismisses it when it is showing.
 */
package com.eltevio.ibama_children.widget.popupview;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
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

public class HealthDevicesPopupView extends PopupWindow {
    private Activity mContext;
    private View conentView;
    private OnHealthDevicesListener  healthlistener;
    private String deviceid;

    /**
     * The adapter reads this list directly, so its size is the row count and each position passed
     * to the listener indexes into it.
     */
    private List<DevicesBean.Devices> devices;
    /**
     * Caches a row's two child views on the row, so a recycled row needs no further findViewById
     * calls.
     */
    private class ViewHolder {
        TextView tv_item_devices;
        ToggleButton tb_item_devices;
      
    }
    public HealthDevicesPopupView(OnHealthDevicesListener listener,Activity context, List<DevicesBean.Devices> devices,
	    String deviceid) {
	super();
	mContext=context;
	this.devices=devices;
	this.deviceid=deviceid;
	if (healthlistener == null) {
	    healthlistener=listener;
	}
	conentView = context.getLayoutInflater().inflate(R.layout.popuview_devices, null ,false);
	int w = context.getWindowManager().getDefaultDisplay().getWidth();
	int h = context.getWindowManager().getDefaultDisplay().getHeight();
	this.setContentView(conentView);
	this.setWidth(w);
	this.setHeight(LayoutParams.WRAP_CONTENT);
	// Focusable together with outside-touchable lets a touch outside the window dismiss it.
	this.setFocusable(true);
	this.setOutsideTouchable(true);
	ListView lv_device= (ListView) conentView.findViewById(R.id.lv_device);
	lv_device.setAdapter(new devicesAdapter());
	// Returning true consumes the touch after closing, so nothing further handles it.
	conentView.setOnTouchListener(new OnTouchListener() {
	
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
     * Acts as a toggle: calling it a second time on the same instance hides the popup instead of
     * showing it again.
     */
    public void showPopupWindow(View parent) {
	if (!this.isShowing()) {
	    this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	} else {
	    this.dismiss();
	}
    }

	class devicesAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, because the list items carry no id of their own
			// here.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final DevicesBean.Devices devices2=devices.get(position);
			ViewHolder viewHolder = null;
			// A row is inflated only when the ListView has none to recycle, and its holder is
			// stored as the tag for later reuse.
			if (convertView == null) {
			 viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_devices, null);
				viewHolder.tv_item_devices = (TextView) convertView.findViewById(R.id.tv_item_devices);
				viewHolder.tb_item_devices = (ToggleButton) convertView.findViewById(R.id.tb_item_devices);
				convertView.setTag(viewHolder);
			} else {
			viewHolder = (ViewHolder) convertView.getTag();
			}
			// An empty name falls back to the device id, so a device with name "" and id "A1" is
			// shown as "A1".
			viewHolder.tv_item_devices.setText(devices2.getName().equals("")?devices2.getDeviceid():devices2.getName());
			// Both branches set the toggle and the colour because recycled rows keep their earlier
			// state; without the else, a reused row could stay highlighted.
			if (deviceid!=null && deviceid.equals(devices2.getDeviceid())) {
				viewHolder.tb_item_devices.setChecked(true);
				viewHolder.tv_item_devices.setTextColor(mContext.getResources().getColor(R.color.theme_orange));
			}else {
				viewHolder.tb_item_devices.setChecked(false);
				viewHolder.tv_item_devices.setTextColor(mContext.getResources().getColor(R.color.text_black));
			}
			// Listeners are reattached on every bind so the captured position matches the row's
			// current item rather than the one it was first inflated for.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					healthlistener.setListener(position);
				    closePopupWindow();

				}
			});
			// The toggle takes its own clicks, so the row listener would not fire for them and the
			// toggle needs the same handler.
			viewHolder.tb_item_devices.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					healthlistener.setListener(position);
				    closePopupWindow();
				}
			});
			return convertView;
		}
		
	}
    
	/**
	 * Receives the index into the devices list of the row that was tapped.
	 */
	public interface OnHealthDevicesListener{
	public void setListener(int position);
	}
}
